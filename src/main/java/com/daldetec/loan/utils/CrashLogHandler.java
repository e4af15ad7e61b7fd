/*
 * Installs itself as the process default uncaught-exception handler and writes each crash to a
 * timestamped log file under the app's external files directory. It then passes the exception on
 * to whatever handler was installed before. Each log holds the time, app and device details, and
 * the full stack trace. install must run before any crash, because it sets both the context and
 * the log directory.
 */
package com.daldetec.loan.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CrashLogHandler implements Thread.UncaughtExceptionHandler {

    /**
     * This field is static and set by install, so it is shared by every instance and the last
     * install decides the directory.
     */
    private static String crashLogDir;

    private Context context;
    private Thread.UncaughtExceptionHandler previousHandler;

    public void install(Context context) {
        // The previous handler is captured before this one replaces it, so the crash still reaches
        // it afterwards.
        previousHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
        this.context = context.getApplicationContext();
        crashLogDir = this.context.getExternalFilesDir(null) + "/crash_log/";
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        // A failure while writing the log is caught, so it cannot stop the exception from being
        // forwarded.
        try {
            writeCrashLog(e);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        e.printStackTrace();
        // Without a previous handler, the process is killed directly rather than left running
        // after the crash.
        if (previousHandler != null) {
            previousHandler.uncaughtException(t, e);
        } else {
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    private void writeCrashLog(Throwable throwable) throws Exception {
        File file = new File(crashLogDir);
        if (!file.exists()) {
            // The result of mkdirs is not checked. If the directory is still missing, the
            // FileWriter call fails, and uncaughtException catches that failure.
            file.mkdirs();
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String time = sdf.format(new Date());
        // The file name embeds the same timestamp that is printed as the first line of the log.
        String logPath = crashLogDir + "ppd_sdk_crash_log_" + time + ".log";
        PrintWriter printWriter = new PrintWriter(new BufferedWriter(new FileWriter(new File(logPath))));
        printWriter.println(time);
        printWriter.println();
        writeDeviceInfo(printWriter);
        printWriter.println();
        printWriter.println();
        throwable.printStackTrace(printWriter);
        printWriter.close();
    }

    private void writeDeviceInfo(PrintWriter writer) throws Exception {
        PackageManager pm = context.getPackageManager();
        // Version name and code come from this package's own PackageInfo; the remaining lines come
        // from Build constants.
        PackageInfo pi = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
        writer.print("App Version Name: ");
        writer.println(pi.versionName);
        writer.print("App Version Code");
        writer.println(pi.versionCode);
        writer.print("System Version: ");
        writer.println(Build.VERSION.RELEASE);
        writer.print("SDK Version: ");
        writer.println(Build.VERSION.SDK_INT);
        writer.print("Vendor: ");
        writer.println(Build.MANUFACTURER);
        writer.print("Model: ");
        writer.println(Build.MODEL);
        writer.print("CPU ABI: ");
        writer.println(Build.CPU_ABI);
    }
}
