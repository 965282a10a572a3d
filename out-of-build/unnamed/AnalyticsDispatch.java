/*
 * Carries one event time, one exception and a type code; when ListenerSet delivers the event to a
 * listener, all three go to a static DefaultAnalyticsCollector helper chosen by the type.
 */
package unnamed;

import androidx.media3.common.util.ListenerSet;
import androidx.media3.exoplayer.analytics.AnalyticsListener;
import androidx.media3.exoplayer.analytics.DefaultAnalyticsCollector;

public final class AnalyticsDispatch implements ListenerSet.Event {
    /**
     * Selects the helper in invoke: 0, 1 and 2 each have their own branch, and any other value
     * falls to the default branch.
     */
    public final int type;

    public final AnalyticsListener.EventTime eventTime;
    public final Exception exception;

    public AnalyticsDispatch(AnalyticsListener.EventTime eventTime, Exception exception, int type) {
        this.type = type;
        this.eventTime = eventTime;
        this.exception = exception;
    }

    @Override
    public final void invoke(Object listener) {
        // The cast throws ClassCastException if the set delivers anything other than an
        // AnalyticsListener.
        AnalyticsListener listener2 = (AnalyticsListener) listener;
        switch (type) {
            case 0:
                DefaultAnalyticsCollector.I(eventTime, exception, listener2);
                break;
            case 1:
                DefaultAnalyticsCollector.L(eventTime, exception, listener2);
                break;
            case 2:
                DefaultAnalyticsCollector.s0(eventTime, exception, listener2);
                break;
            default:
                DefaultAnalyticsCollector.c(eventTime, exception, listener2);
                break;
        }
    }
}
