package com.kakao.adfit.common.crash;

import android.content.Context;
import android.content.pm.FeatureInfo;

/**
 * Replacement for Kakao AdFit's feature list (not served here): the system features the
 * PackageManager reports, one a line (an OpenGL ES entry as its version).
 */
public class DeviceFeatures {

    public static String getFeatures(Context context) {
        StringBuilder result = new StringBuilder();
        FeatureInfo[] features = context.getPackageManager().getSystemAvailableFeatures();
        if (features != null) {
            for (FeatureInfo feature : features) {
                result.append(feature.name != null ? feature.name : "glEsVersion = " + feature.getGlEsVersion()).append('\n');
            }
        }
        return result.toString();
    }
}
