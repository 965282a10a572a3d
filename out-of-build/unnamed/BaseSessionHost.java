/*
 * Declares an abstract AppContext subtype that adds no members.
 */
package unnamed;

public abstract class BaseSessionHost extends AppContext {}
