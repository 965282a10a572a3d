/*
 * Abstract subclass of PluginSlotManager that adds only a no-argument constructor calling the
 * parent's.
 */
package unnamed;

public abstract class BaseEventChannel extends PluginSlotManager {
    public BaseEventChannel() {
        super();
    }
}
