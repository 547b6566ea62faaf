/*
 * View for the settings screen, adding nothing beyond BaseView.
 */
package yzy.ss.bed.mvp.view;

import yzy.ss.bed.mvp.BaseView;

public interface SettingView extends BaseView {

}
