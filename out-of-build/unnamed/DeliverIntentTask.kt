/*
 * A Runnable that defers one of many unrelated calls. The constructor captures a target, an
 * argument and an integer kind, and run() switches on kind to cast the two objects to the types
 * that branch expects. Most branches pass them straight to a static helper on a library class. A
 * few do the work inline: starting a shared background Flutter engine for the downloader, deleting
 * a named FirebaseApp, and posting a JavaScript channel message over a Pigeon channel. A
 * mismatched pairing of kind and objects surfaces as a ClassCastException only when run()
 * executes.
 */
package unnamed

import android.app.job.JobParameters
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.location.Location

import androidx.camera.core.ImageAnalysis
import androidx.camera.core.MetadataImageReader
import androidx.camera.core.SafeCloseImageReaderProxy
import androidx.camera.core.SurfaceOutput
import androidx.camera.core.SurfaceRequest
import androidx.camera.core.impl.DeferrableSurface
import androidx.camera.core.impl.ImageReaderProxy
import androidx.camera.core.impl.LiveDataObservable
import androidx.camera.core.processing.DefaultSurfaceProcessor
import androidx.camera.core.processing.concurrent.DualSurfaceProcessor
import androidx.camera.video.internal.encoder.EncoderImpl
import androidx.concurrent.futures.CallbackToFutureAdapter
import androidx.core.location.LocationManagerCompat
import androidx.core.util.Consumer
import androidx.fragment.app.strictmode.FragmentStrictMode
import androidx.fragment.app.strictmode.Violation
import androidx.lifecycle.DispatchQueue
import androidx.media3.exoplayer.offline.DownloadHelper
import androidx.window.embedding.ExtensionEmbeddingBackend

import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.firebase.FirebaseApp
import com.google.firebase.messaging.ImageDownload

import io.flutter.plugins.firebase.messaging.FlutterFirebaseMessagingBackgroundService
import io.flutter.view.FlutterCallbackInformation

import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.util.ArrayList
import java.util.Arrays
import java.util.HashMap
import java.util.concurrent.CountDownLatch

import org.apache.tika.embedder.ExternalEmbedder
import org.apache.tika.parser.external.ExternalParser

import vn.hunghd.flutterdownloader.DownloadWorker

/**
 * target and argument are held untyped and kind picks their roles; for example, kind 12 uses
 * target as the InputStream and argument as the OutputStream passed to ExternalEmbedder.a.
 */
