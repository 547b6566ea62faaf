/*
 * Start-up screen that copies the stored API host, web host and tenant id into Constant, then
 * waits for a network connection. It opens MainActivity one second after a check finds a
 * connection. While offline it shows a prompt whose retry button runs the check again and whose
 * other button opens wireless settings, so MainActivity is only launched from a successful check.
 */
package yzy.ss.bed.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.SPStaticUtils;
import com.blankj.utilcode.util.StringUtils;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.impl.LoadingPopupView;
import com.lxj.xpopup.interfaces.OnCancelListener;
import com.lxj.xpopup.interfaces.OnConfirmListener;

import yzy.ss.bed.databinding.ActivityLunchBinding;
import yzy.ss.bed.utils.Constant;

public class LunchActivity extends AppCompatActivity {

    ActivityLunchBinding binding;

    private LoadingPopupView loadingPopupView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityLunchBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        loadingPopupView = new XPopup.Builder(this).asLoading();
        // Runs before the network check so Constant holds the hosts before MainActivity reads
        // them.
        initSP();
        checkNetwork();
    }

    private void checkNetwork() {
        if (NetworkUtils.isConnected()) {
            init();
        } else {
            // Retry (confirm) calls checkNetwork again and shows a new prompt if the device is
            // still offline; the settings button (cancel) only opens wireless settings and does
            // not check again.
            new XPopup.Builder(this).asConfirm("", "网络未连接", "设置", "重试",
                    new OnConfirmListener() {
                        @Override
                        public void onConfirm() {
                            checkNetwork();
                        }
                    }, new OnCancelListener() {
                        @Override
                        public void onCancel() {
                            NetworkUtils.openWirelessSettings();
                        }
                    }, false
            ).show();
        }
    }

    private void init() {
        // The delayed launch runs on this thread's Looper, and finish() removes the splash screen
        // from the back stack.
        new Handler().postDelayed(() -> {
            startActivity(new Intent(LunchActivity.this, MainActivity.class));
            finish();
        }, 1000);
    }

    private void initSP() {
        String spHost = SPStaticUtils.getString("ApiHost");
        String spWeb = SPStaticUtils.getString("WebHost");
        String spTenantId = SPStaticUtils.getString("TenantId");

        // A blank or whitespace-only stored value falls back to a built-in default. The tenant id
        // has no default and keeps whatever webParams already holds.
        if (StringUtils.isTrimEmpty(spHost)) {
            Constant.ApiHost = "http://172.16.31.201:8001/";
        } else {
            Constant.ApiHost = spHost;
        }
        if (StringUtils.isTrimEmpty(spWeb)) {
            Constant.WebHost = "http://web.example/";
        } else {
            Constant.WebHost = spWeb;
        }
        if (!StringUtils.isTrimEmpty(spTenantId)) {
            Constant.webParams.setTenantId(spTenantId);
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Set to null after dismissing, so a repeated onStop does nothing.
        if (loadingPopupView != null) {
            loadingPopupView.dismiss();
            loadingPopupView = null;
        }
    }
}
