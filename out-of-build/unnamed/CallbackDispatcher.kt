/*
 * Routes many platform and library callbacks through one object: each override casts target to the
 * type that kind selects and forwards the call, so pairing a kind with the wrong target type fails
 * with ClassCastException. The message handlers decode an argument list, act on an instance
 * registry, and reply on the sink with either a one-element list holding null or the list built by
 * ChannelErrors.wrapError. Camera frames are converted according to their format, posted as event
 * maps to an executor, and then closed. Replies for key events, JavaScript prompts, file choosers
 * and result sinks arrive through reply.
 */
package unnamed

import android.graphics.Canvas
import android.graphics.Rect
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.util.Size
import android.view.View
import android.webkit.GeolocationPermissions
import android.webkit.JsPromptResult
import android.webkit.ValueCallback

import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageProxy
import androidx.camera.core.impl.LiveDataObservable
import androidx.camera.core.internal.utils.ImageUtil
import androidx.camera.core.resolutionselector.ResolutionFilter
import androidx.concurrent.futures.CallbackToFutureAdapter
import androidx.core.view.inputmethod.InputConnectionCompat
import androidx.core.view.inputmethod.InputContentInfoCompat

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.Task
import com.google.android.material.canvas.CanvasCompat
import com.google.android.material.carousel.MaskableFrameLayout
import com.google.mlkit.vision.barcode.BarcodeScanner
import com.google.mlkit.vision.barcode.ZoomSuggestionOptions

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import org.json.JSONException
import org.json.JSONObject

import java.util.Objects

