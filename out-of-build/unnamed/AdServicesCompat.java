/*
 * Static one-line wrappers: one creates a leave-custom-audience request builder, one completes an
 * upload read.
 */
package unnamed;

import android.adservices.customaudience.LeaveCustomAudienceRequest;
import android.net.http.UploadDataSink;

/** Static wrappers around newer platform APIs. */
public abstract class AdServicesCompat {

  public static LeaveCustomAudienceRequest.Builder newLeaveRequestBuilder() {
    return new LeaveCustomAudienceRequest.Builder();
  }

  public static void finishRead(UploadDataSink sink) {
    // False tells the sink this chunk is not the last one.
    sink.onReadSucceeded(false);
  }
}
