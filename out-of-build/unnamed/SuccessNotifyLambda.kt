/*
 * Reports completion to the method result with a null success value.
 */
package unnamed

suspend fun notifySuccess(callback: MethodResult) {
    callback.success(null)
}
