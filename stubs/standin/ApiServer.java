/*
 * Stand-in for the two servers the app talks to and that can't be had here: the API server
 * (terminal login) and the update platform (update check and APK download). It answers the paths
 * that ApiCenter and DownloadApiCenter name, on 127.0.0.1, with ABP-style envelopes (result,
 * success, error with message and details):
 * - login registers the terminal by the MACs it sends; with neither MAC it answers an error;
 * - check update finds the newest APK for the app code in the APK folder, files named
 *   <appCode>_<version>.apk, and compares its version with the one asked; none gives a null result;
 * - download serves those files.
 * Run: java -cp <class path> standin.ApiServer <port> <APK folder>
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class ApiServer {

    private static final Gson GSON = new Gson();

    private final HttpServer server;
    private final File apkDir;
    private final Set<String> terminals = ConcurrentHashMap.newKeySet();

    public ApiServer(int port, File apkDir) throws IOException {
        this.apkDir = apkDir;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/api/services/app/Terminal/LoginTerminal", this::login);
        server.createContext("/api/services/app/AppUpdate/CheckUpdate", this::checkUpdate);
        server.createContext("/download/", this::download);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        new ApiServer(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("API and update stand-in on http://127.0.0.1:" + args[0] + "/, APKs from " + args[1]);
    }

    private void login(HttpExchange exchange) throws IOException {
        JsonObject request = GSON.fromJson(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8), JsonObject.class);
        if (request == null || (!request.has("mac_lan") && !request.has("mac_wifi"))) {
            JsonObject error = new JsonObject();
            error.addProperty("message", "终端登录失败");
            error.addProperty("details", "没有MAC地址");
            reply(exchange, 500, envelope(false, JsonNull.INSTANCE, error));
            return;
        }
        terminals.add(request.toString());
        System.out.println("terminal logged in: " + request + ", terminals: " + terminals.size());
        reply(exchange, 200, envelope(true, request, JsonNull.INSTANCE));
    }

    private void checkUpdate(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String rawQuery = exchange.getRequestURI().getRawQuery();
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            String[] keyValue = pair.split("=", 2);
            query.put(keyValue[0], keyValue.length > 1 ? URLDecoder.decode(keyValue[1], StandardCharsets.UTF_8) : "");
        }
        String prefix = query.get("appCode") + "_";
        String newest = null;
        File[] files = apkDir.listFiles();
        for (File file : files == null ? new File[0] : files) {
            String name = file.getName();
            if (name.startsWith(prefix) && name.endsWith(".apk")) {
                String version = name.substring(prefix.length(), name.length() - 4);
                if (newest == null || compareVersions(version, newest) > 0) {
                    newest = version;
                }
            }
        }
        JsonElement result = JsonNull.INSTANCE;
        if (newest != null) {
            JsonObject update = new JsonObject();
            update.addProperty("isLastVersion", compareVersions(query.getOrDefault("version", ""), newest) >= 0);
            update.addProperty("isShowUpdateDioLog", true);
            update.addProperty("fileName", "download/" + prefix + newest + ".apk");
            update.addProperty("version", newest);
            result = update;
        }
        reply(exchange, 200, envelope(true, result, JsonNull.INSTANCE));
    }

    private void download(HttpExchange exchange) throws IOException {
        File file = new File(apkDir, new File(exchange.getRequestURI().getPath()).getName());
        if (!file.isFile()) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
        exchange.sendResponseHeaders(200, file.length());
        try (OutputStream body = exchange.getResponseBody()) {
            Files.copy(file.toPath(), body);
        }
    }

    /** Compares dotted versions part by part, as numbers where both parts are numbers. */
    static int compareVersions(String a, String b) {
        String[] as = a.split("\\."), bs = b.split("\\.");
        for (int i = 0; i < Math.max(as.length, bs.length); i++) {
            String x = i < as.length ? as[i] : "0", y = i < bs.length ? bs[i] : "0";
            int c = x.matches("\\d+") && y.matches("\\d+") ? Long.compare(Long.parseLong(x), Long.parseLong(y)) : x.compareTo(y);
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }

    private static JsonObject envelope(boolean success, JsonElement result, JsonElement error) {
        JsonObject envelope = new JsonObject();
        envelope.add("result", result);
        envelope.addProperty("success", success);
        envelope.add("error", error);
        return envelope;
    }

    private static void reply(HttpExchange exchange, int code, JsonObject body) throws IOException {
        byte[] bytes = GSON.toJson(body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
