/*
 * Builds a coroutine body that settles the audio permission, resets the per-recording state on the
 * controller, and starts one Recorder output for each entry of cameraState.videoCaptures. Each
 * output is written to the file path at the same index in list. The permission request suspends
 * the coroutine until its callback resumes it, so no recording is prepared before the flag is set.
 * resultCallback reports success only after all recordings have been started.
 */
package unnamed

import android.Manifest
import androidx.camera.video.FileOutputOptions
import androidx.camera.video.Recorder
import java.io.File
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Starts one recording per video capture, asking for the audio permission first when audio is enabled.
 */
fun StartRecordingsCoroutine(
    controller: CameraController2,
    list: List<String?>,
    resultCallback: ResultCallback,
    map: Map<*, *>,
): suspend CoroutineScope.() -> Unit = {
    val skipAudio = Ref.BooleanRef()
    if (controller.cameraState.enableAudio) {
        // The request callback receives the denied permissions, and an empty list marks audio as
        // allowed. Recording starts only after the answer has set the flag.
        if (!controller.permissionHelper.hasPermissions(controller.activity!!, listOf(Manifest.permission.RECORD_AUDIO))) {
            // If the request callback never runs, the coroutine stays suspended unless it is
            // cancelled.
            suspendCancellableCoroutine<Unit> { cont ->
                controller.permissionHelper.requestPermissions(
                    controller.activity!!,
                    listOf(Manifest.permission.RECORD_AUDIO),
                    570,
                ) { CallbackAdapter(skipAudio, 4).invoke(it); cont.resumeWith(Result.success(Unit)) }
            }
        } else {
            // When the permission is already held, the flag stays false, so audio is enabled
            // below.
            skipAudio.element = false
        }
    }

    controller.disposables?.forEach { it.dispose() }
    controller.recordingSlots = buildList { repeat(map.size) { add(RecordingSlot()) } }

    controller.cameraState.recordings = ArrayList()
    controller.disposables = ArrayList()
    var nextIndex = 0
    controller.cameraState.videoCaptures.values.forEach { videoCapture ->
        val index = nextIndex++
        val recordingListener = RecordingListener(controller, index)
        // Rotation is read as each capture is prepared, so each recording uses the orientation at
        // the time it starts.
        videoCapture.setTargetRotation(controller.rotationTracker!!.currentRotation())
        // list must hold a non-null path at every index reached here; otherwise the index lookup
        // or the !! throws.
        controller.cameraState.recordings!!.add(
            (videoCapture.output as Recorder)
                .prepareRecording(controller.activity!!, FileOutputOptions.Builder(File(list[index]!!)).build())
                .apply {
                    if (controller.cameraState.enableAudio && !skipAudio.element) withAudioEnabled()
                }.start(controller.cameraState.mainExecutor(controller.activity!!), recordingListener),
        )
    }
    resultCallback.invoke(Result.success(Unit))
}
