/*
 * Stand-in for the feedback server the app posts its feedback form to (FeedbackSubmitter, the path
 * below on feedback.vendor.example). That server is not to be had: this one keeps each form it
 * receives and answers in the XML the app reads, code 1 when it kept a form with a description and
 * code 0 otherwise. It runs in a com.sun.net.httpserver.HttpsServer under PATH.
 */
package stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class FeedbackServer implements HttpHandler {
    public static final String PATH = "/appFeedback/receiveAppFeedback.action";

    /** Every form received, its fields in the order sent. */
    public final List<Map<String, String>> forms = new CopyOnWriteArrayList<>();

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = new LinkedHashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        String code = "0";
        if ("POST".equals(exchange.getRequestMethod()) && !form.getOrDefault("content", "").isEmpty()) {
            forms.add(form);
            code = "1";
        }
        byte[] answer = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<response><code>" + code
                + "</code></response>").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        exchange.sendResponseHeaders(200, answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }
}
