package com.kakao.adfit.common.crash;

import java.util.EnumMap;

/**
 * Replacement for Kakao AdFit's crash report data (not served here): the values by report key.
 */
public class CrashData extends EnumMap<ReportKey, String> {

    public CrashData() {
        super(ReportKey.class);
    }
}
