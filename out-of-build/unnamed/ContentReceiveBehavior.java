/*
 * Handles received content by passing each payload to ViewCompat.a and returning whatever that
 * call returns, unchanged.
 */
package unnamed;

import androidx.core.view.ContentInfoCompat;
import androidx.core.view.OnReceiveContentViewBehavior;
import androidx.core.view.ViewCompat;

public final class ContentReceiveBehavior implements OnReceiveContentViewBehavior {
    @Override
    public final ContentInfoCompat onReceiveContent(ContentInfoCompat payload) {
        return ViewCompat.a(payload);
    }
}
