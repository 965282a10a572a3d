/*
 * Connects a Flutter app to a location service: an engine attach registers a method channel and an
 * event channel, an activity attach binds the service, and each detach undoes its side.
 * disposeLocation dereferences streamHandler, methodChannel and activityBinding unchecked, so both
 * an engine attach and an activity attach must come before it. A configuration change runs the
 * full activity teardown and then a fresh bind.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.lyokone.location.FlutterLocationService;

public class LocationPlugin implements FlutterPlugin, ActivityAware {

    /**
     * Set outside this class; disposeLocation detaches it only when non-null and then clears it.
     */
    public FlutterLocationService locationService;

    /**
     * One connection instance serves every bind and unbind, so unbindService receives the same
     * object bindService was given.
     */
    public final LocationServiceConnection connection = new LocationServiceConnection(this);
    public ActivityPluginBinding activityBinding;


    public PluginBridge streamHandler;
    public CameraMessenger methodChannel;

    
    @Override
    public final void onAttachedToActivity(ActivityPluginBinding binding) {
        activityBinding = binding;
        ActivityPluginBindingImpl bindingImpl = (ActivityPluginBindingImpl) binding;
        final Intent intent = new Intent(bindingImpl.activity, FlutterLocationService.class);
        // BIND_AUTO_CREATE starts the service if needed; the connection is reported later,
        // asynchronously, through connection.
        bindingImpl.activity.bindService(intent, connection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Clears handler references, removes the service and its e member from the permission and
     * activity result listeners, then unbinds; activityBinding is needed up to the unbind, so it
     * is nulled last.
     */
    public final void disposeLocation() {

        streamHandler.first = null;

        methodChannel.messenger = null;
        methodChannel.handler = null;


        if (locationService != null) {
            ((ActivityPluginBindingImpl) activityBinding).requestPermissionsResultListeners.remove(locationService);
            ((ActivityPluginBindingImpl) activityBinding).requestPermissionsResultListeners.remove(locationService.e);
            ((ActivityPluginBindingImpl) activityBinding).removeActivityResultListener(locationService.e);
            locationService.c(null);
            locationService = null;
        }

        ((ActivityPluginBindingImpl) activityBinding).activity.unbindService(connection);
        activityBinding = null;
    }

    @Override
    public final void onDetachedFromActivity() {
        disposeLocation();
    }

    /**
     * Repeats the attach binding so the service is bound again after the full dispose done on
     * configuration change.
     */
    @Override
    public final void onReattachedToActivityForConfigChanges(ActivityPluginBinding binding) {
        activityBinding = binding;
        ActivityPluginBindingImpl bindingImpl = (ActivityPluginBindingImpl) binding;
        final Intent intent = new Intent(bindingImpl.activity, FlutterLocationService.class);
        bindingImpl.activity.bindService(intent, connection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Runs the complete dispose, so the service is unbound and needs the rebind in
     * onReattachedToActivityForConfigChanges.
     */
    @Override
    public final void onDetachedFromActivityForConfigChanges() {
        disposeLocation();
    }

    /**
     * Builds fresh handler objects on each call; the method channel routes calls to callHandler
     * and the event channel routes stream subscriptions to bridge.
     */
    @Override
    public final void onAttachedToEngine(FlutterPluginBinding binding) {
        CameraMessenger callHandler = new CameraMessenger(18, false);
        methodChannel = callHandler;
        BinaryMessenger messenger = binding.binaryMessenger;
        // Drop a channel left over from an earlier attach.
        if (callHandler.channel != null) {
            Log.wtf("MethodCallHandlerImpl", "Setting a method call handler before the last was disposed.");
            MethodChannel previousChannel = (MethodChannel) callHandler.channel;
            if (previousChannel == null) {
                Log.d("MethodCallHandlerImpl", "Tried to stop listening when no MethodChannel had been initialized.");
            } else {
                previousChannel.setMessageHandler(null);
                callHandler.channel = null;
            }
        }
        // Channel names must match the ones the Dart side uses, or calls are never delivered.
        MethodChannel channel = new MethodChannel(messenger, "sampleauthor/location");
        callHandler.channel = channel;
        channel.setMessageHandler(callHandler);

        PluginBridge bridge = new PluginBridge(27);
        streamHandler = bridge;
        if (bridge.second != null) {
            Log.wtf("StreamHandlerImpl", "Setting a method call handler before the last was disposed.");
            CameraMessenger previousEventChannel = (CameraMessenger) bridge.second;
            if (previousEventChannel == null) {
                Log.d("StreamHandlerImpl", "Tried to stop listening when no MethodChannel had been initialized.");
            } else {
                previousEventChannel.setStreamHandler(null);
                bridge.second = null;
            }
        }
        CameraMessenger eventChannel = new CameraMessenger(binding.binaryMessenger, "sampleauthor/locationstream");
        bridge.second = eventChannel;
        eventChannel.setStreamHandler(bridge);
    }

    /**
     * Each side is null-checked, so a call before attach or a second call does nothing; handlers
     * are removed from their channels before the fields are nulled, so no message reaches a
     * discarded handler.
     */
    @Override
    public final void onDetachedFromEngine(FlutterPluginBinding binding) {
        if (methodChannel != null) {
            MethodChannel channel = (MethodChannel) methodChannel.channel;
            if (channel == null) {
                Log.d("MethodCallHandlerImpl", "Tried to stop listening when no MethodChannel had been initialized.");
            } else {
                channel.setMessageHandler(null);
                methodChannel.channel = null;
            }
            methodChannel = null;
        }

        if (streamHandler != null) {
            CameraMessenger eventChannel = (CameraMessenger) streamHandler.second;
            if (eventChannel == null) {
                Log.d("StreamHandlerImpl", "Tried to stop listening when no MethodChannel had been initialized.");
            } else {
                eventChannel.setStreamHandler(null);
                streamHandler.second = null;
            }
             streamHandler = null;
        }
    }
}
