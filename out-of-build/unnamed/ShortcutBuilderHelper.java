/*
 * Static pass-through helpers that create a ShortcutInfo.Builder and set its fields, plus one that
 * sets an EditorInfo's accepted content MIME types. Each setter changes the given builder in place
 * and drops the builder it returns, so callers keep using their own reference.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ShortcutInfo;
import android.graphics.drawable.Icon;
import android.os.PersistableBundle;
import android.view.inputmethod.EditorInfo;

import java.util.Set;

public abstract class ShortcutBuilderHelper {
    public static ShortcutInfo.Builder createBuilder(Context context, String shortcutId) {
        return new ShortcutInfo.Builder(context, shortcutId);
    }

    public static void setActivity(ShortcutInfo.Builder builder, ComponentName componentName) {
        builder.setActivity(componentName);
    }

    public static void setIcon(ShortcutInfo.Builder builder, Icon icon) {
        builder.setIcon(icon);
    }

    /**
     * Does nothing; calling it only makes sure this class is loaded and initialised.
     */
    public static void ensureLoaded() {
    }

    public static void setLongLabel(ShortcutInfo.Builder builder, CharSequence label) {
        builder.setLongLabel(label);
    }

    public static void setDisabledMessage(ShortcutInfo.Builder builder, CharSequence message) {
        builder.setDisabledMessage(message);
    }

    public static void setRank(ShortcutInfo.Builder builder, int rank) {
        builder.setRank(rank);
    }

    public static void setExtras(ShortcutInfo.Builder builder, PersistableBundle extras) {
        builder.setExtras(extras);
    }

    public static void setCategories(ShortcutInfo.Builder builder, Set<String> categories) {
        builder.setCategories(categories);
    }

    public static void setContentMimeTypes(EditorInfo editorInfo, String[] contentMimeTypes) {
        // Assigns the public field directly, replacing any earlier array.
        editorInfo.contentMimeTypes = contentMimeTypes;
    }
}
