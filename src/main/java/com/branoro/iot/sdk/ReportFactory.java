/*
 * Builds report objects for upload, each stamped with the current local time as yyyyMMddHHmmss.
 * Error reports copy the code, sub-code and message from an MSmartErrorMessage. The device report
 * gathers app identity, package version and label, fixed SDK version fields, the device model and
 * the OS level. The config report stores config type, device type and elapsed time as string
 * extras. Report type 1 goes to buildErrorReport and the device report, type 2 to both config
 * reports, and type 4 to createErrorReport.
 */
package com.branoro.iot.sdk;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 上报数据类型
 */
public class ReportFactory {

    public static final ReportFactory INSTANCE = new ReportFactory();
    /**
     * SimpleDateFormat is not thread-safe. Each method here that formats with it is synchronized
     * on its instance, which serialises every use through the shared INSTANCE.
     */
    public static final SimpleDateFormat timestampFormat = new SimpleDateFormat(
            "yyyyMMddHHmmss", Locale.US);

    public static ReportFactory getInstance() {
        return INSTANCE;
    }

    /**
     * Fills the same fields as createReportWithCode(1, errorMessage).
     */
    public synchronized ErrorReport buildErrorReport(MSmartErrorMessage errorMessage) {
        ErrorReport report = new ErrorReport();
        report.setReportType(1);
        report.setTimestamp(timestampFormat.format(new Date()));
        // Appending "" turns the codes into their decimal strings.
        report.setErrorCode(errorMessage.getErrorCode() + "");
        report.setSubErrorCode(errorMessage.getSubErrorCode() + "");
        report.setErrorMessage(errorMessage.getErrorMessage());
        return report;
    }


    public synchronized ReportInfo createDeviceReport(String accessToken, long coastTime) {
        ReportInfo report = new ReportInfo();
        report.setReportType(1);
        report.setTimestamp(timestampFormat.format(new Date()));
        SdkConfig config = SdkConfig.getInstance();
        report.setAppId(config.getAppId());
        // SdkConfig must already hold a context, which supplies the package name, package manager
        // and app label.
        report.setPackageName(config.getContext().getPackageName());
        try {
            // If the lookup throws NameNotFoundException, version and name stay unset and the
            // report is still returned.
            PackageManager pm = config.getContext().getPackageManager();
            PackageInfo info = pm.getPackageInfo(
                    config.getContext().getPackageName(), 16384);
            report.setAppVersion(info.versionName);
            report.setAppName((String) pm.getApplicationLabel(config.getContext().getApplicationInfo()));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        report.setSdkVersionCode(1);
        report.setSdkBuildNumber(364);
        // The version name joins five parts with underscores; only the third varies, Family or
        // User, following SdkMode.familyMode.
        report.setSdkVersionName(String.format("%s_%s_%s_%s_%s", "SLK",
                "overseas", SdkMode.familyMode.booleanValue() ? "Family" : "User",
                "release", "202508280913"));
        report.setAccessToken(accessToken);
        report.setCoastTime(coastTime);
        report.setTerminalType("mobile");
        report.setDeviceModel(Build.MODEL);
        report.setPlatformType(2);
        report.setOsVersion(Build.VERSION.SDK_INT);
        return report;
    }


    public synchronized ConfigReport createConfigReport(int configType, String deviceType, long coastTime) {
        ConfigReport report = new ConfigReport();
        report.setReportType(2);
        report.setTimestamp(timestampFormat.format(new Date()));
        // Values are stored as strings; a null deviceType becomes "null".
        report.putExtra("configType", configType + "");
        report.putExtra("deviceType", deviceType + "");
        report.putExtra("coastTime", coastTime + "");
        return report;
    }


    public ErrorReport createConfigErrorReport(int configType, String deviceType, MSmartErrorMessage errorMessage) {
        // Uses type 2, the same as createConfigReport, and adds the config type and device type as
        // extras to the error fields.
        ErrorReport report = createReportWithCode(2, errorMessage);
        report.putExtra("configType", configType + "");
        report.putExtra("deviceType", deviceType + "");
        return report;
    }


    public ErrorReport createErrorReport(MSmartErrorMessage errorMessage) {
        // Plain error reports use type 4.
        return createReportWithCode(4, errorMessage);
    }


    public synchronized ErrorReport createReportWithCode(int reportNo, MSmartErrorMessage errorMessage) {
        ErrorReport report = new ErrorReport();
        report.setReportType(reportNo);
        report.setTimestamp(timestampFormat.format(new Date()));
        report.setErrorCode(errorMessage.getErrorCode() + "");
        report.setSubErrorCode(errorMessage.getSubErrorCode() + "");
        report.setErrorMessage(errorMessage.getErrorMessage());
        return report;
    }
}
