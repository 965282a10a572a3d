// Stand-in for the JalvoLia liveness SDK's development-version warning (vendor SDK, not served):
// a tap dismisses it.
package com.jalvolia.sdk;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public final class VersionWarningFragment extends GuidanceFragment {
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    Bundle args = new Bundle();
    args.putInt("text", R.string.JalvoLia_version_warning_message);
    setArguments(args);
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
