package com.kakao.adfit.common.crash;

import android.app.ActivityManager;
import android.content.Context;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * Replacement for Kakao AdFit's memory helper (not served here): free memory from ActivityManager,
 * total memory from /proc/meminfo, in MB.
 */
public class MemoryInfo {

    private static ActivityManager.MemoryInfo read(Context context) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
        return info;
    }

    public static double getFreeRamSize(Context context) {
        return read(context).availMem / (1024.0 * 1024.0);
    }

    public static double getFreeRamPercent(Context context) {
        ActivityManager.MemoryInfo info = read(context);
        return info.totalMem == 0 ? 0 : info.availMem * 100.0 / info.totalMem;
    }

    /**
     * The MemTotal line of /proc/meminfo; 0 when it cannot be read.
     */
    public static double getTotalRamSize() {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/meminfo"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("MemTotal:")) {
                    return Long.parseLong(line.replaceAll("[^0-9]", "")) / 1024.0;
                }
            }
        } catch (IOException | NumberFormatException e) {
            // unreadable: reported as 0
        }
        return 0;
    }
}
