/*
 * Base for job work handlers tied to one ComponentName. Subclasses implement onHandleWork and may
 * override the empty start, stop and destroy hooks. ensureJobId pins the first job ID it sees.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Intent;

public abstract class JobIntentHandler {
    public boolean started;
    public int jobId;
    public final ComponentName componentName;

    public JobIntentHandler(ComponentName componentName) {
        this.componentName = componentName;
    }

    /**
     * The first call stores id, and later calls pass only with the same id: 5 then 5 is fine, but
     * 5 then 7 throws IllegalArgumentException naming both.
     */
    public final void ensureJobId(int id) {
        if (!started) {
            started = true;
            this.jobId = id;
        } else if (this.jobId != id) {
            throw new IllegalArgumentException(
                    StringBuilderUtil.withInt(id, "Given job ID ", " is different than previous ")
                            .append(this.jobId).toString());
        }
    }

    public void onStartWork() {}

    public void onStopWork() {}

    public void onDestroyWork() {}

    public abstract void onHandleWork(Intent intent);
}
