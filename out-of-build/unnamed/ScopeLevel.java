/*
 * Three scope levels, declared in order from FULL down to NONE, with no extra data.
 */
package unnamed;

public enum ScopeLevel {
    FULL,
    MINIMUM,
    NONE;

    ScopeLevel() {
    }
}
