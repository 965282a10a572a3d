/*
 * Adapts an ActivityRule to the window extensions Predicate interface; the integer kind chooses
 * which EmbeddingAdapter check runs against the tested object.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;

import androidx.window.embedding.ActivityRule;
import androidx.window.embedding.EmbeddingAdapter;
import androidx.window.extensions.core.util.function.Predicate;

public final class ActivityRulePredicate implements Predicate {
    public final int kind;
    public final ActivityRule rule;

    public ActivityRulePredicate(ActivityRule activityRule, int kind) {
        this.kind = kind;
        this.rule = activityRule;
    }

    @Override // androidx.window.extensions.core.util.function.Predicate
    public final boolean test(Object obj) {
        // Kind 0 treats the argument as an Activity, and every other kind treats it as an Intent,
        // so an argument of the wrong type throws ClassCastException.
        switch (this.kind) {
            case 0:
                return EmbeddingAdapter.f(this.rule, (Activity) obj);
            default:
                return EmbeddingAdapter.c(this.rule, (Intent) obj);
        }
    }
}
