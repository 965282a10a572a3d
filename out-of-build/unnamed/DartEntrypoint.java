package unnamed;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/** Represents a function to call in a specific Dart library. */
public final class DartEntrypoint {
  /** The bundle path used for finding the bundle of the Dart entrypoint. */
  @NonNull public final String bundlePath;

  /** The dart library to use as the entrypoint, or null. */
  @Nullable public final String dartLibrary;

  /** The name of the function within the dart file to call. */
  @NonNull public final String functionName;

  /** Constructs a {@code DartEntrypoint} without a Dart library. */
  public DartEntrypoint(@NonNull String bundlePath, @NonNull String entrypointFunctionName) {
    this.bundlePath = bundlePath;
    // Without a library, only bundlePath and functionName identify the entrypoint.
    this.dartLibrary = null;
    this.functionName = entrypointFunctionName;
  }

  /**
   * Constructs a {@code DartEntrypoint}.
   *
   * @param bundlePath a file path to the assets bundle directory
   * @param dartLibrary the Dart library, or null
   * @param dartEntrypointFunctionName the function name to act as the Dart entrypoint
   */
  public DartEntrypoint(
          @NonNull String bundlePath,
          @Nullable String dartLibrary,
          @NonNull String dartEntrypointFunctionName
  ) {
    this.bundlePath = bundlePath;
    this.dartLibrary = dartLibrary;
    this.functionName = dartEntrypointFunctionName;
  }

  @Override
  public boolean equals(@Nullable Object other) {
    if (this == other) {
      return true;
    }

    // The exact class is compared, not instanceof, so equality stays symmetric even if a subclass
    // appears.
    if (other == null || DartEntrypoint.class != other.getClass()) {
      return false;
    }

    DartEntrypoint otherEntrypoint = (DartEntrypoint) other;

    // dartLibrary is not compared, so two entrypoints that differ only in library are equal.
    return bundlePath.equals(otherEntrypoint.bundlePath)
            && functionName.equals(otherEntrypoint.functionName);
  }

  @Override
  public int hashCode() {
    int result = bundlePath.hashCode();
    // hashCode uses the same two fields as equals, leaving dartLibrary out, which keeps the
    // equals/hashCode contract.
    result = 31 * result + functionName.hashCode();
    return result;
  }

  @Override
  public String toString() {
    // dartLibrary is also left out of the string form.
    return "DartEntrypoint( bundle path: " + bundlePath + ", function: " + functionName + " )";
  }
}
