// Stand-in for the JalvoLia liveness SDK's development-version warning (vendor SDK, not served):
// a tap dismisses it.
package com.jalvolia.sdk;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public final class VersionWarningFragment extends GuidanceFragment {
  @Override
  int guidanceText() {
    return R.string.JalvoLia_version_warning_message;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = super.onCreateView(inflater, container, savedInstanceState);
    view.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        ((BaseSessionActivity) getActivity()).onVersionWarningDismissed();
      }
    });
    return view;
  }
}
