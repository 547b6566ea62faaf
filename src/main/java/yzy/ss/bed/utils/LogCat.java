/*
 * Logs at error level under one tag; String arguments print as they are and any other object
 * prints as Gson JSON.
 */
package yzy.ss.bed.utils;

import android.util.Log;

import com.blankj.utilcode.util.GsonUtils;

public class LogCat {

    private static final String TAG = "yzy.ss.bed";

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void e(Object obj) {
        Log.e(TAG, obj instanceof String ? (String) obj : GsonUtils.toJson(obj));
    }
}
