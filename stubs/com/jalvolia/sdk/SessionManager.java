// Stand-in for the JalvoLia liveness SDK's session manager (vendor SDK, not served): the session
// is named by the server's session token, and the camera's preview frames go to the engine
// (FrameEngine) while a face session runs.
package com.jalvolia.sdk;

final class SessionManager {
  static String sessionData;
  private boolean running;

  static final class Frame {
    final byte[] data;
    final int width;
    final int height;

    Frame(byte[] data, int width, int height) {
      this.data = data;
      this.width = width;
      this.height = height;
    }
  }

  static void initialize() {
    sessionData = null;
    FrameEngine.clear();
  }

  static SessionManager create(JalvoLiaSessionActivityImpl activity) {
    sessionData = activity.serverSessionToken;
    return new SessionManager();
  }

  static void releaseAll() {
    FrameEngine.clear();
  }

  void onZoomStart() {
    running = true;
    FrameEngine.onZoomStart();
  }

  void onFrame(Frame frame) {
    if (running) FrameEngine.addFrame(frame);
  }

  void reset(boolean clearFrames) {
    running = false;
    if (clearFrames) FrameEngine.clear();
  }

  void stop() {
    running = false;
  }
}
