/*
 * Main screen that hosts a WebView page and connects it to serial hardware, NFC and the update
 * server. Start-up runs in a fixed order: storage permission, then terminal login with the
 * device's MAC addresses, then init. Init starts the serial device, turns radar and card data into
 * JavaScript calls on the page, loads the home page and starts update checks. Update checks repeat
 * every ten minutes through MainHandler. An update that is found is downloaded, signature-checked
 * and installed through a root shell command. NFC tags arrive through foreground dispatch and go
 * to the page, and the page calls back through accept to send raw serial data.
 */
package yzy.ss.bed.view;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.ShellUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.licheedev.hwutils.ByteUtil;
import com.licheedev.serialworker.core.Callback;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.impl.LoadingPopupView;

import java.io.File;
import java.math.BigInteger;
import java.util.Arrays;
import java.util.HashSet;

import yzy.ss.bed.BaseActivity;
import yzy.ss.bed.R;
import yzy.ss.bed.databinding.ActivityMainBinding;
import yzy.ss.bed.entity.BaseEntity;
import yzy.ss.bed.entity.LoginTerminal.LoginTerminalRequest;
import yzy.ss.bed.entity.UpdateEntity;
import yzy.ss.bed.mvp.presenter.MainPresenter;
import yzy.ss.bed.mvp.view.MainView;
import yzy.ss.bed.utils.Constant;
import yzy.ss.bed.utils.DiskUtils;
import yzy.ss.bed.utils.LogCat;
import yzy.ss.bed.utils.MacUtils;
import yzy.ss.bed.utils.NFCUtils;
import yzy.ss.bed.utils.serial.SerialManager;
import yzy.ss.bed.view.JSInterface.JSCallback;
import yzy.ss.bed.view.JSInterface.JSMain;
import yzy.ss.bed.view.JSInterface.WebViewReceiverEntity;

public class MainActivity extends BaseActivity<MainPresenter, ActivityMainBinding> implements MainView, View.OnClickListener, JSCallback {

    /**
     * Message code for the periodic update check that MainHandler handles.
     */
    private final int UpdateWhat = 111;
    /**
     * 10 * 60 * 1000 = 600000 ms, the gap between update checks.
     */
    private final int UpdateMill = 10 * 60 * 1000;
    private int count = 0;
    /**
     * Loading popup shown while an APK downloads; it is set to null whenever it is dismissed, so
     * later progress callbacks skip it.
     */
    private LoadingPopupView updatePop;
    private MainHandler mainHandler;
    private NfcAdapter nfcAdapter;
    private PendingIntent pendingIntent;

    @Override
    protected void initViewAndData() {
        binding.tvToPassword.getBackground().setAlpha(0);
        binding.tvToPassword.setOnClickListener(this);

        // Null on devices without NFC; in that case no NFC handling is set up and card numbers
        // come only from the serial card callback.
        nfcAdapter = NfcAdapter.getDefaultAdapter(this);
        if (nfcAdapter != null) {
            if (nfcAdapter.isEnabled()) {
                // SINGLE_TOP makes tag dispatch reach onNewIntent of this running instance instead
                // of starting a new MainActivity.
                Intent intent = new Intent(this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                // Created only if NFC is enabled at this moment; otherwise pendingIntent stays
                // null and onResume never enables dispatch.
                pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);
            } else {
                ToastUtils.showLong("请打开设备NFC功能");
            }
        }

        // If any storage permission is missing, the app exits; login starts only once all are
        // granted, and everything else waits on the login result.
        PermissionUtils
                .permission("STORAGE")
                .callback((isAllGranted, granted, deniedForever, denied) -> {
                    if (!isAllGranted) {
                        AppUtils.exitApp();
                    } else {
                        loginTerminal();
                    }
                })
                .request();

    }

