/*
 * Checks the screens around the web page: the hidden control on MainActivity, the page's
 * clearLogFile bridge call, the password gate, and the settings screen's save, navigation and exit
 * actions. Screens are built with Robolectric and driven by performClick; the click helper then
 * drains the main looper so posted work, toasts and dialogs exist before the assertions. Started
 * activities are taken one at a time from the shadow application's queue through nextStarted.
 */
package yzy.ss.bed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.PathUtils;
import com.blankj.utilcode.util.SPStaticUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import yzy.ss.bed.utils.Constant;
import yzy.ss.bed.view.JSInterface.JSMain;
import yzy.ss.bed.view.LunchActivity;
import yzy.ss.bed.view.MainActivity;
import yzy.ss.bed.view.PasswordActivity;
import yzy.ss.bed.view.SettingActivity;

public class ScreensTest extends AppTestBase {

    @Test
    public void hiddenControlOpensThePasswordScreen() {
        startMain().findViewById(R.id.tv_to_password).performClick();
        assertEquals(PasswordActivity.class.getName(), nextStarted());
    }

    @Test
    public void pageClearsTheLogFolderOnly() {
        MainActivity main = startMain();
        // One file goes under the internal files log folder and one under the data path; after the
        // bridge call only the log file may be gone, so the clear is limited to the log folder.
        File log = new File(PathUtils.getInternalAppFilesPath(), "log/1.txt");
        File data = new File(PathUtils.getDataPath(), "keep.txt");
        assertTrue(FileIOUtils.writeFileFromString(log, "log") && FileIOUtils.writeFileFromString(data, "data"));
        ((JSMain) shadowOf((WebView) main.findViewById(R.id.wv_browser)).getJavascriptInterface("JSInterface")).clearLogFile();
        // idle() runs what the call posted to the main looper, such as the toast, before the files
        // and the toast text are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(log.exists());
        assertTrue(data.exists());
        assertEquals("清除成功", toastText());
    }

    @Test
    public void passwordScreenOpensSettingsOnlyForItsPassword() {
        PasswordActivity password = Robolectric.buildActivity(PasswordActivity.class).setup().get();
        // Only the prefix is compared: the version 1.0.0 and the device code label, leaving the
        // device code itself open.
        assertTrue(((TextView) password.findViewById(R.id.tv_version)).getText().toString().startsWith("软件版本：1.0.0 设备唯一码："));
        ((EditText) password.findViewById(R.id.et_secret)).setText("bed");
        // bed is refused: no activity starts and the toast reports a wrong password.
        click(password, R.id.btn_sure);
        assertEquals("密码错误", toastText());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        ((EditText) password.findViewById(R.id.et_secret)).setText(" bad ");
        // " bad " is accepted, so the input is trimmed before it is compared; success opens
        // SettingActivity and finishes the password screen.
        click(password, R.id.btn_sure);
        assertEquals(SettingActivity.class.getName(), nextStarted());
        assertTrue(password.isFinishing());
    }

    @Test
    public void passwordScreenGoesBackAndAsksBeforeRestart() {
        PasswordActivity password = Robolectric.buildActivity(PasswordActivity.class).setup().get();
        // The restart dialog is left unanswered, and tv_back still finishes the screen.
        click(password, R.id.tv_restart);
        assertEquals("确定重启应用？", dialogMessage());
        click(password, R.id.tv_back);
        assertTrue(password.isFinishing());
    }

    @Test
    public void settingsSaveTrimmedHostsAndRelaunch() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // The web host field starts filled from the current setting, here the host value the base
        // class prepared.
        assertEquals(host, ((EditText) settings.findViewById(R.id.et_web_host)).getText().toString());
        ((EditText) settings.findViewById(R.id.et_api_host)).setText(" http://api.test/ ");
        ((EditText) settings.findViewById(R.id.et_web_host)).setText(" http://web.test/ ");
        // Save trims both fields, stores them under ApiHost and WebHost, sets Constant.WebHost at
        // once and relaunches through LunchActivity.
        click(settings, R.id.tv_save);
        assertEquals("http://api.test/", SPStaticUtils.getString("ApiHost"));
        assertEquals("http://web.test/", SPStaticUtils.getString("WebHost"));
        assertEquals("http://web.test/", Constant.WebHost);
        assertEquals("保存成功", toastText());
        assertEquals(LunchActivity.class.getName(), nextStarted());
    }

    @Test
    public void settingsGoBackShowNavigationAndExitAfterAsking() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        View decor = settings.getWindow().getDecorView();
        // Navigation is hidden first so tv_show_nav has a flag to clear; the assertion masks only
        // that bit.
        decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        click(settings, R.id.tv_show_nav);
        assertEquals(0, decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

        // Exit waits for confirmation: the screen keeps running until the positive button is
        // clicked.
        click(settings, R.id.tv_exit_app);
        assertFalse(settings.isFinishing());
        assertEquals("确定退出应用？", dialogMessage());
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertTrue(settings.isFinishing());

        // A fresh screen is built because the first one is already finishing.
        SettingActivity again = Robolectric.buildActivity(SettingActivity.class).setup().get();
        click(again, R.id.tv_back);
        assertTrue(again.isFinishing());
    }

    /**
     * Clicks the view and runs the main looper until idle, so whatever the click posted has run
     * before the caller asserts.
     */
    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Takes the next started activity off the queue, so two calls see two different starts; with
     * nothing started getNextStartedActivity returns null and this throws, so it is used only
     * where a start is expected.
     */
    private static String nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName();
    }
}
