/*
 * Builds an exposure message from a point, the exposure and focus modes, and two reset flags. It
 * sends the message once over a Flutter BasicMessageChannel whose name is a fixed prefix plus the
 * channel name held by the api. The reply goes to a ReplyCallback tied to that same channel name.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ExposureFocusRunnable implements Runnable {
  public final CameraMessenger api;
  public final Integer x;
  public final Integer y;
  public final Boolean resetExposure;
  public final Boolean resetFocus;
  public final ExposureSetting exposureMode;
  public final FocusSetting focusMode;

  public ExposureFocusRunnable(
      CameraMessenger api,
      Integer x,
      Integer y,
      Boolean resetExposure,
      Boolean resetFocus,
      ExposureSetting exposureMode,
      FocusSetting focusMode) {
    this.api = api;
    this.x = x;
    this.y = y;
    this.resetExposure = resetExposure;
    this.resetFocus = resetFocus;
    this.exposureMode = exposureMode;
    this.focusMode = focusMode;
  }

  @Override
  public void run() {
    // Creating arguments
    Double xDouble = Double.valueOf(x);
    // x and y unbox to int and widen to double, so a null coordinate throws NullPointerException
    // here.
    Double yDouble = Double.valueOf(y);

    PointMessage point = new PointMessage();
    point.x = xDouble;
    point.y = yDouble;

    // Starts at AUTO, so any mode matched by no case still yields AUTO. A null exposureMode or
    // focusMode throws NullPointerException at its switch.
    ExposureModeValue exposureModeValue = ExposureModeValue.AUTO;

    switch (exposureMode) {
      case auto:
        exposureModeValue = ExposureModeValue.AUTO;
        break;
      case locked:
        exposureModeValue = ExposureModeValue.LOCKED;
        break;
    }

    FocusModeValue focusModeValue = FocusModeValue.AUTO;

    switch (focusMode) {
      case auto:
        focusModeValue = FocusModeValue.AUTO;
        break;
      case locked:
        focusModeValue = FocusModeValue.LOCKED;
        break;
    }

    ExposureMessage msg = new ExposureMessage();
    msg.primary = point;
    if (exposureModeValue == null) {
      throw new IllegalStateException("Nonnull field \"exposureMode\" is null.");
    }
    msg.secondary = exposureModeValue;
    if (focusModeValue == null) {
      throw new IllegalStateException("Nonnull field \"focusMode\" is null.");
    }

    msg.tertiary = focusModeValue;
    // The reset flags are copied as Boolean objects, so null passes through unchanged.
    msg.enabled = resetExposure;
    msg.visible = this.resetFocus;

    // Invoking Flutter method
    ByteBufferAllocator allocator = new ByteBufferAllocator(26);

    ChannelInfo cameraFlutterApiImplChannelInfo = (ChannelInfo) api.channelInfo;
    // The prefix and channelInfo.channelName are joined with no separator; a channelName of "0"
    // gives a channel name ending in initialized0.
    String cameraFlutterApiImplChannelName =
        "dev.flutter.pigeon.camera_android.CameraEventApi.initialized"
            + (String) cameraFlutterApiImplChannelInfo.channelName;

    MessageCodec cameraFlutterApiImplCodec = MessageCodec.INSTANCE;
    BinaryMessenger cameraFlutterApiImplMessenger =
        (BinaryMessenger) cameraFlutterApiImplChannelInfo.messenger;

    BasicMessageChannel cameraFlutterApiImplChannel =
        new BasicMessageChannel(
            cameraFlutterApiImplMessenger,
            cameraFlutterApiImplChannelName,
            cameraFlutterApiImplCodec,
            null);

    // The message travels as the only element of a mutable list.
    List<Object> arguments = new ArrayList<Object>(Collections.singletonList(msg));

    ReplyCallback replyCallback =
        new ReplyCallback(allocator, cameraFlutterApiImplChannelName, 7);
    cameraFlutterApiImplChannel.send(arguments, replyCallback);
  }
}
