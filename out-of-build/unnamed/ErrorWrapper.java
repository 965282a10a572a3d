/*
 * Pairs an ErrorInfo with its cause; toString joins the info's description and the cause's message
 * with a colon.
 */
package unnamed;

import java.io.Serializable;

public final class ErrorWrapper implements Serializable {
  public final ErrorInfo info;
  public final Throwable cause;

  public ErrorWrapper(ErrorInfo info, Throwable cause) {
    this.cause = cause;
    this.info = info;
  }

  @Override
  public String toString() {
    return info.description + ": " + cause.getMessage();
  }
}
