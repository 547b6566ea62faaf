/*
 * Checks the launch path: LunchActivity loads saved settings into Constant, checks the network,
 * and starts MainActivity, which loads the web page with its query, registers the JSInterface
 * bridge and sends the login first. Offline launches show a dialog whose negative button opens
 * wireless settings and whose positive button checks again. The tests move the main looper clock
 * with idleFor to get past the launcher's delayed start.
 */
package yzy.ss.bed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;
import android.webkit.WebView;

import com.blankj.utilcode.util.SPStaticUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;

import java.time.Duration;

import yzy.ss.bed.utils.Constant;
import yzy.ss.bed.view.LunchActivity;
import yzy.ss.bed.view.MainActivity;

public class StartTest extends AppTestBase {

    @Test
    public void launcherLeadsToMainActivityAndItsPage() {
        Robolectric.buildActivity(LunchActivity.class).setup();
        // One second of main-looper time is enough for the launcher's delayed start of
        // MainActivity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        // The launcher's intent is reused, so MainActivity gets exactly what the launcher passed.
        WebView webView = Robolectric.buildActivity(MainActivity.class, next).setup().get().findViewById(R.id.wv_browser);
        await(() -> shadowOf(webView).getLastLoadedUrl() != null);
        // The page is the web host plus home? and the query built from Constant.webParams.
        assertEquals(host + "home?" + Constant.getWebParams(Constant.webParams), shadowOf(webView).getLastLoadedUrl());
        assertNotNull(shadowOf(webView).getJavascriptInterface("JSInterface"));
        // The login is the first request sent, ahead of anything else.
        assertEquals(LOGIN, requests.get(0));
    }

    @Test
    public void launchLoadsSavedSettingsOrDefaults() {
        SPStaticUtils.put("WebHost", "http://web.test/");
        SPStaticUtils.put("TenantId", "T1");
        Robolectric.buildActivity(LunchActivity.class).setup();
        // ApiHost was not put here and still equals host, while the saved WebHost and TenantId are
        // loaded; TenantId shows up in the page query as tenantId=T1.
        assertEquals(host, Constant.ApiHost);
        assertEquals("http://web.test/", Constant.WebHost);
        assertTrue(Constant.getWebParams(Constant.webParams).contains("tenantId=T1"));

        // After the preferences are cleared, a new launch falls back to the default web host.
        SPStaticUtils.clear();
        Robolectric.buildActivity(LunchActivity.class).setup();
        assertEquals("http://web.example/", Constant.WebHost);
    }

    @Test
    public void offlineOffersSettingsOrRetry() {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        NetworkInfo connected = connectivity.getActiveNetworkInfo();
        ShadowConnectivityManager network = shadowOf(connectivity);
        // A null active network is how the screen sees no connection; the real info was kept first
        // so it can be put back later.
        network.setActiveNetworkInfo(null);
        Robolectric.buildActivity(LunchActivity.class).setup();
        assertEquals("网络未连接", dialogMessage());
        clickDialog(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());

        // With the network still missing a positive click only shows the same dialog again; once
        // the network is restored the next click leads on to MainActivity.
        Robolectric.buildActivity(LunchActivity.class).setup();
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals("网络未连接", dialogMessage());
        network.setActiveNetworkInfo(connected);
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
