/*
 * Static helper that marks a JobInfo.Builder as expedited, changing the builder in place.
 */
package unnamed;

import android.app.job.JobInfo;

public abstract class JobInfoUtils {
    public static void setExpedited(JobInfo.Builder builder) {
        builder.setExpedited(true);
    }
}
