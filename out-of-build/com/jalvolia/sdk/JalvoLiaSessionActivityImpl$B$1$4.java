/*
 * Handed to ʃ.ǃ by JalvoLiaSessionActivityImpl$B$1. It does nothing while the activity is
 * finishing, ends with LOCKED_OUT when bq.і reports true, and otherwise calls bq.ι, adds an an
 * fragment tagged RetryZoom over Ƚ and schedules ʃ's removal one second later.
 */
package com.jalvolia.sdk;

import android.os.Bundle;
import android.os.Handler;

final class JalvoLiaSessionActivityImpl$B$1$4 implements Runnable {
    final JalvoLiaSessionActivityImpl$B$1 this$2;

    JalvoLiaSessionActivityImpl$B$1$4(JalvoLiaSessionActivityImpl$B$1 jalvoLiaSessionActivityImpl$B$1) {
        this.this$2 = jalvoLiaSessionActivityImpl$B$1;
    }

    @Override
    public final void run() {
        if (this.this$2.this$1.this$0.isFinishing()) {
            return;
        }
        // When bq.і reports true, LOCKED_OUT is passed to access$10000 and no retry is offered.
        if (bq.і(this.this$2.this$1.this$0)) {
            JalvoLiaSessionActivityImpl.access$10000(this.this$2.this$1.this$0, JalvoLiaSessionStatus.LOCKED_OUT);
            return;
        }
        // bq.ι runs only after the lock-out check has failed, so it is reached on the retry path
        // alone.
        bq.ι(this.this$2.this$1.this$0);
        JalvoLiaSessionActivityImpl jalvoLiaSessionActivityImpl = this.this$2.this$1.this$0;
        an anVar = new an();
        Bundle bundle = new Bundle();
        // Arguments are attached before the add transaction, because Android rejects setArguments
        // once a fragment is added.
        bundle.putBoolean("zoomTimeout", false);
        anVar.setArguments(bundle);
        // ɉ is assigned before the fragment is added, so other code, such as
        // JalvoLiaSessionActivityImpl$40's ɉ.ɹ call, sees the new fragment.
        jalvoLiaSessionActivityImpl.ɉ = anVar;
        this.this$2.this$1.this$0.getFragmentManager().beginTransaction().add(this.this$2.this$1.this$0.Ƚ, this.this$2.this$1.this$0.ɉ, "RetryZoom").commit();
        if (JalvoLiaSDK.ǃ.ɨ.ǃ == JalvoLiaCancelButtonCustomization.ButtonLocation.CUSTOM) {
            this.this$2.this$1.this$0.ı(300, 0);
        }
        // ʃ is read now for the aj constructor, while the removal in
        // JalvoLiaSessionActivityImpl$B$1$4$1 reads ʃ again when it runs 1000 ms later.
        new Handler().postDelayed(new JalvoLiaSessionActivityImpl$B$1$4$1(this, this.this$2.this$1.this$0.ʃ), 1000L);
    }
}