    private void init() {

        // Both callbacks post to the UI thread because WebView calls must run there; any exception
        // from formatting or loading is printed and dropped.
        SerialManager.get().initDevice();
        SerialManager.get().setRadarCallback(data -> runOnUiThread(() -> {
            try {
                binding.wvBrowser.loadUrl(StringUtils.getString(R.string.string_wv_call, onRadarDataReceiver, WebViewReceiverEntity.getBuilderString(true, data, null)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }));

        SerialManager.get().setCardCallback(data -> runOnUiThread(() -> {
            LogCat.e("卡号：" + data);
            try {
                binding.wvBrowser.loadUrl(StringUtils.getString(R.string.string_wv_call, onCardDataReceiver, WebViewReceiverEntity.getBuilderString(true, data, null)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }));

        // Created only once, so repeated init calls reuse the same handler and its pending
        // message.
        if (mainHandler == null) {
            mainHandler = new MainHandler(Looper.getMainLooper());
        }

        // First update check; its finish callback schedules the next one.
        mvpPresenter.CheckUpdate();

        Constant.webParams.setNetworkType(NetworkUtils.getNetworkType());
        // The page URL is WebHost plus home? plus the encoded webParams, which now include the
        // current network type.
        String url = Constant.WebHost + "home?" + Constant.getWebParams(Constant.webParams);
        LogCat.e("网页打开地址->" + url);
        // Clearing the cache makes every init fetch the page fresh.
        binding.wvBrowser.clearCache(true);
        binding.wvBrowser.loadUrl(url);

        // Exposes JSMain to page JavaScript under the name JSInterface; JSMain is given this
        // activity, whose accept method handles calls from the page.
        binding.wvBrowser.addJavascriptInterface(JSMain.getInstance(this), "JSInterface");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        if (NfcAdapter.ACTION_NDEF_DISCOVERED.equals(intent.getAction()) || NfcAdapter.ACTION_TAG_DISCOVERED.equals(intent.getAction())) {
            Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
            if (tag != null) {
                // The tag id is turned into hex and passed through NFCUtils.reverseTwo. The
                // decimal form is only logged, zero-padded to 10 digits when shorter; the page
                // receives the hex string.
                String cardHex = NFCUtils.bytesToHexString(tag.getId());
                cardHex = NFCUtils.reverseTwo(cardHex);
                String cardNumber = new BigInteger(cardHex, 16).toString(10);
                LogCat.e("CardID->" + (cardNumber.length() < 10 ? ByteUtil.fitDecimalStr(Integer.parseInt(cardNumber), 10) : cardNumber));

                binding.wvBrowser.loadUrl(StringUtils.getString(R.string.string_wv_call, onCardDataReceiver, WebViewReceiverEntity.getBuilderString(true, cardHex, null)));
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogCat.e(getClass().getName() + ".onResume");
        // Foreground dispatch with null filters sends every tag to this activity while it is in
        // front. Android allows it only while the activity is resumed, so it is paired with
        // disabling it in onPause.
        if (nfcAdapter != null && pendingIntent != null) {
            nfcAdapter.enableForegroundDispatch(this, pendingIntent, null, null);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogCat.e(getClass().getName() + ".onPause");
        if (nfcAdapter != null) {
            nfcAdapter.disableForegroundDispatch(this);
        }
    }

    @Override
    protected MainPresenter createPresenter() {
        return new MainPresenter(this);
    }

    @Override
    protected ActivityMainBinding createBinding() {
        return ActivityMainBinding.inflate(getLayoutInflater());
    }

    @Override
    public void LoginTerminalCallback(BaseEntity<Object> model) {
        init();

    }

    @Override
    public void LoginTerminalFail(String msg) {
        // The retry dialog runs the whole login again.
        showDialog(msg, this::loginTerminal, "重试");
    }

    private void loginTerminal() {
        LoginTerminalRequest loginTerminalRequest = new LoginTerminalRequest();
        // The login request identifies the device by its wired and Wi-Fi MAC addresses.
        loginTerminalRequest.setMac_lan(MacUtils.getETH0MacAddress());
        loginTerminalRequest.setMac_wifi(MacUtils.getWifiNetworkMac(this));
        mvpPresenter.LoginTerminal(loginTerminalRequest);
    }

    @Override
    public void LoginTerminalFinishCallback() {
        DiskUtils.init(this);
        DiskUtils.checkAndRemove(20, null);
    }

    @Override
    public void CheckUpdateCallback(BaseEntity<UpdateEntity> model) {

        LogCat.e(model);
        // A null result only shows a toast. Otherwise a download starts only when the version is
        // not the latest and the dialog flag is set. FileNameOSS is preferred over FileName, and
        // the saved file is named BED_EWS_ plus the version plus .apk.
        if (model.getResult() != null) {
            UpdateEntity entity = model.getResult();
            if (!entity.getIsLastVersion() && entity.getIsShowUpdateDioLog()) {
                // Touching outside does not close this popup; it stays up until install or failure
                // handling dismisses it.
                updatePop = new XPopup.Builder(this)
                        .dismissOnTouchOutside(false)
                        .asLoading().setTitle("");
                updatePop.show();
                if (ObjectUtils.isNotEmpty(entity.getFileNameOSS())) {
                    mvpPresenter.DownloadApk(entity.getFileNameOSS(), "BED_EWS_" + entity.getVersion() + ".apk");
                } else if (ObjectUtils.isNotEmpty(entity.getFileName())) {
                    mvpPresenter.DownloadApk(entity.getFileName(), "BED_EWS_" + entity.getVersion() + ".apk");
                } else {
                    ToastUtils.showShort("下载地址为空");
                }
            }
        } else {
            ToastUtils.showShort("请在更新平台填写BED_EWS更新代码");
        }

    }

    @Override
    public void CheckUpdateFinishCallback() {
        // Removing first keeps at most one pending check, so several finish callbacks do not stack
        // up timers.
        if (mainHandler != null) {
            mainHandler.removeMessages(UpdateWhat);
            mainHandler.sendEmptyMessageDelayed(UpdateWhat, UpdateMill);
        }
    }

    @Override
    public void DownloadProgress(int progress) {
        // Progress may arrive off the main thread; the title change is posted 30 ms later on the
        // UI thread and skipped once the popup is gone.
        ThreadUtils.runOnUiThreadDelayed(() -> {
            if (updatePop != null) updatePop.setTitle("正在下载" + progress + "%");
        }, 30);
    }

    @Override
    public void DownloadProgressFail(String msg) {
        new XPopup.Builder(this)
                .asConfirm(msg, "下载失败，是否重试", "取消", "重试", () -> {
                    mvpPresenter.CheckUpdate();
                    updatePop.smartDismiss();
                    updatePop = null;
                }, () -> {
                    if (updatePop != null) {
                        updatePop.smartDismiss();
                        updatePop = null;
                    }
                }, false)
                .show();
    }

    @Override
    public void InstallApk(File file) {
        if (updatePop != null) {
            updatePop.dismiss();
            updatePop = null;
        }
        // The APK is installed only if its package name matches this app and its signing
        // certificates equal the installed app's as a set.
        if (!isSignedLikeThisApp(file)) {
            LogCat.e("安装包校验失败->" + file.getAbsolutePath());
            ToastUtils.showShort("安装包校验失败");
            return;
        }
        // Each single quote becomes '\'' so the path stays one single-quoted shell word; for
        // example, a'b.apk is passed as 'a'\''b.apk'.
        String path = file.getAbsolutePath().replace("'", "'\\''");
        // Runs pm install -r, which replaces the installed app, through a shell with root.
        ShellUtils.execCmd("pm install -r '" + path + "'", true);
        LogCat.e(file.getAbsolutePath());
    }

    private boolean isSignedLikeThisApp(File file) {
        PackageManager pm = getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        // A null archive means the file could not be read as a package.
        if (archive == null || !getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            Signature[] apkSigs = archive.signatures;
            Signature[] appSigs = installed.signatures;
            if (apkSigs == null || appSigs == null || apkSigs.length == 0 || appSigs.length == 0) {
                return false;
            }
            // Set comparison ignores order and duplicates; the check above ensures both arrays are
            // non-empty before this point.
            return new HashSet<>(Arrays.asList(apkSigs)).equals(new HashSet<>(Arrays.asList(appSigs)));
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_to_password) {
            startActivity(new Intent(this, PasswordActivity.class));
        }
    }


    @Override
    public void onBackPressed() {
        // Back sends the task to the background instead of finishing this activity.
        moveTaskToBack(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending update checks are removed so MainHandler does not call the presenter after
        // destruction; the serial device is released here, paired with initDevice in init.
        if (mainHandler != null) {
            mainHandler.removeMessages(UpdateWhat);
        }
        SerialManager.get().release();
    }

    private void badSender(String code, String hex) {
        // The hex string is converted to bytes and written over serial. Either result is reported
        // to the page with a success flag, a message and the caller's code, so the page can match
        // the reply to its request.
        SerialManager.get().sendBadData(ByteUtil.hexStr2bytes(hex), new Callback<Void>() {
            @Override
            public void onSuccess(Void data) {
                runOnUiThread(() -> {
                    try {
                        binding.wvBrowser.loadUrl(StringUtils.getString(R.string.string_wv_call, onBadSender, WebViewReceiverEntity.getBuilderString(true, "成功", code)));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });
            }

            @Override
            public void onFailure(Throwable throwable) {
                runOnUiThread(() -> {
                    try {
                        binding.wvBrowser.loadUrl(StringUtils.getString(R.string.string_wv_call, onBadSender, WebViewReceiverEntity.getBuilderString(false, "失败", code)));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });
            }
        });
    }

    @Override
    public void accept(String methodName, String arg) {

        // arg is expected as code,hex: the first field is sent back to the page as the reply code
        // and the second is the data to send. Fields after the second are ignored, and so are
        // unknown method names.
        String[] argument = arg.split(",");

        switch (methodName) {
            case badSender:
                badSender(argument[0], argument[1]);
                break;
        }

    }

    /**
     * Inner handler bound to the main Looper that reacts only to UpdateWhat by starting an update
     * check, whose finish callback schedules the next one.
     */
    private class MainHandler extends Handler {

        public MainHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (msg.what == UpdateWhat) {
                mvpPresenter.CheckUpdate();
            }
        }

    }


}
