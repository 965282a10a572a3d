/*
 * Receives an Intent and answers with a boolean result.
 */
package unnamed;

import android.content.Intent;

public interface NewIntentListener {
    boolean onNewIntent(Intent intent);
}
