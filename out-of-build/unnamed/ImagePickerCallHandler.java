/*
 * Handles picker channel messages, with kind choosing the operation: 0 picks images, 1 picks one
 * video, 2 picks mixed media, and any other value answers a query. The three pick paths unpack a
 * positional argument list, resolve the PickerDelegate from the owner's activity state, and set
 * the preferred camera where the source gives one. They then claim the delegate with tryBeginCall
 * and either start an activity for a result or request camera permission. For those paths the
 * callback wrapping reply goes to the delegate and is not answered here unless the call fails
 * early. The query path replies at once with its value or with wrapped error results.
 */
package unnamed;

import android.content.Intent;

import androidx.activity.ComponentActivity;
import androidx.activity.result.PickVisualMediaRequest;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;

public final class ImagePickerCallHandler implements MessageHandler {
    public final int kind;
    public final PickerPlugin owner;

    public ImagePickerCallHandler(PickerPlugin plugin, int kind) {
        this.kind = kind;
        this.owner = plugin;
    }

    @Override // unnamed.MessageHandler
    public final void onMessage(Object obj, CallbackTask reply) {
        // Kinds 0, 1 and 2 are the pick operations, and every other value runs the query branch.
        switch (this.kind) {
            case 0: {
                ArrayList results = new ArrayList();
                // The arguments are positional: source spec, then image options, then media
                // options. A shorter list throws IndexOutOfBoundsException.
                ArrayList args = (ArrayList) obj;
                SourceSpec source = (SourceSpec) args.get(0);
                ImageOptions imageOptions = (ImageOptions) args.get(1);
                MediaOptions mediaOptions = (MediaOptions) args.get(2);
                ReplyAdapter callback = new ReplyAdapter(results, reply, 9);
                BarStyle barStyle = this.owner.activityState;
                // The delegate counts as present only when the activity state exists and holds a
                // non-null activity. Otherwise it is treated as null.
                PickerDelegate delegate = (barStyle == null || (FragmentActivity) barStyle.activity == null) ? null : (PickerDelegate) barStyle.delegate;
                // Without a delegate the call fails at once with a no_activity error, and no
                // picker starts.
                if (delegate == null) {
                    callback.error(new PickerError("no_activity", "image_picker plugin requires a foreground activity."));
                    return;
                }
                CameraSide camera = source.camera;
                // A null camera leaves the delegate's previous camera choice as it was.
                if (camera != null) {
                    LensFacing facing;
                    // Only FRONT maps to the front lens; any other camera value falls back to
                    // REAR.
                    switch (camera) {
                        case FRONT:
                            facing = LensFacing.FRONT;
                            break;
                        default:
                            facing = LensFacing.REAR;
                            break;
                    }
                    delegate.cameraDevice = facing;
                }
                ComponentActivity activity = delegate.activity;
                // Multiple selection ignores the source type and always opens a gallery-style
                // picker, even when the source names the camera.
                if (mediaOptions.allowMultiple) {
                    // maxItems limits only the photo picker contract. The GET_CONTENT fallback
                    // below sets no item limit.
                    int maxItems = PickerUtil.maxItems(mediaOptions);
                    boolean usePhotoPicker = mediaOptions.usePhotoPicker;
                    // tryBeginCall must succeed before any intent starts. When it returns false,
                    // rejectCall answers the callback and nothing is launched.
                    if (!delegate.tryBeginCall(imageOptions, null, callback)) {
                        PickerDelegate.rejectCall(callback);
                        return;
                    }
                    Intent intent;
                    // The photo picker is limited to images through ImageOnly. The fallback is a
                    // GET_CONTENT intent with an image MIME filter and the multiple-selection
                    // extra set.
                    if (usePhotoPicker) {
                        intent = new ActivityResultContracts.PickMultipleVisualMedia(maxItems).createIntent(activity, new PickVisualMediaRequest.Builder().setMediaType(ActivityResultContracts.PickVisualMedia.ImageOnly.INSTANCE).build());
                    } else {
                        intent = new Intent("android.intent.action.GET_CONTENT");
                        intent.setType("image/*");
                        intent.putExtra("android.intent.extra.ALLOW_MULTIPLE", true);
                    }
                    // Request code 2346 lets the returned activity result be matched to this
                    // multi-image pick.
                    activity.startActivityForResult(intent, 2346);
                    return;
                }
                // Single selection branches on the source type. Any other type returns without
                // claiming the delegate, launching anything or replying.
                switch (source.type) {
                    case GALLERY: {
                        boolean usePhotoPicker = mediaOptions.usePhotoPicker;
                        if (!delegate.tryBeginCall(imageOptions, null, callback)) {
                            PickerDelegate.rejectCall(callback);
                            return;
                        }
                        Intent intent;
                        if (usePhotoPicker) {
                            intent = new ActivityResultContracts.PickVisualMedia().createIntent(activity, new PickVisualMediaRequest.Builder().setMediaType(ActivityResultContracts.PickVisualMedia.ImageOnly.INSTANCE).build());
                        } else {
                            intent = new Intent("android.intent.action.GET_CONTENT");
                            intent.setType("image/*");
                        }
                        // Request code 2342 marks the result of a single gallery image pick.
                        activity.startActivityForResult(intent, 2342);
                        return;
                    }
                    case CAMERA:
                        if (!delegate.tryBeginCall(imageOptions, null, callback)) {
                            PickerDelegate.rejectCall(callback);
                            return;
                        }
                        // Camera permission is checked only when the delegate says it is needed. A
                        // check result other than 0 (PERMISSION_GRANTED) requests permission with
                        // code 2345 instead of starting capture.
                        if (delegate.requiresCameraPermission()) {
                            ActivityHolder permissions = delegate.permissionHelper;
                            if (ContextCompat.checkSelfPermission((FragmentActivity) permissions.activity, "android.permission.CAMERA") != 0) {
                                ActivityCompat.requestPermissions((FragmentActivity) permissions.activity, new String[]{"android.permission.CAMERA"}, 2345);
                                return;
                            }
                        }
                        // Reached when no permission is needed or the permission is already
                        // granted.
                        delegate.launchImageCapture();
                        return;
                    default:
                        return;
                }
            }
            case 1: {
                ArrayList results = new ArrayList();
                ArrayList args = (ArrayList) obj;
                SourceSpec source = (SourceSpec) args.get(0);
                VideoOptions videoOptions = (VideoOptions) args.get(1);
                MediaOptions mediaOptions = (MediaOptions) args.get(2);
                ReplyForwarder callback = new ReplyForwarder(results, reply, 8);
                BarStyle barStyle = this.owner.activityState;
                PickerDelegate delegate = (barStyle == null || (FragmentActivity) barStyle.activity == null) ? null : (PickerDelegate) barStyle.delegate;
                if (delegate == null) {
                    callback.error(new PickerError("no_activity", "image_picker plugin requires a foreground activity."));
                    return;
                }
                CameraSide camera = source.camera;
                if (camera != null) {
                    LensFacing facing;
                    switch (camera) {
                        case FRONT:
                            facing = LensFacing.FRONT;
                            break;
                        default:
                            facing = LensFacing.REAR;
                            break;
                    }
                    delegate.cameraDevice = facing;
                }
                // Multiple video selection fails with a RuntimeException before the delegate is
                // claimed, so no call is begun.
                if (mediaOptions.allowMultiple) {
                    callback.error(new RuntimeException("Multi-video selection is not implemented"));
                    return;
                }
                switch (source.type) {
                    case GALLERY: {
                        boolean usePhotoPicker = mediaOptions.usePhotoPicker;
                        // Video calls pass null image options together with the video options, the
                        // reverse of the image path.
                        if (!delegate.tryBeginCall(null, videoOptions, callback)) {
                            PickerDelegate.rejectCall(callback);
                            return;
                        }
                        ComponentActivity activity = delegate.activity;
                        Intent intent;
                        // VideoOnly limits the photo picker to videos, and the fallback filters
                        // GET_CONTENT to video MIME types.
                        if (usePhotoPicker) {
                            intent = new ActivityResultContracts.PickVisualMedia().createIntent(activity, new PickVisualMediaRequest.Builder().setMediaType(ActivityResultContracts.PickVisualMedia.VideoOnly.INSTANCE).build());
                        } else {
                            intent = new Intent("android.intent.action.GET_CONTENT");
                            intent.setType("video/*");
                        }
                        // Request code 2352 marks a single gallery video pick.
                        activity.startActivityForResult(intent, 2352);
                        return;
                    }
                    case CAMERA:
                        if (!delegate.tryBeginCall(null, videoOptions, callback)) {
                            PickerDelegate.rejectCall(callback);
                            return;
                        }
                        if (delegate.requiresCameraPermission()) {
                            ActivityHolder permissions = delegate.permissionHelper;
                            if (ContextCompat.checkSelfPermission((FragmentActivity) permissions.activity, "android.permission.CAMERA") != 0) {
                                // Video capture asks for permission under its own code, 2355, so
                                // the permission result can be told apart from the image capture
                                // request.
                                ActivityCompat.requestPermissions((FragmentActivity) permissions.activity, new String[]{"android.permission.CAMERA"}, 2355);
                                return;
                            }
                        }
                        delegate.launchVideoCapture();
                        return;
                    default:
                        return;
                }
            }
            case 2: {
                ArrayList results = new ArrayList();
                ArrayList args = (ArrayList) obj;
                // Mixed media takes a two-element list: a selection that carries the image
                // options, then the media options.
                MediaSelection selection = (MediaSelection) args.get(0);
                MediaOptions mediaOptions = (MediaOptions) args.get(1);
                ReplyAdapter callback = new ReplyAdapter(results, reply, 10);
                BarStyle barStyle = this.owner.activityState;
                PickerDelegate delegate = (barStyle == null || (FragmentActivity) barStyle.activity == null) ? null : (PickerDelegate) barStyle.delegate;
                if (delegate == null) {
                    callback.error(new PickerError("no_activity", "image_picker plugin requires a foreground activity."));
                    return;
                } else if (!delegate.tryBeginCall(selection.imageOptions, null, callback)) {
                    PickerDelegate.rejectCall(callback);
                    return;
                } else {
                    boolean usePhotoPicker = mediaOptions.usePhotoPicker;
                    ComponentActivity activity = delegate.activity;
                    Intent intent;
                    // The photo picker offers both images and videos. It uses the multi-item
                    // contract with maxItems only when multiple selection is allowed.
                    if (usePhotoPicker) {
                        if (mediaOptions.allowMultiple) {
                            int maxItems = PickerUtil.maxItems(mediaOptions);
                            intent = new ActivityResultContracts.PickMultipleVisualMedia(maxItems).createIntent(activity, new PickVisualMediaRequest.Builder().setMediaType(ActivityResultContracts.PickVisualMedia.ImageAndVideo.INSTANCE).build());
                        } else {
                            intent = new ActivityResultContracts.PickVisualMedia().createIntent(activity, new PickVisualMediaRequest.Builder().setMediaType(ActivityResultContracts.PickVisualMedia.ImageAndVideo.INSTANCE).build());
                        }
                    } else {
                        // The fallback accepts any type, lists both MIME families in CONTENT_TYPE,
                        // and sets ALLOW_MULTIPLE from the options. The single request code 2347
                        // covers both single and multiple picks.
                        intent = new Intent("android.intent.action.GET_CONTENT");
                        intent.setType("*/*");
                        intent.putExtra("CONTENT_TYPE", new String[]{"video/*", "image/*"});
                        intent.putExtra("android.intent.extra.ALLOW_MULTIPLE", mediaOptions.allowMultiple);
                    }
                    activity.startActivityForResult(intent, 2347);
                    return;
                }
            }
            default: {
                PickerPlugin plugin = this.owner;
                ArrayList results = new ArrayList();
                // The query value goes at index 0. Any Throwable replaces the whole list with the
                // output of ErrorResults.wrapError, and the reply is sent in either case.
                try {
                    results.add(0, plugin.query());
                } catch (Throwable th) {
                    results = ErrorResults.wrapError(th);
                }
                reply.send(results);
                return;
            }
        }
    }
}
