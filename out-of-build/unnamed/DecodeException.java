/*
 * Checked exception with no message or cause, so callers must catch or declare it.
 */
package unnamed;

public final class DecodeException extends Exception {

  public DecodeException() {
    super();
  }

}
