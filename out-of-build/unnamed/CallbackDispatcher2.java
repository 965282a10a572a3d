/*
 * Adapts one target object to many camera, media, web-view, task and channel callback interfaces,
 * so one class can be passed wherever any of them is expected. The constructor stores the target
 * and an int kind. Methods with several branches switch on kind to choose the cast and the call,
 * and unmatched kinds fall to a default branch. Methods with a single body ignore kind and cast
 * target to a fixed type. Each kind must be paired with a target of the matching class, or the
 * cast throws ClassCastException when the callback fires.
 */
package unnamed;

import android.hardware.camera2.CameraCharacteristics;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;

import androidx.camera.camera2.internal.Camera2CameraControlImpl;
import androidx.camera.camera2.internal.compat.CameraCharacteristicsCompat;
import androidx.camera.camera2.internal.compat.workaround.CameraCharacteristicsProvider;
import androidx.camera.core.CameraX;
import androidx.camera.core.impl.CameraRepository;
import androidx.camera.extensions.ExtensionsManager;
import androidx.camera.video.internal.audio.AudioSource;
import androidx.camera.view.CameraController;
import androidx.camera.view.RotationProvider;
import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.core.view.accessibility.AccessibilityViewCommand;
import androidx.fragment.app.FragmentKt;
import androidx.fragment.app.FragmentResultListener;
import androidx.media3.common.TrackGroup;
import androidx.media3.exoplayer.offline.DownloadManager;
import androidx.media3.exoplayer.scheduler.RequirementsWatcher;
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector;
import androidx.media3.extractor.BinarySearchSeeker;
import androidx.media3.extractor.FlacStreamMetadata;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.bottomsheet.BottomSheetDragHandleView;
import com.google.gson.internal.ConstructorConstructor;
import com.google.gson.internal.ObjectConstructor;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import kotlin.jvm.functions.Function2;

