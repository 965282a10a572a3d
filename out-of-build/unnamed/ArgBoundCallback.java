/*
 * Packs one captured target and one int into an object that can act as a future resolver, an
 * accessibility command or a listener event, each forwarding them to a static method of the class
 * the target is cast to. Only invoke reads kind; the other two callbacks use target and arg alone.
 */
package unnamed;

import android.view.View;

import androidx.camera.camera2.internal.ExposureControl;
import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.core.view.accessibility.AccessibilityViewCommand;
import androidx.media3.common.MediaItem;
import androidx.media3.common.Player;
import androidx.media3.common.SimpleBasePlayer;
import androidx.media3.common.util.ListenerSet;

import com.google.android.material.sidesheet.SideSheetBehavior;

/** Shared callback that forwards a captured target and int argument; {@code kind} selects the listener action. */
public final class ArgBoundCallback implements CallbackToFutureAdapter.Resolver, AccessibilityViewCommand, ListenerSet.Event {

  public final int kind;
  public final Object target;
  public final int arg;

  public ArgBoundCallback(Object target, int arg, int kind) {
    this.kind = kind;
    this.target = target;
    this.arg = arg;
  }

  @Override public Object attachCompleter(CallbackToFutureAdapter.Completer completer) {
    ExposureControl control = (ExposureControl) target;
    return ExposureControl.b(arg, control, completer);
  }

  @Override public void invoke(Object listener) {
    Player.Listener playerListener = (Player.Listener) listener;
    switch (kind) {
      // Kind 2 expects a MediaItem target, while every other kind expects a
      // SimpleBasePlayer.State, so a mismatched target throws ClassCastException at the cast.
      case 2 -> SimpleBasePlayer.B((MediaItem) target, arg, playerListener);
      default -> SimpleBasePlayer.W((SimpleBasePlayer.State) target, arg, playerListener);
    }
  }

  @Override public boolean perform(View view, AccessibilityViewCommand.CommandArguments arguments) {
    return SideSheetBehavior.a((SideSheetBehavior) target, arg, view, arguments);
  }
}
