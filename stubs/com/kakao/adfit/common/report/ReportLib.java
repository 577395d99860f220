package com.kakao.adfit.common.report;

/**
 * Replacement for Kakao AdFit's report library entry (not served here): it names the version of
 * the report format that CrashDataBuilder writes.
 */
public class ReportLib {

    private static final ReportLib INSTANCE = new ReportLib();

    public static ReportLib getInstance() {
        return INSTANCE;
    }

    public String getVersion() {
        return "1";
    }
}
