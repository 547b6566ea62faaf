/*
 * Inflates the settings layout with a LinearLayout root and exposes its back, save, exit and
 * show-navigation texts and the two host input fields, each found by id once at construction.
 */
package yzy.ss.bed.databinding;

import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import yzy.ss.bed.R;

public final class ActivitySettingBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView tvBack;

    @NonNull
    public final TextView tvSave;

    @NonNull
    public final TextView tvExitApp;

    @NonNull
    public final TextView tvShowNav;

    @NonNull
    public final EditText etApiHost;

    @NonNull
    public final EditText etWebHost;

    /**
     * tvBack uses the same id as the password layout's back text; each binding searches only its
     * own root, so the two never mix.
     */
    private ActivitySettingBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
        tvBack = rootView.findViewById(R.id.tv_back);
        tvSave = rootView.findViewById(R.id.tv_save);
        tvExitApp = rootView.findViewById(R.id.tv_exit_app);
        tvShowNav = rootView.findViewById(R.id.tv_show_nav);
        etApiHost = rootView.findViewById(R.id.et_api_host);
        etWebHost = rootView.findViewById(R.id.et_web_host);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivitySettingBinding inflate(@NonNull LayoutInflater inflater) {
        // Not attached to a parent here; the cast fails if the layout root is not a LinearLayout.
        return new ActivitySettingBinding((LinearLayout) inflater.inflate(R.layout.activity_setting, null, false));
    }
}
