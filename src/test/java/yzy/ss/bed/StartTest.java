package yzy.ss.bed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import yzy.ss.bed.utils.Constant;
import yzy.ss.bed.view.LunchActivity;
import yzy.ss.bed.view.MainActivity;

public class StartTest extends AppTestBase {

    @Test
    public void launcherLeadsToMainActivityAndItsPage() {
        Robolectric.buildActivity(LunchActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        WebView webView = Robolectric.buildActivity(MainActivity.class, next).setup().get().findViewById(R.id.wv_browser);
        await(() -> shadowOf(webView).getLastLoadedUrl() != null);
        assertEquals(host + "home?" + Constant.getWebParams(Constant.webParams), shadowOf(webView).getLastLoadedUrl());
        assertNotNull(shadowOf(webView).getJavascriptInterface("JSInterface"));
    }
}
