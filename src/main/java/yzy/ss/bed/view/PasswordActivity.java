/*
 * Maintenance screen opened from MainActivity. It shows the app version and Android ID, and opens
 * SettingActivity when the entered text matches a fixed password. It also offers a back button and
 * an app restart that needs confirming.
 */
package yzy.ss.bed.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.lxj.xpopup.XPopup;

import yzy.ss.bed.R;
import yzy.ss.bed.databinding.ActivityPasswordBinding;

public class PasswordActivity extends AppCompatActivity implements View.OnClickListener {

    private ActivityPasswordBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityPasswordBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // The version name and Android ID are shown together in one label.
        String text = "软件版本：" + AppUtils.getAppVersionName() + " 设备唯一码：" + DeviceUtils.getAndroidID();
        binding.tvVersion.setText(text);
        binding.btnSure.setOnClickListener(this);
        binding.tvBack.setOnClickListener(this);
        binding.tvRestart.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.btn_sure) {
            String text = binding.etSecret.getText().toString().trim();
            // The trimmed input must equal the fixed literal exactly. On success this screen
            // finishes, so pressing back from settings does not return to it.
            if ("bad".equals(text)) {
                Intent intent = new Intent(PasswordActivity.this, SettingActivity.class);
                startActivity(intent);
                finish();
            } else {
                ToastUtils.showLong("密码错误");
            }
        }

        if (v.getId() == R.id.tv_back) {
            finish();
        }

        // After the user confirms, relaunchApp(true) restarts the app and kills the current
        // process.
        if (v.getId() == R.id.tv_restart) {
            new XPopup.Builder(this)
                    .asConfirm("", "确定重启应用？", () -> {
                        AppUtils.relaunchApp(true);
                    })
                    .show();
        }

    }

}
