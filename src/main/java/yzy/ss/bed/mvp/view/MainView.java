/*
 * Callbacks MainPresenter drives for login, update check and APK download: results, failures,
 * finish hooks, progress values and the downloaded file.
 */
package yzy.ss.bed.mvp.view;

import java.io.File;

import yzy.ss.bed.entity.BaseEntity;
import yzy.ss.bed.entity.UpdateEntity;
import yzy.ss.bed.mvp.BaseView;

public interface MainView extends BaseView {
    void LoginTerminalCallback(BaseEntity<Object> model);

    void LoginTerminalFail(String msg);

    void LoginTerminalFinishCallback();

    void CheckUpdateCallback(BaseEntity<UpdateEntity> model);

    void DownloadProgress(int progress);

    void DownloadProgressFail(String msg);

    void InstallApk(File file);

    void CheckUpdateFinishCallback();
}
