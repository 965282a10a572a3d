/*
 * One class serves as many single-method callbacks: each instance stores a target object and a
 * kind code, and each callback casts target to the type it needs and hands it, with the call's
 * arguments, to a matching method or static helper. Methods that several interfaces share (accept,
 * b, c, execute, one-argument invoke) branch on kind, and any kind they do not list takes the else
 * branch. A callback whose cast does not fit the stored target throws, so an instance is usable
 * only through the role its kind and target were built for.
 */
package unnamed

import android.animation.Animator
import android.view.View

import androidx.camera.core.SurfaceRequest
import androidx.camera.video.Recorder
import androidx.camera.view.PreviewView
import androidx.camera.view.impl.ZoomGestureDetector
import androidx.core.view.accessibility.AccessibilityManagerCompat
import androidx.media3.common.FlagSet
import androidx.media3.common.MediaMetadata
import androidx.media3.common.Player
import androidx.media3.common.SimpleBasePlayer
import androidx.media3.common.Tracks
import androidx.media3.common.util.Consumer
import androidx.media3.common.util.ListenerSet
import androidx.media3.datasource.cache.CacheWriter
import androidx.media3.exoplayer.analytics.PlayerId
import androidx.media3.exoplayer.offline.ProgressiveDownloader
import androidx.media3.exoplayer.source.ProgressiveMediaExtractor
import androidx.media3.exoplayer.source.ProgressiveMediaSource
import androidx.media3.exoplayer.trackselection.ExoTrackSelection
import androidx.media3.exoplayer.trackselection.RandomTrackSelection
import androidx.media3.exoplayer.trackselection.TrackSelectionUtil
import androidx.media3.extractor.ExtractorsFactory
import androidx.media3.extractor.text.CuesWithTiming
import androidx.media3.extractor.text.SubtitleExtractor

import com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader
import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkInitializer
import com.google.android.datatransport.runtime.scheduling.persistence.ClientHealthMetricsStore
import com.google.android.datatransport.runtime.scheduling.persistence.EventStore
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.Task
import com.google.android.material.animation.AnimatableView
import com.google.android.material.search.SearchBar
import com.google.common.collect.ImmutableList

import java.io.File
import java.io.IOException
import java.io.RandomAccessFile
import java.util.Date
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong

import kotlin.reflect.KProperty
import kotlin.text.StringsKt

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.tasks.TasksKt

/**
 * target must match the cast of whichever callback is called; kind matters only to the shared
 * methods, for example accept with kind 11 forwards to SubtitleExtractor.a, while with any other
 * kind it adds to an ImmutableList.Builder.
 */
