package unnamed;

/** Flutter engine stand-in (host): the handler of method calls arriving on an {@link EventBridge}. */
public interface MethodCallHandler {
    void onMethodCall(MethodCall call, MethodResult result);
}
