/*
 * Static tables map camera option enums to integer codes, and getKeyByValue turns a code back into
 * its option.
 */
package unnamed;

import java.util.HashMap;
import java.util.Iterator;

public final class CameraParams {
    public static CameraParams instance;

    public static final HashMap facingMap;

    public static final HashMap whiteBalanceMap;

    public static final HashMap flashMap;

    static {
        facingMap = new HashMap();
        whiteBalanceMap = new HashMap();
        flashMap = new HashMap();
        facingMap.put(CameraFacing.BACK, 1);
        facingMap.put(CameraFacing.FRONT, 0);
        whiteBalanceMap.put(WhiteBalanceMode.AUTO, 1);
        whiteBalanceMap.put(WhiteBalanceMode.CLOUDY, 6);
        whiteBalanceMap.put(WhiteBalanceMode.DAYLIGHT, 5);
        whiteBalanceMap.put(WhiteBalanceMode.FLUORESCENT, 3);
        whiteBalanceMap.put(WhiteBalanceMode.INCANDESCENT, 2);
        flashMap.put(SwitchState.OFF, 0);
        flashMap.put(SwitchState.ON, 18);
    }

    /**
     * Scans the keys and returns the first one whose mapped value equals value, or null if none
     * does. For example, getKeyByValue(flashMap, 18) returns SwitchState.ON. A null value throws,
     * and keys must implement IntValued.
     */
    public static IntValued getKeyByValue(HashMap map, Integer value) {
        Iterator keys = map.keySet().iterator();

        Object key;
        do {
            if (!keys.hasNext()) {
                return null;
            }

            key = keys.next();
        } while(!value.equals(map.get(key)));

        return (IntValued) key;
    }
}
