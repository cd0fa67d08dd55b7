/*
 * Keeps a log file of this app's own logcat output while something is bound to the service.
 * Binding calls start(), which creates a LogDumper thread; that thread runs the logcat command and
 * appends each matching line, stamped with the time, to a file named by the time it was created.
 * The folder path is found once in onCreate and stored in a static field that start() reads, so
 * initialize must run before start. setForeground can make the service foreground, on API 26 and
 * above by way of a bound helper service, and onDestroy undoes the foreground state and the
 * binding and then stops the dumper.
 */
package com.branoro.air.ui.service;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.branoro.air.ui.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class LogDumpService extends Service {
    private int mPId;
    /**
     * Read when the instance is created and used only as the notification id for startForeground
     * below API 26.
     */
    private final int PID = android.os.Process.myPid();
    /**
     * Set by initialize from getPath; start() passes it to each new LogDumper as the target
     * folder.
     */
    private static String PATH_LOGCAT;
    private LogDumper mLogDumper = null;
    private static String DEFAULT_FOLDER = "MideaSDKLog";
    /**
     * 10M
     */
    private static int DEFAULT_MAX_SIZE = 10 * 1024 * 1024;

    /**
     * Non-null while a helper binding made by setForeground is in place; both onDestroy and
     * CoverServiceConnection clear it after unbinding so it is not unbound twice.
     */
    private ServiceConnection mConnection;

    @Override
    public void onCreate() {
        super.onCreate();
        initialize();
    }

    public String getPath() {
        // Uses the shared external storage root when it is mounted and the app's internal files
        // folder otherwise; the folder name is the same in both cases.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + DEFAULT_FOLDER;
        } else {
            return getFilesDir().getAbsolutePath() + File.separator + DEFAULT_FOLDER;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is what starts logging; the null return gives clients no interface to call.
        start();
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            stopForeground(true);
        }
        // The helper is unbound before the dumper is stopped.
        if (mConnection != null) {
            unbindService(mConnection);
            mConnection = null;
        }
        stop();
    }

    public void initialize() {
        mPId = android.os.Process.myPid();
        PATH_LOGCAT = getPath();
        File file = new File(PATH_LOGCAT);
        if (!file.exists()) {
            // The result of mkdirs is not checked; if the folder cannot be made, opening the file
            // in LogDumper fails and that dumper writes nothing.
            file.mkdirs();
        }
    }

    public void start() {
        // An existing dumper is reused, so a second bind does not create a second file.
        if (mLogDumper == null) {

            mLogDumper = new LogDumper(String.valueOf(mPId), PATH_LOGCAT);
        }
        mLogDumper.start();
    }

    public void stop() {
        if (mLogDumper != null) {
            // stopLogs only raises a flag, and the thread finishes on its own; clearing the field
            // makes the next start() build a new thread with a new file.
            mLogDumper.stopLogs();
            mLogDumper = null;
        }
    }

    public void setForeground() {
        // Below API 26 the service goes foreground directly; from 26 on, the work is done in
        // CoverServiceConnection once the helper is bound.
        if (Build.VERSION.SDK_INT < 26) {
            startForeground(PID, getNotification());
        } else {
            if (mConnection == null) {
                mConnection = new CoverServiceConnection();
            }
            bindService(new Intent(this, NotificationRemovedHelpService.class), mConnection, Context.BIND_AUTO_CREATE);
        }
    }

    /**
     * Uses a helper service sharing the same notification id to go foreground
     * and then remove the visible notification.
     */
    private class CoverServiceConnection implements ServiceConnection {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            // The helper's binder must be a NotificationRemovedHelpService.LocalBinder, or this
            // cast throws.
            Service coverService = ((NotificationRemovedHelpService.LocalBinder) service).getService();
            // This service and the helper both use notification id 1, so they share one
            // notification.
            startForeground(1, getNotification());
            // Only when fine location is not granted are both services taken back out of the
            // foreground; stopForeground(true) also removes the shown notification. The helper is
            // then unbound and the field is cleared.
            if (ContextCompat.checkSelfPermission(coverService.getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED) {
                coverService.startForeground(1, getNotification());
                coverService.stopForeground(true);
                stopForeground(true);
                unbindService(mConnection);
                mConnection = null;
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
        }
    }

    private Notification getNotification() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel id is the package name, so every call registers the same channel id.
            String CHANNEL_ONE_ID = getPackageName();
            NotificationManager notificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ONE_ID, "Application Service", NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.enableLights(true);
            notificationChannel.setShowBadge(true);
            // VISIBILITY_SECRET keeps this notification off the lock screen.
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);
            notificationManager.createNotificationChannel(notificationChannel);
            Notification notification = new NotificationCompat.Builder(LogDumpService.this).setChannelId(CHANNEL_ONE_ID).setSmallIcon(R.drawable.app_icon).build();
            return notification;
        } else {
            // Before API 26 there are no channels, so the builder gets only the icon.
            return new NotificationCompat.Builder(LogDumpService.this).setSmallIcon(R.drawable.app_icon).build();
        }
    }

    /**
     * Reads logcat output for this process and appends it to a file.
     */
    private class LogDumper extends Thread {

        private BufferedReader mReader = null;
        private boolean mRunning = true;
        String cmds = null;
        private String mPID;
        private FileOutputStream fileOutputStream = null;
        private Process logcatProc;

        public LogDumper(String pid, String dir) {
            mPID = pid;
            try {
                // The file is named by getDateEN plus ".txt". If it cannot be opened, the stream
                // stays null and run() reads the logs but skips every write.
                fileOutputStream = new FileOutputStream(new File(dir, getDateEN() + ".txt"));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            // The text in parentheses is the process id passed in by start(), taken from
            // android.os.Process.myPid().
            cmds = "logcat  | grep \"(" + mPID + ")\"";
        }

        public void stopLogs() {
            mRunning = false;
        }

        @Override
        public void run() {
            try {
                logcatProc = Runtime.getRuntime().exec(cmds);
                // The reader wraps the process's standard output; the loop below reads it line by
                // line until the stream ends or the flag is lowered.
                mReader = new BufferedReader(new InputStreamReader(logcatProc.getInputStream()), DEFAULT_MAX_SIZE);
                String line = null;
                // readLine blocks, so after stopLogs the loop only leaves when the next line
                // arrives or the stream ends; the second check stops that line from being written.
                while (mRunning && (line = mReader.readLine()) != null) {
                    if (!mRunning) {
                        break;
                    }
                    if (line.length() == 0) {
                        continue;
                    }
                    // Only lines whose text contains the pid string are written, each as the
                    // current time, two spaces, the line and a newline.
                    if (fileOutputStream != null && line.contains(mPID)) {
                        fileOutputStream.write((getDateEN() + "  " + line + "\n").getBytes());
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Whether the loop ends normally or by IOException, the process is destroyed and
                // the reader and file are closed, each in its own try block so that one failed
                // close does not skip the others.
                if (logcatProc != null) {
                    logcatProc.destroy();
                    logcatProc = null;
                }
                if (mReader != null) {
                    try {
                        mReader.close();
                        mReader = null;
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (fileOutputStream != null) {
                    try {
                        fileOutputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    fileOutputStream = null;
                }
            }
        }
    }

    public static String getDateEN() {
        // The pattern yyyy-MM-dd HH:mm:ss with an English locale is used both for the file name
        // and for each line prefix; the dumper thread calls this method too, and a new
        // SimpleDateFormat is made on each call.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        String date_en = format.format(new Date(System.currentTimeMillis()));
        return date_en;
    }
}
