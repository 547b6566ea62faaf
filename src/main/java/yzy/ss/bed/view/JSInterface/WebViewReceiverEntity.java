/*
 * Reply object for the web page, holding a success flag, a result and the original request. Gson
 * turns it into JSON keyed by the field names status, result and original. Fields are plain
 * Objects, so any value Gson can serialise may be passed.
 */
package yzy.ss.bed.view.JSInterface;

import com.blankj.utilcode.util.GsonUtils;

public class WebViewReceiverEntity {
    private boolean status;
    private Object result;
    private Object original;

    public WebViewReceiverEntity(boolean status, Object result, Object original) {
        this.status = status;
        this.result = result;
        this.original = original;
    }

    public static WebViewReceiverEntity getBuilder(boolean _status, Object _result, Object _original) {
        return new WebViewReceiverEntity(_status, _result, _original);
    }

    /**
     * Builds the reply and serialises it in one step, so callers get a JSON string ready to pass
     * back to the page.
     */
    public static String getBuilderString(boolean _status, Object _result, Object _original) {
        return GsonUtils.toJson(new WebViewReceiverEntity(_status, _result, _original));
    }

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public Object getResult() {
        return result;
    }

    public void setResult(Object result) {
        this.result = result;
    }

    public Object getOriginal() {
        return original;
    }

    public void setOriginal(Object original) {
        this.original = original;
    }
}
