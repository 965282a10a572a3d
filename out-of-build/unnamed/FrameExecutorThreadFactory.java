/*
 * Names threads "FrameExecutor #1", "FrameExecutor #2" and so on. The atomic counter keeps the
 * numbers unique when threads are created concurrently.
 */
package unnamed;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public final class FrameExecutorThreadFactory implements ThreadFactory {

    public final AtomicInteger counter = new AtomicInteger(1);

    @Override
    public final Thread newThread(final Runnable runnable) {
        return new Thread(runnable, "FrameExecutor #" + counter.getAndIncrement());
    }
}
