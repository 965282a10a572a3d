/*
 * Ties a task to a view's draw callbacks; the first draw with a task present consumes it and posts
 * follow-up work to that view.
 */
package unnamed;

import android.view.View;
import android.view.ViewTreeObserver;

/** Runs its task once on the next draw. */
public final class DrawListener implements ViewTreeObserver.OnDrawListener {
    public final View view;
    /**
     * Nulled after its one run; a null task, passed in or cleared, makes onDraw do nothing.
     */
    public DispatchTask task;

    public DrawListener(View view, DispatchTask task) {
        this.view = view;
        this.task = task;
    }

    @Override
    public void onDraw() {
        if (task == null) {
            return;
        }
        task.run();
        task = null;
        // Posted only on the draw that ran the task, wrapping this listener with code 12.
        view.post(new DispatchTask(this, 12));
    }
}
