/*
 * Stand-in for logplus's LogPlus (com.licheedev:logplus, served): the served one names its caller
 * from a fixed frame of the current stack, which ART's stacks have and this JVM's shorter ones lack
 * (a serial read thread's run() throws there and ends the thread). The same calls, through Log.
 */
package com.licheedev.myutils;

import android.util.Log;

public class LogPlus {

    /**
     * One-argument calls always log under this fixed tag, where the library's LogPlus puts the
     * calling class in the tag.
     */
    private static final String TAG = "LogPlus";

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void i(String tag, String msg, Throwable tr) {
        Log.i(tag, msg, tr);
    }

    public static void w(String msg, Throwable tr) {
        Log.w(TAG, msg, tr);
    }

    public static void w(String tag, String msg, Throwable tr) {
        Log.w(tag, msg, tr);
    }
}
