/*
 * Wraps one deferred action as a Runnable. The two arguments are stored untyped, and run() casts
 * them to whatever the branch picked by kind expects. Most branches just forward to a static
 * helper on a camera, audio, media, biometric, work or fragment class. The longer branches do one
 * of three things: build an exposure and focus task for a camera session, encode an image from a
 * channel request, or send orientation and error events over pigeon message channels. The instance
 * holds no state beyond its three fields, so it can be handed to any handler or executor and run
 * there.
 */
package unnamed

import android.content.Context
import android.hardware.camera2.CameraCharacteristics
import android.os.Handler

import androidx.biometric.BiometricFragment
import androidx.biometric.BiometricPrompt
import androidx.camera.camera2.internal.Camera2CameraControlImpl
import androidx.camera.core.CameraSelector
import androidx.camera.core.CameraX
import androidx.camera.core.SurfaceRequest
import androidx.camera.core.impl.CameraCaptureCallback
import androidx.camera.core.impl.CameraInternal
import androidx.camera.core.impl.CameraRepository
import androidx.camera.core.impl.ConstantObservable
import androidx.camera.core.impl.Observable
import androidx.camera.core.processing.DefaultSurfaceProcessor
import androidx.camera.video.internal.BufferProvider
import androidx.camera.video.internal.audio.AudioSource
import androidx.camera.view.CameraController
import androidx.concurrent.futures.CallbackToFutureAdapter
import androidx.exifinterface.media.ExifInterface
import androidx.fragment.app.DefaultSpecialEffectsController
import androidx.fragment.app.SpecialEffectsController
import androidx.media3.exoplayer.audio.AudioRendererEventListener
import androidx.media3.exoplayer.audio.AudioSink
import androidx.media3.exoplayer.audio.DefaultAudioSink
import androidx.media3.exoplayer.source.MediaSource
import androidx.media3.exoplayer.source.preload.BasePreloadManager
import androidx.work.impl.constraints.trackers.ConstraintTracker
import androidx.work.impl.workers.ConstraintTrackingWorker

import com.google.common.base.Supplier
import com.google.common.util.concurrent.Callables
import com.google.common.util.concurrent.ListenableFuture

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.util.ArrayList
import java.util.Collections

import org.apache.tika.pipes.async.AsyncProcessor
import org.apache.tika.pipes.pipesiterator.TotalCounter

/**
 * Runs one of several deferred actions, selected by [kind], on the two captured arguments.
 */
@Suppress("UNCHECKED_CAST")
class TaskRunnable(@JvmField val first: Any?, @JvmField val second: Any?, @JvmField val kind: Int) : Runnable {

