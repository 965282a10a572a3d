/*
 * Runnable with two jobs, chosen by which constructor built it. Kind 1 unregisters a Flutter
 * texture by id, but only while the FlutterJNI is still attached. Kind 0 is a recorder progress
 * tick. It subtracts paused time from elapsed time, computes a peak level in decibels, and sends
 * both as an updateRecorderProgress event. It then reposts the session's progressTask after
 * progressInterval, as long as a handler exists.
 */
package unnamed;

import android.os.Handler;
import android.os.SystemClock;

import io.flutter.embedding.engine.FlutterJNI;

import java.util.HashMap;

public final class RecorderTask implements Runnable {
    /**
     * This value is 1 for texture unregistering and 0 for a progress tick, and it also decides how
     * target and timeOrId are read.
     */
    public final int kind;
    public final long timeOrId;
    public final Object target;

    @Override
    public final void run() {
        switch (kind) {
            case 1:
                final FlutterJNI flutterJNI = (FlutterJNI) this.target;
                if (flutterJNI.isAttached()) {
                    flutterJNI.unregisterTexture(this.timeOrId);
                    return;
                }
                return;
            default:
                // Here timeOrId is the recording start on the elapsedRealtime clock. For example,
                // a start of 1000, a current time of 6000 and 1500 paused gives a duration of 3500
                // ms.
                final long elapsedRealtime = SystemClock.elapsedRealtime() - this.timeOrId;
                final RecordingSession recordingSession = (RecordingSession) this.target;
                final long duration = elapsedRealtime - recordingSession.pausedDuration;
                try {
                    AmplitudeSampler amplitudeSampler = recordingSession.amplitudeSampler;
                    double dbPeakLevel = 0.0d;
                    if (amplitudeSampler != null) {
                        // Scales the raw maximum amplitude and converts it to decibels relative to
                        // 2.0E-4. A zero amplitude makes log10 negative infinity, so the level
                        // stays at 0.0.
                        double amplitude = amplitudeSampler.getMaxAmplitude() / 51805.5336d;
                        double log10 = 20.0d * Math.log10(amplitude / 2.0E-4d);
                        if (!Double.isInfinite(log10)) {
                            dbPeakLevel = log10;
                        }
                    }
                    BasePlayerEvents basePlayerEvents = recordingSession.events;
                    basePlayerEvents.getClass();
                    final HashMap hashMap = new HashMap();
                    hashMap.put("duration", Long.valueOf(duration));
                    hashMap.put("dbPeakLevel", Double.valueOf(dbPeakLevel));
                    basePlayerEvents.sendEvent("updateRecorderProgress", hashMap);
                    Handler handler = recordingSession.handler;
                    // Without a handler the tick is not rescheduled, and the progress updates
                    // stop.
                    if (handler != null) {
                        handler.postDelayed(recordingSession.progressTask, recordingSession.progressInterval);
                    }
                    return;
                } catch (Exception e) {
                    recordingSession.events.log(LogLevel.DBG, " Exception: " + e.toString());
                    return;
                }
        }
    }

    public RecorderTask(RecordingSession recordingSession, long timeOrId) {
        this.kind = 0;
        this.target = recordingSession;
        this.timeOrId = timeOrId;
    }

    /**
     * Here timeOrId is the texture id that run passes to unregisterTexture.
     */
    public RecorderTask(long timeOrId, FlutterJNI flutterJNI) {
        this.kind = 1;
        this.timeOrId = timeOrId;
        this.target = flutterJNI;
    }
}
