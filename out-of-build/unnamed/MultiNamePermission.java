/*
 * A permission carrying a set of names, starting with its own; equality and hash depend only on
 * that set.
 */
package unnamed;

import java.security.Permission;
import java.util.HashSet;

public final class MultiNamePermission extends Permission {
    public final HashSet names;

    public MultiNamePermission(String name) {
        super(name);
        names = new HashSet();
        names.add(name);
    }

    @Override
    public boolean equals(Object other) {
        return (other instanceof MultiNamePermission that) && (names.equals(that.names));
    }

    @Override
    public String getActions() {
        return names.toString();
    }

    @Override
    public int hashCode() {
        return names.hashCode();
    }

    /**
     * True when names match or this set holds all the other's names; e.g. "x" with {x, y} implies
     * "y" with {y}, but not "z" with {z}.
     */
    @Override
    public boolean implies(Permission that) {
        return (that instanceof MultiNamePermission p)
                && (getName().equals(p.getName()) || names.containsAll(p.names));
    }
}
