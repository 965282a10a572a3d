/*
 * Three detection levels, each paired with an int code 0 to 2 that matches declaration order.
 * $ENTRIES exposes the constants as Kotlin EnumEntries.
 */
package unnamed;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum DetectionSpeed {
    NO_DUPLICATES(0),
    NORMAL(1),
    UNRESTRICTED(2);

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
    private final int intValue;

    DetectionSpeed(int intValue) {
        this.intValue = intValue;
    }
}