class DeliverIntentTask(val target:Any?,val argument:Any?,val kind:Int):Runnable {
    override fun run() {
        // Roles are not always in constructor order: kind 1 passes argument first and target
        // second, while kind 0 passes target first.
        when(kind){
        0->DefaultSurfaceProcessor.g(target as DefaultSurfaceProcessor, argument as SurfaceOutput)
        1->DeferrableSurface.c(argument as String, target as DeferrableSurface)
        // The DeviceOrientation goes through ErrorResults before the callback sees it; if callback
        // is null the safe call skips the notification.
        2->(target as OrientationEmitter).callback?.onChanged(ErrorResults.fromDeviceOrientation(argument as DeviceOrientation))
        3->DispatchQueue.a(target as DispatchQueue, argument as Runnable)
        4->DownloadHelper.c(target as DownloadHelper, argument as IOException)
        5->DownloadHelper.e(target as DownloadHelper, argument as DownloadHelper.Callback)
        6->{
            val worker = (target as DownloadWorker)
            val context = argument as Context
            // Holding this lock across the null check and the assignment keeps two workers running
            // this branch at once from both seeing null and each creating an engine.
            synchronized(DownloadWorker.u) {
                if (DownloadWorker.w == null) {
                    // If the preference was never stored, the default of 0 is passed on to the
                    // lookup below.
                    val callbackHandle =
                        context.getSharedPreferences("vn.hunghd.downloader.pref", 0).getLong(
                            "callback_dispatcher_handle_key", 0
                        )
                    DownloadWorker.w = EngineConnection(worker.applicationContext, null, false)
                    // Look up the Dart callback that the background engine will run
                    val callbackInfo =
                        FlutterCallbackInformation.lookupCallbackInformation(callbackHandle)
                    if (callbackInfo == null) {
                        worker.m("Fatal: failed to find callback")
                        // Returns from run without setting worker.d or a message handler.
                        return
                    }
                    // The bundle path comes from the loader's settings; the casts throw if the
                    // loader or the path has another type.
                    val appBundlePath =
                        (CameraMessenger.getLoader().loader as BundleLoader).settings.appBundlePath as String
                    val assets = worker.applicationContext.assets
                    // The safe calls mean nothing is dispatched when the engine's messenger is
                    // null.
                    DownloadWorker.w?.messenger?.dispatch(CameraMessenger(assets, appBundlePath, callbackInfo,3))
                }
            }
            // Reached both by the worker that created the engine and by workers that skipped the
            // block; the !! throws NullPointerException if w is null here.
            val engine = DownloadWorker.w!!
            val backgroundFlutterApi = MethodChannel(
                engine.messenger,
                "vn.hunghd/downloader_background"
            )
            // Kind 7 sends through worker.d, so until this assignment runs its safe call does
            // nothing.
            worker.d =
                backgroundFlutterApi
            // The worker itself receives the calls that arrive on this channel.
            backgroundFlutterApi.setMessageHandler(worker)
        }
        // The method name is empty and no reply callback is given, so no result comes back to the
        // caller.
        7->
            (target as DownloadWorker).d?.sendMessage("",(argument as ArrayList<Any?>),null)
        8->DualSurfaceProcessor.g(target as DualSurfaceProcessor, argument as SurfaceRequest)
        9->DualSurfaceProcessor.f(target as DualSurfaceProcessor, argument as SurfaceOutput)
        10->EncoderImpl.m(target as EncoderImpl, argument as CallbackToFutureAdapter.Completer<Void?>)
        11->ExtensionEmbeddingBackend.SplitListenerWrapper.a(target as ExtensionEmbeddingBackend.SplitListenerWrapper, argument as ArrayList<Any?>)
        12->ExternalEmbedder.a(target as InputStream, argument as OutputStream)
        13->ExternalParser.b(target as Process?, argument as InputStream?)
        14-> {
            val appName=(target as String)
            val result=(argument as TaskCompletionSource<Any?>)
            val firebaseStatus: HashMap<String, Boolean> = AppInfoCollector.cache
            // The outer catch turns any exception, such as one from getInstance for an unknown
            // name, into a failed task. The inner catch ignores an IllegalStateException from
            // delete(), so the task still completes with a null result.
            try {
                val firebaseApp = FirebaseApp.getInstance(appName)
                try {
                    firebaseApp.delete()
                } catch (e: IllegalStateException) {
                }
                result.setResult(null)
            } catch (e: Exception) {
                result.setException(e)
            }
        }
        15->FlutterFirebaseMessagingBackgroundService.i.y(target as Intent,argument as CountDownLatch)
        // Completes the pending Pigeon reply with the argument as its success value.
        16-> (target as PigeonSender).result.success(argument)
        17-> FragmentStrictMode.b(target as FragmentStrictMode.Policy, argument as Violation)
        18-> FragmentStrictMode.a(target as String, argument as Violation)
        19-> ImageAnalysis.b(target as SafeCloseImageReaderProxy, argument as SafeCloseImageReaderProxy)
        20->ImageDownload.a(target as ImageDownload, argument as TaskCompletionSource<Bitmap>)
        21->(target as EnabledListener).onChanged((argument as HashMap<String,Any>))
        // The error code is fixed, and the message shows "null" when the exception carries no
        // message.
        22-> (target as EnabledListener).onError("IllegalStateException", "Caught IllegalStateException: ${(argument as IllegalStateException).message}")
        23->{
            val reply = ReplyState(13)
            val channelPlugin=(target as JavaScriptChannelHolder)
            val channelInfo = channelPlugin.channelInfo
            // Without a registered identifier nothing is sent, and the exception propagates out of
            // run().
            val identifier = (channelInfo.instanceManager as InstanceManager).getIdentifier(channelPlugin)
                ?: throw IllegalStateException("Could not find identifier for JavaScriptChannel.")
            val codec = PigeonCodec()
            val binaryMessenger = channelInfo.binaryMessenger as Messenger
            val channel = MessageChannel(
                binaryMessenger,
                "dev.flutter.pigeon.webview_flutter_android.JavaScriptChannelFlutterApi.postMessage",
                codec,
                null
            )
            // The payload is the pair of identifier and message, copied into an ArrayList before
            // the codec encodes it.
            val list = Arrays.asList(identifier, argument as String?)
            channel.send(ArrayList(list), CallbackDispatcher(reply,5))
        }
        24->JobInfoSchedulerService.a(target as JobInfoSchedulerService, argument as JobParameters?)
        25->LiveDataObservable.c(target as LiveDataObservable<Any?>, argument as CallbackToFutureAdapter.Completer<Any?>)
        26 -> LocationManagerCompat.a(target as Consumer<Location?>, argument as Location?)
        27->MetadataImageReader.a(target as MetadataImageReader, argument as ImageReaderProxy.OnImageAvailableListener)
        28-> (target as PigeonSender).result.success(argument)
        else-> {
            (target as ScannerPlugin).pendingResult?.error(
                "MOBILE_SCANNER_BARCODE_ERROR", (argument as String?), null
            )
            // Clearing pendingResult after the error keeps that result from being answered again
            // by a later report.
            target.pendingResult = null
        }
        }
    }
}
