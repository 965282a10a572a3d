/*
 * Static wrappers that each make one newer Android platform call. They cover registering a
 * back-invoked callback at overlay priority, building resolve-info flags, reading a typed
 * parcelable list from a saved-state bundle, configuring an ImageReader builder and blocking on a
 * sync fence. The class keeps no state. The ImageReader helpers all work on a builder obtained
 * from newImageReaderBuilder.
 */
package unnamed;

import android.content.pm.PackageManager;
import android.graphics.ImageFormat;
import android.hardware.HardwareBuffer;
import android.hardware.SyncFence;
import android.media.ImageReader;
import android.os.Bundle;
import android.os.Parcelable;
import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

import java.util.ArrayList;

public abstract class ApiCompat {

    /**
     * Overlay priority puts this callback ahead of default-priority callbacks registered on the
     * same dispatcher.
     */
    public static void registerBackCallback(
            OnBackInvokedDispatcher dispatcher,
            androidx.appcompat.app.a callback) {
        dispatcher.registerOnBackInvokedCallback(
                OnBackInvokedDispatcher.PRIORITY_OVERLAY,
                callback);
    }

    /**
     * This is a plain cast, so it throws ClassCastException when the object does not implement
     * OnBackInvokedCallback.
     */
    public static OnBackInvokedCallback toBackCallback(Object callback) {
        return (OnBackInvokedCallback) callback;
    }

    public static void noOp() {
    }

    /**
     * MATCH_DEFAULT_ONLY limits resolution to activities that accept the default category.
     */
    public static PackageManager.ResolveInfoFlags defaultOnlyResolveFlags() {
        return PackageManager.ResolveInfoFlags.of(PackageManager.MATCH_DEFAULT_ONLY);
    }

    /**
     * This is a typed lookup under the key "selectedItems", and it returns null when the bundle
     * has no such entry.
     */
    public static ArrayList<Parcelable> getSelectedItems(Bundle savedInstanceState) {
        return savedInstanceState.getParcelableArrayList("selectedItems",
                Parcelable.class);
    }

    /**
     * With the PRIVATE format the image contents are opaque to the CPU, which pairs with the
     * GPU-sampled usage set in setDefaultUsage.
     */
    public static void setImageFormatPrivate(ImageReader.Builder builder) {
        builder.setImageFormat(ImageFormat.PRIVATE);
    }

    public static void setDefaultUsage(ImageReader.Builder builder) {
        builder.setUsage(HardwareBuffer.USAGE_GPU_SAMPLED_IMAGE);
    }

    /**
     * The max-images count bounds how many images can be acquired from the reader at the same
     * time.
     */
    public static void setMaxImagesFour(ImageReader.Builder builder) {
        builder.setMaxImages(4);
    }

    public static void setMaxImagesSeven(ImageReader.Builder builder) {
        builder.setMaxImages(7);
    }

    public static ImageReader.Builder newImageReaderBuilder(int dstWidth,
            int dstHeight) {
        return new ImageReader.Builder(dstWidth, dstHeight);
    }

    /**
     * Blocks the calling thread, with no timeout, until the fence signals.
     */
    public static void waitForFence(SyncFence fence) {
        fence.awaitForever();
    }
}
