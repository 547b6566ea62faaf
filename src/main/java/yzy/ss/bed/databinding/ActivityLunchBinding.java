/*
 * Holds the inflated launch layout, whose root must be a FrameLayout for the cast in inflate to
 * succeed; it exposes no child views.
 */
package yzy.ss.bed.databinding;

import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import yzy.ss.bed.R;

public final class ActivityLunchBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    private ActivityLunchBinding(@NonNull FrameLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityLunchBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflated with no parent and not attached, so the caller, setContentView in BaseActivity,
        // decides where the root goes.
        return new ActivityLunchBinding((FrameLayout) inflater.inflate(R.layout.activity_lunch, null, false));
    }
}
