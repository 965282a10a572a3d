package com.jalvolia.sdk;

import android.view.MotionEvent;
import android.view.View;

final class JalvoLiaSessionActivityImpl$17 implements View.OnTouchListener {
    private JalvoLiaSessionActivityImpl activity;

    JalvoLiaSessionActivityImpl$17(JalvoLiaSessionActivityImpl jalvoLiaSessionActivityImpl) {
        this.activity = jalvoLiaSessionActivityImpl;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        // Only ACTION_DOWN events below т's height plus 60 px are forwarded. For example, with
        // т 100 px tall, only y > 160 is forwarded.
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN && motionEvent.getY() > this.activity.т.getHeight() + 10 + 50) {
            // Exceptions from ɽ are swallowed so that a touch never breaks the session.
            try {
                if (this.activity.ɽ != null) {
                    this.activity.ɽ.ǃ(motionEvent, this.activity.ʔ);
                }
            } catch (Exception unused) {
            }
        }
        // Every event is consumed, including ones that are not forwarded.
        return true;
    }
}
