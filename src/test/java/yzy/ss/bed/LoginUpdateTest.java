/*
 * Drives MainActivity against scripted server replies to check the terminal login and the update
 * flow. Each test sets replies for the login or check-update path with reply, starts the screen,
 * and then polls with await until a dialog or toast text shows, instead of asserting at once. The
 * UPDATE template takes an optional address field, so one JSON shape covers the download,
 * missing-file and no-address cases. The last test reads the screen's private mainHandler to see
 * the repeat check queued as message 111, then moves the main looper clock ten minutes to fire it.
 */
package yzy.ss.bed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import com.blankj.utilcode.util.PathUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;

import yzy.ss.bed.view.MainActivity;

public class LoginUpdateTest extends AppTestBase {

    /**
     * The %s slot sits just before version, so an inserted field must end with a comma, as the
     * fileNameOSS and fileName strings below do; an empty string leaves no download address at
     * all.
     */
    private static final String UPDATE = "{\"success\":true,\"result\":{\"isLastVersion\":false,\"isShowUpdateDioLog\":true,%s\"version\":\"9\"}}";

    @Test
    public void failedLoginShowsItsErrorAndRetries() {
        reply(LOGIN, 500, "{\"success\":false,\"error\":{\"message\":\"终端未注册\",\"details\":\"请联系管理员\"}}");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        await(() -> "终端未注册请联系管理员".equals(dialogMessage()));
        // The page URL is still null here, so a failed login leaves the page unloaded until a
        // retry succeeds.
        assertNull(pageUrl(main));

        // The success reply is set before the retry click so the repeated login gets it; the count
        // of LOGIN requests then proves exactly one retry was sent.
        reply(LOGIN, 200, "{\"success\":true}");
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        await(() -> pageUrl(main) != null);
        assertEquals(2, requests.stream().filter(r -> r.equals(LOGIN)).count());
    }

    @Test
    public void newerVersionIsDownloadedAndAnUnsignedApkRefused() {
        // The body is 10,000 plain x bytes rather than an APK, so it downloads in full, as the
        // file length check shows, while the package check must fail and give the toast.
        reply(CHECK_UPDATE, 200, String.format(UPDATE, "\"fileNameOSS\":\"download/BED_EWS_9.apk\","));
        reply("/download/BED_EWS_9.apk", 200, "x".repeat(10_000));
        startMain();
        await(() -> "安装包校验失败".equals(toastText()));
        assertEquals(10_000, new File(PathUtils.getExternalAppDataPath() + "/download/BED_EWS_9.apk").length());
    }

    @Test
    public void failedDownloadOffersRetry() {
        // No reply is set for gone.apk, so the download fails; confirming the retry dialog leads
        // to a second update check, as the CHECK_UPDATE count shows.
        reply(CHECK_UPDATE, 200, String.format(UPDATE, "\"fileName\":\"download/gone.apk\","));
        startMain();
        await(() -> "下载失败，是否重试".equals(dialogMessage()));
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        await(() -> requests.stream().filter(r -> r.startsWith(CHECK_UPDATE)).count() == 2);
    }

    @Test
    public void updateWithoutAddressSaysSo() {
        reply(CHECK_UPDATE, 200, String.format(UPDATE, ""));
        startMain();
        await(() -> "下载地址为空".equals(toastText()));
    }

    @Test
    public void checksAgainEveryTenMinutesAndAsksForTheCodeOnNullResult() {
        // mainHandler is private, so it is read by reflection; a queued message 111 shows the next
        // check is scheduled, and no dialog has appeared at that point.
        Handler updates = ReflectionHelpers.getField(startMain(), "mainHandler");
        await(() -> updates.hasMessages(111));
        assertNull(dialogMessage());

        reply(CHECK_UPDATE, 200, "{\"success\":true,\"result\":null}");
        // idleFor advances the paused main looper ten minutes, which runs the delayed message 111
        // and so a new check that now gets a null result.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
        await(() -> "请在更新平台填写BED_EWS更新代码".equals(toastText()));
    }
}
