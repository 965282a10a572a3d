// Stand-in for the JalvoLia liveness SDK's ready screen (vendor SDK, not served): asks for the
// camera when needed; a tap when the camera is allowed goes on to the face session.
package com.jalvolia.sdk;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public final class PreEnrollFragment extends GuidanceFragment {
  private boolean cameraAllowed;

  @Override
  int guidanceText() {
    return cameraAllowed ? R.string.JalvoLia_ready_message : R.string.JalvoLia_camera_permission_message;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    cameraAllowed = getArguments().getInt("PERMISSIONS_STATUS") == BaseSessionActivity.PermissionStatus.GRANTED.ordinal();
    View view = super.onCreateView(inflater, container, savedInstanceState);
    view.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        BaseSessionActivity activity = (BaseSessionActivity) getActivity();
        if (cameraAllowed) {
          activity.showVersionWarning();
        } else {
          activity.requestCameraPermission();
        }
      }
    });
    return view;
  }

  void onCameraPermissionGranted() {
    cameraAllowed = true;
    Localization.setText(guidanceView, R.string.JalvoLia_ready_message);
  }
}
