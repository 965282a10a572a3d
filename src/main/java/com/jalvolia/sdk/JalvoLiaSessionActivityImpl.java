/*
 * Runs a face-scan session and an optional ID-document capture in one activity, hands the results
 * to the static face and ID processors, and returns them to the caller as an activity result.
 * onCreate checks images and SDK status, sizes the frame and shows the pre-enroll fragment.
 * showZoomScreen swaps in the session fragment. startExitTransition starts SessionResultTask,
 * whose result reaches the face processor with a FaceScanCallback; its succeed leads through
 * advanceIdScan, capture, showResults and IdScanUploadTask. Every ending funnels into endSession
 * and finishSession, where the sessionEnded, suppressExit, delivered and resultSent flags keep
 * each result to one delivery.
 */
package com.jalvolia.sdk;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.UUID;

/**
 * Most lifecycle callbacks and every state-changing end path are synchronized on the activity
 * instance. Flag updates made by endSession, finishSession, startExitTransition and the processor
 * callbacks therefore do not interleave when they come from the UI thread and from background task
 * completions at the same time.
 */
abstract class JalvoLiaSessionActivityImpl extends BaseSessionActivity implements ActivityCompat.OnRequestPermissionsResultCallback {

  /**
   * Set by endSession, finishSession and the success branch of startExitTransition. Cleared again
   * by advanceIdScan and FaceScanCallback.retry, which reopen the activity for another round.
   * isSessionEnded also reports true while the activity is finishing.
   */
  private boolean sessionEnded;

  /**
   * While true, finishSession returns at once. startExitTransition sets it while the face result
   * is being built, so stray end calls cannot close the activity early.
   * SessionResultTask.onComplete, endSession and FaceScanCallback.retry clear it.
   */
  private boolean suppressExit;

  /**
   * Set by onMediaReady and cleared by showNewSessionScreen. When true, the cancel and
   * context-switch paths first notify the session fragment and then end the session on the serial
   * executor. SessionResultTask collects audit-trail images only when it is true.
   */
  private boolean hasUserCaptured;
  /**
   * Keeps DevModeCheck.showWarning to a single call per activity instance, however often
   * onMediaReady fires.
   */
  private boolean warningShown;

  /**
   * Guards the block of finishSession that builds the result Intent and calls finish(), so the
   * activity result is set at most once even when finishSession is reached repeatedly.
   */
  private boolean resultSent;

  /**
   * Each flag is set just before the matching processor is called, so finishSession skips that
   * processor on later calls. Retries and endSession on an already ended session clear a flag to
   * allow one more delivery.
   */
  private boolean sdkResultDelivered;
  private boolean idScanResultDelivered;

  IdCaptureFrameView idCaptureFrame;

  /**
   * Volatile because the fragments are assigned on the UI thread but read from processor callbacks
   * and background task completions.
   */
  volatile GuidanceFragment zoomFragment;
  private volatile SessionFragment sessionFragment;
  volatile PreEnrollFragment preEnrollFragment;
  volatile ResultsFragment resultsFragment;

  /**
   * Holds the ID-scan no-interaction timer. startNoInteractionTimer replaces it; showResults and
   * onDestroy cancel every pending callback and null it.
   */
  private Handler timeoutHandler;

  /**
   * Most recent face-scan result. Its status is reused as the session status whenever the ID-scan
   * paths end, time out or are cancelled, so those paths read it without a null check.
   */
  JalvoLiaSessionResult sessionResult;
  /**
   * When non-null, a tap on the custom back button finishes with this status instead of treating
   * the tap as a user cancel.
   */
  private volatile JalvoLiaSessionStatus pendingStatus;
  private volatile JalvoLiaSessionStatus finalStatus;

  /**
   * Filled by SessionResultTask.doWork on a worker thread and read by its onComplete and by
   * finishSession. startExitTransition clears all three before a new result is built.
   */
  private volatile byte[][] sessionFrames;
  private volatile byte[][] auditTrailImages;

  private volatile byte[] sessionResultBytes;

  RelativeLayout outerContainer;
  RelativeLayout borderCover;
  RelativeLayout cameraContainer;
  RelativeLayout mainContainer;
  View zoomFrameShadowView;
  RelativeLayout idScanCameraLayout;
  RelativeLayout idScanLayout;
  RelativeLayout idScanTypeLayout;
  RelativeLayout idScanCameraContainer;
  RelativeLayout idScanInterfaceLayout;
  RelativeLayout idScanInterfaceButtonLayout;
  LinearLayout idScanSelectionButtonLayout;
  Button photoIdButton;
  Button passportButton;
  TextView selectionHeaderText;
  private ImageView selectionBrandingImage;
  ImageView idScanCancelButton;
  RelativeLayout idScanTypeLayoutContent;
  RelativeLayout idScanTypeLayoutBackground;
  private LinearLayout selectionBrandingImageLayout;
  JalvoLiaIDScanResult idScanResult;
  RelativeLayout idScanCameraTransitionView;
  CameraController cameraController;
  RelativeLayout subZoomFrame;
  private LinearLayout brandingLogoContainer;

  ImageView customBackButton;

  int signupContainerId;

  TextView reviewInstructionsText;
  TextView captureInstructionsText;
  TextView tapToFocusText;
  ImageView flashButton;
  ImageView reviewImageView;
  ImageView brandingLogoBottom;
  Button takePictureButton;
  Button retakePictureButton;
  Button acceptPictureButton;
  LinearLayout reviewButtonsContainer;
  RelativeLayout shutterEffectContainer;
  View overlayBackgroundView;
  /**
   * Bitmap decoded from the first audit-trail image when audit trail is enabled and the user
   * captured media.
   */
  Bitmap auditBitmap;

  /**
   * Computed in onCreate only when the frame ratio is below 1; otherwise both stay 0. The
   * RIPPLE_IN exit uses them to shrink the camera container to 90 percent.
   */
  private float frameWidth;
  private float frameHeight;

  // In non-production mode the license status is refreshed, which needs the network.
  private Runnable sdkStatusCheck = new Runnable() {
    @Override
    public final void run() {
      // When DevModeCheck reports inactive the runnable does nothing. When the network is down it
      // ends the session instead of checking status.
      if (DevModeCheck.isActive(JalvoLiaSessionActivityImpl.this)) {
        if (DeviceEnvironment.isNetworkAvailable(getApplicationContext())) {
          DeviceEnvironment.checkStatus();
        } else {
          JalvoLiaSessionActivityImpl.this.finishSession(
            JalvoLiaSessionStatus.NON_PRODUCTION_MODE_NETWORK_REQUIRED, null);
          return;
        }
      }
    }
  };

  /**
   * Set at the end of onCreate. It stays false if the support check throws.
   */
  boolean hasFullCameraSupport;
  String serverSessionToken;
  /**
   * Incremented by every IdScanCallback retry and succeed call, so it counts processor responses
   * rather than only retries.
   */
  int retryCount;
  JalvoLiaIDType idType;
  /**
   * Set by IdScanCallback.retry. When it is FRONT, showResults uploads right after the front side
   * instead of asking for the back of an ID card.
   */
  JalvoLiaIDScanRetryMode retryMode;
  IdSide idSide;
  /**
   * Encoded still-picture bytes from the camera's picture callback, one per side. IdScanUploadTask
   * decodes them again at full size.
   */
  private byte[] frontImageBytes;
  private byte[] backImageBytes;
  /**
   * Rotation reported with the latest picture. IdScanUploadTask applies it to both sides and to
   * every saved preview frame.
   */
  private int imageRotation;
  /**
   * Rebuilt for a side each time its shutter is pressed, then filled by IdScanUploadTask with the
   * decoded picture followed by that side's frames.
   */
  ArrayList<IdScanImage> frontIdImages;
  ArrayList<IdScanImage> backIdImages;
  private boolean torchOn;
  /**
   * One-time guard for the global layout listener in applyIdScanCustomization. That listener stays
   * registered and fires on every layout pass.
   */
  boolean hasLaidOut;
  /**
   * Switches cancel, timeout, camera-error and context-switch handling from face-scan statuses to
   * ID-scan statuses.
   */
  boolean idScanActive;
  /**
   * Snapshots of recentFrames taken when the shutter is pressed for each side. They are later
   * converted to bitmaps and uploaded with the picture.
   */
  private ArrayList<SessionManager.Frame> frontFrames;
  private ArrayList<SessionManager.Frame> backFrames;
  /**
   * Forwarded unchanged into IdScanCapture by the upload task.
   */
  boolean captureFlag;

  /**
   * Rolling buffer fed by recordFrame. It holds at most the two most recent sampled preview
   * frames.
   */
  private ArrayList<SessionManager.Frame> recentFrames;
  private int frameCounter;
  /**
   * Gates recordFrame. It is on while a capture screen is shown and off from the shutter press
   * until the review is accepted or retaken.
   */
  boolean frameCaptureEnabled;

  /**
   * Records which engine session is open, so onDestroy ends the pre-session or the face session.
   * onDestroy resets it to NOT_STARTED.
   */
  protected enum PhoenixProcessingState {
    NOT_STARTED,
    PRE_SESSION_STARTED,
    ZOOM_SESSION_STARTED
  }

  PhoenixProcessingState processingState;

  /**
   * brightnessRampActive keeps animateBrightness alternating between values. brightnessRampDone
   * marks the single 0.5 to 0.8 restart. originalBrightness is captured by showPreEnrollScreen so
   * onDestroy can restore it. brightnessOneShot and brightnessFastRamp make the next animation
   * stop without chaining, and fast ramp also halves its duration to 750 ms.
   */
  boolean brightnessRampActive;
  private boolean brightnessRampDone;
  private float originalBrightness = 0f;
  private boolean brightnessOneShot = false;
  private boolean brightnessFastRamp = false;
  private ValueAnimator brightnessAnimator;

  /**
   * Side of an ID card being captured. Passports use only FRONT.
   */
  enum IdSide {
    FRONT,
    BACK;
  }

  /**
   * A new instance starts in face-scan mode with no ID type, the front side selected, empty frame
   * buffers and no result delivered, sent or suppressed.
   */
  JalvoLiaSessionActivityImpl() {
    this.pendingStatus = null;
    this.finalStatus = JalvoLiaSessionStatus.SESSION_UNSUCCESSFUL;
    this.sessionEnded = false;
    this.suppressExit = false;
    this.hasUserCaptured = false;
    this.warningShown = false;
    this.resultSent = false;
    this.sdkResultDelivered = false;
    this.idScanResultDelivered = false;
    this.hasFullCameraSupport = false;
    this.serverSessionToken = "";
    this.retryCount = 0;
    this.idType = JalvoLiaIDType.NOT_SELECTED;
    this.idSide = IdSide.FRONT;
    this.frontIdImages = new ArrayList<>();
    this.backIdImages = new ArrayList<>();
    this.torchOn = false;
    this.hasLaidOut = false;
    this.idScanActive = false;
    this.frontFrames = new ArrayList<>();
    this.backFrames = new ArrayList<>();
    this.captureFlag = false;
    this.recentFrames = new ArrayList<>();
    this.frameCounter = 0;
    this.frameCaptureEnabled = false;
    this.processingState = PhoenixProcessingState.NOT_STARTED;
    this.brightnessRampActive = false;
    this.brightnessRampDone = false;
  }

  @Override
  public synchronized void onBackPressed() {
    // Once the session has ended, back presses are ignored, so a second result cannot be produced.
    if (isSessionEnded()) {
      return;
    }

    // With camera permission denied, the pending request is cleared and the session finishes as
    // CAMERA_PERMISSION_DENIED. Otherwise onUserCancel(true) reports
    // USER_CANCELLED_VIA_HARDWARE_BUTTON, or USER_CANCELED during an ID scan.
    if (isCameraPermissionDenied()) {
      clearPermissionRequest();
      finishSession(JalvoLiaSessionStatus.CAMERA_PERMISSION_DENIED, null);
      return;
    }

    onUserCancel(true);
  }

  @Override
  @SuppressLint("ClickableViewAccessibility")
  protected synchronized void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Without a face-scan processor no result can be delivered, so the activity cancels before
    // inflating any layout or touching the camera.
    if (JalvoLiaSessionActivity.faceScanProcessor == null) {
      setResult(RESULT_CANCELED);
      finish();
      return;
    }

