// Stand-in for the JalvoLia liveness SDK's upload screen (vendor SDK, not served): shows the
// processor's upload message and progress.
package com.jalvolia.sdk;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public final class ResultsFragment extends Fragment {
  private TextView message;
  private ProgressBar progress;

  static ResultsFragment newInstance(boolean idScan) {
    ResultsFragment fragment = new ResultsFragment();
    Bundle args = new Bundle();
    args.putBoolean("idScan", idScan);
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    LinearLayout layout = new LinearLayout(getActivity());
    layout.setOrientation(LinearLayout.VERTICAL);
    message = new GuidanceView(getActivity(), getArguments().getBoolean("idScan")
      ? R.string.JalvoLia_idscan_uploading_message : R.string.JalvoLia_uploading_message);
    progress = new ProgressBar(getActivity(), null, android.R.attr.progressBarStyleHorizontal);
    progress.setMax(100);
    layout.addView(message);
    layout.addView(progress);
    return layout;
  }

  void setUploadMessage(String text) {
    if (message != null) message.setText(text);
  }

  void setUploadProgress(float fraction) {
    if (progress != null) progress.setProgress(Math.round(fraction * 100));
  }

  /** Fades the upload screen out, then runs the given removal. */
  static final class ExitRunnable implements Runnable {
    private final ResultsFragment fragment;
    private final Fragment owner;
    private final Runnable then;

    ExitRunnable(ResultsFragment fragment, Fragment owner, Runnable then) {
      this.fragment = fragment;
      this.owner = owner;
      this.then = then;
    }

    @Override
    public void run() {
      View view = fragment.getView();
      if (view == null || !owner.isAdded()) {
        then.run();
        return;
      }
      view.animate().alpha(0f).setDuration(300).withEndAction(then).start();
    }
  }
}
