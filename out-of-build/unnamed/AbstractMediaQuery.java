/*
 * Abstract base that adds nothing to MediaQuery except a public no-argument constructor.
 */
package unnamed;

public abstract class AbstractMediaQuery extends MediaQuery {
    public AbstractMediaQuery() {
    }
}