    // On Lollipop and later the window draws the status-bar background itself instead of a
    // translucent bar.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      Window window = this.getWindow();
      window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
      window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
    }

    int flags = getApplicationInfo().flags;
    // FLAG_SECURE keeps the window out of screenshots and non-secure displays. It is skipped for
    // debuggable apps or when the caller passes the disable extra; for example, a release build
    // without the extra gets the flag.
    boolean isDebug = (flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    boolean disableSecureWindow = (getIntent().getBooleanExtra("ZoomSDK.disableSecureWindow", false));
    if (!isDebug && !disableSecureWindow) {
      getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
    }

    Localization.apply(this);

    final int theme = JalvoLiaCustomization.activityThemeId;
    // A theme id of 0 keeps the manifest theme. setTheme has to run before setContentView below to
    // affect the inflated views.
    if (theme != 0) {
      setTheme(theme);
    }

    serverSessionToken = getIntent().getStringExtra("zoom.serverSessionToken");

    // A missing extra becomes an empty string, so later code can treat the token as non-null.
    if (serverSessionToken == null) {
      serverSessionToken = "";
    }

    setContentView(R.layout.jalvolia_enroll_activity);
    // Every fragment this activity shows (pre-enroll, session, version warning and results) is
    // placed in this container.
    signupContainerId = R.id.signupContainer;

    zoomFrameShadowView = findViewById(R.id.zoomFrameShadowView);
    outerContainer = findViewById(R.id.outerContainer);
    cameraContainer = findViewById(R.id.cameraContainer);
    mainContainer = findViewById(signupContainerId);
    borderCover = findViewById(R.id.borderCover);
    subZoomFrame = findViewById(R.id.subZoomFrame);
    brandingLogoContainer = findViewById(R.id.brandingLogoContainer);
    findViewById(R.id.zoomSessionLayout);
    idScanTypeLayout = findViewById(R.id.idScanTypeLayout);
    idScanCameraLayout = findViewById(R.id.idScanCameraLayout);
    idCaptureFrame = findViewById(R.id.idCaptureFrameView);
    reviewInstructionsText = findViewById(R.id.idScanReviewInstructionsText);
    captureInstructionsText = findViewById(R.id.idScanCaptureInstructionsText);
    tapToFocusText = findViewById(R.id.tapToFocusMessageText);
    reviewImageView = findViewById(R.id.reviewImageView);
    takePictureButton = findViewById(R.id.takePictureButton);
    retakePictureButton = findViewById(R.id.retakePictureButton);
    acceptPictureButton = findViewById(R.id.acceptPictureButton);
    shutterEffectContainer = findViewById(R.id.shutterEffectContainer);
    reviewButtonsContainer = findViewById(R.id.reviewButtonsContainer);
    flashButton = findViewById(R.id.flashButton);
    idScanLayout = findViewById(R.id.idScanLayout);
    idScanCameraContainer = findViewById(R.id.idScanCameraContainer);
    idScanInterfaceLayout = findViewById(R.id.idScanInterfaceLayout);
    idScanCancelButton = findViewById(R.id.idScanCancelButton);
    passportButton = findViewById(R.id.passportButton);
    photoIdButton = findViewById(R.id.photoIdButton);
    selectionHeaderText = findViewById(R.id.idScanSelectionHeader);
    selectionBrandingImage = findViewById(R.id.idScanSelectionBrandingImage);
    idScanSelectionButtonLayout = findViewById(R.id.idScanSelectionButtonLayout);
    idScanInterfaceButtonLayout = findViewById(R.id.idScanInterfaceButtonLayout);
    idScanTypeLayoutBackground = findViewById(R.id.idScanTypeLayoutBackground);
    idScanTypeLayoutContent = findViewById(R.id.idScanTypeLayoutContent);
    selectionBrandingImageLayout = findViewById(R.id.idScanSelectionBrandingImageLayout);
    idScanCameraTransitionView = findViewById(R.id.idScanCameraTransitionView);

    // The custom back button is used only when the location is CUSTOM and a location rectangle is
    // set. It starts at alpha 0 and fadeInCustomBackButton reveals it later.
    if (JalvoLiaSDK.currentCustomization.cancelButtonCustomization.location == JalvoLiaCancelButtonCustomization.ButtonLocation.CUSTOM &&
      JalvoLiaSDK.currentCustomization.cancelButtonCustomization.customLocation != null) {
      customBackButton = findViewById(R.id.customLocationBackButton);
      customBackButton.setAlpha(0f);
      customBackButton.setVisibility(View.VISIBLE);

      RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
      // The rectangle's left and top become the start and top margins, and its right and bottom
      // become the width and height, all in dp. For example, (16, 24, 40, 40) gives a 40 by 40 dp
      // button 16 dp from the start and 24 dp from the top.
      layoutParams.setMarginStart((int) Utils.dpToPx(JalvoLiaSDK.currentCustomization.cancelButtonCustomization.customLocation.left));
      layoutParams.topMargin = (int) Utils.dpToPx(JalvoLiaSDK.currentCustomization.cancelButtonCustomization.customLocation.top);
      layoutParams.width = (int) Utils.dpToPx(JalvoLiaSDK.currentCustomization.cancelButtonCustomization.customLocation.right);
      layoutParams.height = (int) Utils.dpToPx(JalvoLiaSDK.currentCustomization.cancelButtonCustomization.customLocation.bottom);
      customBackButton.setLayoutParams(layoutParams);

      // The id checked here is still the raw configured value. The fallback lookup that fills
      // customImage runs later in onCreate, so an unset id leaves the layout's drawable in place.
      if (JalvoLiaSDK.currentCustomization.cancelButtonCustomization.customImage != 0) {
        customBackButton.setImageDrawable(
          ContextCompat.getDrawable(this, Styling.getCancelImage()));
      }

      customBackButton.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public final void onClick(View v) {
            // The button is disabled before any finish call, so a second tap cannot start a second
            // ending. The checks run in priority order: active ID scan, then pending status, then
            // denied permission, then a plain USER_CANCELLED via onUserCancel(false).
            customBackButton.setAlpha(1f);
            customBackButton.setEnabled(false);

            if (idScanActive) {
              acceptPictureButton.setEnabled(false);
              retakePictureButton.setEnabled(false);
              takePictureButton.setEnabled(false);
              // Cancelling during an ID scan reports the face scan as completed successfully, with
              // USER_CANCELED as the ID-scan status.
              finishSession(
                JalvoLiaSessionStatus.SESSION_COMPLETED_SUCCESSFULLY,
                JalvoLiaIDScanStatus.USER_CANCELED);

              return;
            }

            if (pendingStatus != null) {
              finishSession(pendingStatus, null);
              return;
            }

            if (isCameraPermissionDenied()) {
              clearPermissionRequest();
              finishSession(JalvoLiaSessionStatus.CAMERA_PERMISSION_DENIED, null);
              return;
            }

            onUserCancel(false);
          }
        });

      customBackButton.setOnTouchListener(
        new View.OnTouchListener() {
          @Override
          public final boolean onTouch(View v, MotionEvent event) {
            // Down dims the button to 0.4. Cancel, or a touch past the bounds checked here with 10
            // px of slack, restores full alpha. Up inside those bounds triggers the click.
            // Returning true consumes every event, so clicks reach the listener only through
            // performClick.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
              customBackButton.setAlpha(0.4f);
            } else if (
              event.getAction() == MotionEvent.ACTION_CANCEL ||
                event.getX() < 0 ||
                event.getX() > customBackButton.getWidth() + customBackButton.getLeft() + 10 ||
                event.getY() < 0 ||
                event.getY() > customBackButton.getHeight() + customBackButton.getTop() + 10) {
              customBackButton.setAlpha(1f);
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
              customBackButton.performClick();
            }

            return true;
          }
        });
    }

    // Failures inside the setup map to statuses: CameraException gives
    // CAMERA_INITIALIZATION_ISSUE, SessionSetupException gives UNKNOWN_INTERNAL_ERROR, and any
    // other Throwable is reported and also ends as UNKNOWN_INTERNAL_ERROR.
    try {
      Fonts.subtextFont = JalvoLiaSDK.currentCustomization.guidanceCustomization.subtextFont;
      Fonts.buttonFont = JalvoLiaSDK.currentCustomization.guidanceCustomization.buttonFont;
      Fonts.headerFont = JalvoLiaSDK.currentCustomization.guidanceCustomization.headerFont;
      DeviceEnvironment.initialize(this);

      backgroundCover = findViewById(R.id.backgroundCover);
      // The cover starts transparent. The RIPPLE_OUT exit fades it to full opacity and finishes
      // the session when that fade ends.
      backgroundCover.setAlpha(0.0f);

      int backgroundItemDefaultColor = JalvoLiaSDK.currentCustomization.frameCustomization.backgroundColor;
      // A background color of 0 counts as unset and falls back to the bundled dark shadow color.
      if (backgroundItemDefaultColor == 0) {
        backgroundCover.setBackgroundColor(
          getResources().getColor(R.color.jalvolia_outline_shadow_dark));
      } else {
        backgroundCover.setBackgroundColor(backgroundItemDefaultColor);
      }
      backgroundColorView = findViewById(R.id.backgroundColor);
      Styling.applyBackground(findViewById(R.id.backgroundColor));

      SessionManager.initialize();
      // Created on the thread running onCreate, so callbacks posted to uiHandler run on the main
      // thread.
      uiHandler = new Handler();

      int retryScreenIdealDrawableId,
        cameraPermissionsScreenImage,
        brandingImage,
        customImage;

      // Each guidance image resolves in three steps: the configured resource id, then an app
      // drawable with the given name, then the bundled internal drawable. An app can therefore
      // override an image by shipping a drawable with that name.
      retryScreenIdealDrawableId = Styling.getRetryIdealImage(this);

      cameraPermissionsScreenImage = JalvoLiaSDK.currentCustomization.guidanceCustomization.cameraPermissionsScreenImage;
      if (cameraPermissionsScreenImage == 0) {
        cameraPermissionsScreenImage = getResources().getIdentifier("jalvolia_camera", "drawable", getPackageName());
        if (cameraPermissionsScreenImage == 0) {
          cameraPermissionsScreenImage = R.drawable.jalvolia_internal_camera;
        }
      }

      brandingImage = JalvoLiaSDK.currentCustomization.overlayCustomization.brandingImage;
      if (brandingImage == 0) {
        brandingImage = getResources().getIdentifier("jalvolia_your_app_logo", "drawable", getPackageName());
        if (brandingImage == 0) {
          brandingImage = R.drawable.jalvolia_internal_your_app_logo;
        }
      }

      customImage = JalvoLiaSDK.currentCustomization.cancelButtonCustomization.customImage;
      if (customImage == 0) {
        customImage = getResources().getIdentifier("jalvolia_cancel", "drawable", getPackageName());
        if (customImage == 0) {
          customImage = R.drawable.jalvolia_internal_cancel;
        }
      }

      boolean missingImage = false;

      // The cancel image counts as required only when the cancel button is not DISABLED. Any
      // required id still 0 ends the session with MISSING_GUIDANCE_IMAGES before the camera is
      // created.
      if (JalvoLiaSDK.currentCustomization.cancelButtonCustomization.location != JalvoLiaCancelButtonCustomization.ButtonLocation.DISABLED &&
        customImage == 0) {
        missingImage = true;
      }

      if (JalvoLiaSessionActivity.faceScanProcessor != null &&
        (cameraPermissionsScreenImage == 0 || brandingImage == 0)) {
        missingImage = true;
      }

      if (retryScreenIdealDrawableId == 0) {
        missingImage = true;
      }

      if (missingImage) {
        endSession(JalvoLiaSessionStatus.MISSING_GUIDANCE_IMAGES, null);
        return;
      }

      // The resolved ids are written back into the shared customization, so later screens read the
      // resolved values instead of 0.
      JalvoLiaSDK.currentCustomization.guidanceCustomization.retryScreenIdealImage = retryScreenIdealDrawableId;
      JalvoLiaSDK.currentCustomization.guidanceCustomization.cameraPermissionsScreenImage = cameraPermissionsScreenImage;
      JalvoLiaSDK.currentCustomization.overlayCustomization.brandingImage = brandingImage;
      JalvoLiaSDK.currentCustomization.cancelButtonCustomization.customImage = customImage;

      // For the ID-scan images the last fallback is an identifier lookup of the internal name,
      // which can still yield 0. Only the two torch images are required; a 0 selection branding
      // image just hides the image in applyIdScanCustomization.
      if (JalvoLiaSessionActivity.idScanProcessor != null) {
        int idScanSelectionScreenBrandingImage = JalvoLiaSDK.currentCustomization.idScanCustomization.selectionScreenBrandingImage;
        if (idScanSelectionScreenBrandingImage == 0) {
          String idScanSelectionScreenBrandingImageName = "jalvolia_branding_logo_id_check";
          if (getResources().getIdentifier(idScanSelectionScreenBrandingImageName, "drawable", getPackageName()) != 0) {
            idScanSelectionScreenBrandingImage = getResources().getIdentifier(idScanSelectionScreenBrandingImageName, "drawable", getPackageName());
          } else {
            idScanSelectionScreenBrandingImage = getResources().getIdentifier("jalvolia_internal_" + idScanSelectionScreenBrandingImageName, "drawable", getPackageName());
          }
        }

        int idScanFlashActiveImage = JalvoLiaSDK.currentCustomization.idScanCustomization.activeTorchButtonImage;
        if (idScanFlashActiveImage == 0) {
          String idScanFlashActiveImageName = "jalvolia_active_torch";
          if (getResources().getIdentifier(idScanFlashActiveImageName, "drawable", getPackageName()) != 0) {
            idScanFlashActiveImage = getResources().getIdentifier(
              idScanFlashActiveImageName,
              "drawable",
              getPackageName());
          } else {
            idScanFlashActiveImage = getResources().getIdentifier(
              "jalvolia_internal_" + idScanFlashActiveImageName,
              "drawable",
              getPackageName());
          }
        }

        int idScanFlashInactiveImage = JalvoLiaSDK.currentCustomization.idScanCustomization.inactiveTorchButtonImage;
        if (idScanFlashInactiveImage == 0) {
          final String idScanFlashInactiveImageName = "jalvolia_inactive_torch";
          if (getResources().getIdentifier(idScanFlashInactiveImageName, "drawable", getPackageName()) != 0) {
            idScanFlashInactiveImage = getResources().getIdentifier(
              idScanFlashInactiveImageName,
              "drawable",
              getPackageName());
          } else {
            idScanFlashInactiveImage = getResources().getIdentifier(
              "jalvolia_internal_" + idScanFlashInactiveImageName,
              "drawable",
              getPackageName());
          }
        }

        if (idScanFlashActiveImage == 0 || idScanFlashInactiveImage == 0) {
          endSession(JalvoLiaSessionStatus.MISSING_GUIDANCE_IMAGES, null);
          return;
        }

        JalvoLiaSDK.currentCustomization.idScanCustomization.selectionScreenBrandingImage = idScanSelectionScreenBrandingImage;
        JalvoLiaSDK.currentCustomization.idScanCustomization.activeTorchButtonImage = idScanFlashActiveImage;
        JalvoLiaSDK.currentCustomization.idScanCustomization.inactiveTorchButtonImage = idScanFlashInactiveImage;
      }

      final JalvoLiaSDKStatus status = JalvoLiaSDK.getStatus(this);
      // Only an INITIALIZED SDK may run a session. Each known non-ready status maps to its own
      // session status, and any other status is logged and ends as UNKNOWN_INTERNAL_ERROR.
      if(status != JalvoLiaSDKStatus.INITIALIZED) {
        switch (status) {
          case INVALID_DEVICE_KEY_IDENTIFIER: {
            endSession(JalvoLiaSessionStatus.NON_PRODUCTION_MODE_KEY_INVALID, null);
            return;
          }
          case NETWORK_ISSUES: {
            endSession(JalvoLiaSessionStatus.NON_PRODUCTION_MODE_NETWORK_REQUIRED, null);
            return;
          }
          case GRACE_PERIOD_EXCEEDED: {
            endSession(JalvoLiaSessionStatus.GRACE_PERIOD_EXCEEDED, null);
            return;
          }
          case DEVICE_LOCKED_OUT: {
            endSession(JalvoLiaSessionStatus.LOCKED_OUT, null);
            return;
          }
          case ENCRYPTION_KEY_INVALID: {
            endSession(JalvoLiaSessionStatus.ENCRYPTION_KEY_INVALID, null);
            return;
          }
          case DEVICE_IN_LANDSCAPE_MODE: {
            endSession(JalvoLiaSessionStatus.LANDSCAPE_MODE_NOT_ALLOWED, null);
            return;
          }
          case DEVICE_IN_REVERSE_PORTRAIT_MODE: {
            endSession(JalvoLiaSessionStatus.REVERSE_PORTRAIT_NOT_ALLOWED, null);
            return;
          }
          default: {
            Log.i("ZoomSDK", "Couldn't start session with status: " + status.name());
            endSession(JalvoLiaSessionStatus.UNKNOWN_INTERNAL_ERROR, null);
            return;
          }
        }
      }

      brandingLogoBottom = findViewById(R.id.brandingLogoBottom);
      subZoomFrame.setAlpha(0.0f);

      boolean showBrandingImage = JalvoLiaSDK.currentCustomization.overlayCustomization.showBrandingImage;
      int brandingIcon = JalvoLiaSDK.currentCustomization.overlayCustomization.brandingImage;

      if (brandingIcon != 0 && showBrandingImage) {
        brandingLogoBottom.setImageDrawable(
          ContextCompat.getDrawable(
            this,
            brandingIcon));

        brandingLogoBottom.setVisibility(View.VISIBLE);

        // On large and extra-large screens the branding logo is capped at 50 dp, aligned to the
        // top with a 20 dp margin, and its container's weight sum is set to 1.
        final boolean isLargeTablet = (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
        if(isLargeTablet) {
          brandingLogoContainer.setWeightSum(1.0f);
          brandingLogoBottom.setMaxHeight((int) Utils.dpToPx(50));

          LinearLayout.LayoutParams logoParams = (LinearLayout.LayoutParams) brandingLogoBottom.getLayoutParams();
          logoParams.topMargin = (int) Utils.dpToPx(20);
          logoParams.gravity = Gravity.TOP;
          brandingLogoBottom.setLayoutParams(logoParams);
          brandingLogoBottom.requestLayout();
          brandingLogoContainer.requestLayout();
        }
      }

      overlayBackgroundView = findViewById(R.id.overlayBackgroundView);
      overlayBackgroundView.setAlpha(0.0f);
      Styling.styleOverlayBackground(overlayBackgroundView);

      // The session manager must exist before startCameraSession, which attaches it to the camera
      // controller.
      sessionManager = SessionManager.create(this);

      CameraController.initialize(this);

      JalvoLiaCustomization customization = JalvoLiaSDK.currentCustomization;
      // -1 marks an unset radial offset. It is replaced with the oval stroke width plus the
      // progress stroke width.
      if(customization.ovalCustomization.progressRadialOffset == -1) {
        customization.ovalCustomization.progressRadialOffset = Styling.getOvalStrokeWidth() + Styling.getProgressStrokeWidth();
      }
      JalvoLiaSDK.currentCustomization = customization;

      if (JalvoLiaSessionActivity.idScanProcessor != null) {
        applyIdScanCustomization();
      }

      // sdkStatusCheck runs when the STARTED session event is raised for this activity.
      SessionEvents.register(this, SessionEvent.STARTED, sdkStatusCheck);
      // Submitted to the process-wide serial executor, so the collection runs off the UI thread
      // and queues behind other serial tasks.
      new BackgroundTask.RunnableTask(new Runnable() {
        @Override
        public final void run() {
          // Frees memory ahead of the session.
          System.gc();
        }
      }).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);


      // Border thickness is the frame border width in pixels times the frame ratio, truncated. For
      // example, an 8 px border at ratio 0.9 gives 7 px.
      int shadowFocusThickness = (int) (Utils.dpToPx(Styling.getFrameBorderWidth()) * Styling.getFrameRatio());
      // The frame is resized only when the ratio is below 1. Width is ratio times screen width,
      // and height is ratio times screen width times the camera aspect ratio. For example, 1080 px
      // wide, aspect 1.333 and ratio 0.9 give about 972 by 1295 px, centred with 54 px side
      // margins and a top margin of half the border plus 10.
      if (Styling.getFrameRatio() < 1.0f) {
        float aspectRatio = CameraController.getAspectRatio(this);
        int realWidthPixels = Resources.getSystem().getDisplayMetrics().widthPixels;
        int realHeightPixels = (int)((double)Resources.getSystem().getDisplayMetrics().widthPixels * aspectRatio);
        final float ratio = Styling.getFrameRatio();
        frameWidth = ratio * realWidthPixels;
        frameHeight = realHeightPixels * ratio;

        final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) frameWidth, (int) frameHeight);
        int shadowMarginTop = 10;
        params.setMargins((int)(realWidthPixels - frameWidth)/2, (shadowFocusThickness)/2 + shadowMarginTop, (int)(realWidthPixels - frameWidth)/2, 0);

        outerContainer.setLayoutParams(params);

        // The border and shadow boxes are the frame grown by the full thickness on each axis and
        // centred with a 10 px top margin. With an 8 px border that is 980 px wide with 50 px side
        // margins, so the border's outer edge sits 4 px above the frame.
        final RelativeLayout.LayoutParams paramsShadow = new RelativeLayout.LayoutParams((int) frameWidth + shadowFocusThickness, (int) frameHeight + shadowFocusThickness);
        int zoomContainerShadowMarginTop = 10;
        paramsShadow.setMargins((int)(realWidthPixels - (frameWidth+(shadowFocusThickness)))/2, zoomContainerShadowMarginTop, (int)(realWidthPixels - (frameWidth + (shadowFocusThickness)))/2, 0);
        borderCover.setLayoutParams(paramsShadow);
        ((RelativeLayout) zoomFrameShadowView.getParent()).setLayoutParams(paramsShadow);


        // Inside outerContainer, the face camera, the ID camera and the main container all fill
        // the frame with no margins. The two camera containers share one LayoutParams instance.
        final RelativeLayout.LayoutParams paramsCamera = new RelativeLayout.LayoutParams((int) frameWidth, (int) frameHeight);
        paramsCamera.setMargins(0,0,0,0);

        cameraContainer.setLayoutParams(paramsCamera);
        idScanCameraContainer.setLayoutParams(paramsCamera);

        final RelativeLayout.LayoutParams paramsMain = new RelativeLayout.LayoutParams((int) frameWidth, (int) frameHeight);
        paramsMain.setMargins(0, 0, 0, 0);
        mainContainer.setLayoutParams(paramsMain);

        GradientDrawable gradientDrawable = new GradientDrawable();

        float baseCornerRadius = 20f;

        // A customization value of -1 keeps the base radius of 20.
        final int cornerRadiusSetFromCustomization = JalvoLiaSDK.currentCustomization.frameCustomization.cornerRadius;
        if(cornerRadiusSetFromCustomization != -1) {
          baseCornerRadius = cornerRadiusSetFromCustomization;
        }

        // scaleFactor compares the screen aspect ratio with 16:9. The radius is base times (screen
        // width over 340 dp) times scaleFactor, rounded, converted from dp and multiplied by the
        // ratio. For example, base 20 on a screen exactly 340 dp wide with aspect 2.0 gives 20 × 1
        // × 1.125 = 22.5, rounded to 23 dp before scaling.
        final float scaleFactor = DeviceEnvironment.getScreenAspectRatio() / 1.7777778f;

        float scaledCornerRadius = Utils.dpToPx(Math.round(
          baseCornerRadius * (Resources.getSystem().getDisplayMetrics().widthPixels / Utils.dpToPx(340) * scaleFactor))) * ratio;

        // Rounded corners are only drawn for face-only sessions on fully supported cameras.
        try {
          if (!CameraController.hasFullSupport(this) || JalvoLiaSessionActivity.idScanProcessor != null) {
            scaledCornerRadius = 0.0f;
          }
        } catch (Exception e) {
          // If the support check throws, the failure is reported and the computed radius is kept.
          ErrorReporter.report(e);
        }

        gradientDrawable.setCornerRadius(scaledCornerRadius);

        final int zoomFrameShadowColor = Styling.resolveColor(this, JalvoLiaSDK.currentCustomization.frameCustomization.borderColor);

        // One drawable instance serves as the stroked background of both outerContainer and
        // borderCover.
        gradientDrawable.setStroke(
          shadowFocusThickness,
          zoomFrameShadowColor);
        outerContainer.setBackground(gradientDrawable);
        borderCover.setBackground(gradientDrawable);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
          // Clipping outerContainer to its rounded background cuts the camera preview to the
          // frame's corners. The shadow view gets its own drawable filled with the guidance
          // background colors, or -1 in illumination mode, and an elevation from the
          // customization. It does not clip, so the cast shadow stays visible.
          outerContainer.setOutlineProvider(ViewOutlineProvider.BACKGROUND);
          outerContainer.setClipToOutline(true);

          GradientDrawable gradientDrawableShadow = new GradientDrawable();
          gradientDrawableShadow.setCornerRadius(scaledCornerRadius);
          gradientDrawableShadow.setStroke(shadowFocusThickness, zoomFrameShadowColor);
          gradientDrawableShadow.setColor(Styling.resolveColor(this,
            !JalvoLiaSDK.illuminationModeEnabled ? JalvoLiaSDK.currentCustomization.guidanceCustomization.backgroundColors : -1));

          zoomFrameShadowView.setBackground(gradientDrawableShadow);

          zoomFrameShadowView.setElevation(Utils.dpToPx(JalvoLiaSDK.currentCustomization.frameCustomization.elevation));
          zoomFrameShadowView.setOutlineProvider(ViewOutlineProvider.BACKGROUND);
          zoomFrameShadowView.setClipToOutline(false);
          zoomFrameShadowView.requestLayout();
        }
      }

      // Without a granted permission, the camera is created later in onRequestPermissionsResult
      // once the user grants it.
      if (getCameraPermissionStatus() == BaseSessionActivity.PermissionStatus.GRANTED) {
        startCameraSession();
      }

      // The pre-enroll screen is shown in every permission state. It receives that state and asks
      // for permission itself.
      showPreEnrollScreen();
      try {
        // This value is stored in hasFullCameraSupport. If the check throws, the flag stays false.
        hasFullCameraSupport = CameraController.hasFullSupport(this);
      } catch (CameraException e) {
        e.printStackTrace();
      }
    } catch (CameraException e) {
      ErrorReporter.report(e);
      Log.e("ZoomSDK", "Camera error: " + e.getMessage());
      endSession(JalvoLiaSessionStatus.CAMERA_INITIALIZATION_ISSUE, null);
    } catch (SessionSetupException e) {
      ErrorReporter.report(e);
      Log.e("ZoomSDK", "Unknown error: " + e.getMessage());
      endSession(JalvoLiaSessionStatus.UNKNOWN_INTERNAL_ERROR, null);
    } catch (Throwable t) {
      ErrorReporter.report(t);
      endSession(JalvoLiaSessionStatus.UNKNOWN_INTERNAL_ERROR, null);
      return;
    }
  }

  @Override
  protected synchronized void onDestroy() {
    super.onDestroy();

    // Pending no-interaction callbacks are dropped, so none can fire finishSession on a destroyed
    // activity.
    if (timeoutHandler != null) {
      timeoutHandler.removeCallbacksAndMessages(null);
      timeoutHandler = null;
    }

    JalvoLiaSDK.illuminationModeEnabled = false;
    // Whichever engine session processingState records as open is ended with true passed in.
    if (processingState == PhoenixProcessingState.PRE_SESSION_STARTED) {
      FrameEngine.endPreSession(true);
    } else if (processingState == PhoenixProcessingState.ZOOM_SESSION_STARTED) {
      FrameEngine.endFaceSession(true);
    }

    processingState = PhoenixProcessingState.NOT_STARTED;

    if (JalvoLiaSessionActivity.idScanProcessor != null) {
      if(cameraController != null) {
        cameraController.setTorchEnabled(false);
      }

      torchOn = false;
    }

    if (uiHandler != null) {
      uiHandler.removeCallbacksAndMessages(null);
    }

    // When an animator ran and brightness moved away from the starting value, a fast 750 ms ramp
    // restores it. The animator is cancelled 800 ms later, after that ramp has had time to
    // complete.
    if (brightnessAnimator != null && getCurrentBrightness() != originalBrightness) {
      brightnessFastRamp = true;
      animateBrightness(getCurrentBrightness(), originalBrightness, 0);

      new Handler().postDelayed(new Runnable() {
        @Override
        public final void run() {
          if (brightnessAnimator != null) {
            brightnessAnimator.cancel();
            brightnessAnimator.removeAllUpdateListeners();
          }
        }
      }, 800);
    }

    // Camera release comes last, after the torch is switched off through the same controller.
    releaseCamera();
    sessionFragment = null;
  }

  public void onFlashButtonPressed(final View view) {
    // A missing controller means the camera was released or never created. The session ends with
    // UNKNOWN_INTERNAL_ERROR instead of toggling the torch.
    if (cameraController == null) {

      final Throwable throwable = new Throwable(
        "JalvoLia SDK started when camera has been cleaned up or never initialized");
      ErrorReporter.report(throwable);
      endSession(JalvoLiaSessionStatus.UNKNOWN_INTERNAL_ERROR, null);
      return;
    }

    // The button is disabled for one second, so rapid taps cannot toggle the torch faster than
    // that.
    view.setEnabled(false);
    view.postDelayed(
      new Runnable() {
        @Override
        public final void run() {
          view.setEnabled(true);
        }
      },
      1000);

    torchOn = !torchOn;

    if (torchOn) {
      int activeTorchButtonImage;
      // The alternate customization's active image is used only when alternate customization is
      // active and that image is set. Otherwise the current customization's image is used.
      if (!JalvoLiaSDK.isAlternateCustomizationActive()
        || (activeTorchButtonImage = JalvoLiaSDK.alternateCustomization.idScanCustomization.activeTorchButtonImage) == 0) {
        activeTorchButtonImage = JalvoLiaSDK.currentCustomization.idScanCustomization.activeTorchButtonImage;
      }
      flashButton.setImageResource(activeTorchButtonImage);
    } else {
      flashButton.setImageResource(Styling.getInactiveTorchImage());
    }

    cameraController.setTorchEnabled(torchOn);
  }

  @Override
  protected synchronized void onPause() {
    super.onPause();

    // When finishing, the camera release is posted at the front of the UI queue, so it runs before
    // other pending messages. A pause that is not a finish counts as a context switch unless
    // camera permission is denied, the state in which the permission dialog may be showing.
    if (isFinishing()) {
      uiHandler.postAtFrontOfQueue(
        new Runnable() {
          @Override
          public final void run() {
            releaseCamera();
          }
        });
      return;
    }

    if (!isCameraPermissionDenied()) {
      onContextSwitch();
    }
  }

  @Override
  public synchronized void onRequestPermissionsResult(
    int requestCode, @NonNull String[] permissions, @NonNull int[] results) {
    super.onRequestPermissionsResult(requestCode, permissions, results);
    // The pending permission request is cleared before the result is examined, whatever the
    // request code.
    clearPermissionRequest();

    // Request code 0 is the camera request. Any outcome records in private preferences that the
    // permission prompt was shown.
    if (requestCode == 0) {
      try {
        final SharedPreferences.Editor editor = getSharedPreferences("zoom.sdk.settings", Context.MODE_PRIVATE).edit();
        editor.putBoolean("cameraPermissionsShown", true);
        editor.apply();

        // Only a single granted result counts as granted. An empty result array, which Android
        // passes when the request is interrupted, falls through to CAMERA_PERMISSION_DENIED.
        if (results.length == 1 && results[0] == PackageManager.PERMISSION_GRANTED) {
          // The camera and session fragment are created now because onCreate skipped them while
          // permission was missing. The pre-enroll fragment is then told so it can continue.
          startCameraSession();
          if(cameraController != null) {
            cameraController.startPreview();
          }

          preEnrollFragment.onCameraPermissionGranted();

          return;
        }

        endSession(JalvoLiaSessionStatus.CAMERA_PERMISSION_DENIED, null);
      } catch (Exception e) {
        ErrorReporter.report(e);

        endSession(JalvoLiaSessionStatus.UNKNOWN_INTERNAL_ERROR, null);
      }
    }
  }

  @Override
  protected synchronized void onResume() {
    super.onResume();
  }

  @Override
  protected synchronized void onStop() {
    super.onStop();

    // A stop forces a full release of the session manager's frames, then releases the camera.
    releaseFrames(true);
    releaseCamera();
  }

  @Override
  public synchronized void onWindowFocusChanged(boolean hasFocus) {
    // Losing focus during an ID scan always ends as a context switch. During a face scan it is
    // ignored while permission is denied or the activity is finishing. Gaining focus does nothing.
    if (!hasFocus) {
      if (idScanActive) {
        onContextSwitch();
        return;
      }

      if (isCameraPermissionDenied() || isFinishing()) {
        return;
      }

      onContextSwitch();
    }
  }

  private synchronized void showPreEnrollScreen() {
    BaseSessionActivity.PermissionStatus permissionsStatus = getCameraPermissionStatus();
    // The engine pre-session starts before the fragment is shown. onDestroy ends it if
    // processingState records it.
    FrameEngine.startPreSession();

    // The starting brightness is saved for restoration in onDestroy. A screen brighter than about
    // 0.7 is dimmed to 0.6 in one step, without chaining further animations.
    originalBrightness = getCurrentBrightness();
    if (originalBrightness > 0.70000005f) {
      brightnessOneShot = true;
      animateBrightness(originalBrightness, 0.6f, 0);
    }
    if (permissionsStatus == BaseSessionActivity.PermissionStatus.GRANTED) {
      if(cameraController == null) {
        final Throwable throwable = new Throwable("JalvoLia SDK started when camera has been cleaned up or never initialized");
        ErrorReporter.report(throwable);
        endSession(JalvoLiaSessionStatus.UNKNOWN_INTERNAL_ERROR, null);
        return;
      }

      cameraController.startPreview();
    }

    PreEnrollFragment pre = new PreEnrollFragment();
    Bundle args  = new Bundle();
    // The fragment receives the permission status as its enum ordinal, so the enum's order is part
    // of this contract.
    args.putInt("PERMISSIONS_STATUS", permissionsStatus.ordinal());
    pre.setArguments(args);

    this.preEnrollFragment = pre;

    getFragmentManager().beginTransaction().replace(signupContainerId, preEnrollFragment, "PRE_ENROLL").commit();
    // All frame layers start fully transparent. After 400 ms they fade in together over 200 ms, so
    // the frame appears at once rather than piece by piece.
    cameraContainer.setVisibility(View.GONE);
    cameraContainer.setAlpha(0f);
    zoomFrameShadowView.setAlpha(0f);

    overlayBackgroundView.setAlpha(0f);
    mainContainer.setAlpha(0f);

    outerContainer.setAlpha(0f);
    borderCover.setAlpha(0f);

    final Handler handler = new Handler(Looper.getMainLooper());

    handler.postDelayed(new Runnable() {
      @Override
      public void run() {
        outerContainer.animate().alpha(1f).setDuration(200);
        borderCover.animate().alpha(1f).setDuration(200);

        cameraContainer.setVisibility(View.VISIBLE);

        cameraContainer
          .animate()
          .alpha(1.0f)
          .setDuration(200)
          .setStartDelay(0)
          .setInterpolator(new DecelerateInterpolator());
        zoomFrameShadowView
          .animate()
          .alpha(1.0f)
          .setStartDelay(0)
          .setDuration(200)
          .setInterpolator(new DecelerateInterpolator())
          .start();

        overlayBackgroundView
          .animate()
          .alpha(1.0f)
          .setStartDelay(0)
          .setDuration(200)
          .setInterpolator(new DecelerateInterpolator())
          .start();

        mainContainer.animate().alpha(1.0f).setStartDelay(0).setDuration(200).start();
      }
    }, 400);
  }

  private synchronized void showZoomScreen() {
    // A session that has already ended does not restart the camera or swap fragments.
    if (isSessionEnded()) {
      return;
    }

    if (sessionManager != null) {
      sessionManager.onZoomStart();
    }

    if(cameraController == null) {
      final Throwable throwable = new Throwable("JalvoLia SDK started when camera has been cleaned up or never initialized");
      ErrorReporter.report(throwable);
      endSession(JalvoLiaSessionStatus.UNKNOWN_INTERNAL_ERROR, null);
      return;
    }

    cameraController.startPreview();

    // In illumination mode the brightness ramp from 0.8 to 1.0 starts once. brightnessRampActive
    // blocks a second start, and animateBrightness then keeps it alternating.
    if (JalvoLiaSDK.illuminationModeEnabled && !brightnessRampActive) {
      brightnessRampActive = true;
      brightnessOneShot = false;
      brightnessFastRamp = false;
      animateBrightness(0.8f, 1.0f, 0);
    }

    // sessionFragment must already be set by startCameraSession or showNewSessionScreen before
    // this replace runs.
    final FragmentTransaction transaction = getFragmentManager().beginTransaction();
    final Handler handler = new Handler();

    // Coming from the pre-enroll screen, the session fragment replaces it, the guidance view fades
    // after 800 ms, and the old fragment is removed with a fade-out and its reference cleared.
    if (preEnrollFragment != null) {
      transaction
        .replace(signupContainerId, sessionFragment, "Zoom")
        .commit();

      preEnrollFragment.guidanceView.postDelayed(
        new GuidanceView.FadeOutRunnable(preEnrollFragment.guidanceView),
        800);

      handler.postDelayed(
        new Runnable() {
          @Override
          public final void run() {
            if (isSessionEnded()) {
              return;
            }

            getFragmentManager()
              .beginTransaction()
              .setCustomAnimations(0, R.anim.jalvolia_fade_out)
              .remove(preEnrollFragment)
              .commitAllowingStateLoss();

            preEnrollFragment = null;
          }
        },
        800);
    } else if (zoomFragment != null) {
      // Coming from the guidance fragment, the flow matches the pre-enroll case, but the
      // zoomFragment reference is kept. A finishing activity skips the fade and the removal.
      transaction
        .replace(signupContainerId, sessionFragment, "Zoom")
        .commit();

      if (zoomFragment == null || isFinishing()) {
        return;
      }

      zoomFragment.guidanceView.postDelayed(
        new GuidanceView.FadeOutRunnable(zoomFragment.guidanceView),
        800);

      handler.postDelayed(
        new Runnable() {
          @Override
          public final void run() {
            // The delayed removal is skipped when the session ended while the guidance fragment
            // still exists.
            if ((zoomFragment != null && isSessionEnded())) {
              return;
            }

            getFragmentManager()
              .beginTransaction()
              .setCustomAnimations(0, R.anim.jalvolia_fade_out)
              .remove(zoomFragment)
              .commitAllowingStateLoss();
          }
        },
        800);
    } else {
      // With no previous screen, the session fragment just fades in.
      transaction
        .setCustomAnimations(R.animator.jalvolia_no_delay_fade_in, 0)
        .replace(signupContainerId, sessionFragment, "Zoom")
        .commit();
    }
  }

  /**
   * The controller is nulled after release, so repeated calls do nothing and the null checks
   * elsewhere detect a released camera.
   */
  private synchronized void releaseCamera() {
    if (cameraController != null) {
      cameraController.release();
      cameraController = null;
    }
  }

  private synchronized void startCameraSession() throws CameraException {
    // A new session fragment with a null reason is made for each call. The face camera is created
    // in cameraContainer with false passed, while advanceIdScan creates the ID camera with true.
    SessionFragment zoomCapture = new SessionFragment();
    Bundle args = new Bundle();
    args.putString("reason", null);
    zoomCapture.setArguments(args);
    sessionFragment = zoomCapture;

    cameraController = CameraController.create(cameraContainer, this, false);
    cameraController.setSessionManager(sessionManager);
  }

  final synchronized boolean isSessionEnded() {
    return sessionEnded || isFinishing();
  }

  /**
   * Any earlier timer is cancelled first, so only one timeout is pending at a time.
   */
  final void startNoInteractionTimer() {
    if (timeoutHandler != null) {
      timeoutHandler.removeCallbacksAndMessages(null);
      timeoutHandler = null;
    }

    timeoutHandler = new Handler();

    // The timeout finishes with the last face status and TIMED_OUT, so it relies on sessionResult
    // having been set by the face-scan delivery.
    timeoutHandler.postDelayed(
      new Runnable() {
        @Override
        public final void run() {
          finishSession(
            sessionResult.getStatus(),
            JalvoLiaIDScanStatus.TIMED_OUT);
        }
      },
      Math.min(
        Math.max(JalvoLiaSDK.currentCustomization.timeoutCustomization.idScanNoInteractionTimeout, 60),
        180) * 1000);
  }

  final void applyIdScanCustomization() {
    // Fonts, letter spacing and texts are applied here. Sizes and margins depend on measured
    // layout and are set in the global layout listener below.
    selectionHeaderText.setTypeface(JalvoLiaSDK.currentCustomization.idScanCustomization.headerFont);
    reviewInstructionsText.setTypeface(JalvoLiaSDK.currentCustomization.idScanCustomization.subtextFont);
    captureInstructionsText.setTypeface(JalvoLiaSDK.currentCustomization.idScanCustomization.subtextFont);
    tapToFocusText.setTypeface(JalvoLiaSDK.currentCustomization.idScanCustomization.captureScreenFocusMessageFont);

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      selectionHeaderText.setLetterSpacing(JalvoLiaSDK.currentCustomization.idScanCustomization.headerTextSpacing);
      reviewInstructionsText.setLetterSpacing(JalvoLiaSDK.currentCustomization.idScanCustomization.subtextTextSpacing);
      captureInstructionsText.setLetterSpacing(JalvoLiaSDK.currentCustomization.idScanCustomization.subtextTextSpacing);
      tapToFocusText.setLetterSpacing(JalvoLiaSDK.currentCustomization.idScanCustomization.captureScreenFocusMessageTextSpacing);
    }

    Localization.setText(selectionHeaderText, R.string.JalvoLia_idscan_type_selection_header);
    Localization.setText(photoIdButton, R.string.JalvoLia_action_select_id_card);
    Localization.setText(passportButton, R.string.JalvoLia_action_select_passport);

    boolean showSelectionScreenBrandingImage = JalvoLiaSDK.currentCustomization.idScanCustomization.showSelectionScreenBrandingImage;
    int selectionBrandingImageDrawable = JalvoLiaSDK.currentCustomization.idScanCustomization.selectionScreenBrandingImage;
    // Without a branding image, the image is hidden and its container's weight is set to 0, so the
    // space collapses to the other children.
    if (selectionBrandingImageDrawable != 0 && showSelectionScreenBrandingImage) {
      selectionBrandingImage.setImageDrawable(
        ContextCompat.getDrawable(
          this,
          Styling.getSelectionBrandingImage()));
      selectionBrandingImage.setVisibility(View.VISIBLE);
    } else {
      selectionBrandingImage.setVisibility(View.GONE);
      LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) selectionBrandingImageLayout.getLayoutParams();
      params.weight = 0;
      selectionBrandingImageLayout.setLayoutParams(params);
    }

    Drawable idScanCaptureTextBackgroundDrawable = ContextCompat.getDrawable(this, R.drawable.jalvolia_idscan_capture_instructions_background);
    // Colors come from the alternate customization when it is active. Fonts and sizes always come
    // from the current customization.
    int idScanCaptureTextBackgroundColor = (JalvoLiaSDK.isAlternateCustomizationActive() ? JalvoLiaSDK.alternateCustomization : JalvoLiaSDK.currentCustomization).idScanCustomization.captureScreenTextBackgroundColor;
    Styling.setTextBackgroundColor(this, captureInstructionsText, idScanCaptureTextBackgroundDrawable, idScanCaptureTextBackgroundColor);

    int idScanCaptureTextBorderColor = Styling.resolveColor(this, (JalvoLiaSDK.isAlternateCustomizationActive() ? JalvoLiaSDK.alternateCustomization : JalvoLiaSDK.currentCustomization).idScanCustomization.captureScreenTextBackgroundBorderColor);
    Styling.setTextBackgroundBorder(this, captureInstructionsText, idScanCaptureTextBackgroundDrawable, idScanCaptureTextBorderColor, (int) (Utils.dpToPx(Styling.getCaptureTextBorderWidth()) * Styling.getFrameRatio()), (int) (Utils.dpToPx(Styling.getCaptureTextCornerRadius()) * Styling.getFrameRatio()));

    captureInstructionsText.setBackground(idScanCaptureTextBackgroundDrawable);

    Drawable idScanReviewTextBackgroundDrawable = ContextCompat.getDrawable(this, R.drawable.jalvolia_idscan_review_instructions_background);
    int idScanReviewTextBackgroundColor = (JalvoLiaSDK.isAlternateCustomizationActive() ? JalvoLiaSDK.alternateCustomization : JalvoLiaSDK.currentCustomization).idScanCustomization.reviewScreenTextBackgroundColor;
    Styling.setTextBackgroundColor(this, reviewInstructionsText, idScanReviewTextBackgroundDrawable, idScanReviewTextBackgroundColor);

    int idScanReviewTextBorderColor = Styling.resolveColor(this, (JalvoLiaSDK.isAlternateCustomizationActive() ? JalvoLiaSDK.alternateCustomization : JalvoLiaSDK.currentCustomization).idScanCustomization.reviewScreenTextBackgroundBorderColor);
    Styling.setTextBackgroundBorder(this, reviewInstructionsText, idScanReviewTextBackgroundDrawable, idScanReviewTextBorderColor, (int) (Utils.dpToPx(Styling.getReviewTextBorderWidth()) * Styling.getFrameRatio()), (int) (Utils.dpToPx(Styling.getReviewTextCornerRadius()) * Styling.getFrameRatio()));

    reviewInstructionsText.setBackground(idScanReviewTextBackgroundDrawable);

    Styling.styleSelectionHeader(selectionHeaderText);
    Styling.styleCaptureInstructions(captureInstructionsText);
    Styling.styleReviewInstructions(reviewInstructionsText);
    Styling.styleFocusMessage(tapToFocusText);

    Localization.setText(tapToFocusText, R.string.JalvoLia_idscan_capture_tap_to_focus_message);

    Styling.styleSelectionBackground(idScanTypeLayoutBackground);
    idScanCameraTransitionView.setBackgroundColor(Styling.getTransitionBackgroundColor(this));

    styleButton(takePictureButton);
    styleButton(retakePictureButton);
    styleButton(acceptPictureButton);
    styleButton(passportButton);
    styleButton(photoIdButton);

    Localization.setText(takePictureButton, R.string.JalvoLia_action_take_photo);
    Localization.setText(retakePictureButton, R.string.JalvoLia_action_retake_photo);
    Localization.setText(acceptPictureButton, R.string.JalvoLia_action_accept_photo);

    // The built-in ID-scan cancel button is wired only for locations other than DISABLED and
    // CUSTOM. CUSTOM uses the customBackButton set up in onCreate.
    if (JalvoLiaSDK.currentCustomization.cancelButtonCustomization.location != JalvoLiaCancelButtonCustomization.ButtonLocation.DISABLED &&
      JalvoLiaSDK.currentCustomization.cancelButtonCustomization.location != JalvoLiaCancelButtonCustomization.ButtonLocation.CUSTOM) {
      idScanCancelButton.setImageDrawable(
        ContextCompat.getDrawable(
          this,
          Styling.getCancelImage()));

      idScanCancelButton.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public final void onClick(View v) {
            // Every capture control is disabled before finishing, so no picture action can run
            // after the cancel. The face scan is reported as successful, with USER_CANCELED for
            // the ID scan.
            idScanCancelButton.setAlpha(1f);
            idScanCancelButton.setEnabled(false);
            acceptPictureButton.setEnabled(false);
            retakePictureButton.setEnabled(false);
            takePictureButton.setEnabled(false);
            finishSession(
              JalvoLiaSessionStatus.SESSION_COMPLETED_SUCCESSFULLY,
              JalvoLiaIDScanStatus.USER_CANCELED);
          }
        });

      idScanCancelButton.setOnTouchListener(
        new View.OnTouchListener() {
          @Override
          public final boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
              idScanCancelButton.setAlpha(0.4f);
            } else if (
              event.getAction() == MotionEvent.ACTION_CANCEL ||
                event.getX() < 0 ||
                event.getX() > (idScanCancelButton.getWidth() + idScanCancelButton.getLeft()) + 10 ||
                event.getY() < 0 ||
                event.getY() > (idScanCancelButton.getHeight() + idScanCancelButton.getTop()) + 10) {
              idScanCancelButton.setAlpha(1f);
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
              idScanCancelButton.performClick();
            }

            return true;
          }
        });
    }

    // TOP_RIGHT moves the button to the end side, CUSTOM and DISABLED hide it, and other locations
    // keep the layout's start alignment.
    switch (JalvoLiaSDK.currentCustomization.cancelButtonCustomization.location) {
      case TOP_RIGHT:
        RelativeLayout.LayoutParams cancelButtonParams = (RelativeLayout.LayoutParams) idScanCancelButton.getLayoutParams();
        cancelButtonParams.removeRule(RelativeLayout.ALIGN_PARENT_START);
        cancelButtonParams.addRule(RelativeLayout.ALIGN_PARENT_END);
        idScanCancelButton.setLayoutParams(cancelButtonParams);
        break;
      case CUSTOM:
        idScanCancelButton.setVisibility(View.GONE);
        break;
      case DISABLED:
        idScanCancelButton.setVisibility(View.GONE);
        break;
      default:
        break;
    }

    idScanCancelButton.getViewTreeObserver().addOnGlobalLayoutListener(
      new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public final void onGlobalLayout() {

          // Setting layout params here triggers further layout passes. The listener stays
          // registered, so hasLaidOut keeps the sizing to the first pass.
          if(!hasLaidOut) {
            hasLaidOut = true;
            final float scaleReference = DeviceEnvironment.getScreenAspectRatio() / 1.7777778f;
            final float screenScale = Resources.getSystem().getDisplayMetrics().widthPixels / Utils.dpToPx(340) * scaleReference;
            final float ratio = Styling.getFrameRatio();

            // Each size is a dp base times the screen scale times the frame ratio. With scale
            // 1.125 and ratio 0.9 the factor is 1.0125, so the 40 dp and 60 dp bases become about
            // 40.5 and 60.75 dp worth of pixels.
            final int buttonHeight = (int) (Utils.dpToPx(40) * screenScale * ratio);
            final int buttonLayoutHeight = (int) (Utils.dpToPx(60) * screenScale * ratio);
            final int buttonMargin = (int) (Utils.dpToPx(20) * screenScale * ratio);
            final int buttonPadding = (int) (Utils.dpToPx(10) * screenScale * ratio);
            final int flashPadding = (int) (Utils.dpToPx(10) * screenScale * ratio);
            final JalvoLiaIDScanCustomization idScanCustomization = JalvoLiaSDK.currentCustomization.idScanCustomization;
            final int buttonTextSize = (int) (idScanCustomization.buttonTextSize * screenScale * ratio);
            final int headerTextSize = (int) (idScanCustomization.headerTextSize * screenScale * ratio);
            final int ciTextSize = (int) (idScanCustomization.subtextTextSize * screenScale * ratio);
            final int focusCTextSize = (int) (idScanCustomization.captureScreenFocusMessageTextSize * screenScale * ratio);
            final int textPadding = (int) (Utils.dpToPx(10) * screenScale * ratio);

            RelativeLayout.LayoutParams iSSBLLayoutParams = (RelativeLayout.LayoutParams) idScanSelectionButtonLayout.getLayoutParams();
            iSSBLLayoutParams.setMargins(buttonMargin, 0, buttonMargin, buttonMargin);
            idScanSelectionButtonLayout.setLayoutParams(iSSBLLayoutParams);
            idScanSelectionButtonLayout.requestLayout();

            RelativeLayout.LayoutParams iSILBLayoutParams = (RelativeLayout.LayoutParams) idScanInterfaceButtonLayout.getLayoutParams();
            iSILBLayoutParams.setMargins(buttonMargin, 0, buttonMargin, buttonMargin);
            iSILBLayoutParams.height = buttonLayoutHeight;
            idScanInterfaceButtonLayout.setLayoutParams(iSILBLayoutParams);
            idScanInterfaceButtonLayout.requestLayout();

            passportButton.setLayoutParams(
              new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                buttonLayoutHeight));
            passportButton.requestLayout();

            final LinearLayout.LayoutParams photoIdButtonParams = new LinearLayout.LayoutParams(
              ViewGroup.LayoutParams.MATCH_PARENT,
              buttonLayoutHeight);
            photoIdButtonParams.setMargins(0, 0, 0, buttonMargin);
            photoIdButton.setLayoutParams(photoIdButtonParams);
            photoIdButton.requestLayout();

            // The available width is the framed screen width minus both margins. A relative width
            // of -1 means full width, and the result is clamped between one button height and the
            // available width. For example, 1080 px, ratio 0.9 and 60 px margins give 852 px, so a
            // relative width of 0.5 gives 426 px.
            float scaledWidth = (Resources.getSystem().getDisplayMetrics().widthPixels * Styling.getFrameRatio()) - (buttonMargin  * 2);
            float relativeWidth = JalvoLiaSDK.currentCustomization.idScanCustomization.buttonRelativeWidth;
            float effectiveRelativeWidth = relativeWidth == -1 ? 1 : relativeWidth;
            float scaledButtonRelativeWidth = Math.min(Math.max(buttonLayoutHeight, effectiveRelativeWidth * scaledWidth), scaledWidth);


            final int safeWidth = (int) scaledButtonRelativeWidth;

            idScanSelectionButtonLayout.getLayoutParams().width = safeWidth;
            idScanSelectionButtonLayout.requestLayout();

            takePictureButton.getLayoutParams().width = safeWidth;
            takePictureButton.requestLayout();

            // Each review button gets half the chosen width, at least one button height and at
            // most half of the available width minus one margin. The separator takes a third of
            // the space the two buttons leave. With 426 px and a 972 px layout, the buttons are
            // 213 px and the separator is 182 px.
            float reviewButtonWidth = Math.min(Math.max(buttonLayoutHeight, scaledButtonRelativeWidth / 2), (scaledWidth - buttonMargin) / 2);
            float reviewSeparatorWidth = ((idScanLayout.getWidth() - (2 * reviewButtonWidth)) / 3);

            findViewById(R.id.reviewButtonSeparator).getLayoutParams().width = (int) reviewSeparatorWidth;
            acceptPictureButton.getLayoutParams().width = (int) reviewButtonWidth;
            retakePictureButton.getLayoutParams().width = (int) reviewButtonWidth;

            final LinearLayout.LayoutParams accept = (LinearLayout.LayoutParams) acceptPictureButton.getLayoutParams();
            // Zero weights make the linear layout use the explicit widths set above instead of
            // dividing space by weight.
            accept.weight = 0;
            final LinearLayout.LayoutParams retake= (LinearLayout.LayoutParams) retakePictureButton.getLayoutParams();
            retake.weight = 0;

            acceptPictureButton.requestLayout();
            retakePictureButton.requestLayout();

            final RelativeLayout.LayoutParams cancelButtonParams = (RelativeLayout.LayoutParams) idScanCancelButton.getLayoutParams();
            cancelButtonParams.setMargins(0, buttonPadding, 0, buttonPadding);
            cancelButtonParams.setMarginStart(buttonPadding);
            cancelButtonParams.setMarginEnd(buttonPadding);

            idScanCancelButton.setLayoutParams(cancelButtonParams);
            idScanCancelButton.setPadding(buttonPadding, buttonPadding, buttonPadding, buttonPadding);
            idScanCancelButton.getLayoutParams().height = buttonHeight;
            idScanCancelButton.getLayoutParams().width = buttonHeight;
            idScanCancelButton.requestLayout();

            final RelativeLayout.LayoutParams flashButtonParams = (RelativeLayout.LayoutParams) flashButton.getLayoutParams();

            flashButtonParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            flashButtonParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            flashButtonParams.setMargins(0, buttonPadding, 0, buttonPadding);
            flashButtonParams.setMarginStart(buttonPadding);
            flashButtonParams.setMarginEnd(buttonPadding);

            flashButton.setLayoutParams(flashButtonParams);
            flashButton.setPadding(flashPadding, flashPadding, flashPadding, flashPadding);
            flashButton.getLayoutParams().height = buttonHeight;
            flashButton.getLayoutParams().width = buttonHeight;
            flashButton.requestLayout();

            // The flash button goes on the side opposite the cancel button.
            if (JalvoLiaSDK.currentCustomization.cancelButtonCustomization.location == JalvoLiaCancelButtonCustomization.ButtonLocation.TOP_RIGHT) {
              ((RelativeLayout.LayoutParams) flashButton.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_START);
            } else {
              ((RelativeLayout.LayoutParams) flashButton.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_END);
            }

            // Text sizes were truncated to whole numbers above and are applied as scaled pixels.
            passportButton.setTextSize(
              TypedValue.COMPLEX_UNIT_SP,
              buttonTextSize);
            photoIdButton.setTextSize(
              TypedValue.COMPLEX_UNIT_SP,
              buttonTextSize);

            acceptPictureButton.setTextSize(
              TypedValue.COMPLEX_UNIT_SP,
              buttonTextSize);
            retakePictureButton.setTextSize(
              TypedValue.COMPLEX_UNIT_SP,
              buttonTextSize);
            takePictureButton.setTextSize(
              TypedValue.COMPLEX_UNIT_SP,
              buttonTextSize);

            selectionHeaderText.setTextSize(
              TypedValue.COMPLEX_UNIT_SP,
              headerTextSize);

            captureInstructionsText.setTextSize(
              TypedValue.COMPLEX_UNIT_SP,
              ciTextSize);
            reviewInstructionsText.setTextSize(
              TypedValue.COMPLEX_UNIT_SP,
              ciTextSize);

            captureInstructionsText.setPadding(
              textPadding,
              textPadding,
              textPadding,
              textPadding);

            reviewInstructionsText.setPadding(
              textPadding,
              textPadding,
              textPadding,
              textPadding);

            tapToFocusText.setTextSize(
              TypedValue.COMPLEX_UNIT_SP,
              focusCTextSize);
          }
        }
      }
    );
  }

  // Wires the ID scan buttons to their actions.
  private void setupIdScanButtons() {
    // Called again on each advanceIdScan. setOnClickListener replaces the previous listener, so
    // retries do not stack handlers.
    takePictureButton.setOnClickListener(new ActionClickListener(new Runnable() {
      @Override
      public final void run() {
        beginIdCapture();
      }
    }));
    // The press-feedback listener returns false, so the button still receives the touch and fires
    // its click.
    takePictureButton.setOnTouchListener(new PressFeedbackListener(takePictureButton));

    retakePictureButton.setOnClickListener(new ActionClickListener(new Runnable() {
      @Override
      public final void run() {
        showCaptureInstructions();
      }
    }));
    retakePictureButton.setOnTouchListener(new PressFeedbackListener(retakePictureButton));

    acceptPictureButton.setOnClickListener(new ActionClickListener(new Runnable() {
      @Override
      public final void run() {
        showResults();
      }
    }));
    acceptPictureButton.setOnTouchListener(new PressFeedbackListener(acceptPictureButton));

    passportButton.setOnClickListener(new ActionClickListener(new Runnable() {
      @Override
      public final void run() {
        onIdTypeButtonClicked(passportButton);
      }
    }));
    passportButton.setOnTouchListener(new PressFeedbackListener(passportButton));

    photoIdButton.setOnClickListener(new ActionClickListener(new Runnable() {
      @Override
      public final void run() {
        onIdTypeButtonClicked(photoIdButton);
      }
    }));
    photoIdButton.setOnTouchListener(new PressFeedbackListener(photoIdButton));
  }

  private void hideCustomBackButton() {
    if (customBackButton != null) {
      // The button is disabled before it fades out, so it cannot be tapped while it disappears.
      customBackButton.setEnabled(false);
      customBackButton.animate().alpha(0f).setDuration(300).setStartDelay(0).start();
    }
  }

  private float getCurrentBrightness() {
    // A value of 0 or more is the brightness this window already set.
    float curBrightnessValue = getWindow().getAttributes().screenBrightness;

    // A negative window value means the window follows the system brightness.
    if (curBrightnessValue < 0) {
      try {
        int systemBrightness;
        // In automatic mode the adjustment setting is returned as it is stored. If it is absent,
        // or the mode is manual, the 0 to 255 system level is scaled down; for example, 128 gives
        // about 0.502. A missing setting returns 0.5.
        if (Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) {
          try {
            return Settings.System.getFloat(getContentResolver(), "screen_auto_brightness_adj");
          } catch (Settings.SettingNotFoundException e) {
            systemBrightness = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
          }
        } else {
          systemBrightness = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
        }
        return systemBrightness / 255.0f;
      } catch (Settings.SettingNotFoundException e) {
        return 0.5f;
      }
    }

    return curBrightnessValue;
  }

  final void beginIdCapture() {
    // The timer restarts and frame recording stops, so the saved frames are the ones taken just
    // before the shutter.
    startNoInteractionTimer();
    frameCaptureEnabled = false;
    runOnUiThread(
      new Runnable() {
        @Override
        public final void run() {
          takePictureButton.setEnabled(false);
        }
      });

    // The chosen side gets a fresh image list and a copy of the up to two frames in the rolling
    // buffer.
    if (idSide == IdSide.FRONT) {
      frontIdImages = new ArrayList<>();
      frontFrames.clear();
      frontFrames.addAll(recentFrames);
    } else {
      backIdImages = new ArrayList<>();
      backFrames.clear();
      backFrames.addAll(recentFrames);
    }

    // Stores the picture and its rotation for the current side, then builds the review preview.
    // Enabling accept and retake is posted to the UI thread with the callback itself as the
    // Runnable.
    final class PictureTakenCallback implements CameraController.PictureCallback, Runnable {
      private JalvoLiaSessionActivityImpl activity;

      PictureTakenCallback(final JalvoLiaSessionActivityImpl activity) {
        this.activity = activity;
      }

      @Override
      public final void run() {
        activity.acceptPictureButton.setEnabled(true);
        activity.retakePictureButton.setEnabled(true);
      }

      @Override
      public final void onPictureTaken(byte[] data, int rotation) {
        activity.imageRotation = rotation;

        activity.showIdScanReviewUi(true);

        if (activity.idSide == IdSide.FRONT) {
          activity.frontImageBytes = data;
        } else {
          activity.backImageBytes = data;
        }

        // Two-pass decode: the first pass reads only the bounds, so inSampleSize can be chosen
        // against the picture size before the pixels are decoded.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        options.inSampleSize =
          Utils.calculateInSampleSize(
            options,
            CameraController.getPictureSize().width,
            CameraController.getPictureSize().height);
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
        Matrix matrix = new Matrix();
        // The preview is rotated by the same angle that is stored for the upload.
        matrix.postRotate(rotation);
        bitmap =
          Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

        activity.reviewImageView.setImageBitmap(bitmap);
        activity.runOnUiThread(this);
      }
    }

    final PictureTakenCallback callback = new PictureTakenCallback(this);

    // The controller check runs only after the side's buffers were reset, so a missing camera ends
    // the session with those buffers already cleared.
    if(cameraController == null) {
      final Throwable throwable = new Throwable("JalvoLia SDK started when camera has been cleaned up or never initialized");
      ErrorReporter.report(throwable);
      endSession(JalvoLiaSessionStatus.UNKNOWN_INTERNAL_ERROR, null);
      return;
    }

    cameraController.takePicture(callback);
  }

  final void showCaptureInstructions() {
    if(cameraController == null) {
      final Throwable throwable = new Throwable("JalvoLia SDK started when camera has been cleaned up or never initialized");
      ErrorReporter.report(throwable);
      endSession(JalvoLiaSessionStatus.UNKNOWN_INTERNAL_ERROR, null);
      return;
    }

    // The retake path restarts the preview and frame recording, restarts the timer, returns to the
    // capture view and picks the instructions from the ID type and the current side.
    cameraController.startPreview();
    frameCaptureEnabled = true;
    startNoInteractionTimer();
    showIdScanReviewUi(false);
    retakePictureButton.setEnabled(false);
    acceptPictureButton.setEnabled(false);
    takePictureButton.setEnabled(true);

    if (idType == JalvoLiaIDType.PASSPORT) {
      Localization.setText(
        captureInstructionsText,
        R.string.JalvoLia_idscan_capture_passport_instruction_message);
    } else if (idSide == IdSide.FRONT) {
      Localization.setText(
        captureInstructionsText,
        R.string.JalvoLia_idscan_capture_id_card_front_instruction_message);
    } else if (idSide == IdSide.BACK) {
      Localization.setText(
        captureInstructionsText,
        R.string.JalvoLia_idscan_capture_id_card_back_instruction_message);
    }
  }

  @Override
  final void onMediaReady() {
    // Marks that capture began, so cancel and context-switch paths notify the session fragment
    // first. The version warning appears at most once.
    hasUserCaptured = true;

    if (DeviceEnvironment.shouldShowVersionWarning() && !warningShown) {
      DevModeCheck.showWarning(this);
      warningShown = true;
    }
  }

  @Override
  final void onCameraPermissionDenied() {
    finishSession(JalvoLiaSessionStatus.CAMERA_PERMISSION_DENIED, null);
  }

  @Override
  final synchronized void onSessionSucceeded() {
    // A success during an ID scan completes both results. Otherwise only the face-scan status is
    // passed.
    if (idScanActive) {
      finishSession(
        JalvoLiaSessionStatus.SESSION_COMPLETED_SUCCESSFULLY,
        JalvoLiaIDScanStatus.SUCCESS);
      return;
    }

    finishSession(JalvoLiaSessionStatus.SESSION_COMPLETED_SUCCESSFULLY, null);
  }

  /**
   * Stops the illumination ramp and settles at 0.8. brightnessOneShot makes this a one-shot
   * animation.
   */
  final void restoreBrightness() {
    brightnessRampActive = false;
    brightnessOneShot = true;
    animateBrightness(getCurrentBrightness(), 0.8f, 0);
  }

  @Override
  final void showNewSessionScreen() {
    // A new session fragment is created for each retry and hasUserCaptured is reset, so the new
    // attempt starts clean.
    SessionFragment zoomCapture = new SessionFragment();
    Bundle args = new Bundle();
    args.putString("reason", null);
    zoomCapture.setArguments(args);
    sessionFragment = zoomCapture;

    hasUserCaptured = false;

    showZoomScreen();
  }

  @Override
  final void showVersionWarning() {
    // The warning fragment appears only when the warning is enabled, dev mode is active and the
    // package name does not contain the given string. Otherwise the session screen opens directly.
    if (DevModeCheck.isVersionWarningEnabled() && DevModeCheck.isActive(this) && !getPackageName().contains(
      "com.jalvolia.zoomlogin")) {
      VersionWarningFragment fragment = new VersionWarningFragment();

      getFragmentManager()
        .beginTransaction()
        .setCustomAnimations(R.animator.jalvolia_no_delay_fade_in, 0)
        .replace(signupContainerId, fragment, "VersionWarningZoom")
        .commit();

      return;
    }

    showZoomScreen();
  }

  final void cancelBrightnessAnimation() {
    // The ramp flags are cleared before cancel(). Cancelling runs the end listener, which then has
    // nothing to chain.
    brightnessRampActive = false;
    brightnessRampDone = false;

    if (brightnessAnimator != null) {
      brightnessAnimator.cancel();
      brightnessAnimator.removeAllUpdateListeners();
    }
  }

  final void onUserCancelClicked() {
    releaseFrames(false);

    if (uiHandler != null) {
      uiHandler.removeCallbacks(null);
    }

    // When media was captured, the fragment is told about the cancel and the ending runs on the
    // serial executor instead of on the calling thread.
    if (hasUserCaptured) {
      if (sessionFragment != null) {
        sessionFragment.onCancel();
      }
      new BackgroundTask.RunnableTask(
        new Runnable() {
          @Override
          public final void run() {
            endSession(
              JalvoLiaSessionStatus.USER_CANCELLED_VIA_CLICKABLE_READY_SCREEN_SUBTEXT,
              null);
          }
        }).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);

      return;
    }

    endSession(
      JalvoLiaSessionStatus.USER_CANCELLED_VIA_CLICKABLE_READY_SCREEN_SUBTEXT,
      null);
  }

  @Override
  final void onTimeout() {
    // A timeout is routed through endSession, so the already-ended cases are handled there.
    finishWithStatus(JalvoLiaSessionStatus.TIMEOUT);
  }

  final void showResults() {
    if(cameraController == null) {
      final Throwable throwable = new Throwable("JalvoLia SDK started when camera has been cleaned up or never initialized");
      ErrorReporter.report(throwable);
      endSession(JalvoLiaSessionStatus.UNKNOWN_INTERNAL_ERROR, null);
      return;
    }

    acceptPictureButton.setEnabled(false);
    retakePictureButton.setEnabled(false);

    // After the front of an ID card is accepted, capture switches to the back side and returns.
    // For example, the first accept on an ID card moves to BACK and the second accept uploads,
    // while a passport, or retry mode FRONT, uploads after the first accept.
    if (idSide == IdSide.FRONT &&
      idType == JalvoLiaIDType.ID_CARD &&
      retryMode != JalvoLiaIDScanRetryMode.FRONT) {
      frameCaptureEnabled = true;
      cameraController.startPreview();
      startNoInteractionTimer();
      Localization.setText(captureInstructionsText, R.string.JalvoLia_idscan_capture_id_card_back_instruction_message);
      showIdScanReviewUi(false);
      idSide = IdSide.BACK;
      takePictureButton.setEnabled(true);
      return;
    }

    // From here on the ID flow is finishing. The torch and controls are turned off, the timer is
    // cancelled and the capture layout fades out over 700 ms.
    cameraController.setTorchEnabled(false);
    flashButton.setImageResource(Styling.getInactiveTorchImage());
    flashButton.setEnabled(false);
    idScanCancelButton.setEnabled(false);

    if (timeoutHandler != null) {
      timeoutHandler.removeCallbacksAndMessages(null);
      timeoutHandler = null;
    }

    idScanLayout.animate().alpha(0f)
      .setDuration(700).setStartDelay(0).setInterpolator(new LinearInterpolator()).start();

    FragmentTransaction transaction = getFragmentManager().beginTransaction();
    // Any earlier results fragment is removed in the same transaction that adds the new one, so
    // only one is present.
    if (resultsFragment != null) {
      transaction.remove(resultsFragment);
      resultsFragment = null;
    }

    resultsFragment = ResultsFragment.newInstance(true);

    transaction
      .setCustomAnimations(R.animator.jalvolia_no_delay_fade_in, 0)
      .add(signupContainerId, resultsFragment, "Results")
      .commit();

    if (JalvoLiaSDK.currentCustomization.cancelButtonCustomization.location == JalvoLiaCancelButtonCustomization.ButtonLocation.CUSTOM) {
      hideCustomBackButton();
    }

    // The upload task runs on the thread pool executor, so it does not wait behind serial-executor
    // work.
    new IdScanUploadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
  }

  @Override
  final void onVersionWarningDismissed() {
    // The warning fragment is removed 500 ms later, after the session screen has replaced the
    // container.
    new Handler().postDelayed(
      new Runnable() {
        @Override
        public final void run() {
          VersionWarningFragment fragment =
            (VersionWarningFragment) getFragmentManager().findFragmentByTag("VersionWarningZoom");

          if (fragment != null) {
            getFragmentManager()
              .beginTransaction()
              .remove(fragment)
              .commit();
          }
        }
      },
      500);

    showZoomScreen();
  }

  @Override
  final void onUnknownError() {
    endSession(JalvoLiaSessionStatus.UNKNOWN_INTERNAL_ERROR, null);
  }

  @Override
  final synchronized void onLandscapeModeDetected() {
    releaseFrames(false);

    // During an ID scan, landscape mode ends with the last face status and the ID-scan landscape
    // status. Otherwise the face scan itself ends as LANDSCAPE_MODE_NOT_ALLOWED.
    if (idScanActive) {
      endSession(
        sessionResult.getStatus(),
        JalvoLiaIDScanStatus.LANDSCAPE_MODE_NOT_ALLOWED);

      return;
    }

    endSession(
      JalvoLiaSessionStatus.LANDSCAPE_MODE_NOT_ALLOWED,
      null);
  }

  @Override
  final synchronized void startExitTransition(boolean resultThenClose) {
    // Data from an earlier attempt is dropped, so nothing stale is delivered with the new result.
    sessionFrames = null;
    auditTrailImages = null;
    sessionResultBytes = null;

    try {
      // On success the session is marked ended and suppressExit is set, so other end calls are
      // ignored until SessionResultTask completes. The results fragment is added after 400 ms
      // unless the activity is finishing.
      if (resultThenClose) {
        ExitFeedback.onSuccess(this);
        sessionEnded = true;
        suppressExit = true;

        if (JalvoLiaSessionActivity.faceScanProcessor != null) {
          resultsFragment = ResultsFragment.newInstance(false);

          if (JalvoLiaSDK.currentCustomization.cancelButtonCustomization.location ==
            JalvoLiaCancelButtonCustomization.ButtonLocation.CUSTOM) {
            hideCustomBackButton();
          }

          new Handler().postDelayed(new Runnable() {
            @Override
            public final void run() {
              if (isFinishing() || resultsFragment == null) {
                return;
              }

              getFragmentManager()
                .beginTransaction()
                .setCustomAnimations(R.animator.jalvolia_no_delay_fade_in, 0)
                .add(signupContainerId, resultsFragment, "Results")
                .commitAllowingStateLoss();
            }
          }, 400);
        }

        new SessionResultTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        return;
      }

      // On failure the chosen exit animation starts, unless it is disabled, and the session then
      // ends as SESSION_UNSUCCESSFUL at once. When the RIPPLE_OUT listener calls finishWithStatus
      // again, the processors are already cleared and resultSent is set, so that call does nothing
      // more.
      if (!ExitFeedback.isExitAnimationDisabled(this)) {
        final JalvoLiaExitAnimationStyle style = JalvoLiaSDK.currentCustomization.exitAnimationStyle;

        switch (style) {
          case RIPPLE_IN:
            borderCover.setVisibility(View.INVISIBLE);

            try {
              // Without full camera support the camera container is cut to 90 percent of the
              // frame. For example, 972 by 1295 px becomes 874 by 1165 px.
              if (!CameraController.hasFullSupport(this)) {
                RelativeLayout.LayoutParams cameraContainerLayoutParams = new RelativeLayout.LayoutParams(
                  (int) (frameWidth * 0.9f),
                  (int) (frameHeight * 0.9f));
                cameraContainerLayoutParams.setMargins(
                  cameraContainer.getLeft(),
                  cameraContainer.getTop(),
                  cameraContainer.getRight(),
                  cameraContainer.getBottom());
                cameraContainer.setLayoutParams(cameraContainerLayoutParams);
              }
            } catch (Exception e) {
              ErrorReporter.report(e);
            }

            // The frame shrinks to 90 percent and fades out together over 800 ms.
            ObjectAnimator scaleX = ObjectAnimator.ofFloat(outerContainer, View.SCALE_X, outerContainer.getScaleX(), 0.9f);
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(outerContainer, View.SCALE_Y, outerContainer.getScaleY(), 0.9f);
            ObjectAnimator alpha = ObjectAnimator.ofFloat(outerContainer, View.ALPHA, 1f, 0f);

            AnimatorSet animators = new AnimatorSet();
            animators.setDuration(800);
            animators.setInterpolator(new DecelerateInterpolator());
            animators.playTogether(scaleX, scaleY, alpha);
            animators.start();

            sessionFragment.fadeOut(false);

            break;
          case RIPPLE_OUT:
            borderCover.setVisibility(View.INVISIBLE);
            backgroundCover.animate().alpha(1f).setDuration(600).setStartDelay(0).setInterpolator(new DecelerateInterpolator()).setListener(new WeakEndActionListener(this));
            sessionFragment.fadeOut(false);
            break;
          case CIRCLE_FADE:
            try {
              // CIRCLE_FADE animates only with full camera support. The circle shrinks from the
              // frame width to half of it around the centre while the frame fades over 600 ms, and
              // a scale to 0.5 is requested with a 500 ms delay.
              if (CameraController.hasFullSupport(this)) {
                borderCover.setVisibility(View.INVISIBLE);
                RelativeLayout outerContainerView = findViewById(R.id.outerContainer);
                Animator circularReveal = ViewAnimationUtils.createCircularReveal(
                  outerContainerView,
                  outerContainerView.getMeasuredWidth() / 2,
                  outerContainerView.getMeasuredHeight() / 2,
                  outerContainerView.getWidth(),
                  outerContainerView.getWidth() / 2);
                circularReveal.setDuration(600);

                circularReveal.start();

                float scaleFactor = 0.5f;
                outerContainerView.animate().scaleX(scaleFactor).scaleY(scaleFactor).setDuration(1000).setStartDelay(500).start();

                outerContainerView.animate().alpha(0f).setDuration(600).setStartDelay(0).start();

                sessionFragment.fadeOut(false);
              }
            } catch (Exception e) {
              ErrorReporter.report(e);
            }
            break;
          default:
            break;
        }
      }

      finishWithStatus(JalvoLiaSessionStatus.SESSION_UNSUCCESSFUL);
    } catch (Throwable t) {
      ErrorReporter.report(t);
      finishWithStatus(JalvoLiaSessionStatus.UNKNOWN_INTERNAL_ERROR);
    }
  }

  private void animateBrightness(final float start, final float end, int startDelay) {
    // A normal ramp lasts 1500 ms and a fast one 750 ms. Any running animator is cancelled and
    // loses its update listeners, so only one animation writes the window brightness.
    int durationInMs = brightnessFastRamp ? 750 : 1500;
    if (brightnessAnimator != null) {
      brightnessAnimator.cancel();
      brightnessAnimator.removeAllUpdateListeners();
    }

    brightnessAnimator = ValueAnimator.ofFloat(start, end);
    brightnessAnimator.setDuration(durationInMs);

    brightnessAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener(){

      @Override
      public final void onAnimationUpdate(ValueAnimator animation) {
        WindowManager.LayoutParams layout = getWindow().getAttributes();

        float brightness = (float) animation.getAnimatedValue();
        layout.screenBrightness = brightness;

        getWindow().setAttributes(layout);
      }
    });

    brightnessAnimator.setInterpolator(new LinearInterpolator());
    brightnessAnimator.setStartDelay(startDelay);

    brightnessAnimator.addListener(new AnimatorListenerAdapter() {
      @Override
      public final void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);

        // One-shot and fast animations stop here and clear both flags.
        if (brightnessOneShot ||
          brightnessFastRamp) {
          brightnessOneShot = false;
          brightnessFastRamp = false;

          return;
        }

        // While the ramp is active and the face is close, the first animation ending at 0.8
        // restarts once from 0.5 to 0.8 after a second.
        if (brightnessRampActive &&
          FrameEngine.getFacePosition() == FacePosition.ZOOM_CLOSE &&
          !brightnessRampDone &&
          end == 0.8f) {
          brightnessRampDone = true;
          animateBrightness(0.5f, 0.8f, 1000);
          return;
        }

        // An active ramp then reverses after a one second delay. For example, 0.8 to 1.0 is
        // followed by 1.0 to 0.8, and after the restart from 0.5 the brightness alternates between
        // 0.8 and 0.5.
        if(brightnessRampActive) {
          animateBrightness(end, start, 1000);
        }
      }
    });

    brightnessAnimator.start();
  }

  @Override
  final void onCameraError(String message) {
    // Non-empty messages are logged. During an ID scan the error ends with CAMERA_ERROR and the
    // last face status; otherwise as CAMERA_INITIALIZATION_ISSUE.
    if (message != null && !message.isEmpty()) {
      Log.e("ZoomSDK", message);
    }

    if (idScanActive) {
      finishSession(sessionResult.getStatus(), JalvoLiaIDScanStatus.CAMERA_ERROR);
      return;
    }

    endSession(JalvoLiaSessionStatus.CAMERA_INITIALIZATION_ISSUE, null);
  }

  @Override
  final synchronized void onContextSwitch() {
    // Frames are stopped first. An ID scan ends with the last face status and CONTEXT_SWITCH. A
    // face scan with captured media notifies the fragment and ends on the serial executor.
    releaseFrames(false);

    if (idScanActive) {
      endSession(sessionResult.getStatus(), JalvoLiaIDScanStatus.CONTEXT_SWITCH);
      return;
    }

    if (hasUserCaptured) {
      if (sessionFragment != null) {
        sessionFragment.onContextSwitch();
      }

      new BackgroundTask.RunnableTask(
        new Runnable() {
          @Override
          public final void run() {
            endSession(
              JalvoLiaSessionStatus.CONTEXT_SWITCH,
              null);
          }
        }).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);

      return;
    }

    endSession(JalvoLiaSessionStatus.CONTEXT_SWITCH, null);
  }

  @Override
  final synchronized void onHardwareBack(boolean isTimeout) {
    // A timeout ends as TIMEOUT and any other hardware back as USER_CANCELLED.
    if (isTimeout) {
      endSession(JalvoLiaSessionStatus.TIMEOUT, null);
      return;
    }

    endSession(JalvoLiaSessionStatus.USER_CANCELLED, null);
  }

  private synchronized void advanceIdScan(final JalvoLiaIDScanNextStep nextStep) {
    // Without an ID processor the face result is final. SKIP ends with the ID-scan status SKIPPED.
    if (JalvoLiaSessionActivity.idScanProcessor == null) {
      finishSession(sessionResult.getStatus(), null);
      return;
    }

    if (nextStep == JalvoLiaIDScanNextStep.SKIP) {
      endSession(sessionResult.getStatus(), JalvoLiaIDScanStatus.SKIPPED);
      return;
    }

    // The result is rebuilt from the cached face data. The session is then reopened so later end
    // paths run normally.
    sessionResult = new JalvoLiaSessionResult(sessionResult.getStatus(), sessionFrames, auditTrailImages, sessionResultBytes);

    idScanActive = true;
    sessionEnded = false;

    // The next step fixes the ID type. Any step other than the two explicit choices leaves it
    // NOT_SELECTED for the selection screen.
    if (nextStep == JalvoLiaIDScanNextStep.SELECT_ID_CARD) {
      idType = JalvoLiaIDType.ID_CARD;
    } else if (nextStep == JalvoLiaIDScanNextStep.SELECT_PASSPORT) {
      idType = JalvoLiaIDType.PASSPORT;
    } else {
      idType = JalvoLiaIDType.NOT_SELECTED;
    }

    if(cameraController == null) {
      final Throwable throwable = new Throwable("ID Scan started when camera has been cleaned up");
      ErrorReporter.report(throwable);
      endSession(sessionResult.getStatus(), JalvoLiaIDScanStatus.CAMERA_ERROR);
    }
    else {
      // The face preview fades out while the camera is released and recreated inside the ID-scan
      // container.
      final View cameraView = cameraController.getPreviewView();

      // fade out existing view
      cameraContainer.animate().alpha(0f).setDuration(300);
      cameraView.animate().alpha(0f).setDuration(300).setListener(new AnimatorListenerAdapter() {
        @Override
        public final void onAnimationEnd(Animator animation) {
          cameraView.setVisibility(View.GONE);
        }
      });

      releaseCamera();
      try {
        cameraController = CameraController.create(idScanCameraContainer, this, true);
      } catch (CameraException cameraException) {
        ErrorReporter.report(cameraException);
        Log.e("ZoomSDK", "Camera exception: " + cameraException.getMessage());
        endSession(sessionResult.getStatus(), JalvoLiaIDScanStatus.CAMERA_ERROR);
      }

      idScanCameraContainer.setOnTouchListener(
        new View.OnTouchListener() {
          @Override
          public final boolean onTouch(View v, MotionEvent event) {
            // Tapping the preview dismisses the tap-to-focus hint.
            if (event.getAction() == MotionEvent.ACTION_UP) {
              tapToFocusText.setVisibility(View.INVISIBLE);
              v.performClick();
            }

            return true;
          }
        });
    }

    // The ID timeout uses the same 60 to 180 second clamp as startNoInteractionTimer.
    timeoutHandler = new Handler();

    timeoutHandler.postDelayed(
      new Runnable() {
        @Override
        public final void run() {
          finishSession(sessionResult.getStatus(), JalvoLiaIDScanStatus.TIMED_OUT);
        }
      },
      Math.min(
        Math.max(JalvoLiaSDK.currentCustomization.timeoutCustomization.idScanNoInteractionTimeout, 60),
        180) * 1000);

    final boolean isSelectionScreen = nextStep == JalvoLiaIDScanNextStep.SELECTION_SCREEN;
    runOnUiThread(
      new Runnable() {
        @Override
        public final void run() {
          // All view setup runs on the UI thread, with every control enabled and the capture view
          // shown. The selection step shows the type chooser; the other steps go straight to
          // capture for the ID type already set.
          setupIdScanButtons();
          idScanLayout.setAlpha(1.0f);
          idScanLayout.setVisibility(View.VISIBLE);
          flashButton.setVisibility(View.VISIBLE);
          flashButton.setEnabled(true);
          idScanCancelButton.setEnabled(true);
          passportButton.setEnabled(true);
          photoIdButton.setEnabled(true);
          takePictureButton.setEnabled(true);
          showIdScanReviewUi(false);

          if (isSelectionScreen) {
            idScanTypeLayout.setVisibility(View.VISIBLE);
            idScanInterfaceLayout.setVisibility(View.GONE);
            return;
          }

          showIdCaptureUi(idType);
        }
      });

    // A leftover results fragment plays its exit and is then removed. If the fragment is no longer
    // attached to an activity, the removal is not run.
    if (this.resultsFragment != null) {
      final ResultsFragment fragment = this.resultsFragment;
      Runnable removeResults = new Runnable() {
        @Override
        public final void run() {
          getFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
          resultsFragment = null;
        }
      };
      Activity activity = fragment.getActivity();
      if (activity != null) {
        activity.runOnUiThread(new ResultsFragment.ExitRunnable(fragment, fragment, removeResults));
      }
    }
  }

  @Override
  final synchronized void onUserCancel(boolean viaHardwareButton) {
    // Frames are stopped first. During an ID scan the cancel always carries USER_CANCELED with the
    // last face status, whether it came from the hardware button or the screen.
    releaseFrames(false);

    if (uiHandler != null) {
      uiHandler.removeCallbacks(null);
    }

    if (idScanActive) {
      final JalvoLiaIDScanStatus idScanStatus = JalvoLiaIDScanStatus.USER_CANCELED;
      if (hasUserCaptured) {
        if (sessionFragment != null) {
          sessionFragment.onCancel();
        }
        new BackgroundTask.RunnableTask(
          new Runnable() {
            @Override
            public final void run() {
              endSession(sessionResult.getStatus(), idScanStatus);
            }
          }).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);

        return;
      }

      endSession(sessionResult.getStatus(), idScanStatus);
      return;
    }

    final JalvoLiaSessionStatus status;
    // Outside an ID scan the source picks the status: hardware button or on-screen cancel. With
    // captured media, the fragment is notified and the ending runs on the serial executor.
    if (viaHardwareButton) {
      status = JalvoLiaSessionStatus.USER_CANCELLED_VIA_HARDWARE_BUTTON;
    } else {
      status = JalvoLiaSessionStatus.USER_CANCELLED;
    }

    if (hasUserCaptured) {
      if (sessionFragment != null) {
        sessionFragment.onCancel();
      }
      new BackgroundTask.RunnableTask(
        new Runnable() {
          @Override
          public final void run() {
            endSession(status, null);
          }
        }).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);

      return;
    }

    endSession(status, null);
  }

  final void onIdTypeButtonClicked(View view) {
    // Both choices are disabled at once, so a double tap cannot select twice. The photo-ID button
    // selects ID_CARD and any other view selects PASSPORT.
    passportButton.setEnabled(false);
    photoIdButton.setEnabled(false);

    startNoInteractionTimer();

    if (view.getId() == R.id.photoIdButton) {
      idType = JalvoLiaIDType.ID_CARD;
    } else {
      idType = JalvoLiaIDType.PASSPORT;
    }

    showIdCaptureUi(idType);
  }

  final void fadeInCustomBackButton(int duration, int delay) {
    // The button is enabled only after the fade-in ends, so taps during the fade are ignored.
    if (customBackButton != null) {
      customBackButton
        .animate()
        .alpha(1f)
        .setDuration(duration)
        .setStartDelay(delay)
        .withEndAction(
          new Runnable() {
            @Override
            public final void run() {
              customBackButton.setEnabled(true);
            }
          })
        .start();
    }
  }

  private synchronized void finishWithStatus(JalvoLiaSessionStatus status) {
    endSession(status, null);
  }

  private void styleButton(Button button) {
    // IdCheckButton instances get their extra setup first. Colors come from the alternate
    // customization when it is active.
    if (button instanceof IdCheckButton) {
      ((IdCheckButton) button).setupButtonForIdentityCheck();
    }

    Drawable buttonNormal = ContextCompat.getDrawable(this, R.drawable.jalvolia_button_background);
    Drawable buttonHighlight = ContextCompat.getDrawable(this, R.drawable.jalvolia_button_highlight_background);

    button.setTextColor((JalvoLiaSDK.isAlternateCustomizationActive() ? JalvoLiaSDK.alternateCustomization : JalvoLiaSDK.currentCustomization).idScanCustomization.buttonTextNormalColor);
    button.setTypeface(JalvoLiaSDK.currentCustomization.idScanCustomization.buttonFont);

    // Text size follows the same screen scale as the layout listener: the configured size times
    // screen width over 340 dp times the aspect factor times the frame ratio.
    final float scaleReference = DeviceEnvironment.getScreenAspectRatio() / 1.7777778f;
    final float ciWindowScale = Resources.getSystem().getDisplayMetrics().widthPixels / Utils.dpToPx(340) * scaleReference;

    button.setTextSize(
      TypedValue.COMPLEX_UNIT_SP,
      JalvoLiaSDK.currentCustomization.idScanCustomization.buttonTextSize * ciWindowScale * Styling.getFrameRatio());

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      button.setLetterSpacing(JalvoLiaSDK.currentCustomization.idScanCustomization.buttonTextSpacing);
    }

    int idScanButtonBackgroundNormalColor = Styling.resolveColor(this, (JalvoLiaSDK.isAlternateCustomizationActive() ? JalvoLiaSDK.alternateCustomization : JalvoLiaSDK.currentCustomization).idScanCustomization.buttonBackgroundNormalColor);
    int idScanButtonBackgroundHighlightColor = Styling.resolveColor(this, (JalvoLiaSDK.isAlternateCustomizationActive() ? JalvoLiaSDK.alternateCustomization : JalvoLiaSDK.currentCustomization).idScanCustomization.buttonBackgroundHighlightColor);
    int idScanButtonBorderColor = Styling.resolveColor(this, (JalvoLiaSDK.isAlternateCustomizationActive() ? JalvoLiaSDK.alternateCustomization : JalvoLiaSDK.currentCustomization).idScanCustomization.buttonBorderColor);

    // Normal and highlight drawables are each colored and bordered, and the normal one becomes the
    // background.
    Styling.setButtonBackgroundColor(
      this,
      button,
      buttonNormal,
      idScanButtonBackgroundNormalColor);

    Styling.setButtonBackgroundColor(
      this,
      button,
      buttonHighlight,
      idScanButtonBackgroundHighlightColor);

    Styling.setButtonBorder(
      this,
      button,
      buttonNormal,
      idScanButtonBorderColor,
      Math.round(Utils.dpToPx(Styling.getButtonBorderWidth()) * Styling.getFrameRatio()),
      (Utils.dpToPx(Styling.getButtonCornerRadius()) * Styling.getFrameRatio()));

    Styling.setButtonBorder(
      this,
      button,
      buttonHighlight,
      idScanButtonBorderColor,
      Math.round(Utils.dpToPx(Styling.getButtonBorderWidth()) * Styling.getFrameRatio()),
      (Utils.dpToPx(Styling.getButtonCornerRadius()) * Styling.getFrameRatio()));

    button.setBackground(buttonNormal);
  }

  private void showIdCaptureUi(final JalvoLiaIDType idType) {
    if (idType == JalvoLiaIDType.ID_CARD) {
      Localization.setText(
        captureInstructionsText,
        R.string.JalvoLia_idscan_capture_id_card_front_instruction_message);
    } else {
      Localization.setText(
        captureInstructionsText,
        R.string.JalvoLia_idscan_capture_passport_instruction_message);
    }

    // The capture frame receives the ID type from the field, which every caller has already set to
    // the value passed in.
    idCaptureFrame.setIDType(this.idType);

    flashButton.setImageResource(Styling.getInactiveTorchImage());
    idScanTypeLayout.setVisibility(View.GONE);
    idScanInterfaceLayout.setVisibility(View.VISIBLE);
    captureInstructionsText.setVisibility(View.VISIBLE);

    frameCaptureEnabled = true;

    final float scaleReference = DeviceEnvironment.getScreenAspectRatio() / 1.7777778f;
    final float ciWindowScale = Resources.getSystem().getDisplayMetrics().widthPixels / Utils.dpToPx(340) * scaleReference;

    final float ratio = Styling.getFrameRatio();
    // The instruction box is placed above the frame rectangle and the focus hint below it, each
    // with a scaled 20 dp gap. Both read current view sizes, which are 0 before the first layout.
    RelativeLayout captureInstructionsContainer = findViewById(R.id.idScanInstructionsContainer);
    RelativeLayout.LayoutParams captureInstructionParams = (RelativeLayout.LayoutParams) captureInstructionsContainer.getLayoutParams();
    captureInstructionParams.topMargin =
      (int)
        (idCaptureFrame.getFrameRect().top -
          captureInstructionsContainer.getHeight() -
          (Utils.dpToPx(20) * ciWindowScale * ratio));
    captureInstructionsContainer.setLayoutParams(captureInstructionParams);

    RelativeLayout focusMessageContainer = findViewById(R.id.focusMessageContainer);

    RelativeLayout.LayoutParams focusParams = (RelativeLayout.LayoutParams) focusMessageContainer.getLayoutParams();
    focusParams.topMargin = (int) (idCaptureFrame.getFrameRect().bottom + (Utils.dpToPx(20) * ciWindowScale * ratio));
    focusMessageContainer.setLayoutParams(focusParams);

    RelativeLayout idScanCroppedFrame = findViewById(R.id.idScanCroppedFrame);
    RelativeLayout.LayoutParams frameParams = (RelativeLayout.LayoutParams) idScanCroppedFrame.getLayoutParams();
    // Height is the cropped frame's width divided by 1.59. For example, 636 px wide gives 400 px.
    frameParams.height = (int) (idScanCroppedFrame.getWidth() / 1.59);
    idScanCroppedFrame.setLayoutParams(frameParams);
  }

  final synchronized void endSession(
    final JalvoLiaSessionStatus status, final JalvoLiaIDScanStatus idScanStatus) {
    // suppressExit is cleared first, so this call reaches finishSession even during a success
    // exit.
    suppressExit = false;

    // For an ended session, one delivered flag is re-armed (face when there is no ID status, ID
    // otherwise), then finishSession runs again. A new delivery happens only if that processor is
    // still set.
    if (isSessionEnded()) {
      if (idScanStatus == null) {
        sdkResultDelivered = false;
        finishSession(status, null);
      } else {
        idScanResultDelivered = false;
        finishSession(status, idScanStatus);
      }

      return;
    }

    // During an ID scan the ended flag is left to finishSession to set.
    if (idScanActive) {
      finishSession(status, idScanStatus);
      return;
    }

    sessionEnded = true;
    suppressExit = false;

    finishSession(status, idScanStatus);
  }

  private void releaseFrames(boolean force) {
    // The manager is stopped under the lock. A forced call releases every frame and drops the
    // manager. An unforced call starts a max-priority thread that repeats the release with force,
    // through a weak reference that skips it once the activity is collected.
    boolean shouldReclaimMemory = false;
    synchronized (this) {
      if (sessionManager != null) {
        sessionManager.stop();

        if (!force) {
          shouldReclaimMemory = true;
        } else {
          SessionManager.releaseAll();
          sessionManager = null;
        }
      }
    }

    if (shouldReclaimMemory) {
      Thread thread = new Thread(
        new WeakActivityRunnable(this));
      thread.setPriority(Thread.MAX_PRIORITY);
      thread.start();
    }
  }

  final void recordFrame(final byte[] frame, final int width, final int height) {

    // Frames count only while capture is enabled. Every third frame is kept and the buffer is
    // trimmed to two. For example, frames 1 to 9 keep 3, 6 and 9, leaving 6 and 9.
    if (!frameCaptureEnabled) {
      return;
    }

    frameCounter++;

    if (frameCounter % 3 == 0) {
      recentFrames.add(new SessionManager.Frame(frame, width, height));

      frameCounter = 0;
    }

    if (recentFrames.size() > 2) {
      recentFrames.remove(0);
    }
  }

  final void showIdScanReviewUi(final boolean showReview) {
    // Review text depends on side and type: passport, front of an ID card or back of an ID card.
    if (idSide == IdSide.FRONT) {
      if (idType == JalvoLiaIDType.PASSPORT) {
        Localization.setText(reviewInstructionsText, R.string.JalvoLia_idscan_review_passport_instruction_message);
      } else {
        Localization.setText(reviewInstructionsText, R.string.JalvoLia_idscan_review_id_card_front_instruction_message);
      }
    } else if (idSide == IdSide.BACK) {
      Localization.setText(reviewInstructionsText, R.string.JalvoLia_idscan_review_id_card_back_instruction_message);
    }

    runOnUiThread(
      new Runnable() {
        @Override
        public final void run() {
          // Review and capture views always take opposite visibilities. The capture frame is told
          // which mode to show through a posted runnable.
          int reviewVisibility = View.VISIBLE;
          int captureVisibility = View.INVISIBLE;

          if (showReview) {
            idCaptureFrame.postDelayed(new IdCaptureFrameView.ShowReviewRunnable(idCaptureFrame), 0L);
          } else {
            idCaptureFrame.postDelayed(new IdCaptureFrameView.ShowCaptureRunnable(idCaptureFrame), 0L);
            reviewVisibility = View.INVISIBLE;
            captureVisibility = View.VISIBLE;
          }

          reviewButtonsContainer.setVisibility(reviewVisibility);
          reviewImageView.setVisibility(reviewVisibility);
          reviewInstructionsText.setVisibility(reviewVisibility);
          takePictureButton.setVisibility(captureVisibility);
          captureInstructionsText.setVisibility(captureVisibility);
          tapToFocusText.setVisibility(captureVisibility);
        }
      });
  }

  /**
   * The constructor replaces idScanResult with a fresh SUCCESS result for the current ID type and
   * a new upload id. doWork fills it on a worker thread and onComplete delivers it.
   */
  @SuppressLint("StaticFieldLeak")
  final class IdScanUploadTask extends BackgroundTask {
    private JalvoLiaSessionActivityImpl activity;
    private String uploadId;
    private ArrayList<String> uuids;

    IdScanUploadTask() {
      super(null);

      this.uploadId = UUID.randomUUID().toString();
      this.uuids = new ArrayList<>();

      this.activity = JalvoLiaSessionActivityImpl.this;
      idScanResult = new JalvoLiaIDScanResult(JalvoLiaIDScanStatus.SUCCESS, idType);
    }

    @Override
    protected final void onComplete() {
      // The capture input goes to the session fragment only when ID scan is available and
      // diagnostics are enabled.
      if (IdScanSupport.isAvailable(activity) &&
        Diagnostics.isEnabled()) {
        IdScanCapture input =
          new IdScanCapture(
            activity.frontImageBytes,
            activity.backImageBytes,
            activity.frontFrames,
            activity.backFrames,
            activity.captureFlag,
            activity.retryMode,
            activity.idType,
            uploadId,
            uuids,
            activity.imageRotation);

        if (activity.sessionFragment != null) {
          activity.sessionFragment.setIdScanInput(input);
        }
      }

      // The delivered flag is set before the processor call so that a finishSession reached from
      // inside the callback does not deliver a second result.
      // A session that finishSession has already ended has no processor left to hand the result to.
      if (JalvoLiaSessionActivity.idScanProcessor != null) {
        activity.idScanResultDelivered = true;
        JalvoLiaSessionActivity.idScanProcessor.processIDScanWhileJalvoLiaSDKWaits(activity.idScanResult, activity.new IdScanCallback());
      }
    }

    @Override
    final void doWork() {
      // The front picture is decoded at full size and rotated, followed by each saved front frame,
      // so the picture is always the first image in the list.
      activity.idScanResult.setScanId(uploadId);

      Bitmap frontIdScanBitmap = BitmapFactory.decodeByteArray(
        activity.frontImageBytes,
        0,
        activity.frontImageBytes.length);
      frontIdScanBitmap = Utils.rotateBitmap(frontIdScanBitmap, activity.imageRotation);
      IdScanImage frontIdScanImage = IdScanImage.fromBitmap(frontIdScanBitmap);
      activity.frontIdImages.add(frontIdScanImage);

      for (final SessionManager.Frame recentFrame : activity.frontFrames) {
        Bitmap frameBitmap = Utils.frameToBitmap(
          recentFrame.data,
          recentFrame.width,
          recentFrame.height);

        frameBitmap = Utils.rotateBitmap(frameBitmap, activity.imageRotation);
        frontIdScanImage = IdScanImage.fromBitmap(frameBitmap);
        activity.frontIdImages.add(frontIdScanImage);
      }

      // The back side is added only for ID cards, in the same order: picture first, then frames.
      if (activity.idType == JalvoLiaIDType.ID_CARD) {
        Bitmap backIdScanBitmap = BitmapFactory.decodeByteArray(activity.backImageBytes, 0, activity.backImageBytes.length);
        backIdScanBitmap = Utils.rotateBitmap(backIdScanBitmap, activity.imageRotation);
        IdScanImage backIdScanImage = IdScanImage.fromBitmap(backIdScanBitmap);
        activity.backIdImages.add(backIdScanImage);


        for (final SessionManager.Frame recentFrame : activity.backFrames) {
          Bitmap frameBitmap = Utils.frameToBitmap(
            recentFrame.data,
            recentFrame.width,
            recentFrame.height);

          frameBitmap = Utils.rotateBitmap(frameBitmap, activity.imageRotation);
          backIdScanImage = IdScanImage.fromBitmap(frameBitmap);
          activity.backIdImages.add(backIdScanImage);
        }
      }

      activity.idScanResult.setFrontImages(activity.frontIdImages);
      activity.idScanResult.setBackImages(activity.backIdImages);

      // One UUID per front image. For example, a picture plus two frames gives three.
      for (int i = 0; i < activity.frontIdImages.size(); i++) {
        uuids.add(UUID.randomUUID().toString());
      }

      final String internalId = SessionTracker.getSessionId();

      // The payload is built from the front images and their UUIDs only; the back arguments are
      // passed as empty lists.
      final byte[] bytes =
        PayloadEncoder.encode(
          FrameEngine.buildIdScanData(activity.frontIdImages, uuids, new ArrayList<IdScanImage>(), new ArrayList<String>(), internalId, uploadId));

      activity.idScanResult.setScanPayload(bytes);
    }
  }

  final class FaceScanCallback implements JalvoLiaFaceScanResultCallback {
    @Override
    public final void retry() {
      sessionEnded = false;
      suppressExit = false;
      sdkResultDelivered = false;
      if(sessionManager != null) {
        sessionManager.reset(true);
      }

      runOnUiThread(
        new Runnable() {
          @Override
          public final void run() {
            if (resultsFragment != null) {
              getFragmentManager().beginTransaction().remove(resultsFragment).commitAllowingStateLoss();
              resultsFragment = null;
            }

            showNewSessionScreen();
          }
        });
    }

    @Override
    public final void succeed() {
      // The default success leads to the ID-type selection screen.
      succeed(JalvoLiaIDScanNextStep.SELECTION_SCREEN);
    }

    @Override
    public final void succeed(final JalvoLiaIDScanNextStep nextStep) {
      runOnUiThread(
        new Runnable() {
          @Override
          public final void run() {
            advanceIdScan(nextStep);
          }
        });
    }

    @Override
    public final void cancel() {
      // Cancelling finishes with the status of the face result already delivered.
      finishSession(sessionResult.getStatus(), null);
    }

    @Override
    public final void uploadMessageOverride(final String message) {
      runOnUiThread(new UploadMessageRunnable(message));
    }

    @Override
    public final void uploadProgress(final float uploadProgressPercent) {
      runOnUiThread(new UploadProgressRunnable(uploadProgressPercent));
    }
  }

  final class IdScanCallback implements JalvoLiaIDScanResultCallback {
    @Override
    public final void retry(final JalvoLiaIDScanRetryMode mode) {
      retry(mode, null);
    }

    /**
     * A retry re-arms the ID delivery, returns to the front side and restarts capture for the same
     * ID type. The selection screen is skipped, and an optional message appears on the results
     * fragment.
     */
    @Override
    public final void retry(final JalvoLiaIDScanRetryMode mode, @Nullable final String message) {
      retryCount++;
      idScanResultDelivered = false;

      runOnUiThread(
        new Runnable() {
          @Override
          public final void run() {
            retryMode = mode;
            idSide = IdSide.FRONT;

            if (message != null && resultsFragment != null) {
              resultsFragment.setUploadMessage(message);
            }

            advanceIdScan(idType == JalvoLiaIDType.PASSPORT
              ? JalvoLiaIDScanNextStep.SELECT_PASSPORT
              : JalvoLiaIDScanNextStep.SELECT_ID_CARD);
          }
        });
    }

    @Override
    public final void succeed() {
      // Success ends both the face scan and the ID scan as successful.
      retryCount++;

      runOnUiThread(
        new Runnable() {
          @Override
          public final void run() {
            endSession(
              JalvoLiaSessionStatus.SESSION_COMPLETED_SUCCESSFULLY,
              JalvoLiaIDScanStatus.SUCCESS);
          }
        });
    }

    @Override
    public final void cancel() {
      // Cancelling finishes with the statuses of the results already delivered.
      finishSession(sessionResult.getStatus(), idScanResult.getStatus());
    }

    @Override
    public final void uploadMessageOverride(final String message) {
      runOnUiThread(new UploadMessageRunnable(message));
    }

    @Override
    public final void uploadProgress(final float uploadProgressPercent) {
      runOnUiThread(new UploadProgressRunnable(uploadProgressPercent));
    }

  }

  final class UploadMessageRunnable implements Runnable {
    private final String message;

    UploadMessageRunnable(String message) {
      this.message = message;
    }

    @Override
    public final void run() {
      // Messages and progress are dropped once the results fragment is gone.
      if (resultsFragment != null) {
        resultsFragment.setUploadMessage(message);
      }
    }
  }

  final class UploadProgressRunnable implements Runnable {
    private final float progress;

    UploadProgressRunnable(float progress) {
      this.progress = progress;
    }

    @Override
    public final void run() {
      if (resultsFragment != null) {
        resultsFragment.setUploadProgress(progress);
      }
    }
  }

  /**
   * Adapts a Runnable to a click listener, so each button's action stays a one-line call.
   */
  final class ActionClickListener implements View.OnClickListener {
    private final Runnable action;

    ActionClickListener(Runnable action) {
      this.action = action;
    }

    @Override
    public final void onClick(View v) {
      action.run();
    }
  }

  final class PressFeedbackListener implements View.OnTouchListener {
    private final Button button;

    PressFeedbackListener(Button button) {
      this.button = button;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
      // Dims the button to 0.8 while pressed and restores it on release or cancel. Returning false
      // lets the button handle the touch and fire its click.
      if (event.getAction() == MotionEvent.ACTION_DOWN) {
        button.setAlpha(0.8f);
      } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
        button.setAlpha(1.0f);
      }

      return false;
    }
  }

  @SuppressLint("StaticFieldLeak")
  final class SessionResultTask extends BackgroundTask {
    private JalvoLiaSessionActivityImpl activity;

    SessionResultTask() {
      super(null);
      this.activity = JalvoLiaSessionActivityImpl.this;
    }

    @Override
    protected final void onComplete() {
      // Clears suppressExit, so end calls are honored again once the result exists.
      activity.suppressExit = false;

      final JalvoLiaSessionStatus status = JalvoLiaSessionStatus.SESSION_COMPLETED_SUCCESSFULLY;

      JalvoLiaSessionResult result =
        new JalvoLiaSessionResult(
          status,
          activity.sessionFrames,
          activity.auditTrailImages,
          activity.sessionResultBytes);

      result.setSessionData(SessionManager.sessionData);

      // The delivered flag is set before the processor call, so a finishSession reached from the
      // callback does not deliver a second time. Without a processor the activity finishes
      // directly.
      if (JalvoLiaSessionActivity.faceScanProcessor != null) {
        activity.sdkResultDelivered = true;
        activity.sessionResult = result;
        JalvoLiaSessionActivity.faceScanProcessor.processSessionWhileJalvoLiaSDKWaits(result, activity.new FaceScanCallback());
        return;
      }

      activity.finishSession(status, null);
    }

    @Override
    final void doWork() {
      // An encoding failure is logged and leaves the payload null.
      try {
        activity.sessionResultBytes = PayloadEncoder.encode(FrameEngine.getFaceScan());
      } catch (Exception e) {
        Utils.log(e.getMessage());
      }

      // Audit-trail frames and images are collected only when audit trail is enabled and media was
      // captured. The first image is decoded into auditBitmap when there is one.
      if (DeviceEnvironment.isAuditTrailEnabled() &&
        activity.hasUserCaptured) {
        activity.sessionFrames = FrameEngine.getSessionFrames();

        activity.auditTrailImages = FrameEngine.getAuditTrailImages();

        if (activity.auditTrailImages.length > 0) {
          activity.auditBitmap = BitmapFactory.decodeByteArray(
            activity.auditTrailImages[0],
            0,
            activity.auditTrailImages[0].length);
        }
      }

      // The session fragment is stopped and told the result is ready from this worker step.
      if (activity.sessionFragment != null) {
        activity.sessionFragment.stop();
        activity.sessionFragment.onResultReady();
      }
    }

  }

  final synchronized void finishSession(
    final JalvoLiaSessionStatus status, final JalvoLiaIDScanStatus idScanStatus) {
    // Suppressed during a success exit. Each processor that has not yet received a result gets
    // one, with the given statuses (the ID status may be null).
    if (suppressExit) {
      return;
    }

    if (JalvoLiaSessionActivity.faceScanProcessor != null && !sdkResultDelivered) {
      JalvoLiaSessionResult result = new JalvoLiaSessionResult(
        status,
        sessionFrames,
        auditTrailImages,
        sessionResultBytes);
      sessionResult = result;

      sdkResultDelivered = true;

      JalvoLiaSessionActivity.faceScanProcessor.processSessionWhileJalvoLiaSDKWaits(result, new FaceScanCallback());
    }

    if (JalvoLiaSessionActivity.idScanProcessor != null && !idScanResultDelivered) {
      JalvoLiaIDScanResult result = new JalvoLiaIDScanResult(idScanStatus, idType);
      idScanResult = result;
      idScanResultDelivered = true;
      JalvoLiaSessionActivity.idScanProcessor.processIDScanWhileJalvoLiaSDKWaits(result, new IdScanCallback());
    }

    // Marked ended before the one-time block, so re-entrant calls see the session as ended.
    sessionEnded = true;

    if (!resultSent) {
      final Intent returnResult = new Intent();
      try {
        // Frames are released and the fragment stopped before the result is recorded.
        releaseFrames(false);

        if (sessionFragment != null) {
          sessionFragment.stop();
        }

        SessionTracker.onSessionFinished(status, JalvoLiaSessionActivityImpl.this);

        // Success raises SUCCEEDED. Timeout, context switch, landscape and reverse portrait raise
        // INTERRUPTED. User cancel, unsuccessful and denied permission raise FAILED. Other
        // statuses raise no event.
        switch (status) {
          case SESSION_COMPLETED_SUCCESSFULLY:
            SessionEvents.notify(this, SessionEvent.SUCCEEDED);
            break;
          case TIMEOUT:
            SessionEvents.notify(this, SessionEvent.INTERRUPTED);
            break;
          case CONTEXT_SWITCH:
            SessionEvents.notify(this, SessionEvent.INTERRUPTED);
            break;
          case USER_CANCELLED:
            SessionEvents.notify(this, SessionEvent.FAILED);
            break;
          case SESSION_UNSUCCESSFUL:
            SessionEvents.notify(this, SessionEvent.FAILED);
            break;
          case CAMERA_PERMISSION_DENIED:
            SessionEvents.notify(this, SessionEvent.FAILED);
            break;
          case LANDSCAPE_MODE_NOT_ALLOWED:
            SessionEvents.notify(this, SessionEvent.INTERRUPTED);
            break;
          case REVERSE_PORTRAIT_NOT_ALLOWED:
            SessionEvents.notify(this, SessionEvent.INTERRUPTED);
            break;
          default:
            break;
        }

        JalvoLiaSessionResult result = new JalvoLiaSessionResult(status, sessionFrames, auditTrailImages, sessionResultBytes);

        result.setSessionData(SessionManager.sessionData);
        returnResult.putExtra("facetecsdk.signup.sessionResult", result);

        // When an ID processor exists, the camera is released and the ID result is added to the
        // Intent as well.
        if (JalvoLiaSessionActivity.idScanProcessor != null) {
          releaseCamera();
          returnResult.putExtra("facetecsdk.signup.idScanResult", idScanResult);
        }

        sessionResult = result;
      } catch (Throwable t) {
        ErrorReporter.report(t);
      }

      // The static processors are cleared, so later calls skip delivery and a new activity without
      // processors cancels immediately in onCreate.
      JalvoLiaSessionActivity.faceScanProcessor = null;
      JalvoLiaSessionActivity.idScanProcessor = null;

      // The result is set as RESULT_OK for every status; the status inside the result tells the
      // caller the outcome.
      setResult(Activity.RESULT_OK, returnResult);
      finish();
      resultSent = true;

      boolean useFadeOut = true;
      try {
        // Fade-out is the default only with full camera support and no ID-scan status. A
        // support-check failure also disables it.
        if (!CameraController.hasFullSupport(this) || idScanStatus != null) {
          useFadeOut = false;
        }
      } catch (Exception e) {
        ErrorReporter.report(e);
        useFadeOut = false;
      }

      // Success and unsuccessful endings use the configured exit animation unless it is -1, which
      // selects fade-out or none. Every other status closes with no animation.
      if (status == JalvoLiaSessionStatus.SESSION_UNSUCCESSFUL) {
        int resID = JalvoLiaSDK.currentCustomization.exitAnimationUnsuccessResourceID;
        if (resID == -1) {
          resID = useFadeOut ? R.anim.jalvolia_fade_out : 0;
        }
        overridePendingTransition(0, resID);
      } else if (status == JalvoLiaSessionStatus.SESSION_COMPLETED_SUCCESSFULLY) {
        int resID = JalvoLiaSDK.currentCustomization.exitAnimationSuccessResourceID;
        if (resID == -1) {
          resID = useFadeOut ? R.anim.jalvolia_fade_out : 0;
        }
        overridePendingTransition(0, resID);
      } else {
        overridePendingTransition(0, 0);
      }
    }
  }

  /**
   * Holds the activity weakly, so the background frame-release thread does not keep a destroyed
   * activity in memory.
   */
  static final class WeakActivityRunnable implements Runnable {
    private WeakReference<JalvoLiaSessionActivityImpl> activityRef;
    WeakActivityRunnable(JalvoLiaSessionActivityImpl activity) {
      this.activityRef = new WeakReference<>(activity);
    }

    @Override
    public final void run() {
      final JalvoLiaSessionActivityImpl activity = activityRef.get();
      if (activity != null) {
        activity.releaseFrames(true);
      }
    }
  }

  /**
   * Finishes the session as unsuccessful when the RIPPLE_OUT fade ends. The weak reference skips
   * this once the activity is collected.
   */
  static final class WeakEndActionListener implements Animator.AnimatorListener {
    private WeakReference<JalvoLiaSessionActivityImpl> activityRef;
    WeakEndActionListener(JalvoLiaSessionActivityImpl activity) {
      this.activityRef = new WeakReference<>(activity);
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
      final JalvoLiaSessionActivityImpl activity = activityRef.get();
      if (activity != null) {
        activity.finishWithStatus(JalvoLiaSessionStatus.SESSION_UNSUCCESSFUL);
      }
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
  }

}
