/*
 * Stand-in for the news server (/api/infostream/top.json) and the locale provisioning server
 * (provision.example, /api/2/provision.json). News comes from stubs/data/news/top.tsv, newest first,
 * for the asked locale; the locale answer pairs the SIM's country (stubs/data/locale/mcc.tsv) with a
 * language spoken there, the asked one if it is.
 */
package com.mobile.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class NewsHandler implements HttpHandler {

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = StubServer.query(exchange);
        if (exchange.getRequestURI().getPath().endsWith("/provision.json")) {
            String[] asked = String.valueOf(query.get("lc")).split("_");
            String locale = String.valueOf(query.get("lc"));
            String operator = String.valueOf(query.get("no"));
            for (String[] row : WeatherHandler.table("locale/mcc.tsv")) {
                if (operator.startsWith(row[0])) {
                    List<String> languages = Arrays.asList(row[2].split(" "));
                    locale = (languages.contains(asked[0]) ? asked[0] : languages.get(0)) + "_" + row[1];
                }
            }
            StubServer.reply(exchange, 200, "application/json", "{\"data\":{\"smart_locale\":\"" + locale + "\"}}");
            return;
        }
        List<String[]> news = new ArrayList<String[]>();
        for (String[] row : WeatherHandler.table("news/top.tsv")) {
            if (row[0].equals(query.get("lc"))) {
                news.add(row);
            }
        }
        news.sort((a, b) -> Long.compare(Long.parseLong(b[5]), Long.parseLong(a[5])));
        int count = query.containsKey("c") ? Integer.parseInt(query.get("c")) : news.size();
        StringBuilder json = new StringBuilder("[");
        for (int i = 0; i < Math.min(count, news.size()); i++) {
            String[] n = news.get(i);
            json.append(i == 0 ? "" : ",").append("{\"id\":\"").append(n[1]).append("\",\"type\":").append(n[2])
                    .append(",\"lnk\":\"").append(n[3]).append("\",\"data\":{\"newsTitle\":\"")
                    .append(n[4].replace("\"", "\\\"")).append("\",\"pubDate\":").append(n[5]).append("}}");
        }
        StubServer.reply(exchange, 200, "application/json", json.append("]").toString());
    }
}
