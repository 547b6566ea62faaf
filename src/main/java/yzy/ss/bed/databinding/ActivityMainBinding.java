/*
 * Inflates the main layout and keeps its FrameLayout root, the password link text and the WebView,
 * each found by id once when the binding is built.
 */
package yzy.ss.bed.databinding;

import android.view.LayoutInflater;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import yzy.ss.bed.R;

public final class ActivityMainBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final TextView tvToPassword;

    @NonNull
    public final WebView wvBrowser;

    /**
     * Views are looked up only here; each field holds whatever findViewById returns under this
     * root at that moment.
     */
    private ActivityMainBinding(@NonNull FrameLayout rootView) {
        this.rootView = rootView;
        tvToPassword = rootView.findViewById(R.id.tv_to_password);
        wvBrowser = rootView.findViewById(R.id.wv_browser);
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
        return new ActivityMainBinding((FrameLayout) inflater.inflate(R.layout.activity_main, null, false));
    }
}