class CallbackDispatcher(val target: Any, val kind: Int) :
  MessageHandler,
  MessageReply,
  ComponentFactory,
  ImageAnalysis.Analyzer,
  ResolutionFilter,
  InputConnectionCompat.OnCommitContentListener,
  CallbackToFutureAdapter.Resolver<Any?>,
  CanvasCompat.CanvasOperation,
  OnSuccessListener<Any?>,
  OnFailureListener,
  OnCompleteListener<Any?>,
  ZoomSuggestionOptions.ZoomCallback {
  override fun onSuccess(p0: Any?) {
    // Kinds 23 and 26 use their own callback types; 28 and every other kind cast target to
    // SuccessCallback.
    when (kind) {
      23 -> (target as CallbackAdapter).invoke(p0)
      26 -> (target as ResultHandler).invoke(p0)
      28 -> (target as SuccessCallback).invoke(p0)
      else -> {
        (target as SuccessCallback).invoke(p0)
      }
    }
  }

  override fun run(p0: Canvas) = MaskableFrameLayout.b(
    target as MaskableFrameLayout,
    p0
  )

  override fun onMessage(
    p0: Any?,
    p1: MessageSink,
  ) = when (kind) {
    0 -> {
      (target as GeolocationCallbacks).run {
        var list = ArrayList<Any?>()
        // Expects four entries: a numeric instance id, an origin string, and the allow and retain
        // flags. They are read before the try, so a malformed list throws out of onMessage instead
        // of producing an error reply.
        val arguments = p0 as ArrayList<*>
        val originArg = arguments[0] as Number?
        val originKey = arguments[1] as String?
        val allow = arguments[2] as Boolean?
        val retain = arguments[3] as Boolean?

        try {
          val identifier = originArg?.toLong()
          // The id names a GeolocationPermissions.Callback held in the registry. A null id, a
          // missing instance or a null flag throws inside the try and is sent back as the wrapped
          // error.
          val callback = instanceRegistry.getInstance(
            identifier!!
          ) as GeolocationPermissions.Callback?

          Objects.requireNonNull(callback)
          callback!!.invoke(originKey, allow!!, retain!!)

          list.add(0, null)
        } catch (e: Throwable) {
          list = ChannelErrors.wrapError(e)
        }
        p1.send(list)
      }
    }

    2 -> {
      (target as WebViewHolder).run {
        var list = ArrayList<Any?>()
        try {
          // Empties all four registry tables, dropping every id mapping and reference whatever
          // they hold; unlike kind 4, nothing is destroyed first.
          val registry = (payload as RegistryOwner).instanceRegistry
          with(registry) {
            instanceIds.clear()
            weakInstances.clear()
            strongInstances.clear()
            pendingReferences.clear()
          }
          list.add(0, null)
        } catch (e: Throwable) {
          list = ChannelErrors.wrapError(e)
        }
        p1.send(list)
      }
    }

    4 -> {
      (target as RegistryHolder).run {
        var list = ArrayList<Any?>()
        val originArg = (p0 as ArrayList<*>)[0] as Number?
        try {
          val originId = originArg?.toLong()
          with(instanceRegistry) {
            // Destroys the instance if it is a DestroyableObject, runs purgeCollected, then drops
            // the strong reference kept under the same id; a null id throws and is returned as an
            // error reply.
            val instance = getInstance(originId!!)
            if (instance is DestroyableObject) instance.destroy()

            purgeCollected()
            strongInstances.remove(originId)
          }
          list.add(0, null)
        } catch (e: Throwable) {
          list = ChannelErrors.wrapError(e)
        }
        p1.send(list)
      }
    }

    else -> {
      (target as CameraMessenger).run {
        var list = ArrayList<Any?>()
        val arguments = p0 as ArrayList<*>
        // Reads a numeric id and a codec name, wraps api, the name and handler into a
        // ScriptChannel, and registers that channel under the id.
        val frameSinkId = arguments[0] as Number?
        val codecName = arguments[1] as String?
        try {
          val identifier = frameSinkId?.toLong()
          val channelHandler = handler as Handler
          val frameSinkChannel = ScriptChannel(api as MessageSink, codecName, channelHandler)
          (registry as InstanceRegistry).addInstance(
            frameSinkChannel,
            identifier!!
          )
          list.add(0, null)
        } catch (e: Throwable) {
          list = ChannelErrors.wrapError(e)
        }
        p1.send(list)
      }
    }
  }


  override fun onFailure(p0: Exception) {
    // localizedMessage can be null, and then the exception's toString text is passed to the
    // ErrorCallback instead.
    val errorMessage = p0.localizedMessage ?: p0.toString()
    (target as ErrorCallback).invoke(errorMessage)
  }

  override fun onCommitContent(
    p0: InputContentInfoCompat,
    p1: Int,
    p2: Bundle?,
  ): Boolean {
    return InputConnectionCompat.a(
      target as View?, p0, p1, p2
    )
  }

  override fun attachCompleter(p0: CallbackToFutureAdapter.Completer<Any?>): Any? {
    return LiveDataObservable.a(
      target as LiveDataObservable<*>?, p0
    )
  }

  /**
   * Closes the scanner whether the task succeeded or failed.
   */
  override fun onComplete(p0: Task<Any?>) {
    (target as BarcodeScanner).close()
  }

  override fun reply(p0: Any?) {
    when (kind) {
      1, 3, 7, 8 -> {
        target as IntegerBackedAdapter
      }

      5 -> {
        target as ReplyOwner
      }

      9 -> {
        // With allowMultiple set, each path string is parsed into a Uri in the same order, so two
        // paths give a two-element array for filePathCallback; a null list throws.
        val paths = p0 as List<*>?
        (target as FileChooserState).run {
          if (allowMultiple) {
            val uris = arrayOfNulls<Uri>(paths!!.size)
            for (i in paths.indices) {
              uris[i] = Uri.parse(paths[i] as String)
            }
            (filePathCallback as ValueCallback<Array<Uri?>>).onReceiveValue(uris)
          }
        }
      }

      10 -> {
        (target as ResultSink).complete(null)
      }

      11 -> {
        val message = p0 as String?
        (target as WebViewHolder).run {
          val promptResult = payload as JsPromptResult
          // A non-null reply confirms the JavaScript prompt with that text; a null reply cancels
          // it.
          when {
            message != null -> promptResult.confirm(message)
            else -> promptResult.cancel()
          }
        }
      }

      // Completes with the reply cast to Boolean?, so a non-Boolean reply throws.
      12 -> {
        (target as ResultSink).complete(p0 as Boolean?)
      }

      13 -> {
        when ((target as IntegerBackedAdapter).mode) {
          3 -> {}
          else -> {
            DestroyableObject.code
          }
        }
      }

      else -> {
        // handled stays false when the reply is null or the JSON has no boolean "handled" field.
        // The handler is the target of the wrapped CallbackDispatcher, not target itself.
        var handled = false
        if (p0 != null) {
          try {
            handled = (p0 as JSONObject).getBoolean("handled")
          } catch (e: JSONException) {
            Log.e("KeyEventChannel", "Unable to unpack JSON message: $e")
          }
        }
        ((target as CallbackDispatcher).target as KeyEventHandler).onHandled(handled)
      }
    }
  }

  override fun analyze(p0: ImageProxy) {
    when (kind) {
      15 -> {
        ImageAnalysis.c(
          target as ImageAnalysis.Analyzer, p0
        )
      }
      else -> {
        (target as FrameAnalyzer).run {
          // With no listener attached the frame is closed without being converted.
          if (eventSink != null) {
            val format = format
            val executor = this.executor
            // The format ordinal picks the payload: 0 sends JPEG bytes, 1 the raw planes, and 2
            // NV21 bytes plus planes. Each event also carries the frame data map and the crop
            // rect, and is posted with the matching index.
            when (format.ordinal) {
              0 -> {
                val quality = 80
                // Encodes the whole frame, from (0,0) to its width and height, at quality 80,
                // rotated by the frame's rotationDegrees.
                val jpg = ImageUtil.yuvImageToJpegByteArray(
                  p0,
                  Rect(
                    0, 0, p0.width, p0.height
                  ),
                  quality,
                  p0.imageInfo.rotationDegrees
                )

                val event = frameData(p0)
                event["jpegImage"] = jpg
                event["cropRect"] = FrameAnalyzer.cropRect(p0)

                executor.execute(ResultRunnable(this, event, 0))
              }

              1 -> {
                val planes = FrameAnalyzer.planes(p0)
                val event = frameData(p0)
                event["planes"] = planes
                event["cropRect"] = FrameAnalyzer.cropRect(p0)

                executor.execute(ResultRunnable(this, event, 1))
              }

              2 -> {
                val nv21 = ImageUtil.yuv_420_888toNv21(p0)
                val planes = FrameAnalyzer.planes(p0)
                val event = frameData(p0)
                event["nv21Image"] = nv21
                event["planes"] = planes
                event["cropRect"] = FrameAnalyzer.cropRect(p0)

                executor.execute(ResultRunnable(this, event, 2))
              }

              else -> throw NoWhenBranchMatchedException()
            }
            // The conversions above run synchronously inside analyze. Only closing the ImageProxy
            // moves to an IO coroutine, and lastFrameTime is stamped after the event is posted,
            // not after it is delivered.
            CoroutineScope(Dispatchers.IO).launch {
              p0.close()
            }
            lastFrameTime = System.currentTimeMillis()
          } else {
            p0.close()
          }
        }
      }
    }
  }

  override fun create(image: ComponentContext?): Any {
    // Ignores the passed context and returns the same target on every call.
    return target as Component
  }

  override fun filter(
    p0: List<Size>,
    p1: Int,
  ): List<Size> {
    return ImageAnalysis.d(
      target as Size, p0, p1
    )
  }

  override fun setZoom(p0: Float): Boolean {
    // Returns false only when the session has no camera. A camera without a camera control still
    // returns true without changing zoom, and a null session throws NullPointerException, which
    // this catch does not handle.
    return (target as ZoomController).run {
      try {
        val c = session!!
        val zoom = p0.toDouble()
        val camera = c.camera ?: throw CameraUnavailableException()
        val cameraControl = camera.cameraControl
        if (cameraControl != null) {
          cameraControl.setZoomRatio(zoom.toFloat())
        }
        true
      } catch (e: CameraUnavailableException) {
        false
      }
    }
  }
}
