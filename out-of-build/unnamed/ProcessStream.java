/*
 * Names the two output streams of a process: error and standard output.
 */
package unnamed;

public enum ProcessStream {
  Stderr,
  Stdout,
}
