/*
 * Builds a CrashData record describing a Throwable together with the app, device, battery,
 * network, display and locale state at the moment it is called. Callers set the service, referer
 * and custom data first, because createCrashData reads those fields while filling the record. Only
 * throwables whose printed trace mentions the SDK package are reported; for those, getErrorCode
 * and getRefererHost decide the error key and host fields. Every collection step runs in one try
 * block, so a failure part-way leaves a partly filled record rather than throwing.
 */
package com.kakao.adfit.common.crash;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Debug;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.format.Time;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import com.kakao.adfit.common.report.ReportLib;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.NumberFormat;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONObject;

public class CrashDataBuilder {

    /**
     * Used for every resource, system service, broadcast and package lookup; createCrashData
     * dereferences it directly, and only getNetworkType checks it for null.
     */
    private final Context context;
    // 시작 시점을 이때로 기록하자.
    private final Time startTime;
    /**
     * When non-null this turns on the web view frame check in getErrorCode and, if it parses as a
     * URL with a host, adds host and referer fields.
     */
    private String referer = null;
    private String service = null;
    /**
     * Serialized as one JSON object string only when it holds at least one entry; null or empty
     * maps add no key.
     */
    private Map<String, String> customData = null;

    public CrashDataBuilder(Context context, Time startTime) {
        this.context = context;
        this.startTime = startTime;
    }

    public void setService(String service) {
        this.service = service;
    }

    public String getService() {
        return service;
    }

    public void setReferer(String referer) {
        this.referer = referer;
    }

    // 사용자 데이터.
    public void setCustomData(Map<String, String> customData) {
        this.customData = customData;
    }

    /**
     * A null Throwable skips the error section but still collects all device data; a trace without
     * the SDK package returns null so nothing is reported.
     */
    public CrashData createCrashData(Throwable tr) {

        final CrashData crashData = new CrashData();
        String errorStr = null;

        // One catch covers all steps, so a failure such as a missing system service logs its
        // message and returns the record holding only the keys put before it.
        try {
            crashData.put(ReportKey.SERVICE, this.service);

            crashData.put(ReportKey.__REPORT_LIB_VERSION, ReportLib.getInstance().getVersion());
            crashData.put(ReportKey.__OS, "android");

            // 에러 데이터들을 입력.
            if (tr != null) {
                // Rendered before anything else so the filter below can see frames, messages and
                // causes of the whole chain; throwables that never mention the package are dropped
                // here.
                errorStr = CrashDataBuilder.getStackTraceString(tr);

                // 광고 SDK에서 에러가 발생한 경우만 보고한다.
                if (errorStr == null || errorStr.indexOf("com.kakao.adfit") == -1)
                    return null;

                String errorCode = getErrorCode(tr);

                crashData.put(ReportKey.KEY, errorCode);

                // Both an unset referer ("") and an unparseable one (null) count as empty, so host
                // and referer are then left out together.
                String host = getRefererHost();
                if (!TextUtils.isEmpty(host)) {
                    crashData.put(ReportKey.HOST, host);
                    crashData.put(ReportKey.REFERER, referer);
                }
                crashData.put(ReportKey.__STACK_TRACE, CrashDataBuilder.getStackTraceString(tr));
            }

            if (customData != null && customData.size() > 0) {
                // Map entries become a string such as {"k":"v"}, stored as a single field.
                crashData.put(ReportKey.__USER_CUSTOM_DATA, new JSONObject(customData).toString());
            }

            crashData.put(ReportKey.__PACKAGE_NAME, "com.kakao.adfit.ads");

            // Passing false formats the full date and time rather than a date-only all-day value.
            crashData.put(ReportKey.__APP_START_DATE, startTime.format3339(false));

            crashData.put(ReportKey.__PHONE_MODEL_ID, Build.MODEL);
            crashData.put(ReportKey.__BRAND, Build.BRAND);
            crashData.put(ReportKey.__SDK_VERSION, Build.VERSION.RELEASE);
            crashData.put(ReportKey.__CPU_ABI, Build.CPU_ABI);
            // CPU_ABI2 is only read on API level 8 and above.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                crashData.put(ReportKey.__CPU_ABI2, Build.CPU_ABI2);
            }
            crashData.put(ReportKey.__DISPLAY, Build.DISPLAY);

            // 화면 방향 " Portrait " / " Landscape "
            Configuration config = context.getApplicationContext().getResources().getConfiguration();
            // Any orientation other than portrait, including an undefined one, is reported as
            // Landscape.
            if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
                crashData.put(ReportKey.__UI_ORIENTATION, "Portrait");
            } else {
                crashData.put(ReportKey.__UI_ORIENTATION, "Landscape");
            }

