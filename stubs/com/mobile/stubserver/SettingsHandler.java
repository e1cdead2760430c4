/*
 * Stand-in for the remote settings server (settings-api.example, /api/1/settings.json) and the uninstall
 * feedback page (feedback.example/uninstall). Settings: the stored settings of stubs/data/settings/
 * settings.json, for a request that names its package (pn). Feedback: a page that repeats what the
 * uninstalled app told about itself.
 */
package com.mobile.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.file.Files;
import java.util.Map;

public class SettingsHandler implements HttpHandler {

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = StubServer.query(exchange);
        if (exchange.getRequestURI().getPath().startsWith("/uninstall")) {
            StringBuilder page = new StringBuilder("<html><body><h1>Sorry to see you go</h1><ul>");
            for (Map.Entry<String, String> e : query.entrySet()) {
                page.append("<li>").append(e.getKey()).append(": ").append(e.getValue().replace("<", "&lt;")).append("</li>");
            }
            StubServer.reply(exchange, 200, "text/html", page.append("</ul></body></html>").toString());
        } else if (query.get("pn") == null || query.get("pn").isEmpty()) {
            StubServer.reply(exchange, 400, "application/json", "{\"status\":1,\"msg\":\"pn missing\"}");
        } else {
            String settings = new String(Files.readAllBytes(StubServer.data("settings/settings.json").toPath())).trim();
            StubServer.reply(exchange, 200, "application/json", "{\"status\":0,\"data\":" + settings + "}");
        }
    }
}
