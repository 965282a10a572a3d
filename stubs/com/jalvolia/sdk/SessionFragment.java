// Stand-in for the JalvoLia liveness SDK's face session screen (vendor SDK, not served): guides
// the user while the engine (FrameEngine) keeps the camera's frames; once enough frames are in, the
// session ends successfully and the session screen builds the result. A session with no frames
// times out.
package com.jalvolia.sdk;

import android.os.Handler;
import android.os.Looper;

public final class SessionFragment extends GuidanceFragment implements Runnable {
  private static final int FRAMES_NEEDED = 15;
  private static final long CHECK_MS = 200;
  private static final long TIMEOUT_MS = 30000;

  private final Handler handler = new Handler(Looper.getMainLooper());
  private long waited;
  private IdScanCapture idScanInput;

  @Override
  int guidanceText() {
    return R.string.JalvoLia_hold_still_message;
  }

  @Override
  public void onResume() {
    super.onResume();
    SessionEvents.notify(getActivity(), SessionEvent.STARTED);
    handler.postDelayed(this, CHECK_MS);
  }

  @Override
  public void run() {
    BaseSessionActivity activity = (BaseSessionActivity) getActivity();
    if (activity == null) return;
    waited += CHECK_MS;
    if (FrameEngine.frameCount() >= FRAMES_NEEDED) {
      activity.onMediaReady();
      activity.startExitTransition(true);
    } else if (waited >= TIMEOUT_MS) {
      activity.onTimeout();
    } else {
      handler.postDelayed(this, CHECK_MS);
    }
  }

  void stop() {
    handler.removeCallbacks(this);
  }

  void onCancel() {
    stop();
  }

  void onContextSwitch() {
    stop();
  }

  void onResultReady() {
    Localization.setText(guidanceView, R.string.JalvoLia_uploading_message);
  }

  void fadeOut(boolean fast) {
    guidanceView.animate().alpha(0f).setDuration(fast ? 100 : 500).start();
  }

  void setIdScanInput(IdScanCapture input) {
    idScanInput = input;
  }
}
