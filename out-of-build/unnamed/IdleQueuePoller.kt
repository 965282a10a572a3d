/*
 * Takes the next due node from a linked queue whose sentinel is IdleNode.head, waiting on
 * IdleNode.condition when nothing is ready; a null result only tells the caller to poll again.
 */
package unnamed

import java.util.concurrent.TimeUnit

object IdleQueuePoller {
    @JvmStatic
    @Throws(InterruptedException::class)
    fun pollNext(): IdleNode? {
        val head = IdleNode.head!!
        val node = head.next
        if (node == null) {
            val wait = System.nanoTime()
            // head is read again below because the queue may have changed during the wait.
            IdleNode.condition.await(IdleNode.IDLE_TIMEOUT_MILLIS, TimeUnit.MILLISECONDS)
            // The head itself is returned when the queue stayed empty for the whole idle timeout.
            return if (IdleNode.head!!.next == null && System.nanoTime() - wait >= IdleNode.IDLE_TIMEOUT_NANOS) {
                IdleNode.head
            } else {
                null
            }
        }
        val remaining = node.remainingNanos(System.nanoTime())
        if (remaining > 0L) {
            // Waits until the first node is due but returns null, since the wait may end early.
            IdleNode.condition.await(remaining, TimeUnit.NANOSECONDS)
            return null
        }
        IdleNode.head!!.next = node.next
        node.next = null
        return node
    }
}
