/*
 * Packs an event time and decoder counters into a ListenerSet event, so one class can deliver any
 * of four DefaultAnalyticsCollector callbacks to each listener. The kind field picks which
 * callback runs.
 */
package unnamed;

import androidx.media3.common.util.ListenerSet;
import androidx.media3.exoplayer.DecoderCounters;
import androidx.media3.exoplayer.analytics.AnalyticsListener;
import androidx.media3.exoplayer.analytics.DefaultAnalyticsCollector;

public final class AnalyticsInvoker implements ListenerSet.Event {
    public final int kind;
    public final AnalyticsListener.EventTime eventTime;
    public final DecoderCounters decoderCounters;

    public AnalyticsInvoker(AnalyticsListener.EventTime eventTime, DecoderCounters decoderCounters, int kind) {
        this.kind = kind;
        this.eventTime = eventTime;
        this.decoderCounters = decoderCounters;
    }

    @Override // androidx.media3.common.util.ListenerSet.Event
    public final void invoke(Object obj) {
        // The listener set passes each registered listener in turn, and any element that is not an
        // AnalyticsListener fails this cast.
        AnalyticsListener analyticsListener = (AnalyticsListener) obj;
        // Kinds 0, 1 and 2 each map to their own collector method. Any other value, not only 3,
        // falls through to the default branch.
        switch (this.kind) {
            case 0:
                DefaultAnalyticsCollector.y(this.eventTime, this.decoderCounters, analyticsListener);
                return;
            case 1:
                DefaultAnalyticsCollector.X(this.eventTime, this.decoderCounters, analyticsListener);
                return;
            case 2:
                DefaultAnalyticsCollector.m(this.eventTime, this.decoderCounters, analyticsListener);
                return;
            default:
                DefaultAnalyticsCollector.l(this.eventTime, this.decoderCounters, analyticsListener);
                return;
        }
    }
}
