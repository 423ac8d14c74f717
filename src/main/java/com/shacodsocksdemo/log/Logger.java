/*
 * Writes info and error lines to Android's log under the fixed tag "Logger"; printStackTrace adds
 * the exception's stack trace.
 */
package com.shacodsocksdemo.log;

import android.util.Log;

public class Logger {
    public static final String TAG = "Logger";

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void printStackTrace(Exception e) {
        Log.e(TAG, e.toString(), e);
    }
}
