/*
 * Builds its runner lazily with double-checked locking. The volatile field gives a lock-free fast
 * path once the runner is set.
 */
package unnamed;

import java.util.concurrent.locks.ReentrantLock;

public abstract class LazyRunner extends RunnerRequest {
    public final ReentrantLock lock = new ReentrantLock();
    public volatile TestRunner runner;

    public abstract TestRunner createRunner();

    @Override // unnamed.RunnerRequest
    public final TestRunner getRunner() {
        if (this.runner == null) {
            this.lock.lock();
            try {
                // Checked again under the lock because another thread may have set it in between.
                // A null from createRunner causes a retry on the next call.
                if (this.runner == null) {
                    this.runner = createRunner();
                }
            } finally {
                this.lock.unlock();
            }
        }
        return this.runner;
    }
}
