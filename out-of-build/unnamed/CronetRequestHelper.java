/*
 * Static helpers that apply settings to an android.net.http UrlRequest.Builder: they allow direct
 * executors, attach an upload data provider with the executor that serves it, and add headers,
 * including a Range header.
 */
package unnamed;

import android.net.http.UploadDataProvider;
import android.net.http.UrlRequest;

import java.util.concurrent.Executor;

public abstract class CronetRequestHelper {
  public static UrlRequest.Builder allowDirectExecutor(UrlRequest.Builder requestBuilder) {
    // Returns what the setter returns, so the call can sit in a builder chain.
    return requestBuilder.setDirectExecutorAllowed(true);
  }

  public static void setUploadProvider(
    UrlRequest.Builder requestBuilder, UploadDataProvider uploadDataProvider, Executor executor) {
    requestBuilder.setUploadDataProvider(uploadDataProvider, executor);
  }

  public static void addRangeHeader(UrlRequest.Builder requestBuilder, String value) {
    requestBuilder.addHeader("Range", value);
  }

  public static void addHeader(UrlRequest.Builder requestBuilder, String header, String value) {
    requestBuilder.addHeader(header, value);
  }
}
