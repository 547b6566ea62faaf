/*
 * Inflates the password layout, whose root must be a LinearLayout, and looks up its version label,
 * secret field, confirm button and back and restart texts once, so callers reach them as final
 * fields.
 */
package yzy.ss.bed.databinding;

import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import yzy.ss.bed.R;

public final class ActivityPasswordBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView tvVersion;

    @NonNull
    public final EditText etSecret;

    @NonNull
    public final Button btnSure;

    @NonNull
    public final TextView tvBack;

    @NonNull
    public final TextView tvRestart;

    /**
     * Each lookup searches only beneath this root, and the fields are not refreshed if the layout
     * changes later.
     */
    private ActivityPasswordBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
        tvVersion = rootView.findViewById(R.id.tv_version);
        etSecret = rootView.findViewById(R.id.et_secret);
        btnSure = rootView.findViewById(R.id.btn_sure);
        tvBack = rootView.findViewById(R.id.tv_back);
        tvRestart = rootView.findViewById(R.id.tv_restart);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityPasswordBinding inflate(@NonNull LayoutInflater inflater) {
        // The null parent and false attach flag leave the root unattached until setContentView
        // places it.
        return new ActivityPasswordBinding((LinearLayout) inflater.inflate(R.layout.activity_password, null, false));
    }
}
