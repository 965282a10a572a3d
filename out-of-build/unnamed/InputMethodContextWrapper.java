/*
 * Wraps a Context so that requests for the input method service return one fixed
 * InputMethodManager. That manager is carried into every display context derived from the wrapper.
 */
package unnamed;

import android.content.Context;
import android.content.ContextWrapper;
import android.view.Display;
import android.view.inputmethod.InputMethodManager;

public final class InputMethodContextWrapper extends ContextWrapper {
  public final InputMethodManager inputMethodManager;

  public InputMethodContextWrapper(Context context, InputMethodManager inputMethodManager) {
    super(context);
    // Without a supplied manager, the wrapped context's own service is fetched once and kept.
    if (inputMethodManager == null) {
      inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }
    this.inputMethodManager = inputMethodManager;
  }

  @Override
  public Object getSystemService(String name) {
    return Context.INPUT_METHOD_SERVICE.equals(name)
        ? inputMethodManager
        : super.getSystemService(name);
  }

  @Override
  public Context createDisplayContext(Display display) {
    Context displayContext = super.createDisplayContext(display);
    // Rewrapping makes display contexts return the same manager, not one of their own.
    return new InputMethodContextWrapper(displayContext, inputMethodManager);
  }
}
