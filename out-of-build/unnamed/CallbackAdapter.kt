/*
 * Sends one argument to one of fourteen behaviours chosen by kind, with arg holding the target
 * object for that branch. Some branches pass a camera value or a barcode list to a
 * ScannerValueCallback. One turns permission names into plugin names, and one stores in a shared
 * BooleanRef whether a list is empty. Kinds 13 and above, and negative kinds, take the last
 * branch.
 */
package unnamed

import android.Manifest
import androidx.camera.core.ZoomState
import com.google.mlkit.vision.barcode.common.Barcode
import java.util.Locale
import kotlin.io.TextStreamsKt
import kotlin.jvm.internal.Ref
import kotlin.jvm.internal.TypeReference
import kotlin.reflect.KTypeProjection
import kotlin.sequences.`SequencesKt___SequencesKt$minus$2`
import kotlin.sequences.`SequencesKt___SequencesKt$minus$3`
import kotlin.sequences.`SequencesKt___SequencesKt$minus$4`
import kotlin.text.`MatcherMatchResult$groups$1`

/**
 * Single-argument callback whose behaviour is selected by [kind].
 */
class CallbackAdapter(
    val arg: Any?,
    val kind: Int,
) : Function1<Any?, Any?> {
    override fun invoke(obj: Any?): Any? = when (kind) {
        0 -> AbstractCollection.b(arg as AbstractCollection<*>, obj)
        1 -> AbstractMap.a(arg as AbstractMap<*, *>, obj as Map.Entry<*, *>)
        2 -> {
            (obj as CameraState).attach((arg as CameraController2).activity!!)
            Unit
        }

        // Each known Android permission becomes a lowercase plugin name, so fine and coarse
        // location both become "location". Unknown permissions are dropped and duplicates are
        // kept, so a list holding both location permissions yields two entries.
        3 -> {
            // Maps granted Android permissions to the plugin's permission names.
            val permissions = (obj as List<String>).mapNotNull { item ->
                return@mapNotNull when (item) {
                    Manifest.permission.ACCESS_FINE_LOCATION -> "LOCATION".lowercase(Locale.ROOT)
                    Manifest.permission.ACCESS_COARSE_LOCATION -> "LOCATION".lowercase(Locale.ROOT)
                    Manifest.permission.CAMERA -> "CAMERA".lowercase(Locale.ROOT)
                    Manifest.permission.WRITE_EXTERNAL_STORAGE -> "STORAGE".lowercase(Locale.ROOT)
                    Manifest.permission.RECORD_AUDIO -> "RECORD_AUDIO".lowercase(Locale.ROOT)
                    else -> null
                }
            }
            (arg as ResultCallback).invoke(Result.success(permissions))
            Unit
        }

        // Sets the flag to whether the list is empty; StartRecordingsCoroutine enables audio only
        // while this flag is false.
        4 -> {
            (arg as Ref.BooleanRef).element = (obj as List<*>).isEmpty()
            Unit
        }

        5 -> `MatcherMatchResult$groups$1`.c(arg as `MatcherMatchResult$groups$1`, obj as Int)
        6 -> {
            (arg as ScannerValueCallback).invoke(obj as Int)
            Unit
        }

        // ZoomState gives linear zoom as a Float, which is widened to Double before the callback.
        7 -> {
            (arg as ScannerValueCallback).invoke((obj as ZoomState).linearZoom.toDouble())
            Unit
        }

        // Each barcode becomes a map through BarcodeMapper before the list is passed on, so the
        // callback never receives Barcode objects.
        8 -> {
            val barcodes = (obj as List<Barcode>).map { BarcodeMapper.toMap(it) }
            (arg as ScannerValueCallback).invoke(barcodes)
            Unit
        }

        9 -> `SequencesKt___SequencesKt$minus$2`.a(obj, arg as Array<*>)
        10 -> `SequencesKt___SequencesKt$minus$3`.a(arg as Collection<*>, obj)
        11 -> `SequencesKt___SequencesKt$minus$4`.a(arg as List<*>, obj)
        12 -> TextStreamsKt.a(obj as String, arg as ArrayList<*>)

        else -> TypeReference.a(arg as TypeReference, obj as KTypeProjection)
    }
}
