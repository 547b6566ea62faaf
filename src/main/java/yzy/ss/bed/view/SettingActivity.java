/*
 * Settings screen where the API and web host addresses are edited. Saving writes them to shared
 * preferences and to the static Constant fields, then restarts the app. Other buttons go back,
 * exit after a confirmation, or show the navigation bar.
 */
package yzy.ss.bed.view;

import android.view.View;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.SPStaticUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.lxj.xpopup.XPopup;

import yzy.ss.bed.BaseActivity;
import yzy.ss.bed.R;
import yzy.ss.bed.databinding.ActivitySettingBinding;
import yzy.ss.bed.mvp.presenter.SettingPresenter;
import yzy.ss.bed.mvp.view.SettingView;
import yzy.ss.bed.utils.Constant;

public class SettingActivity extends BaseActivity<SettingPresenter, ActivitySettingBinding> implements SettingView, View.OnClickListener {

    @Override
    protected void initViewAndData() {

        binding.tvBack.setOnClickListener(this);
        binding.tvSave.setOnClickListener(this);
        binding.tvExitApp.setOnClickListener(this);
        binding.tvShowNav.setOnClickListener(this);

        // Fills the fields with the hosts currently in effect.
        initView();
    }

    private void initView() {
        binding.etApiHost.setText(Constant.ApiHost);
        binding.etWebHost.setText(Constant.WebHost);
    }

    private void save() {
        String apiHost = binding.etApiHost.getText().toString().trim();
        String webHost = binding.etWebHost.getText().toString().trim();

        // Input is only trimmed, not validated, so whatever is typed is stored as is.
        SPStaticUtils.put("ApiHost", apiHost);
        SPStaticUtils.put("WebHost", webHost);

        // Also updates the in-memory values so any code reading Constant before the restart sees
        // the new hosts.
        Constant.ApiHost = apiHost;
        Constant.WebHost = webHost;

        ToastUtils.showLong("保存成功");

        // Restarting makes the whole app start again with the saved hosts.
        AppUtils.relaunchApp();

    }

    @Override
    public void onClick(View v) {
        // The checks are separate ifs rather than else-ifs, but a view has one id, so each click
        // runs at most one action.
        if (v.getId() == R.id.tv_back) finish();
        if (v.getId() == R.id.tv_save) save();
        if (v.getId() == R.id.tv_exit_app) {
            // Every activity is finished only after the user confirms.
            new XPopup.Builder(this).asConfirm("", "确定退出应用？", () -> {
                ActivityUtils.finishAllActivities();
            }).show();
        }
        if (v.getId() == R.id.tv_show_nav) {
            BarUtils.setNavBarVisibility(this, true);
        }
    }

    @Override
    protected SettingPresenter createPresenter() {
        return new SettingPresenter(this);
    }

    @Override
    protected ActivitySettingBinding createBinding() {
        return ActivitySettingBinding.inflate(getLayoutInflater());
    }

}
