/*
 * Enum of three string encodings, each with an integer code read through getCode, plus a companion
 * object and a Kotlin entries list.
 */
package unnamed;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum ValueType {
   PLATFORM_ENCODED(0),
   JSON_ENCODED(1),
   UNEXPECTED_STRING(2);

   private final int raw;
   @NotNull
   public static final StringEncodingCompanion Companion = new StringEncodingCompanion();
   private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

   private ValueType(int raw) {
      this.raw = raw;
   }

   /**
    * The codes follow declaration order, 0 to 2.
    */
   public final int getCode() {
      return this.raw;
   }
}
