/*
 * Stand-in for XPopup's LoadingPopupView (not served): a framework progress dialog whose title is
 * its message.
 */
package com.lxj.xpopup.impl;

import android.app.ProgressDialog;
import android.content.Context;

import com.lxj.xpopup.core.BasePopupView;

public class LoadingPopupView extends BasePopupView {

    public LoadingPopupView(Context context, boolean dismissOnTouchOutside) {
        super(new ProgressDialog(context));
        dialog.setCanceledOnTouchOutside(dismissOnTouchOutside);
    }

    public LoadingPopupView setTitle(CharSequence title) {
        ((ProgressDialog) dialog).setMessage(title);
        return this;
    }
}
