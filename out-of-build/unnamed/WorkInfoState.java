/*
 * Seven work states; $ENTRIES caches them once as a Kotlin EnumEntries list built from values().
 */
package unnamed;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum WorkInfoState {
   UNDEFINED,
   ENQUEUED,
   RUNNING,
   COMPLETE,
   FAILED,
   CANCELED,
   PAUSED;

   private static final EnumEntries<WorkInfoState> $ENTRIES = EnumEntriesKt.enumEntries(values());
}
