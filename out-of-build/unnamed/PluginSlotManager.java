/*
 * Keeps numbered player slots alongside two maps between slot numbers and port type names.
 * clearSlots releases every player and starts a fresh slot list.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class PluginSlotManager {

    public Object slots;
    public Object idToName;

    public PluginSlotManager() {
        idToName = new HashMap<Integer, String>(250);
        slots = new HashMap<String, Integer>(250);
    }

    /**
     * Records the pair in both directions; registering the same name or number again overwrites
     * the earlier mapping.
     */
    public void register(int slotNo, String portType){
        ((HashMap<String, Integer>) slots).put(portType, slotNo);
        ((HashMap<Integer, String>) idToName).put(slotNo, portType);
    }

    public BasePlayerEvents getSlot(MethodCall methodCall) {
        int slotNo = (Integer) methodCall.argument("slotNo");
        // Valid numbers run from 0 to the current size. With 3 slots, slotNo 3 appends an empty
        // fourth slot and returns null.
        if (slotNo < 0 || slotNo > ((ArrayList<BasePlayerEvents>) slots).size()) throw new RuntimeException();
        if (slotNo == ((ArrayList<BasePlayerEvents>) slots).size()) ((ArrayList<BasePlayerEvents>) slots).add(slotNo, null);
        return ((ArrayList<BasePlayerEvents>) slots).get(slotNo);
    }

    public void clearSlots(MethodCall methodCall, Result flutterResult) {
        for (int i = 0; i < ((ArrayList<BasePlayerEvents>) slots).size(); i++) {
            if (((ArrayList<BasePlayerEvents>) slots).get(i) != null) ((ArrayList<BasePlayerEvents>) slots).get(i).release();
        }
        // Non-null players are released before the list is replaced, and the result always
        // receives 0.
        slots = new ArrayList();
        flutterResult.success(0);
    }

    public PluginSlotManager(int i) {
    }
}
