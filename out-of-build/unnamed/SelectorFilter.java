/*
 * Selector that accepts a back-reference written as a backslash and a decimal number, when that
 * number is nonzero.
 */
package unnamed;

public final class SelectorFilter extends Selector {
   public String selectorName;
   public String selectorValue;
   public int selectorIndex;

   @Override
   public final boolean accepts(String backReference) {
      if (!backReference.startsWith("\\")) {
         throw new IllegalArgumentException("Invalid selector");
      } else {
         // Non-numeric text throws NumberFormatException; e.g. "\3" is accepted and "\0" is
         // rejected.
         int n = Integer.parseInt(backReference.substring(1));
         if (n != 0) {
            return true;
         } else {
            return false;
         }
      }
   }
}
