// Stand-in for the JalvoLia liveness SDK's engine bridge (vendor SDK, not served): keeps the
// session's preview frames and turns them into the face scan, the audit trail images and the ID scan
// data. It makes no liveness decision; the server matches.
package com.jalvolia.sdk;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;

final class FrameEngine {
  private static final int MAX_FRAMES = 30;
  private static final List<SessionManager.Frame> frames = new ArrayList<>();
  private static FacePosition facePosition = FacePosition.NOT_STARTED;

  static synchronized void clear() {
    frames.clear();
  }

  static synchronized void addFrame(SessionManager.Frame frame) {
    frames.add(frame);
    if (frames.size() > MAX_FRAMES) frames.remove(0);
  }

  static synchronized int frameCount() {
    return frames.size();
  }

  /** Pre-session (the ready screen) started. */
  static synchronized void startPreSession() {
    facePosition = FacePosition.ZOOM_FAR;
  }

  /** Pre-session ended. */
  static synchronized void endPreSession(boolean release) {
    facePosition = FacePosition.NOT_STARTED;
    if (release) clear();
  }

  /** Face session ended. */
  static synchronized void endFaceSession(boolean release) {
    endPreSession(release);
  }

  static synchronized void onZoomStart() {
    facePosition = FacePosition.ZOOM_CLOSE;
  }

  static synchronized FacePosition getFacePosition() {
    return facePosition;
  }

  /** The face scan: every kept frame as JPEG, length-prefixed. */
  static synchronized byte[] getFaceScan() throws IOException {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    DataOutputStream out = new DataOutputStream(bytes);
    out.writeInt(frames.size());
    for (SessionManager.Frame frame : frames) {
      byte[] jpeg = jpeg(frame, 90);
      out.writeInt(jpeg.length);
      out.write(jpeg);
    }
    out.flush();
    return bytes.toByteArray();
  }

  static synchronized byte[][] getSessionFrames() {
    byte[][] out = new byte[frames.size()][];
    for (int i = 0; i < out.length; i++) out[i] = jpeg(frames.get(i), 40);
    return out;
  }

  /** The first and the last frame of the session, at full quality. */
  static synchronized byte[][] getAuditTrailImages() {
    if (frames.isEmpty()) return new byte[0][];
    if (frames.size() == 1) return new byte[][] {jpeg(frames.get(0), 90)};
    return new byte[][] {jpeg(frames.get(0), 90), jpeg(frames.get(frames.size() - 1), 90)};
  }

  static byte[] buildIdScanData(ArrayList<IdScanImage> frontImages, ArrayList<String> frontIds,
      ArrayList<IdScanImage> backImages, ArrayList<String> backIds, String sessionId, String uploadId) {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    DataOutputStream out = new DataOutputStream(bytes);
    try {
      out.writeUTF(String.valueOf(sessionId));
      out.writeUTF(uploadId);
      writeImages(out, frontImages, frontIds);
      writeImages(out, backImages, backIds);
      out.flush();
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
    return bytes.toByteArray();
  }

  private static void writeImages(DataOutputStream out, List<IdScanImage> images, List<String> ids) throws IOException {
    out.writeInt(images.size());
    for (int i = 0; i < images.size(); i++) {
      out.writeUTF(i < ids.size() ? ids.get(i) : "");
      out.writeInt(images.get(i).jpeg.length);
      out.write(images.get(i).jpeg);
    }
  }

  private static byte[] jpeg(SessionManager.Frame frame, int quality) {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    Utils.frameToBitmap(frame.data, frame.width, frame.height).compress(Bitmap.CompressFormat.JPEG, quality, out);
    return out.toByteArray();
  }
}
