/*
 * Maps one int to another through one abstract method.
 */
package unnamed;

public interface IntTransform {
    int transform(int value);
}
