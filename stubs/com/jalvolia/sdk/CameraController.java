// Stand-in for the JalvoLia liveness SDK's camera controller (vendor SDK, not served): the front
// camera for the face session, the back camera for ID capture, on android.hardware.Camera.
package com.jalvolia.sdk;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import java.io.IOException;

@SuppressWarnings("deprecation")
final class CameraController implements SurfaceHolder.Callback, Camera.PreviewCallback {
  interface PictureCallback {
    void onPictureTaken(byte[] data, int rotation);
  }

  static final class Size {
    final int width;
    final int height;

    Size(int width, int height) {
      this.width = width;
      this.height = height;
    }
  }

  private static Size pictureSize = new Size(1280, 720);

  private final JalvoLiaSessionActivityImpl activity;
  private final SurfaceView preview;
  private final Camera camera;
  private final int rotation;
  private SessionManager sessionManager;
  private boolean surfaceReady;

  private CameraController(ViewGroup container, JalvoLiaSessionActivityImpl activity, Camera camera, int rotation) {
    this.activity = activity;
    this.camera = camera;
    this.rotation = rotation;
    preview = new SurfaceView(activity);
    preview.getHolder().addCallback(this);
    container.addView(preview, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
  }

  static void initialize(Context context) {
    Camera.Size size = null;
    if (Camera.getNumberOfCameras() > 0) {
      Camera camera = Camera.open(0);
      size = camera.getParameters().getPictureSize();
      camera.release();
    }
    if (size != null) pictureSize = new Size(size.width, size.height);
  }

  static boolean hasFullSupport(Context context) {
    return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT);
  }

  static float getAspectRatio(Context context) {
    return Math.max(pictureSize.width, pictureSize.height) / (float) Math.min(pictureSize.width, pictureSize.height);
  }

  static Size getPictureSize() {
    return pictureSize;
  }

  static CameraController create(ViewGroup container, JalvoLiaSessionActivityImpl activity, boolean idScan) {
    int facing = idScan ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT;
    Camera.CameraInfo info = new Camera.CameraInfo();
    for (int id = 0; id < Camera.getNumberOfCameras(); id++) {
      Camera.getCameraInfo(id, info);
      if (info.facing == facing) {
        try {
          return new CameraController(container, activity, Camera.open(id), info.orientation);
        } catch (RuntimeException e) {
          throw new CameraException(e.getMessage());
        }
      }
    }
    throw new CameraException("no " + (idScan ? "back" : "front") + " camera");
  }

  void setSessionManager(SessionManager sessionManager) {
    this.sessionManager = sessionManager;
  }

  View getPreviewView() {
    return preview;
  }

  void startPreview() {
    if (!surfaceReady) return;
    camera.setPreviewCallback(this);
    camera.startPreview();
  }

  void takePicture(final PictureCallback callback) {
    camera.takePicture(null, null, new Camera.PictureCallback() {
      @Override
      public void onPictureTaken(byte[] data, Camera camera) {
        callback.onPictureTaken(data, rotation);
      }
    });
  }

  void setTorchEnabled(boolean enabled) {
    Camera.Parameters parameters = camera.getParameters();
    if (parameters.getSupportedFlashModes() == null) return;
    parameters.setFlashMode(enabled ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
    camera.setParameters(parameters);
  }

  void release() {
    camera.setPreviewCallback(null);
    camera.stopPreview();
    camera.release();
    ((ViewGroup) preview.getParent()).removeView(preview);
  }

  @Override
  public void onPreviewFrame(byte[] data, Camera camera) {
    Camera.Size size = camera.getParameters().getPreviewSize();
    if (sessionManager != null) sessionManager.onFrame(new SessionManager.Frame(data, size.width, size.height));
    activity.recordFrame(data, size.width, size.height);
  }

  @Override
  public void surfaceCreated(SurfaceHolder holder) {
    try {
      camera.setPreviewDisplay(holder);
      surfaceReady = true;
      startPreview();
    } catch (IOException e) {
      activity.onCameraError(e.getMessage());
    }
  }

  @Override
  public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
  }

  @Override
  public void surfaceDestroyed(SurfaceHolder holder) {
    surfaceReady = false;
  }
}
