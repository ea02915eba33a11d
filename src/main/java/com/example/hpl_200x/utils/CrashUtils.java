/*
 * Installs one process-wide uncaught-exception handler that records each crash as a text file
 * named by time to the second, holding the thread name and stack trace. init sets the folder and
 * installs the handler; getInstance lazily creates the shared object.
 */
package com.example.hpl_200x.utils;

import android.app.Application;
import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;

/**
 * 未捕获异常处理：把异常和堆栈写入应用自己的 files/crash 目录，再交给原来的处理器
 */
public class CrashUtils implements Thread.UncaughtExceptionHandler {
    /**
     * Created on first getInstance call; the synchronized method keeps two threads from making two
     * handlers.
     */
    private static CrashUtils instance;
    private Thread.UncaughtExceptionHandler defaultHandler;
    private File crashDir;

    public static synchronized CrashUtils getInstance() {
        if (instance == null) {
            instance = new CrashUtils();
        }
        return instance;
    }

    public void init(Context context, Application application) {
        crashDir = new File(application.getFilesDir(), "crash");
        // Skipping when this is already the default keeps a second init from saving itself as the
        // earlier handler, which would make it call itself forever on a crash.
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        }
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        // The folder is made only on a crash, so an app that never crashed has none.
        crashDir.mkdirs();
        String name = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss").format(System.currentTimeMillis()) + ".txt";
        try (PrintWriter writer = new PrintWriter(new FileWriter(new File(crashDir, name)))) {
            writer.println(thread.getName());
            throwable.printStackTrace(writer);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // With no earlier handler, nothing runs after the report is written.
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, throwable);
        }
    }
}
