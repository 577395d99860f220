package com.rennovan.baseframe.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class PhUtil {

    /**
     * The package's versionName, or "" when the package cannot be read.
     */
    public static String getVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
