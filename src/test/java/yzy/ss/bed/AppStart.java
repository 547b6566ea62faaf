/*
 * Drives the app by hand for interactive use: after seeding hosts and permissions it builds the
 * launch activity, then loops. Each pass takes one started activity, reports a new page URL,
 * forwards at most one input line to the page's JS interface and advances the main looper by one
 * task or by 10 ms.
 */
package yzy.ss.bed;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.webkit.WebView;

import com.blankj.utilcode.util.SPStaticUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import yzy.ss.bed.utils.Constant;
import yzy.ss.bed.view.JSInterface.JSMain;
import yzy.ss.bed.view.LunchActivity;
import yzy.ss.bed.view.MainActivity;

/**
 * Starts the app as Android would, under Robolectric (start.sh runs it; not part of the test run).
 * It does the host's part: Android's (the launch, external storage mounted, the storage permission
 * a user grants, time moving on) and the page's: it prints each URL and javascript: call the
 * WebView gets, and passes each line of standard input to JSInterface, "clearLogFile" or
 * "METHOD [ARGUMENT]" for callAndroid. The API and update hosts are the system property "host".
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void run() throws Exception {
        ShadowLog.stream = System.out;
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        String host = System.getProperty("host", "http://127.0.0.1:8090/");
        // Stored in preferences under ApiHost and WebHost before any activity is built; UpdateHost
        // is a plain static and is set directly.
        SPStaticUtils.put("ApiHost", host);
        SPStaticUtils.put("WebHost", host);
        Constant.UpdateHost = host;
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        // Standard input is read on its own thread so the loop never blocks on it; the thread ends
        // at end of input, and the loop then drains what is left.
        Thread reader = new Thread(() -> new BufferedReader(new InputStreamReader(System.in)).lines().forEach(lines::add));
        reader.start();

        Robolectric.buildActivity(LunchActivity.class).setup();
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        ShadowWebView webView = null;
        String lastUrl = null;
        while (reader.isAlive() || !lines.isEmpty()) {
            // getNextStartedActivity hands over each started intent once; only a MainActivity
            // intent is built, with that same intent, and its WebView shadow is kept for later
            // passes. Other intents are only printed.
            Intent started = shadowOf(app).getNextStartedActivity();
            if (started != null && started.getComponent() != null && MainActivity.class.getName().equals(started.getComponent().getClassName())) {
                webView = shadowOf((WebView) Robolectric.buildActivity(MainActivity.class, started).setup().get().findViewById(R.id.wv_browser));
            } else if (started != null) {
                System.out.println("[start] " + started);
            }
            // Printed only when the URL changes, so loading the same URL again prints nothing.
            if (webView != null && webView.getLastLoadedUrl() != null && !webView.getLastLoadedUrl().equals(lastUrl)) {
                lastUrl = webView.getLastLoadedUrl();
                System.out.println("[page] " + lastUrl);
            }
            JSMain jsInterface = webView == null ? null : (JSMain) webView.getJavascriptInterface("JSInterface");
            // No line is taken until the page has registered JSInterface, so earlier input waits
            // in the queue.
            String line = jsInterface == null ? null : lines.poll();
            if ("clearLogFile".equals(line)) {
                jsInterface.clearLogFile();
            } else if (line != null && !line.trim().isEmpty()) {
                // Split at the first run of whitespace: "open a b" calls callAndroid("open", "a
                // b"), while "open" alone calls the one-argument form.
                String[] call = line.trim().split("\\s+", 2);
                if (call.length == 1) {
                    jsInterface.callAndroid(call[0]);
                } else {
                    jsInterface.callAndroid(call[0], call[1]);
                }
            }
            // One pending task per pass keeps input and new intents checked between tasks; when
            // idle it sleeps 10 ms of real time for background threads and moves the looper clock
            // 10 ms so delayed posts come due.
            if (!looper.isIdle()) {
                looper.runOneTask();
            } else {
                Thread.sleep(10);
                looper.idleFor(Duration.ofMillis(10));
            }
        }
    }
}
