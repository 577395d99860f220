/*
 * Robolectric tests of CrashDataBuilder, run against a fake device state set up before each test:
 * a charging battery at 45 of 100 and an active mobile network. They check which throwables yield
 * a report, how its error code is chosen, which device and app fields it holds, and the builder's
 * helper methods.
 */
package com.kakao.adfit.common.crash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.text.format.Time;

import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.Collections;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class CrashDataBuilderTest {

    private Application mApp;
    /**
     * Built fresh for each test, so a referer or custom data set in one test does not carry over
     * to the next.
     */
    private CrashDataBuilder mBuilder;

    @Before
    public void setUp() {
        mApp = RuntimeEnvironment.getApplication();
        // the device's battery: 45 of 100, charging over USB
        mApp.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 45)
                .putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_USB));
        // and its mobile network
        NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, true);
        // The factory call takes no type name, so the name is written by reflection. The report is
        // expected to show it in lower case.
        ReflectionHelpers.setField(mobile, "mTypeName", "MOBILE");
        shadowOf((ConnectivityManager) mApp.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(mobile);
        Time start = new Time();
        start.setToNow();
        mBuilder = new CrashDataBuilder(mApp, start);
    }

    /**
     * Gives the throwable a one-frame stack trace in the named class, so each test decides whether
     * the error looks like it came from the SDK.
     */
    private static <T extends Throwable> T fromSdk(T error, String className) {
        error.setStackTrace(new StackTraceElement[]{new StackTraceElement(className, "run", "X.java", 1)});
        return error;
    }

    @Test
    public void onlyTracesFromTheSdkAreReported() {
        // A trace only in app code gives null. Wrapping an SDK error as the cause gives a report,
        // so causes are searched too.
        assertNull(mBuilder.createCrashData(fromSdk(new IllegalStateException(), "com.example.App")));

        Exception wrapped = new RuntimeException(fromSdk(new IllegalStateException(), "com.kakao.adfit.ads.Banner"));
        CrashData data = mBuilder.createCrashData(wrapped);
        assertNotNull(data);
        assertEquals("AND_JAVA_GENERAL_ERROR", data.get(ReportKey.KEY));
        // The trace text includes the cause's frames.
        assertTrue(data.get(ReportKey.__STACK_TRACE).contains("com.kakao.adfit.ads.Banner"));
    }

    @Test
    public void theErrorCodeFollowsTheKindAndTheWebViewWhileARefererIsSet() {
        // The error code follows the throwable's type: NullPointerException and OutOfMemoryError
        // each get their own code.
        assertEquals("AND_JAVA_NULL_POINTER_ACCESS", mBuilder.createCrashData(
                fromSdk(new NullPointerException(), "com.kakao.adfit.A")).get(ReportKey.KEY));
        assertEquals("AND_JAVA_OUT_OF_MEMORY", mBuilder.createCrashData(
                fromSdk(new OutOfMemoryError(), "com.kakao.adfit.A")).get(ReportKey.KEY));

        Exception inWebView = new RuntimeException();
        inWebView.setStackTrace(new StackTraceElement[]{
                new StackTraceElement("android.webkit.WebViewClient", "load", "W.java", 1),
                new StackTraceElement("com.kakao.adfit.A", "run", "A.java", 1)});
        // A WebViewClient frame on top does not change the code while no referer is set.
        assertEquals("AND_JAVA_GENERAL_ERROR", mBuilder.createCrashData(inWebView).get(ReportKey.KEY));

        mBuilder.setReferer("http://news.example/page");
        CrashData data = mBuilder.createCrashData(inWebView);
        // Once a referer is set, the same trace gets the WebView code, and the host is taken from
        // the referer.
        assertEquals("AND_JAVA_WEBVIEW_ERROR", data.get(ReportKey.KEY));
        assertEquals("news.example", data.get(ReportKey.HOST));
        assertEquals("http://news.example/page", data.get(ReportKey.REFERER));

        mBuilder.setReferer("not a url");
        // A referer that does not parse as a URL leaves the HOST key out of the report.
        assertFalse(mBuilder.createCrashData(inWebView).containsKey(ReportKey.HOST));
    }

    @Test
    public void theReportHoldsCustomDataAndTheDevice() {
        mBuilder.setService("banner");
        mBuilder.setCustomData(Collections.singletonMap("slot", "top"));
        CrashData data = mBuilder.createCrashData(fromSdk(new RuntimeException(), "com.kakao.adfit.A"));

        assertEquals("banner", data.get(ReportKey.SERVICE));
        assertEquals("{\"slot\":\"top\"}", data.get(ReportKey.__USER_CUSTOM_DATA));
        // A level of 45 on a scale of 100 reads as 45.0%, and USB charging counts as plugged in.
        assertEquals("45.0%", data.get(ReportKey.__BATTERY_STATUS));
        assertEquals("Yes", data.get(ReportKey.__PLUGGED_IN));
        // The MOBILE type name from setUp appears in lower case.
        assertEquals("mobile", data.get(ReportKey.__NETWORK));
        assertEquals(mBuilder.getInstallationId(), data.get(ReportKey.__INSTALLATION_ID));
        // Only the format is checked, because RAM and free space depend on the machine running the
        // test: digits, one decimal digit and a unit.
        assertTrue(data.get(ReportKey.__TOTAL_RAM_SIZE).matches("\\d+\\.\\d MB"));
        assertTrue(data.get(ReportKey.__FREE_SPACE_SIZE).matches("\\d+\\.\\d GB"));
        assertEquals(mApp.getPackageName(), data.get(ReportKey.ADFIT_PACKAGE_NAME));
        assertEquals("1.0", data.get(ReportKey.ADFIT_APP_VERSION_NAME));
        assertEquals(mBuilder.getTimeZoneName(), data.get(ReportKey.__TIME_ZONE));
    }

    @Test
    public void helpers() {
        // Null and empty entries are skipped, and each kept line ends with a newline.
        assertEquals("a\nb\n", mBuilder.joinLines(new String[]{"a", null, "", "b"}));
        assertEquals("1.0", mBuilder.getAppVersionName());
        assertEquals("1", mBuilder.getAppVersionCode());
        String id = mBuilder.getInstallationId();
        // A 36-character id, which a second builder on the same app returns unchanged.
        assertEquals(36, id.length());
        assertEquals(id, new CrashDataBuilder(mApp, new Time()).getInstallationId());
        assertEquals(TimeZone.getDefault().getDisplayName(), mBuilder.getTimeZoneName());
    }
}