    override fun run() {
        // Each kind expects a fixed pair of argument types, and a mismatch throws
        // ClassCastException at the cast. Any kind not listed, including negative values and
        // values above 28, falls through to the surface-processor branch at the end.
        when (kind) {
            0 -> AsyncProcessor.a(first as AsyncProcessor, second as TotalCounter?)
            1 -> AudioRendererEventListener.EventDispatcher.l(
                first as AudioRendererEventListener.EventDispatcher, second as String?)
            2 -> AudioSource.d(first as AudioSource, second as BufferProvider?)
            3 -> AudioSource.c(first as AudioSource.AudioSourceCallback, second as Throwable?)
            4 -> AudioSource.f(first as AudioSource, second as CallbackToFutureAdapter.Completer<Void>?)
            5 -> AudioSource.i(first as AudioSource, second as AudioSource.AudioSourceCallback?)
            6 -> {
                // The prompt info comes from the first argument, and authentication starts on the
                // prompt passed as the second.
                val promptInfo = (first as PromptHolder).promptInfo
                (second as BiometricPrompt).authenticate(promptInfo)
            }
            7 -> {
                // If the channel holds no listener, the event map is dropped without error.
                val enabledListener = (first as ChannelInfo).value as EnabledListener?
                enabledListener?.onEvent(second as Map<*, *>?)
            }
            8 -> {
                // The error goes out with a fixed code, and the second argument is the message,
                // which may be null.
                val enabledListener = (first as ChannelInfo).value as EnabledListener?
                enabledListener?.onError("MOBILE_SCANNER_BARCODE_ERROR", second as String?)
            }
            9 -> BasePreloadManager.a(first as BasePreloadManager<*>, second as MediaSource?)
            10 -> BiometricFragment.f(first as BiometricFragment, second as BiometricPrompt.AuthenticationResult?)
            11 -> Callables.a(first as Supplier<String>, second as Runnable?)
            12 -> {
                // The reply value is read from the second argument's holder, while the reply
                // channel comes from the first argument.
                val value = (second as DoubleHolder).value
                (first as ShortcutChannel).success(value)
            }
            13 -> {
                val cameraSession = (first as CameraSessionHolder).session as CameraSession
                val messenger = cameraSession.messenger
                val requestedPreviewSize = second as SurfaceSizeHolder
                val width = requestedPreviewSize.surface.width
                val height = requestedPreviewSize.surface.height
                // Both settings are looked up by key in the session's state store. A missing key
                // yields null, and the cast to a non-null holder type then throws.
                val exposureMode = (cameraSession.stateStore.entries["EXPOSURE_LOCK"] as ExposureHolder).setting
                val focusMode = (cameraSession.stateStore.entries["AUTO_FOCUS"] as FocusHolder).setting
                val maxAeRegions = (cameraSession.stateStore.aeSource().source.characteristics as CameraCharacteristics)
                    .get(CameraCharacteristics.CONTROL_MAX_REGIONS_AE)
                // A region type counts as supported only when the characteristic is present and
                // positive. For example, a missing key or a maximum of 0 both give false, and 1
                // gives true.
                val aeSupported = maxAeRegions != null && maxAeRegions > 0
                val maxAfRegions = (cameraSession.stateStore.afSource().source.characteristics as CameraCharacteristics)
                    .get(CameraCharacteristics.CONTROL_MAX_REGIONS_AF)
                val afSupported = maxAfRegions != null && maxAfRegions > 0
                // The preview surface size, the two support flags and the current modes are
                // captured now, so the task sees values fixed at posting time.
                val runnable = ExposureFocusRunnable(messenger, width, height, aeSupported, afSupported, exposureMode, focusMode)
                (messenger.handler as Handler).post(runnable)
            }
            14 -> Camera2CameraControlImpl.c(
                first as Camera2CameraControlImpl, second as CallbackToFutureAdapter.Completer<Void>?)
            15 -> Camera2CameraControlImpl.e(first as Camera2CameraControlImpl, second as CameraCaptureCallback?)
            16 -> CameraController.d(first as CameraController, second as CameraSelector?)
            17 -> CameraRepository.a(first as CameraRepository, second as CameraInternal?)
            18 -> {
                val cameraX = first as CameraX
                // CameraX.b takes the completer first, so the two arguments are passed in reverse
                // order.
                CameraX.b(second as CallbackToFutureAdapter.Completer<Void>?, cameraX)
            }
            19 -> {
                val context = second as Context?
                val encodeRequest = first as EncodeRequest
                // The request values are positional, indices 0 to 8: bytes, width, height,
                // quality, extra rotation, auto-correct flag, format, keep-EXIF flag and sample
                // size. A shorter list throws on indexing.
                val list = encodeRequest.message.values as List<*>
                var rotation = 0
                val bytes = list[0] as ByteArray
                var width = list[1] as Int
                val height = list[2] as Int
                val quality = list[3] as Int
                val rotate = list[4] as Int
                val autoCorrectionAngle = list[5] as Boolean
                val format = list[6] as Int
                val keepExif = list[7] as Boolean
                val inSampleSize = list[8] as Int
                if (autoCorrectionAngle) {
                    try {
                        // Any EXIF parse failure is swallowed and leaves rotation at 0, so
                        // encoding still proceeds without an EXIF correction.
                        rotation = ExifInterface(ByteArrayInputStream(bytes)).rotationDegrees
                    } catch (e: Exception) {
                    }
                }
                // A quarter-turn rotation swaps the target width and height.
                val targetHeight: Int
                // For example, with rotation 90, width 400 and height 300, width becomes 300 and
                // targetHeight becomes 400. With rotations 0 and 180 the sizes are kept as they
                // are.
                if (rotation != 90 && rotation != 270) {
                    targetHeight = height
                } else {
                    targetHeight = width
                    width = height
                }
                // When no encoder is registered for the format, the request is logged and answered
                // with null, so the caller still receives one reply.
                val imageEncoder = EncoderRegistry.encoders.get(format) as ImageEncoder?
                if (imageEncoder == null) {
                    ChannelSender.log("No support format.")
                    encodeRequest.reply(null)
                } else {
                    val byteArrayOutputStream = ByteArrayOutputStream()
                    try {
                        // The rotation passed is the requested turn plus the EXIF turn. For
                        // example, 90 requested plus 90 from EXIF gives 180.
                        imageEncoder.encode(context, bytes, byteArrayOutputStream, width, targetHeight, quality,
                            rotate + rotation, keepExif, inSampleSize)
                        encodeRequest.reply(byteArrayOutputStream.toByteArray())
                    } catch (e: Exception) {
                        if (DebugFlags.enabled) {
                            e.printStackTrace()
                        }
                        encodeRequest.reply(null)
                    } finally {
                        // The stream is closed on both the success path and the failure path,
                        // after the reply has been sent.
                        byteArrayOutputStream.close()
                    }
                }
            }
            // The result list is handed to the holder's delegate unchanged.
            20 -> (first as ResultHandler).delegate.handle(second as ArrayList<Any?>?)
            21 -> ConstantObservable.a(first as ConstantObservable<Any?>, second as Observable.Observer<Any?>?)
            22 -> {
                // ConstraintTracker.a takes the listener list first and the tracker second.
                val tracker = second as ConstraintTracker<Any?>?
                ConstraintTracker.a(first as List<Any?>, tracker)
            }
            23 -> ConstraintTrackingWorker.c(first as ConstraintTrackingWorker, second as ListenableFuture<*>?)
            24 -> {
                val cameraMessenger = first as CameraMessenger
                // Any orientation value without a mapping falls back to portrait up.
                val platformOrientation = when (second as DeviceOrientation) {
                    DeviceOrientation.PORTRAIT_UP -> PlatformDeviceOrientation.PORTRAIT_UP
                    DeviceOrientation.PORTRAIT_DOWN -> PlatformDeviceOrientation.PORTRAIT_DOWN
                    DeviceOrientation.LANDSCAPE_LEFT -> PlatformDeviceOrientation.LANDSCAPE_LEFT
                    DeviceOrientation.LANDSCAPE_RIGHT -> PlatformDeviceOrientation.LANDSCAPE_RIGHT
                    else -> PlatformDeviceOrientation.PORTRAIT_UP
                }
                val byteBufferAllocator = ByteBufferAllocator(26)
                val messengerHolder = cameraMessenger.messengerHolder as MessengerHolder
                val codec = CameraCodec.instance
                val pluginMessenger = messengerHolder.messenger as PluginMessenger
                // A sender is built on the plugin messenger using the shared camera codec and the
                // fixed global orientation channel name.
                val channel = MessageChannelSender(pluginMessenger,
                    "dev.flutter.pigeon.camera_android.CameraGlobalEventApi.deviceOrientationChanged", codec, null)
                val list = Collections.singletonList(platformOrientation)
                // The payload is a one-element ArrayList holding the mapped orientation, and the
                // reply goes to a handler bound to the same channel name.
                channel.send(ArrayList(list),
                    ReplyHandler(byteBufferAllocator,
                        "dev.flutter.pigeon.camera_android.CameraGlobalEventApi.deviceOrientationChanged", 8))
            }
            25 -> (first as ShortcutChannel).success(second as String?)
            26 -> {
                val byteBufferAllocator = ByteBufferAllocator(26)
                val channelInfo = (first as CameraMessenger).channelInfo as ChannelInfo
                // The channel info's name is appended directly to the fixed prefix with no
                // separator. A null name appends the text null.
                val channelName = "dev.flutter.pigeon.camera_android.CameraEventApi.error" + (channelInfo.name as String?)
                val codec = CameraCodec.instance
                val pluginMessenger = channelInfo.value as PluginMessenger
                val channel = MessageChannelSender(pluginMessenger, channelName, codec, null)
                val list = Collections.singletonList(second as String?)
                // The error text from the second argument is sent as the only element of the
                // payload.
                channel.send(ArrayList(list), ReplyHandler(byteBufferAllocator, channelName, 5))
            }
            // DefaultAudioSink.b receives the sink listener and the track configuration.
            27 -> DefaultAudioSink.b(first as AudioSink.Listener, second as AudioSink.AudioTrackConfig?)
            // The controller and the operation are forwarded unchanged to
            // DefaultSpecialEffectsController.c.
            28 -> DefaultSpecialEffectsController.c(
                first as DefaultSpecialEffectsController, second as SpecialEffectsController.Operation?)
            else -> DefaultSurfaceProcessor.l(first as DefaultSurfaceProcessor, second as SurfaceRequest?)
        }
    }
}
