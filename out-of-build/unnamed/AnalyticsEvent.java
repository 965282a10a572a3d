/*
 * Packs an event time, a window index and a playing flag into a ListenerSet.Event so they can be
 * delivered to each AnalyticsListener later. invoke casts the listener and forwards all three
 * values to one of three static DefaultAnalyticsCollector helpers, picked by type.
 */
package unnamed;

import androidx.media3.common.util.ListenerSet;
import androidx.media3.exoplayer.analytics.AnalyticsListener;
import androidx.media3.exoplayer.analytics.DefaultAnalyticsCollector;

public final class AnalyticsEvent implements ListenerSet.Event {
  public final int type;

  public final AnalyticsListener.EventTime eventTime;
  public final int windowIndex;
  public final boolean playing;

  /**
   * Fixes type at 1, so events built here always take the second branch of invoke.
   */
  public AnalyticsEvent(AnalyticsListener.EventTime eventTime, int windowIndex, boolean playing) {
    this.type = 1;

    this.eventTime = eventTime;
    this.windowIndex = windowIndex;
    this.playing = playing;
  }

  public AnalyticsEvent(
      AnalyticsListener.EventTime eventTime,
      boolean playing,
      int windowIndex,
      int kind) {
    this.type = kind;

    this.eventTime = eventTime;
    this.playing = playing;
    this.windowIndex = windowIndex;
  }

  @Override
  public final void invoke(Object listenerObj) {
    AnalyticsListener listener = (AnalyticsListener) listenerObj;

    // Types 0 and 1 pick specific helpers; every other value falls through to the third.
    switch (this.type) {
      case 0:
        DefaultAnalyticsCollector.E(this.eventTime, this.windowIndex, this.playing, listener);

        break;

      case 1:
        DefaultAnalyticsCollector.v(this.eventTime, this.windowIndex, this.playing, listener);

        break;

      default:
        DefaultAnalyticsCollector.N(this.eventTime, this.windowIndex, this.playing, listener);

        break;
    }
  }
}