public final class CallbackDispatcher2 implements
	CallbackToFutureAdapter.Resolver,
	AccessibilityViewCommand,
	FailureListener,
	CameraCharacteristicsProvider,
	RotationProvider.Listener,
	ObjectConstructor,
	DefaultTrackSelector.TrackInfo.Factory,
	RequirementsWatcher.Listener,
	BinarySearchSeeker.SeekTimestampConverter,
	OnCompleteListener,
	FragmentResultListener,
	ChannelHandler,
	PluginMarker
{
    public final Object target;
    // Selects which callback this instance performs
    public final int kind;

    public CallbackDispatcher2(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onFailure(String str) {
        Payload payload;
        // Kinds 2 to 7 send a fixed error code and message with null details, and the incoming str
        // is not passed on. The target's type varies by kind: ShortcutChannel for 2, 4 and 5,
        // ChannelReplyHandler for 3, 6 and 7.
        switch (kind) {
            case 2:
                payload = new Payload("setZoomLevelFailed", "Could not set zoom level.", null);
                ((ShortcutChannel) target).error(payload);
                return;
            case 3:
                payload = new Payload("setFocusPointFailed", "Could not set focus point.", null);
                ((ChannelReplyHandler) target).error(payload);
                return;
            case 4:
                payload = new Payload("setExposureOffsetFailed", "Could not set exposure offset.", null);
                ((ShortcutChannel) target).error(payload);
                return;
            case 5:
                payload = new Payload("setExposureModeFailed", "Could not set exposure mode.", null);
                ((ShortcutChannel) target).error(payload);
                return;
            case 6:
                payload = new Payload("setFlashModeFailed", "Could not set flash mode.", null);
                ((ChannelReplyHandler) target).error(payload);
                return;
            case 7:
                payload = new Payload("setExposurePointFailed", "Could not set exposure point.", null);
                ((ChannelReplyHandler) target).error(payload);
                return;
            default:
                // Every other kind, 0 and 1 included, treats target as an ErrorRelay and hands str
                // unchanged to its owner's error sink.
                ErrorRelay relay = (ErrorRelay) target;
                relay.owner.errorSink.onError(str);
                return;
        }
    }

    @Override
    public Object attachCompleter(CallbackToFutureAdapter.Completer completer) {
        // Kinds 0, 9, 14 and 15 call a static helper on the matching camera or audio class, and
        // any other kind assumes an ExtensionsManager target. Whatever the helper returns goes
        // back to CallbackToFutureAdapter as its debug tag.
        switch (kind) {
            case 0:
                return AudioSource.a((AudioSource) target, completer);
            case 9:
                return Camera2CameraControlImpl.g((Camera2CameraControlImpl) target, completer);
            case 14:
                return CameraRepository.b((CameraRepository) target, completer);
            case 15:
                // Argument order differs here: the completer comes before the target.
                return CameraX.d(completer, (CameraX) target);
            default:
                return ExtensionsManager.b((ExtensionsManager) target, completer);
        }
    }

    @Override
    public Object get(CameraCharacteristics.Key key) {
        return ((CameraCharacteristicsCompat) target).get(key);
    }

    @Override
    public Object construct() {
        // Kind 16 treats target as a Class; every other kind treats it as a Constructor.
        switch (kind) {
            case 16:
                return ConstructorConstructor.k((Class) target);
            default:
                return ConstructorConstructor.l((Constructor) target);
        }
    }

    @Override
    public boolean perform(View view, AccessibilityViewCommand.CommandArguments commandArguments) {
        return BottomSheetDragHandleView.a((BottomSheetDragHandleView) target, view, commandArguments);
    }

    @Override
    public void handleRequest(Object objParam, ChannelInfo reply) {
        ChannelInfo channel;
        switch (kind) {
            // The first list element is the instance id. A Number such as Integer 7 becomes Long
            // 7, and null stays null.
            case 25:
                CustomViewCallbackHandler handler = (CustomViewCallbackHandler) target;
                ArrayList output = new ArrayList();
                ArrayList args = (ArrayList) objParam;
                Number number = (Number) args.get(0);
                try {
                    Long instanceId = number == null ? null : Long.valueOf(number.longValue());
                    WebChromeClient.CustomViewCallback customViewCallback = (WebChromeClient.CustomViewCallback) handler.instances.getInstance(instanceId);
                    // An id with no registered callback yields null here. The resulting
                    // NullPointerException is caught below and sent back as an error reply instead
                    // of escaping.
                    Objects.requireNonNull(customViewCallback);
                    customViewCallback.onCustomViewHidden();
                    // A one-element list holding null is the success reply. On failure the list is
                    // replaced by MessageUtils.wrapError's result.
                    output.add(0, null);
                } catch (Throwable th) {
                    output = MessageUtils.wrapError(th);
                }
                // Both paths send exactly one reply. An empty args list, or a non-list objParam,
                // throws before the try, and then nothing is sent.
                reply.send(output);
                return;
            default:
                channel = (ChannelInfo) target;
                ArrayList channelOutput = new ArrayList();
                ArrayList channelArgs = (ArrayList) objParam;
                Number channelNumber = (Number) channelArgs.get(0);
                try {
                    Long requestId = channelNumber == null ? null : Long.valueOf(channelNumber.longValue());
                    // Any other kind takes the bridge and processor from a ChannelInfo target,
                    // wraps the bridge in a new BridgeRequest and passes it the id. Exceptions
                    // from process become the error reply, as in the branch above.
                    BridgeRequest request = new BridgeRequest((PluginBridge) channel.bridge);
                    ((RequestProcessor) channel.processor).process(request, requestId);
                    channelOutput.add(0, null);
                } catch (Throwable th2) {
                    channelOutput = MessageUtils.wrapError(th2);
                }
                reply.send(channelOutput);
                return;

        }
    }

    @Override
    public List create(int i, TrackGroup trackGroup, int[] iArr) {
        return DefaultTrackSelector.a((DefaultTrackSelector.Parameters) target, i, trackGroup, iArr);
    }

    @Override
    public void handleEvent(Object obj) {
        // Each branch only calls getClass on target, which throws NullPointerException when target
        // is null and otherwise has no effect. The event object is never read.
        switch (kind) {
            case 24:
                ((IntegerBackedAdapter) target).getClass();
                return;
            case 26:
                ListenerHost host = (ListenerHost) target;
                host.getClass();
                return;
            case 28:
                ((IntegerBackedAdapter) target).getClass();
                return;
            default:
                ((IntegerBackedAdapter) target).getClass();
                return;
        }
    }

    @Override
    public void onRotationChanged(int i) {
        CameraController.b((CameraController) target, i);
    }

    @Override
    public void onComplete(Task task) {
        HashMap hashMap = AppInfoCollector.cache;
        // A successful task sends its result to success. Any unsuccessful task sends
        // getException() to error.
        if (task.isSuccessful()) {
            ((ResultCallback2) target).success(task.getResult());
        } else {
            ((ResultCallback2) target).error(task.getException());
        }
    }

    @Override
    public void onFragmentResult(String str, Bundle bundle) {
        FragmentKt.a((Function2) target, str, bundle);
    }

    @Override
    public void onRequirementsStateChanged(RequirementsWatcher requirementsWatcher, int i) {
        DownloadManager.a((DownloadManager) target, requirementsWatcher, i);
    }

    @Override
    public long timeUsToTargetTime(long j) {
        // Converts microseconds to a FLAC sample number from the stream's sample rate, so the
        // binary search seeks in sample units. For example, 2,000,000 µs at 44100 Hz gives sample
        // 88200.
        return ((FlacStreamMetadata) target).getSampleNumber(j);
    }

}
