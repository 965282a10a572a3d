package unnamed

/**
 * Implements several single-method callbacks at once; [kind] told them apart.
 */
class MultiTypeFactory(val kind: Int) : MethodCallHandler {

    /**
     * Every method call is answered as not implemented, whatever its name or arguments.
     */
    override fun onMethodCall(call: MethodCall, result: MethodResult) {
        result.notImplemented()
    }
}
