/*
 * Value holder for a nullable Boolean enabled flag, with equality and hashing done on a
 * one-element list that wraps the flag.
 */
package unnamed;

import java.util.List;

import kotlin.collections.CollectionsKt;

public final class EnabledMessage {
    public final Boolean enabled;

    public EnabledMessage(Boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public final boolean equals(Object other) {
        boolean equalStatus;
        // Checked before identity, so a null or foreign argument returns false.
        if (!(other instanceof EnabledMessage)) {
            return false;
        }
        if (this == other) {
            return true;
        }

        List thisIsEnabledMessage = CollectionsKt.listOf(this.enabled);
        List otherIsEnabledMessage = CollectionsKt.listOf(((EnabledMessage)other).enabled);
        equalStatus = MediaQuery.equal(thisIsEnabledMessage, otherIsEnabledMessage);
        return equalStatus;
    }

    @Override
    public final int hashCode() {
        // Follows the List hash rule: true gives 31 + 1231 = 1262, and a null flag gives 31.
        int hash = CollectionsKt.listOf(this.enabled).hashCode();
        return hash;
    }

    @Override
    public final String toString() {
        String text = "IsEnabledMessage(enabled=" + this.enabled + ')';
        return text;
    }
}
