/*
 * Mutable record of a tag with start and end times, owned by a session.
 */
package unnamed;

public class TimedRecord {
    public String tag;
    public long startTime;
    public long endTime;
    /**
     * Volatile, so a write from one thread is seen by readers on other threads without locking.
     */
    public volatile boolean finished;
    public final Session owner;

    public TimedRecord(Session owner) {
        this.owner = owner;
    }

    public void dispatch(Session session, Event2 event) {
    }
}
