/*
 * Presenter for SettingView that only attaches the view and issues no requests.
 */
package yzy.ss.bed.mvp.presenter;

import yzy.ss.bed.mvp.BasePresenter;
import yzy.ss.bed.mvp.view.SettingView;

public class SettingPresenter extends BasePresenter<SettingView> {

    public SettingPresenter(SettingView baseView) {
        attachView(baseView);
    }
}
