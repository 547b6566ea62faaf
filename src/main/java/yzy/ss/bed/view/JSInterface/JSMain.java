package yzy.ss.bed.view.JSInterface;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.PathUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.ToastUtils;

public class JSMain {

    JSCallback jsCallback;

    // region ===================================单例===============================
    private static JSMain instance = null;
    /**
     * Returns the instance of this context; a new context, such as a recreated screen, gets a new
     * instance.
     */
    public static JSMain getInstance(Context context) {
        if (null == instance || instance.mContext != context) {
            instance = new JSMain(context);
        }
        return instance;
    }
    // endregion

    private Context mContext;

    public JSMain(Context context) {
        mContext = context;
        // The context must implement JSCallback, or this cast throws ClassCastException.
        jsCallback = (JSCallback) context;
    }


    // ============================== html 调用方法=============================================

    @JavascriptInterface
    public void callAndroid(String methodName) {
        // The one-argument form passes an empty message, so jsonMsg is never null here.
        jsCallback.accept(methodName, "");
    }

    @JavascriptInterface
    public void callAndroid(String methodName, String jsonMsg) {
        jsCallback.accept(methodName, jsonMsg);
    }

    @JavascriptInterface
    public void clearLogFile() {
        try {
            // Runs on the UI thread because JavascriptInterface methods are called off it; deletes
            // everything in the app's log folder.
            ThreadUtils.runOnUiThread(() -> {
                String path = PathUtils.getInternalAppFilesPath() + "/log";
                if (FileUtils.deleteAllInDir(path)) {
                    ToastUtils.showLong("清除成功");
                }
            });
        } catch (Exception e) {
            ToastUtils.showLong("清除失败" + e.getMessage());
        }
    }

}
