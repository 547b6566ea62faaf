/*
 * Base for screens that pair a view binding with a presenter: onCreate inflates and shows the
 * binding, then gets the presenter, then calls initViewAndData, so subclass setup sees both fields
 * set. Loading calls reuse one popup, and onDestroy dismisses it and disposes the presenter's
 * subscriptions.
 */
package yzy.ss.bed;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewbinding.ViewBinding;

import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.impl.LoadingPopupView;
import com.lxj.xpopup.interfaces.OnConfirmListener;

import yzy.ss.bed.mvp.BasePresenter;
import yzy.ss.bed.mvp.BaseView;

public abstract class BaseActivity<P extends BasePresenter, B extends ViewBinding> extends AppCompatActivity implements BaseView {

    protected P mvpPresenter;
    protected B binding;
    private LoadingPopupView loadingPopupView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = createBinding();
        setContentView(binding.getRoot());
        mvpPresenter = createPresenter();
        initViewAndData();
    }

    protected abstract P createPresenter();

    protected abstract B createBinding();

    protected abstract void initViewAndData();

    @Override
    public void showLoading(String text) {
        if (loadingPopupView == null) {
            // Built once; later calls only retitle and reshow it, and touches outside never close
            // it.
            loadingPopupView = new XPopup.Builder(this).dismissOnTouchOutside(false).asLoading();
        }
        loadingPopupView.setTitle(text).show();
    }

    @Override
    public void hideLoading() {
        if (loadingPopupView != null) {
            loadingPopupView.dismiss();
        }
    }

    public void showDialog(String msg, OnConfirmListener confirmListener, String confirmText) {
        // Empty title and cancel text, and the final true hides the cancel button, leaving only
        // the confirm action.
        new XPopup.Builder(this)
                .dismissOnTouchOutside(false)
                .asConfirm("", msg, "", confirmText, confirmListener, null, true)
                .show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        hideLoading();
        // Null only if createPresenter returned null.
        if (mvpPresenter != null) {
            mvpPresenter.detachView();
        }
    }
}
