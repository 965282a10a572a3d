// Stand-in for the JalvoLia liveness SDK's base session screen (vendor SDK, not served): the camera
// permission state and the callbacks that the SDK's fragments and engine make to the session screen.
package com.jalvolia.sdk;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

abstract class BaseSessionActivity extends Activity {
  enum PermissionStatus { GRANTED, NOT_REQUESTED, DENIED }

  SessionManager sessionManager;
  Handler uiHandler;
  View backgroundCover;
  View backgroundColorView;
  private boolean permissionRequested;

  final PermissionStatus getCameraPermissionStatus() {
    if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
      return PermissionStatus.GRANTED;
    }
    return getSharedPreferences("zoom.sdk.settings", MODE_PRIVATE).getBoolean("cameraPermissionsShown", false)
      ? PermissionStatus.DENIED : PermissionStatus.NOT_REQUESTED;
  }

  /** Asks for the camera (request code 0, answered in onRequestPermissionsResult). */
  final void requestCameraPermission() {
    permissionRequested = true;
    ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.CAMERA}, 0);
  }

  final boolean isCameraPermissionDenied() {
    return permissionRequested || getCameraPermissionStatus() == PermissionStatus.DENIED;
  }

  final void clearPermissionRequest() {
    permissionRequested = false;
  }

  abstract void showVersionWarning();
  abstract void showNewSessionScreen();
  abstract void onVersionWarningDismissed();
  abstract void onUnknownError();
  abstract void onTimeout();
  abstract void onMediaReady();
  abstract void onCameraError(String message);
  abstract void onCameraPermissionDenied();
  abstract void startExitTransition(boolean resultThenClose);
  abstract void onUserCancel(boolean viaHardwareButton);
  abstract void onSessionSucceeded();
  abstract void onLandscapeModeDetected();
  abstract void onHardwareBack(boolean isTimeout);
  abstract void onContextSwitch();
}
