/*
 * Reports whether the device's Build.MODEL equals one of three fixed model strings.
 */
package com.mobile;

import android.os.Build;

public class ModelUtil {
    public static boolean isMeizuMX() {
        return Build.MODEL.equals("M030") || Build.MODEL.equals("M031") || Build.MODEL.equals("M032");
    }
}
