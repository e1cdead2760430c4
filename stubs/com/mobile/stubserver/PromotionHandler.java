/*
 * Stand-in for the promotion spec service (www.promo-open.example / www.promo-hidden.example):
 * /services/?cmd=<base64("t=<ticket>&s=<AES(params, ticket)>")> as EncryptionManager builds it,
 * decoded with the SDK's own PSSecurityUtil/SecurityUtil. Each asked kind ("apv" across promote,
 * "nbv" top app, "swv" splash window, "qpv" quit promote, value = the version the app holds) is
 * answered from stubs/data/promotion/<kind>.json ({"enable","version","group":{..,"promote_group":[..]}})
 * in the wire form {"<p>_enable","<p>_version","spec_<p>":"<group as string, promote_group as string>"}
 * when the file's version is newer; 304 when all asked kinds are current; [] when none has data.
 * Also serves the TopApp page (/topapp.aspx, from promotion/topapp/index.html) and ad images
 * (/images/<name>, from promotion/images/).
 */
package com.mobile.stubserver;

import com.service.promotion.util.security.PSSecurityUtil;
import com.service.promotion.util.security.SecurityUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import org.json.JSONObject;

public class PromotionHandler implements HttpHandler {
    /** request parameter, data file, wire prefix */
    private static final String[][] KINDS = {
            {"apv", "across", "ap"}, {"nbv", "topapp", "nb"}, {"swv", "splash", "sw"}, {"qpv", "quit", "qp"}};

    static void register() {
        PromotionHandler handler = new PromotionHandler();
        StubServer.host("www.promo-open.example", handler);
        StubServer.host("www.promo-hidden.example", handler);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = StubServer.query(exchange);
        String path = exchange.getRequestURI().getPath();
        if (path.startsWith("/images/")) {
            File image = StubServer.data("promotion/images/" + new File(path).getName());
            if (!image.isFile()) {
                StubServer.reply(exchange, 404, "text/plain", "no image " + path);
            } else {
                String type = image.getName().endsWith(".gif") ? "image/gif" : "image/png";
                StubServer.reply(exchange, 200, type, Files.readAllBytes(image.toPath()));
            }
        } else if (path.startsWith("/topapp.aspx")) {
            String page = read(StubServer.data("promotion/topapp/index.html"));
            for (Map.Entry<String, String> e : query.entrySet()) {
                page = page.replace("{" + e.getKey() + "}", e.getValue());
            }
            StubServer.reply(exchange, 200, "text/html", page);
        } else if (path.startsWith("/services")) {
            Map<String, String> params = decode(query.get("cmd"));
            if (params == null) {
                StubServer.reply(exchange, 400, "text/plain", "bad cmd");
            } else {
                spec(exchange, params);
            }
        } else {
            StubServer.reply(exchange, 404, "text/plain", "no page " + path);
        }
    }

    private void spec(HttpExchange exchange, Map<String, String> params) throws IOException {
        try {
            JSONObject answer = new JSONObject();
            boolean known = false;
            for (String[] kind : KINDS) {
                File file = StubServer.data("promotion/" + kind[1] + ".json");
                if (!params.containsKey(kind[0]) || !file.isFile()) {
                    continue;
                }
                known = true;
                JSONObject data = new JSONObject(read(file));
                if (Integer.parseInt(params.get(kind[0])) < data.getInt("version")) {
                    JSONObject group = data.getJSONObject("group");
                    group.put("promote_group", group.getJSONArray("promote_group").toString());
                    answer.put(kind[2] + "_enable", data.optInt("enable", 1));
                    answer.put(kind[2] + "_version", data.getInt("version"));
                    answer.put("spec_" + kind[2], group.toString());
                }
            }
            if (answer.length() > 0) {
                StubServer.reply(exchange, 200, "application/json", answer.toString());
            } else if (known) {
                StubServer.reply(exchange, 304, "application/json", "");
            } else {
                StubServer.reply(exchange, 200, "application/json", "[]");
            }
        } catch (Exception e) {
            StubServer.reply(exchange, 500, "text/plain", String.valueOf(e));
        }
    }

    /** cmd → the plain request parameters, null when it does not decode */
    static Map<String, String> decode(String cmd) {
        String plainCmd = cmd == null ? null : SecurityUtil.base64DecodeString(cmd);
        int split = plainCmd == null ? -1 : plainCmd.indexOf("&s=");
        if (split < 0 || !plainCmd.startsWith("t=")) {
            return null;
        }
        try {
            String params = PSSecurityUtil.decrypt(plainCmd.substring(split + 3), plainCmd.substring(2, split));
            if (params == null) {
                return null;
            }
            Map<String, String> result = new java.util.LinkedHashMap<String, String>();
            for (String pair : params.split("&")) {
                int eq = pair.indexOf('=');
                result.put(eq < 0 ? pair : pair.substring(0, eq), eq < 0 ? "" : pair.substring(eq + 1));
            }
            return result;
        } catch (Exception e) {
            return null;
        }
    }

    private static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }
}
