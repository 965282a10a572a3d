/*
 * Runnable that binds a FirebaseMessaging instance and a TaskCompletionSource to one of three
 * static FirebaseMessaging routines, chosen by an integer mode fixed at construction. When run, it
 * hands both stored objects to that routine.
 */
package unnamed;

import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.messaging.FirebaseMessaging;

public final class MessagingTaskRunnable implements Runnable {
    public final TaskCompletionSource taskSource;
    public final int mode;
    public final FirebaseMessaging messaging;

    public MessagingTaskRunnable(FirebaseMessaging messaging, TaskCompletionSource taskSource,
            final int mode) {
        this.mode = mode;
        this.messaging = messaging;
        this.taskSource = taskSource;
    }

    @Override
    public final void run() {
        // Only modes 0 and 1 have routines of their own; every other value, negatives included,
        // takes the default branch.
        switch (mode) {
            case 0:
                FirebaseMessaging.o(this.messaging, this.taskSource);
                break;
            case 1:
                FirebaseMessaging.e(this.messaging, this.taskSource);
                break;
            default:
                FirebaseMessaging.f(this.messaging, this.taskSource);
                break;
        }
    }
}
