/*
 * Stand-in for XPopup's BasePopupView (not served): a framework dialog behind show and dismiss.
 */
package com.lxj.xpopup.core;

import android.app.Dialog;

public class BasePopupView {

    protected final Dialog dialog;

    public BasePopupView(Dialog dialog) {
        this.dialog = dialog;
    }

    public BasePopupView show() {
        dialog.show();
        return this;
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public void smartDismiss() {
        dismiss();
    }
}
