/*
 * An autocomplete field that filters on any text length, including empty text, so suggestions can
 * show while the field is blank. A short tap clears the current text and, when an adapter is
 * attached, runs filtering again with an empty string before normal touch handling continues.
 */
package com.melvomex.eid.ui.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

public class InstantAutoComplete extends AppCompatAutoCompleteTextView {

    public InstantAutoComplete(Context context) {
        super(context);
    }

    public InstantAutoComplete(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InstantAutoComplete(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    @Override
    public boolean enoughToFilter() {
        return true;
    }

    @Override
    public void onFocusChanged(boolean focused, int direction,
                                  Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // This is the time since ACTION_DOWN. On ACTION_UP, a press under 200 ms counts as a tap:
        // a 150 ms press clears the text, while a 300 ms press leaves it alone.
        long pressDuration = event.getEventTime() - event.getDownTime();
        if (event.getAction() == MotionEvent.ACTION_UP)
            if (pressDuration < 200) {
                setText("");
                if (getAdapter() != null)
                    performFiltering("", 0);
            }


        // This runs for every event, so normal cursor, focus and click handling still happen after
        // the text is cleared.
        return super.onTouchEvent(event);
    }

}
