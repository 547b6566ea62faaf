/*
 * Base for Robolectric tests: before each test it starts an HTTP server on a free local port,
 * points every app host at it and answers login and the update check with success. Tests change
 * replies per path, start MainActivity, and use helpers that read dialogs and toasts and step the
 * main looper until a condition holds.
 */
package yzy.ss.bed;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Environment;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.SPStaticUtils;
import com.blankj.utilcode.util.Utils;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import yzy.ss.bed.utils.Constant;
import yzy.ss.bed.utils.serial.SerialManager;
import yzy.ss.bed.view.MainActivity;

/**
 * The app's hosts pointed at a local server whose replies each test sets; external storage mounted
 * and the storage permission granted, as Android and a user would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected static final String LOGIN = "/api/services/app/Terminal/LoginTerminal";
    protected static final String CHECK_UPDATE = "/api/services/app/AppUpdate/CheckUpdate";

    /**
     * Maps a path to its status and body; concurrent collections because the server's handler
     * thread and the test thread both use them.
     */
    protected final Map<String, Object[]> replies = new ConcurrentHashMap<>();
    protected final List<String> requests = new CopyOnWriteArrayList<>();
    protected String host;
    private HttpServer server;

    @Before
    public void startServer() throws IOException {
        // Port 0 lets the system pick a free port; the real port is read back into host after
        // start.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            requests.add(exchange.getRequestURI().toString());
            // Matched on path alone, so query strings such as CheckUpdate's appCode and version do
            // not matter; unknown paths get 404 "not found". requests keeps the full URI, query
            // included, for tests to check.
            Object[] reply = replies.getOrDefault(exchange.getRequestURI().getPath(), new Object[]{404, "not found"});
            byte[] body = reply[1].toString().getBytes(StandardCharsets.UTF_8);
            // The declared content length equals the body length, and closing the stream ends the
            // exchange.
            exchange.sendResponseHeaders((int) reply[0], body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        host = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        // utilcode keeps the Application in a static; each test has a new one.
        Utils.init(RuntimeEnvironment.getApplication());
        SPStaticUtils.put("ApiHost", host);
        SPStaticUtils.put("WebHost", host);
        // Constant may still hold a host saved by an earlier update switch; restoring first drops
        // it, so it cannot later replace this test's host.
        Constant.changeHostToApiHOST();
        Constant.ApiHost = host;
        Constant.WebHost = host;
        Constant.UpdateHost = host;
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Defaults every test starts from: login succeeds and the update check says the version is
        // latest; reply overrides either one.
        reply(LOGIN, 200, "{\"success\":true}");
        reply(CHECK_UPDATE, 200, "{\"success\":true,\"result\":{\"isLastVersion\":true}}");
    }

    @After
    public void stopServer() {
        server.stop(0);
        SerialManager.get().release();
    }

    protected MainActivity startMain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Returns once the WebView has loaded any URL.
        await(() -> pageUrl(main) != null);
        return main;
    }

    protected static String pageUrl(MainActivity main) {
        return shadowOf((WebView) main.findViewById(R.id.wv_browser)).getLastLoadedUrl();
    }

    protected static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Null unless the latest dialog is an AlertDialog that is still showing.
        return dialog instanceof AlertDialog && dialog.isShowing() ? shadowOf((AlertDialog) dialog).getMessage().toString() : null;
    }

    /** The text of the latest toast; ToastUtils shows it in a view of its own. */
    protected static String toastText() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : ((TextView) toast.getView().findViewById(android.R.id.message)).getText().toString();
    }

    protected static void clickDialog(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        // Idles the main looper so work posted by the click runs before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected void reply(String path, int code, String body) {
        // code must be an int, since the handler casts reply[0] to int.
        replies.put(path, new Object[]{code, body});
    }

    /** Runs the main looper until the condition holds, while the app's other threads work. */
    protected static void await(BooleanSupplier condition) {
        // Ten-second limit; each pass idles the looper, then sleeps 10 ms so io threads get time,
        // and fails with "timed out" once past the limit.
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
