// Stand-in for the JalvoLia liveness SDK's ID capture frame (vendor SDK, not served): the outline
// the ID card or passport is held in, hidden while a capture is reviewed.
package com.jalvolia.sdk;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public final class IdCaptureFrameView extends View {
  private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private final RectF frame = new RectF();
  private float cardRatio = 1.59f;
  private boolean review;

  public IdCaptureFrameView(Context context, AttributeSet attrs) {
    super(context, attrs);
    paint.setStyle(Paint.Style.STROKE);
    paint.setStrokeWidth(Utils.dpToPx(3));
    paint.setColor(context.getResources().getColor(R.color.jalvolia_frame_border));
  }

  void setIDType(JalvoLiaIDType type) {
    cardRatio = type == JalvoLiaIDType.PASSPORT ? 1.42f : 1.59f;
    invalidate();
  }

  /** The frame: 90% of the width, centred, with the document's aspect ratio. */
  RectF getFrameRect() {
    float width = getWidth() * 0.9f;
    float height = width / cardRatio;
    frame.set((getWidth() - width) / 2, (getHeight() - height) / 2, (getWidth() + width) / 2, (getHeight() + height) / 2);
    return frame;
  }

  @Override
  protected void onDraw(Canvas canvas) {
    if (!review) canvas.drawRoundRect(getFrameRect(), Utils.dpToPx(12), Utils.dpToPx(12), paint);
  }

  static final class ShowCaptureRunnable implements Runnable {
    private final IdCaptureFrameView view;

    ShowCaptureRunnable(IdCaptureFrameView view) {
      this.view = view;
    }

    @Override
    public void run() {
      view.review = false;
      view.invalidate();
    }
  }

  static final class ShowReviewRunnable implements Runnable {
    private final IdCaptureFrameView view;

    ShowReviewRunnable(IdCaptureFrameView view) {
      this.view = view;
    }

    @Override
    public void run() {
      view.review = true;
      view.invalidate();
    }
  }
}
