/*
 * Abstract unit of work; subclasses put the action in evaluate().
 */
package unnamed;

public abstract class Statement {
    public abstract void evaluate();
}
