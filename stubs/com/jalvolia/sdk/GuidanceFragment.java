// Stand-in for the JalvoLia liveness SDK's guidance screen (vendor SDK, not served): a screen that
// shows one guidance message.
package com.jalvolia.sdk;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class GuidanceFragment extends Fragment {
  GuidanceView guidanceView;

  abstract int guidanceText();

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    guidanceView = new GuidanceView(getActivity(), guidanceText());
    return guidanceView;
  }
}
