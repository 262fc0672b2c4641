/*
 * Stand-in for the app's update server on platform.server.example (UpdateManager, UpdateChecker,
 * ApkDownloadThread). That server is not to be had: this one holds one version of the app, its
 * versionCode and APK file. To the update check (a POST of "action=upgrade&...&versionCode=N&...",
 * not URL-encoded) it answers the APK's download address when the posted versionCode is older
 * than the one it holds, and an empty body otherwise; it serves the APK at that address (https://,
 * on the host the check was sent to). It runs in a com.sun.net.httpserver.HttpsServer under PATH.
 */
package stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class UpdateServer implements HttpHandler {
    public static final String PATH = "/appUpdate/";

    private final int versionCode;
    private final File apk;

    /** Every update check received, its fields by name. */
    public final List<Map<String, String>> checks = new CopyOnWriteArrayList<>();

    public UpdateServer(int versionCode, File apk) {
        this.versionCode = versionCode;
        this.apk = apk;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String file = "app-" + versionCode + ".apk";
        byte[] answer;
        if (path.equals(PATH + "getApp.action")) {
            Map<String, String> check = new HashMap<>();
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            for (String pair : body.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    check.put(pair.substring(0, eq), pair.substring(eq + 1));
                }
            }
            checks.add(check);
            String url = "";
            try {
                if (Integer.parseInt(check.get("versionCode")) < versionCode) {
                    url = "https://" + exchange.getRequestHeaders().getFirst("Host") + PATH + file;
                }
            } catch (NumberFormatException e) {
                // no versionCode posted: nothing to offer
            }
            answer = url.getBytes(StandardCharsets.UTF_8);
        } else if (path.equals(PATH + file)) {
            answer = Files.readAllBytes(apk.toPath());
            exchange.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
        } else {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.sendResponseHeaders(200, answer.length == 0 ? -1 : answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }
}
