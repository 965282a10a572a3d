package unnamed

/**
 * Reports success with a null result value.
 */
suspend fun notifySuccess(callback: Callback2) {
    callback.success(null)
}