class SwitchingDelegate(
    @JvmField val target: Any?,
    @JvmField val kind: Int,
) :
    OnSuccessListener<Any?>,
    ZoomGestureDetector.OnZoomGestureListener,
    CacheWriter.ProgressListener,
    ProgressiveMediaExtractor.Factory,
    TrackSelectionUtil.AdaptiveTrackSelectionFactory,
    SurfaceRequest.TransformationInfoListener,
    AccessibilityManagerCompat.TouchExplorationStateChangeListener,
    AnimatableView.Listener,
    ListenerSet.Event<Any?>,
    ListenerSet.IterationFinishedEvent<Any?>,
    Consumer<Any?>,
    OnCompleteListener<Any?>,
    SynchronizationGuard.CriticalSection<Any?>,
    ViewMatcher,
    io.sentry.l2,
    io.sentry.util.b<Any?> {

    /**
     * target is read as an array of Class objects and the view matches when it is an instance of
     * any one of them, e.g. an array holding TextView::class.java matches a Button because Button
     * extends TextView; an empty array matches nothing.
     */
    override fun matches(view: View): Boolean {
        val classes = target as Array<*>
        for (clazz in classes) {
            if ((clazz as Class<*>).isInstance(view)) {
                return true
            }
        }
        return false
    }

    /**
     * Kind 11 accepts a null item; the else branch casts to a non-null type, so a null item throws
     * there.
     */
    override fun accept(t: Any?) {
        when (kind) {
            11 -> SubtitleExtractor.a(
                target as SubtitleExtractor,
                t as CuesWithTiming?,
            )

            else -> (target as ImmutableList.Builder<CuesWithTiming>).add(t as CuesWithTiming)
        }
    }

    override fun b(scope: io.sentry.k2) {
        when (kind) {
            23 -> {
                // Remembers the start time of the current session, once.
                val watcher = target as io.sentry.android.core.l0
                // Zero means no time recorded yet; once a nonzero time is stored, later calls
                // leave it unchanged.
                if (watcher.a.get() == 0L) {
                    val session = scope.k
                    if (session != null) {
                        val started = session.a_2
                        // The clone serves only as a null check here; the stored time is read from
                        // a fresh clone below.
                        if ((started?.clone() as Date?) != null) {
                            val lastUpdated: AtomicLong = watcher.a
                            val startedAgain = session.a_2
                            lastUpdated.set((startedAgain?.clone() as Date?)!!.time)
                        }
                    }
                }
            }

            24 -> {
                // Kind 24 only ever sets the flag to true, never back to false.
                val flag = target as AtomicBoolean
                val session = scope.k
                if (session != null) {
                    val started = session.a_2
                    if ((started?.clone() as Date?) != null) {
                        flag.set(true)
                    }
                }
            }

            25 -> {
                val tracker = target as io.sentry.android.core.internal.gestures.e
                // The identity check and the call to b run under the lock on scope.m, so no other
                // block synchronized on it runs in between.
                synchronized(scope.m) {
                    if (scope.a_2 === tracker.e) {
                        scope.b()
                    }
                }
            }

            26 -> {
                val strategy: io.sentry.android.replay.capture.e = target as io.sentry.android.replay.capture.i
                scope.c(strategy.i())
            }

            else -> {
                // The else branch does what kind 26 does, then also stores a value derived from
                // scope.c into the strategy's delegated property.
                val strategy: io.sentry.android.replay.capture.e = target as io.sentry.android.replay.capture.q
                scope.c(strategy.i())
                val screen = scope.c
                // A null scope.c gives a null stored value rather than a call to StringsKt.N.
                val shortScreen = if (screen != null) StringsKt.N(screen, '.') else null
                // The delegate's setValue needs the matching KProperty, taken from index 2 of the
                // e.q array.
                val property: KProperty<*> = io.sentry.android.replay.capture.e.q[2]
                strategy.l.setValue(strategy, property, shortScreen)
            }
        }
    }

    /**
     * Kind 28 returns the serializer of target's a_2; every other kind builds a queue over
     * breadcrumbs.json in the scope-cache directory. A missing directory gives the tape.b
     * instance, and a file that fails to open on both attempts is logged and also gives tape.b.
     */
    override fun c(): Any? {
        when (kind) {
            28 -> return (target as io.sentry.cache.c).a_2.serializer
            else -> {
                val scopeCache = target as io.sentry.cache.g
                val options = scopeCache.a_2
                val cacheDir = io.sentry.cache.a.b(options, ".scope-cache")
                val queue: io.sentry.cache.tape.e
                if (cacheDir == null) {
                    options.logger.h(io.sentry.i3.INFO, "Cache dir is not set, cannot store in scope cache")
                    queue = io.sentry.cache.tape.b()
                } else {
                    val breadcrumbsFile = File(cacheDir, "breadcrumbs.json")
                    // If the file cannot be opened, it is deleted and opened once more.
                    val fileQueue: io.sentry.cache.tape.h = try {
                        val maxBreadcrumbs = options.maxBreadcrumbs
                        // If the queue constructor fails after the file is opened, the file is
                        // closed before the error is rethrown, so no handle is left open.
                        val raf: RandomAccessFile = io.sentry.cache.tape.h.c(breadcrumbsFile)
                        try {
                            io.sentry.cache.tape.h(breadcrumbsFile, raf, maxBreadcrumbs)
                        } catch (e: Throwable) {
                            raf.close()
                            throw e
                        }
                    } catch (e: IOException) {
                        try {
                            // The retry starts from a deleted file and happens only once; a non-IO
                            // exception from either attempt is not caught here.
                            breadcrumbsFile.delete()
                            val maxBreadcrumbs = options.maxBreadcrumbs
                            val raf: RandomAccessFile = io.sentry.cache.tape.h.c(breadcrumbsFile)
                            try {
                                io.sentry.cache.tape.h(breadcrumbsFile, raf, maxBreadcrumbs)
                            } catch (e2: Throwable) {
                                raf.close()
                                throw e2
                            }
                        } catch (e2: IOException) {
                            options.logger.c(io.sentry.i3.ERROR, "Failed to create breadcrumbs queue", e2)
                            return io.sentry.cache.tape.b()
                        }
                    }
                    val converter = io.sentry.i1(scopeCache)
                    queue = io.sentry.cache.tape.d(fileQueue, converter)
                }
                return queue
            }
        }
    }

    /**
     * This and every callback below it ignore kind except execute and the one-argument invoke;
     * each needs only target to be of the cast type.
     */
    override fun createAdaptiveTrackSelection(definition: ExoTrackSelection.Definition): ExoTrackSelection =
        RandomTrackSelection.Factory.a(target as RandomTrackSelection.Factory, definition)

    override fun createProgressiveMediaExtractor(id: PlayerId): ProgressiveMediaExtractor =
        ProgressiveMediaSource.Factory.a(target as ExtractorsFactory, id)

    /**
     * Kinds 14, 15 and 16 pick the store or uploader call; any other kind runs WorkInitializer.a,
     * and the callee's result is returned as is.
     */
    override fun execute(): Any? = when (kind) {
        14 -> (target as EventStore).cleanUp()
        15 -> (target as ClientHealthMetricsStore).loadClientMetrics()
        16 -> Uploader.c(target as Uploader)
        else -> WorkInitializer.a(target as WorkInitializer)
    }

    /**
     * p1 must be a Player.Listener; kind 8 pairs it with Tracks, any other kind with
     * MediaMetadata.
     */
    override fun invoke(p1: Any?) {
        when (kind) {
            8 -> SimpleBasePlayer.d(target as Tracks, p1 as Player.Listener)
            else -> SimpleBasePlayer.F(target as MediaMetadata, p1 as Player.Listener)
        }
    }

    /**
     * Starts the target Animator again each time an animation end is reported.
     */
    override fun onAnimationEnd() {
        (target as Animator).start()
    }

    /**
     * Hands the finished task to TasksKt.a together with the deferred stored in target.
     */
    override fun onComplete(task: Task<Any?>) {
        TasksKt.a(target as CompletableDeferred<*>, task)
    }

    override fun onProgress(requestLength: Long, bytesCached: Long, newBytesCached: Long) {
        ProgressiveDownloader.a(target as ProgressiveDownloader, requestLength, bytesCached, newBytesCached)
    }

    override fun onSuccess(result: Any?) {
        (target as SmsConsentLauncher).invoke(result)
    }

    override fun onTouchExplorationStateChanged(enabled: Boolean) {
        SearchBar.a(target as SearchBar, enabled)
    }

    override fun onTransformationInfoUpdate(info: SurfaceRequest.TransformationInfo) {
        Recorder.m(target as Recorder, info)
    }

    override fun onZoomEvent(event: ZoomGestureDetector.ZoomEvent): Boolean =
        PreviewView.a(target as PreviewView, event)

    /**
     * The two-argument form, with a FlagSet, needs target to be a SimpleBasePlayer whatever kind
     * is.
     */
    override fun invoke(p1: Any?, p2: FlagSet) {
        SimpleBasePlayer.s(target as SimpleBasePlayer, p1 as Player.Listener, p2)
    }
}
