/*
 * Both methods read the current screen from the app's resources, reached through the static
 * context that GenericApplication sets in onCreate, so they need that to have run first.
 */
package com.valvodex.generic;

import android.util.DisplayMetrics;

public class GenAppUtils {

    public static DisplayMetrics getDisplayMetrics() {
        return GenericApplication.getAppContext().getResources().getDisplayMetrics();
    }

    /**
     * A tablet has a smallest screen width of at least 600dp.
     */
    public static boolean isDeviceTablet() {
        return GenericApplication.getAppContext().getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }
}
