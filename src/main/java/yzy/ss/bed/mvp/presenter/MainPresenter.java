/*
 * Presenter behind MainView that runs three network flows: terminal login, update check and APK
 * download. Each flow first picks a host through Constant, then subscribes a callback whose
 * onSuccess, onFailure and onFinish pass results to the view. Login uses ApiCallback, which checks
 * the BaseEntity success flag. The update check and download use ApiUpdateCallback, which passes
 * any item straight to onSuccess.
 */
package yzy.ss.bed.mvp.presenter;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.PathUtils;
import com.blankj.utilcode.util.ToastUtils;

import java.io.File;

import yzy.ss.bed.entity.BaseEntity;
import yzy.ss.bed.entity.LoginTerminal.LoginTerminalRequest;
import yzy.ss.bed.entity.UpdateEntity;
import yzy.ss.bed.mvp.BasePresenter;
import yzy.ss.bed.mvp.view.MainView;
import yzy.ss.bed.net.ApiCallback;
import yzy.ss.bed.net.ApiUpdateCallback;
import yzy.ss.bed.net.DownloadListener;
import yzy.ss.bed.net.api.ApiCenter;
import yzy.ss.bed.net.api.DownloadApiCenter;
import yzy.ss.bed.utils.Constant;

public class MainPresenter extends BasePresenter<MainView> {

    public MainPresenter(MainView baseView) {
        attachView(baseView);
    }


    public void LoginTerminal(LoginTerminalRequest request) {
        // Must run before getService, because ApiClient reads Constant.ApiHost when it builds the
        // service.
        Constant.changeHostToApiHOST();

        mvpView.showLoading("登录中...");

        addSubscription(apiClient.getService(ApiCenter.class).LoginTerminal(request), new ApiCallback<BaseEntity<Object>>(mvpView) {
            @Override
            public void onSuccess(BaseEntity<Object> model) {
                mvpView.LoginTerminalCallback(model);
            }

            @Override
            public void onFailure(String msg) {
                mvpView.LoginTerminalFail(msg);
            }

            // ApiCallback calls this after onFailure on errors and from onComplete after success,
            // so the loading shown above is hidden on both paths.
            @Override
            public void onFinish() {
                mvpView.hideLoading();
                mvpView.LoginTerminalFinishCallback();
            }
        });
    }


    public void CheckUpdate() {
        Constant.changeHostToUpdateHOST();

        addSubscription(apiClient.getService(ApiCenter.class).CheckUpdate("BED_EWS", AppUtils.getAppVersionName()), new ApiUpdateCallback<BaseEntity<UpdateEntity>>(mvpView) {
            @Override
            public void onSuccess(BaseEntity<UpdateEntity> model) {
                mvpView.CheckUpdateCallback(model);
            }

            @Override
            public void onFailure(String msg) {
                Constant.changeHostToApiHOST();
                ToastUtils.showLong(msg);
            }

            @Override
            public void onFinish() {
                mvpView.CheckUpdateFinishCallback();
            }
        });
    }


    public void DownloadApk(String url, String fileName) {
        Constant.changeHostToUpdateHOST();

        // The target sits under the external app data directory, e.g. fileName "a.apk" gives
        // <appData>/download/a.apk.
        final File file = new File(PathUtils.getExternalAppDataPath() + "/" + "download" + "/" + fileName);

        DownloadListener listener = new DownloadListener() {
            @Override
            public void onProgress(int progress) {
                mvpView.DownloadProgress(progress);
            }
        };

        // getDownloadService always builds a fresh client whose interceptor is bound to this
        // listener.
        addDownloadSubscription(file, apiClient.getDownloadService(DownloadApiCenter.class, listener).downloadFile(url), new ApiUpdateCallback<Object>(mvpView) {
            @Override
            public void onSuccess(Object model) {
                mvpView.InstallApk(file);

            }

            @Override
            public void onFailure(String msg) {
                mvpView.DownloadProgressFail(msg);
            }

            @Override
            public void onFinish() {
                Constant.changeHostToApiHOST();
            }
        });
    }
}
