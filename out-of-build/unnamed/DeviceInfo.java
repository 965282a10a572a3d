package unnamed;

import android.os.Build;

/**
 * Both values are read once from Build, when the class initialises.
 */
public abstract class DeviceInfo {
    /**
     * Represents the brand name of the consumer product.
     */
    public static final String BRAND = Build.BRAND;

    /**
     * Represents the model name of the consumer product.
     */
    public static final String MODEL = Build.MODEL;
}
