/*
 * Keeps a method call together with a result handled through MethodResultDelegate.
 */
package unnamed

class PendingCall(val call: MethodCall, result: MethodResult) : MethodResultDelegate(result) {

}
