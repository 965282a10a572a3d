/*
 * Static forwarders to platform and JDK calls for autofill, notification channels, child
 * processes, media muxing, temporary files and job scheduling. Each method makes exactly one call
 * with fixed or passed-in arguments.
 */
package unnamed;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.app.job.JobWorkItem;
import android.content.Intent;
import android.media.MediaMuxer;
import android.os.IBinder;
import android.view.View;

import java.io.FileDescriptor;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileAttribute;

/** Static wrappers around newer platform and JDK APIs. */
public abstract class SystemServiceCompat {

  public static void setAutofillImportant(AutofillTarget target) {
    target.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_YES);
  }

  public static NotificationChannel createAvailabilityChannel(String channelName) {
    // Uses the same fixed channel id that getAvailabilityChannel looks up, at high importance.
    return new NotificationChannel(
        "com.google.android.gms.availability", channelName, NotificationManager.IMPORTANCE_HIGH);
  }

  public static NotificationChannel getAvailabilityChannel(NotificationManager notificationManager) {
    // Returns null when no channel with that id has been registered yet, for example before the
    // result of createAvailabilityChannel is created on the manager.
    return notificationManager.getNotificationChannel("com.google.android.gms.availability");
  }

  public static void setErrorRedirect(ProcessBuilder builder, ProcessBuilder.Redirect redirect) {
    builder.redirectError(redirect);
  }

  public static void destroyForcibly(Process process) {
    // The returned Process is discarded, so this does not wait for the process to exit.
    process.destroyForcibly();
  }

  public static MediaMuxer createMuxer(FileDescriptor fd) throws IOException {
    return new MediaMuxer(fd, 3);
  }

  public static Path createTempJar(FileAttribute<?>[] fileAttributes)
      throws IOException {
    // Creates an empty file in the default temp directory, named with a fixed prefix, a random
    // middle part and a .jar suffix; the caller must delete it.
    return Files.createTempFile("apache-tika-fork-", ".jar", fileAttributes);
  }

  public static JobWorkItem newJobWorkItem(Intent intent) {
    return new JobWorkItem(intent);
  }

  public static IBinder getBinder(BinderHolder holder) {
    return holder.getBinder();
  }

  public static void enqueueWorkItem(JobScheduler jobScheduler, JobInfo jobInfo, JobWorkItem workItem) {
    jobScheduler.enqueue(jobInfo, workItem);
  }
}
