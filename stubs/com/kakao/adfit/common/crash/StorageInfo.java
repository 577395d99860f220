package com.kakao.adfit.common.crash;

import android.os.Environment;
import android.os.StatFs;

/**
 * Replacement for Kakao AdFit's storage helper (not served here): space of the data partition from
 * StatFs, in GB.
 */
public class StorageInfo {

    private static final double GB = 1024.0 * 1024.0 * 1024.0;

    private static StatFs stat() {
        return new StatFs(Environment.getDataDirectory().getPath());
    }

    public static double getFreeSpaceSize() {
        return stat().getAvailableBytes() / GB;
    }

    public static double getTotalSpaceSize() {
        return stat().getTotalBytes() / GB;
    }

    public static double getFreeSpacePercent() {
        StatFs stat = stat();
        return stat.getTotalBytes() == 0 ? 0 : stat.getAvailableBytes() * 100.0 / stat.getTotalBytes();
    }
}
