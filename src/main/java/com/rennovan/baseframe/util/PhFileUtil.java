package com.rennovan.baseframe.util;

import android.content.Context;
import android.os.Environment;
import android.text.format.DateFormat;

import java.util.Date;

public class PhFileUtil {

    /**
     * The external storage root, ending in "/".
     */
    public static String getRootStoragePath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
    }

    /**
     * The folder the explorer starts in: the external storage root.
     */
    public static String getHomeStoragePath() {
        return getRootStoragePath();
    }

    /**
     * 1023 gives "1023 B", 1536 gives "1.5 KB"; KB, MB and GB step by 1024.
     */
    public static String getSizeString(long size) {
        if (size < 1024) {
            return size + " B";
        }

        String[] units = {"KB", "MB", "GB"};
        double value = size / 1024.0;
        int unit = 0;
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }

        return String.format("%.1f %s", value, units[unit]);
    }

    /**
     * The time in the device's date and time format.
     */
    public static String getTimeString(Context context, long time) {
        Date date = new Date(time);
        return DateFormat.getDateFormat(context).format(date) + " " + DateFormat.getTimeFormat(context).format(date);
    }
}
