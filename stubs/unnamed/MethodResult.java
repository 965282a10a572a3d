package unnamed;

/** Flutter engine stand-in (host): the answer to one method call. */
public interface MethodResult {
    void success(Object result);

    void error(String errorCode, String errorMessage, Object errorDetails);

    void notImplemented();
}
