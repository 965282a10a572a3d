package unnamed;

/** Flutter engine stand-in (host): the handler of method calls arriving on an {@link MethodChannel}. */
public interface MethodCallHandler {
    void onMethodCall(MethodCall call, MethodResult result);
}
