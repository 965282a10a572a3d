// Stand-in for the JalvoLia liveness SDK's styling helpers (vendor SDK, not served): the session
// screen's sizes, colours and images, from the customisation or else the SDK's own resources.
package com.jalvolia.sdk;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

final class Styling {
  static int getFrameBorderWidth() { return 2; }
  static float getFrameRatio() { return 0.9f; }
  static int getOvalStrokeWidth() { return 2; }
  static int getProgressStrokeWidth() { return 4; }
  static int getButtonBorderWidth() { return 1; }
  static int getButtonCornerRadius() { return 8; }
  static int getCaptureTextBorderWidth() { return 1; }
  static int getCaptureTextCornerRadius() { return 8; }
  static int getReviewTextBorderWidth() { return 1; }
  static int getReviewTextCornerRadius() { return 8; }

  /** A colour of 0 means "not set": the SDK's frame colour. */
  static int resolveColor(Context context, int color) {
    return color != 0 ? color : context.getResources().getColor(R.color.jalvolia_frame_border);
  }

  static int getTransitionBackgroundColor(Context context) {
    return context.getResources().getColor(R.color.jalvolia_background);
  }

  static int getRetryIdealImage(Context context) {
    int image = JalvoLiaSDK.currentCustomization.guidanceCustomization.retryScreenIdealImage;
    return image != 0 ? image : R.drawable.jalvolia_internal_ideal;
  }

  static int getCancelImage() {
    return JalvoLiaSDK.currentCustomization.cancelButtonCustomization.customImage;
  }

  static int getInactiveTorchImage() {
    return JalvoLiaSDK.currentCustomization.idScanCustomization.inactiveTorchButtonImage;
  }

  static int getSelectionBrandingImage() {
    return JalvoLiaSDK.currentCustomization.idScanCustomization.selectionScreenBrandingImage;
  }

  static void applyBackground(View view) {
    int color = JalvoLiaSDK.currentCustomization.guidanceCustomization.backgroundColors;
    view.setBackgroundColor(color != 0 ? color : getTransitionBackgroundColor(view.getContext()));
  }

  static void styleOverlayBackground(View view) {
    view.setBackgroundColor(view.getContext().getResources().getColor(R.color.jalvolia_overlay));
  }

  static void styleSelectionBackground(View view) {
    view.setBackgroundColor(getTransitionBackgroundColor(view.getContext()));
  }

  static void styleSelectionHeader(TextView view) {
    view.setTextColor(view.getContext().getResources().getColor(R.color.jalvolia_guidance_text));
  }

  static void styleCaptureInstructions(TextView view) {
    view.setTextColor(view.getContext().getResources().getColor(R.color.jalvolia_instruction_text));
  }

  static void styleReviewInstructions(TextView view) {
    view.setTextColor(view.getContext().getResources().getColor(R.color.jalvolia_instruction_text));
  }

  static void styleFocusMessage(TextView view) {
    view.setTextColor(view.getContext().getResources().getColor(R.color.jalvolia_guidance_text));
  }

  static void setTextBackgroundColor(Context context, TextView view, Drawable background, int color) {
    ((GradientDrawable) background.mutate()).setColor(color);
  }

  static void setTextBackgroundBorder(Context context, TextView view, Drawable background, int color, int width, int radius) {
    GradientDrawable shape = (GradientDrawable) background.mutate();
    shape.setStroke(width, color);
    shape.setCornerRadius(radius);
  }

  static void setButtonBackgroundColor(Context context, Button button, Drawable background, int color) {
    ((GradientDrawable) background.mutate()).setColor(color);
  }

  static void setButtonBorder(Context context, Button button, Drawable background, int color, int width, float radius) {
    GradientDrawable shape = (GradientDrawable) background.mutate();
    shape.setStroke(width, color);
    shape.setCornerRadius(radius);
  }
}