            // Formatted with one decimal in the default locale, so the separator may be a comma on
            // some devices.
            crashData.put(ReportKey.__FREE_RAM_PERCENT, String.format("%.1f%%", MemoryInfo.getFreeRamPercent(context)));
            crashData.put(ReportKey.__FREE_RAM_SIZE, String.format("%.1f MB", MemoryInfo.getFreeRamSize(context)));
            crashData.put(ReportKey.__TOTAL_RAM_SIZE, String.format("%.1f MB", MemoryInfo.getTotalRamSize()));

            crashData.put(ReportKey.__FREE_SPACE_PERCENT, String.format("%.1f%%", StorageInfo.getFreeSpacePercent()));
            crashData.put(ReportKey.__FREE_SPACE_SIZE, String.format("%.1f GB", StorageInfo.getFreeSpaceSize()));
            crashData.put(ReportKey.__TOTAL_SPACE_SIZE, String.format("%.1f GB", StorageInfo.getTotalSpaceSize()));

            Time time = new Time();
            time.setToNow();
            crashData.put(ReportKey.__APP_CRASH_DATE, time.format3339(false));

            crashData.put(ReportKey.__INSTALLATION_ID, InstallationIdProvider.getInstallationId(context));

            crashData.put(ReportKey.__DEVICE_FEATURES, DeviceFeatures.getFeatures(context));

            crashData.put(ReportKey.__ENVIRONMENT, EnvironmentInfo.getInfo(Environment.class));

            crashData.put(ReportKey.__APP_VERSION_NAME, "3.0.9");

            crashData.put(ReportKey.__NETWORK, getNetworkType());

            crashData.put(ReportKey.__APP_VERSION_CODE, "1");

