/*
 * BaseInputConnection whose getEditable returns the supplied InputEditable rather than its own
 * buffer. The true passed to super declares it a full editor.
 */
package unnamed;

import android.text.Editable;
import android.view.View;
import android.view.inputmethod.BaseInputConnection;

public final class EditableInputConnection extends BaseInputConnection {
    public final InputEditable editable;

    public EditableInputConnection(
            View targetView,
            InputEditable editable) {
        super(targetView, true);
        this.editable = editable;
    }

    @Override
    public final Editable getEditable() {
        return editable;
    }
}
