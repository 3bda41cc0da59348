/*
 * Process-wide static render switch and quality setting shared by every caller.
 */
package com.qualelin.panorama.util;

public class RenderSettings {
    public static boolean enabled = false;
    public static int quality = 1;

    public static void setEnabled(boolean enabled) {
        RenderSettings.enabled = enabled;
    }
}
