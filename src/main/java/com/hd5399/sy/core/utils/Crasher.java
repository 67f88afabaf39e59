/*
 * Installs itself as the process-wide uncaught-exception handler and writes each crash to a
 * private ".cr" file as Properties: app version, every Build field, the exception message and the
 * stack trace. Pending files are batched into a JSON array and passed to the caller's IReporter.
 * They are deleted only when the reporter's callback reports success. Upload is tried at init and
 * again right after each crash is saved. After a handled crash the handler shows a toast, waits
 * two seconds and kills the process.
 */
package com.hd5399.sy.core.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Properties;
import java.util.TreeSet;

/**
 * Crash Capture
 */
public class Crasher implements Thread.UncaughtExceptionHandler {

    private Context _context;
    /**
     * onSend receives the JSON array text, in which each element holds "time" and "content". The
     * implementation must call the callback, or the files are never deleted.
     */
    public interface IReporter {
        void onSend(String reportContent, IReporterCallback reportCallback);
    }
    public interface IReporterCallback {
        void onback(boolean success);
    }
    private IReporter _reporter;
    private static final String VERSION_NAME = "VERSION_NAME";
    private static final String VERSION_CODE = "VERSION_CODE";
    private static final String STACK_TRACE = "STACK_TRACE";
    private static final String EXCEPTION = "EXCEPTION";
    private static final String EXTNAME = ".cr";

    /**
     * The same Properties object is reused across crashes, and each crash overwrites the values
     * under the same keys.
     */
    private Properties _deviceInfo = new Properties();

    private Thread.UncaughtExceptionHandler _exceptionHandler;

    public Crasher(Context context,IReporter reporter) {
        // The previous default handler is captured before init replaces it, so there is still
        // something to delegate to.
        _exceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
        // The application context is kept rather than the given one, so the handler does not hold
        // on to an Activity.
        _context = context.getApplicationContext();
        _reporter = reporter;
    }

    public static void init(Context context,IReporter reporter) {
        Thread.setDefaultUncaughtExceptionHandler(new Crasher(context,reporter));
        sendToServer(context,reporter);
    }

    private static void sendToServer(final Context context, final IReporter reporter) {
        final String[] files = getReports(context);
        // File.list returns null on an I/O error. That case and an empty directory both skip the
        // upload.
        if (files == null || files.length < 1) return;
        // The names follow the pattern crash-yyyyMMdd-HHmmss.cr, so sorting them by name also
        // sorts them by time. Two crashes in the same second share a name, and the later one
        // overwrites the earlier.
        final TreeSet<String> sortedFiles = new TreeSet<>();
        sortedFiles.addAll(Arrays.asList(files));
        JsonArray jsonArray = new JsonArray();
        for (String filename : sortedFiles) {
            File file = new File(context.getFilesDir(), filename);
            JsonObject jsonObject = new JsonObject();
            // substring(6, length - 3) drops the 6-character "crash-" prefix and the 3-character
            // ".cr" suffix, which leaves the timestamp. That timestamp is parsed and sent as epoch
            // seconds.
            jsonObject.addProperty("time",String.valueOf((int)(DateTime.strToDate(filename.substring(6,filename.length() - 3),"yyyyMMdd-HHmmss").getTime() / 1000)));
            jsonObject.addProperty("content", ZFile.readString(file.getAbsolutePath()));
            jsonArray.add(jsonObject);
        }
        // The callback deletes exactly the names captured in sortedFiles. A file written after
        // this snapshot survives for the next attempt.
        reporter.onSend(jsonArray.toString(), new IReporterCallback() {
            @Override
            public void onback(boolean success) {
                if (success) {
                    for (String filename : sortedFiles) {
                        File file = new File(context.getFilesDir(), filename);
                        file.delete();
                    }
                }
            }
        });
    }


