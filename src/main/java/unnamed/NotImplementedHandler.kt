package unnamed

/**
 * A method call handler for a channel that the app only calls out on.
 */
class NotImplementedHandler : MethodCallHandler {

    /**
     * Every method call is answered as not implemented, whatever its name or arguments.
     */
    override fun onMethodCall(call: MethodCall, result: MethodResult) {
        // Callers get a not-implemented answer rather than none.
        result.notImplemented()
    }
}