            // A null receiver returns the last sticky battery broadcast without registering
            // anything.
            Intent batteryIntent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            int level = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            int scale = batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);

            // EXTRA_LEVEL or EXTRA_SCALE missing gives -1 and "N/A"; otherwise level 45 with scale
            // 100 gives "45.0%".
            if (level == -1 || scale == -1) {
                crashData.put(ReportKey.__BATTERY_STATUS, "N/A");
            } else {
                crashData.put(ReportKey.__BATTERY_STATUS, String.format("%.1f%%", ((float) level / (float) scale) * 100.0f));
            }

            batteryIntent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            int plugged = batteryIntent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
            // Only AC and USB count as plugged in; any other plug value, or a missing extra (-1),
            // is reported as "No".
            boolean pluggedAc = (plugged == BatteryManager.BATTERY_PLUGGED_AC);
            boolean pluggedUsb = (plugged == BatteryManager.BATTERY_PLUGGED_USB);

            if (pluggedAc || pluggedUsb) {
                crashData.put(ReportKey.__PLUGGED_IN, "Yes");
            } else {
                crashData.put(ReportKey.__PLUGGED_IN, "No");
            }

            if (Debug.isDebuggerConnected()) {
                crashData.put(ReportKey.__DEBUGGER_ATTACHED, "Yes");
            } else {
                crashData.put(ReportKey.__DEBUGGER_ATTACHED, "No");
            }

            crashData.put(ReportKey.__REPORT_LOCALE, context.getApplicationContext().getResources().getConfiguration().locale.getDisplayName());
            crashData.put(ReportKey.__TIME_ZONE, getTimeZoneName());

            DisplayMetrics metrics = new DisplayMetrics();
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            wm.getDefaultDisplay().getMetrics(metrics);

            crashData.put(ReportKey.__SCREEN_WIDTH, Integer.toString(metrics.widthPixels));
            crashData.put(ReportKey.__SCREEN_HEIGHT, Integer.toString(metrics.heightPixels));


            // Reads the system brightness setting with -1 when absent and scales by 256, so 128
            // gives "50.0%".
            int currentBrightness = Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, -1);
            crashData.put(ReportKey.__SCREEN_BRIGHTNESS, String.format("%.1f%%", (float) ((currentBrightness / 256.0) * 100.0)));


            long uptime = SystemClock.elapsedRealtime();

            // Splits milliseconds since boot into wrapped fields: 90,061,000 ms gives 1501 minutes
            // % 60 = 1, 25 hours % 24 = 1 and 1 day, formatted "01 days 01:01".
            long minutes = (uptime / (1000 * 60)) % 60;
            long hours = (uptime / (1000 * 60 * 60)) % 24;
            long days = (uptime / (1000 * 60 * 60 * 24)) % 365;
            String uptime_string = String.format("%02d days %02d:%02d", days, hours, minutes);

            crashData.put(ReportKey.__UPTIME, uptime_string);

            // Reports the currency symbol of the default locale, not any currency the app uses.
            NumberFormat usdCostFormat = NumberFormat.getCurrencyInstance();
            crashData.put(ReportKey.__CURRENCY, usdCostFormat.getCurrency().getSymbol());

            SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
            // The proximity sensor is considered present when the sensor manager returns a default
            // sensor of that type.
            if (sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY) != null) {
                crashData.put(ReportKey.__PROXIMITY_SENSOR_ENABLED, "Yes");
            } else {
                crashData.put(ReportKey.__PROXIMITY_SENSOR_ENABLED, "No");
            }

            crashData.put(ReportKey.__CUSTOM_LOG_DATA, CustomLog.getLogData());

            crashData.put(ReportKey.ADFIT_PACKAGE_NAME, context.getPackageName());
            String adfitVer = AppInfo.getVersionName(context);
            // A null version name from AppInfo is stored as "not set" so the key is always filled.
            crashData.put(ReportKey.ADFIT_APP_VERSION_NAME, adfitVer == null ? "not set" : adfitVer);

        } catch (Throwable t) {
            Log.e("MobileReportLib", "[createCrashData] " + t.getMessage());
        }

        return crashData;
    }

    /**
     * Returns a readable reason string instead of null when context, the connectivity service or a
     * connected network is missing; a type named "MOBILE" maps to "mobile" and any other connected
     * type is reported as "wifi".
     */
    private String getNetworkType() {
        if (context == null)
            return "Context was not given";

        ConnectivityManager connectivityManager = ((ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE));
        if (connectivityManager == null)
            return "Couldn't get the connection manager";

        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();

        if (activeNetworkInfo == null || !activeNetworkInfo.isConnected())
            return "No network activated";

        String network;
        if (activeNetworkInfo.getTypeName().equals("MOBILE"))
            network = "mobile";
        else
            network = "wifi";

        return network;
    }



    /**
     * Returns "" when no referer was set, null when the referer is not a valid URL (the error is
     * only logged), and otherwise the URL's host part.
     */
    private String getRefererHost() {

        if (referer == null)
            return "";

        URL url = null;
        try {
            url = new URL(referer);
        } catch (MalformedURLException e) {
            Log.d("MobileReportLib", "[getHost] " + e.getLocalizedMessage());
        }
        return url == null ? null : url.getHost();
    }



    /**
     * A web view frame takes precedence over the exception type, so a NullPointerException raised
     * under a webkit frame with a referer set is keyed as a web view error; without a referer only
     * the type decides.
     */
    private String getErrorCode(Throwable tr) {


        String errorCode = null;

        // 웹뷰에서 발생.
        if (referer != null) {
            for (StackTraceElement elem : tr.getStackTrace()) {
                // Class names are lowercased so both android.webkit packages and classes named
                // WebView match.
                if (elem.getClassName().toLowerCase().contains("webkit") || elem.getClassName().toLowerCase().contains("webview")) {
                    errorCode = "AND_JAVA_WEBVIEW_ERROR";
                    break;
                }
            }
        }

        if (errorCode == null) {
            if (tr instanceof NullPointerException) {
                errorCode = "AND_JAVA_NULL_POINTER_ACCESS";
            } else if (tr instanceof OutOfMemoryError) {
                errorCode = "AND_JAVA_OUT_OF_MEMORY";
            } else {
                // 그외 모두 일반적으로 처리.
                errorCode = "AND_JAVA_GENERAL_ERROR";
            }
        }

        return errorCode;
    }


    /**
     * Null and empty entries are skipped and each kept line ends with '\n', so {"a", "", "b"}
     * gives "a\nb\n" and an empty array gives "".
     */
    public String joinLines(String[] lines) {
        StringWriter strw = new StringWriter();
        for (String line : lines) {
            if (!TextUtils.isEmpty(line)) {
                strw.write(line);
                strw.append('\n');
            }
        }
        return strw.toString();
    }


    /**
     * Prints the Throwable with its cause chain, outermost first.
     */
    private static String getStackTraceString(Throwable tr) {
        // The writer is closed before the buffer is read so all text printed by printStackTrace is
        // in the returned string.
        StringWriter strw = new StringWriter();
        PrintWriter writer = new PrintWriter(strw);
        tr.printStackTrace(writer);
        writer.close();
        return strw.toString();
    }

    public String getAppVersionName() {
        return AppInfo.getVersionName(context);
    }

    public String getAppVersionCode() {
        int versionCode = AppInfo.getVersionCode(context);
        // Formats the integer version code as plain decimal text.
        return String.format("%d", versionCode);
    }

    public String getInstallationId() {
        return InstallationIdProvider.getInstallationId(context);
    }

    public String getTimeZoneName() {
        // Looks up the default zone by its ID and returns its long display name in the default
        // locale.
        return TimeZone.getTimeZone(TimeZone.getDefault().getID()).getDisplayName();
    }
}