    private static String[] getReports(Context context) {
        File dir = context.getFilesDir();
        return dir.list(new FilenameFilter() {

            @Override
            public boolean accept(File dir, String name) {
                return name.endsWith(EXTNAME);
            }
        });
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // The handler only delegates when handleException returns false, which happens only for a
        // null throwable. With no previous handler even that case falls through to kill the
        // process.
        if (!handleException(ex) && _exceptionHandler != null) {
            _exceptionHandler.uncaughtException(thread, ex);
        } else {
            try {
                // The pause gives the toast thread time to show the message before the process
                // dies. The process is killed whether or not the reporter has answered by then.
                Thread.sleep(2000L);
            } catch (InterruptedException e) {
                ZLog.e("Error : ", e);
            }

            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(10);
        }
    }


    private boolean handleException(Throwable ex) {
        if (ex == null) {
            ZLog.w(" ex==null");
            return false;
        }
        ex.printStackTrace();
        collectDeviceInfo(_context);
        collectCrashInfo(ex);
        saveToFile();
        sendToServer(_context, _reporter);
        final String msg = ex.getMessage();
        new Thread() {
            @Override
            public void run() {
                // Toast needs a Looper on its thread. A fresh thread is used because the crashing
                // thread, possibly the main one, cannot keep running a message loop. Looper.loop
                // keeps this thread alive while the toast shows.
                Looper.prepare();
                Toast toast = Toast.makeText(_context,
                        "程序出错，即将退出:\r\n" + msg,
                        Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                Looper.loop();
            }
        }.start();

        return true;
    }

    private void collectDeviceInfo(Context context) {
        PackageManager pm = context.getPackageManager();
        PackageInfo pi = null;
        try {
            pi = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
            if (pi != null) {
                // A null versionName is stored as "not set", because Properties rejects null
                // values.
                _deviceInfo.put(VERSION_NAME, pi.versionName == null ? "not set" : pi.versionName);
                _deviceInfo.put(VERSION_CODE, "" + pi.versionCode);
            }
        } catch (PackageManager.NameNotFoundException e) {
            ZLog.e("Error while collect package info", e);

        }

        // Fields are read with get(null), which is valid for static fields only. Any field that
        // throws is logged and skipped, and the rest are still collected.
        Field[] fields = Build.class.getDeclaredFields();

        for (Field field : fields) {
            try {
                field.setAccessible(true);
                _deviceInfo.put(field.getName(), "" + field.get(null));
                ZLog.d(field.getName() + " : " + field.get(null));
            } catch (Exception e) {
                ZLog.e("Error while collect build info", e);
            }
        }
    }

    private void collectCrashInfo(Throwable ex) {
        // A null or empty message is stored as "-null-", because Properties cannot hold null.
        _deviceInfo.put(EXCEPTION, TextUtils.isEmpty(ex.getLocalizedMessage()) ? "-null-" : ex.getLocalizedMessage());
        _deviceInfo.put(STACK_TRACE, Log.getStackTraceString(ex));
    }

    private void saveToFile() {
        try {
            saveToFile(_context, "crash-" + DateTime.format("yyyyMMdd-HHmmss") + EXTNAME, _deviceInfo, true);
        } catch (Exception e) {
            ZLog.e("an error occured while writing report file...", e);
        }

    }

    /**
     * The first call passes fromRoot as true, which allows one retry with false on
     * FileNotFoundException, so there are at most two attempts. Other IOExceptions are dropped
     * silently.
     */
    private static void saveToFile(Context context, String filename, Properties deviceInfo, boolean fromRoot) {
        FileOutputStream trace = null;

        try {
            trace = context.openFileOutput(filename, Context.MODE_PRIVATE);
            deviceInfo.store(trace, "error reporter");
            trace.flush();
            trace.close();
        } catch (FileNotFoundException e) {
            // retry once only
            if (fromRoot) {
                saveToFile(context, filename, deviceInfo, false);
            }
        } catch (IOException e) {
        } finally {
            // The stream may already be closed here. A second close on a FileOutputStream has no
            // effect.
            if (trace != null) {
                try {
                    trace.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
