/*
 * Adapts a load event to Media3's ListenerSet.Event: it keeps the event time and load data, and
 * when the set calls invoke for each listener, forwards all three to a collector method chosen by
 * kind.
 */
package unnamed;

import androidx.media3.common.util.ListenerSet;
import androidx.media3.exoplayer.analytics.AnalyticsListener;
import androidx.media3.exoplayer.analytics.DefaultAnalyticsCollector;
import androidx.media3.exoplayer.source.MediaLoadData;

public final class LoadEventInvoker implements ListenerSet.Event {
    public final int kind;
    public final AnalyticsListener.EventTime eventTime;
    public final MediaLoadData loadData;

    public LoadEventInvoker(AnalyticsListener.EventTime time, MediaLoadData data, int kind) {
        this.kind = kind;
        this.eventTime = time;
        this.loadData = data;
    }

    @Override
    public void invoke(Object argument) {
        // Kind 0 goes to DefaultAnalyticsCollector.V and any other kind to
        // DefaultAnalyticsCollector.b; the argument must be an AnalyticsListener or the cast
        // throws.
        switch (kind) {
            case 0 -> {
                AnalyticsListener listener = (AnalyticsListener) argument;
                DefaultAnalyticsCollector.V(eventTime, loadData, listener);
            }
            default -> {
                AnalyticsListener listener = (AnalyticsListener) argument;
                DefaultAnalyticsCollector.b(eventTime, loadData, listener);
            }
        }
    }
}
