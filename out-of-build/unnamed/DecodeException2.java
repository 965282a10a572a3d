package unnamed;

/**
 * This carries no message or cause. Only the type signals the failure.
 */
public final class DecodeException2 extends Exception {

  public DecodeException2() {
    super();
  }

}
