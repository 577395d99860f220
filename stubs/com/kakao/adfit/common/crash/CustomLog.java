package com.kakao.adfit.common.crash;

/**
 * Replacement for Kakao AdFit's custom log (not served here). Nothing in this app writes to it, so
 * the log it hands to the report is empty.
 */
public class CustomLog {

    public static String getLogData() {
        return "";
    }
}
