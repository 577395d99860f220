package com.kakao.adfit.common.crash;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * Replacement for Kakao AdFit's app info (not served here): the version of the running package;
 * null and 0 when the package cannot be read.
 */
public class AppInfo {

    private static PackageInfo read(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getVersionName(Context context) {
        PackageInfo info = read(context);
        return info == null ? null : info.versionName;
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = read(context);
        return info == null ? 0 : info.versionCode;
    }
}
