/*
 * Keeps and restores an activity's system bar state. The constructor installs a ListenerAdapter on
 * the event sink and starts with stable fullscreen layout flags. applyStyle pushes each non-null
 * BarStyle field to the window and then saves the style. reapply writes back the saved visibility
 * flags and then the last saved style. Each bar setting is applied only on API levels that have
 * the matching window method, so older devices skip it.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.view.WindowInsetsControllerCompat;
import androidx.fragment.app.FragmentActivity;

public final class ChannelHolder {
    public final FragmentActivity activity;
    public final EventSink host;
    public final ActivityHostDelegate owner;

    /**
     * System UI visibility flags that reapply writes to the decor view.
     */
    public int visibility;
    /**
     * The last style given to applyStyle. While it is null, reapply restores only the visibility
     * flags.
     */
    public BarStyle style;

    @SuppressLint("InlinedApi")
    public ChannelHolder(FragmentActivity activity, EventSink host, ActivityHostDelegate plugin) {
        this.activity = activity;
        this.host = host;
        // Wires the sink to this holder before owner and visibility are set.
        host.c = new ListenerAdapter(this, 24);
        this.owner = plugin;
        // Content is laid out behind the status bar and does not jump when the bars show or hide.
        // All other flags start cleared.
        this.visibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
    }

    public final void reapply() {
        View decor = this.activity.getWindow().getDecorView();
        decor.setSystemUiVisibility(this.visibility);
        if (this.style != null) {
            applyStyle(this.style);
        }
    }

    public final void applyStyle(BarStyle style) {
        Window window = this.activity.getWindow();
        View decor = window.getDecorView();
        WindowInsetsControllerCompat controller = new WindowInsetsControllerCompat(window, decor);
        // Below Android 11 the window must draw the bar backgrounds and drop the translucent
        // flags, otherwise the bar colors set below do not show.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            // Manage status bar background
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            //noinspection deprecation
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
              | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }

        // Step 1: Status bar brightness before setting status bar color
        AppearanceMode statusBarBrightness = (AppearanceMode) style.b;
        // A null value keeps the current icons. DARK requests a light bar, which gives dark icons,
        // and LIGHT gives light icons.
        if (statusBarBrightness != null) {
          switch (statusBarBrightness) {
            case DARK:
              controller.setAppearanceLightStatusBars(true);
              break;
            case LIGHT:
              controller.setAppearanceLightStatusBars(false);
              break;
          }
        }

        // Step 2: Status bar color
        Integer statusBarColor = (Integer) style.a;
        if (statusBarColor != null) {
          window.setStatusBarColor(statusBarColor);
        }

        // Step 3: Enforce contrast for status bar
        Boolean enforceStatusBarContrast = (Boolean) style.c;
        if (enforceStatusBarContrast != null) {
          // Skipped below Android 10, so the flag is ignored silently there.
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            window.setStatusBarContrastEnforced(enforceStatusBarContrast);
          }
        }

        // Step 4: Navigation bar brightness and colors
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
          // Runs only from Android 8, with the same mapping as the status bar: DARK gives dark
          // buttons and LIGHT gives light buttons.
          AppearanceMode navBarButtonsBrightness = (AppearanceMode) style.e;
          if (navBarButtonsBrightness != null) {
            switch (navBarButtonsBrightness) {
              case DARK:
                controller.setAppearanceLightNavigationBars(true);
                break;
              case LIGHT:
                controller.setAppearanceLightNavigationBars(false);
                break;
            }
          }

          Integer navBarColor = (Integer) style.d;
          if (navBarColor != null) {
            window.setNavigationBarColor(navBarColor);
          }
        }

        // Step 5: Navigation bar divider color
        Integer navBarDividerColor = (Integer) style.f;
        if (navBarDividerColor != null) {
          // The divider color needs Android 9 or later.
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            window.setNavigationBarDividerColor(navBarDividerColor);
          }
        }
        // Step 6: Enforce contrast for navigation bar
        Boolean enforceNavBarContrast = (Boolean) style.g;
        if (enforceNavBarContrast != null) {
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            window.setNavigationBarContrastEnforced(enforceNavBarContrast);
          }
        }
        // Saved after every step has been applied, so reapply replays exactly this style even if
        // some fields were null.
        this.style = style;
    }
}
