/*
 * Stand-in for the weather and location servers: the place search (where.yahooapis.com), reverse
 * geocoding (query.yahooapis.com, geo.placefinder), the forecast RSS (weather.yahooapis.com) and IP
 * location (freegeoip.net). Answers come from the city list in stubs/data/weather/cities.tsv and the
 * address list in stubs/data/weather/ip.tsv.
 */
package com.mobile.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Chooses the service by the Host header's prefix and answers only from the city table, which is
 * reread on every request. For where., it matches names exactly, or by prefix when the name ends
 * in a star, up to count rows (ten by default). For query., it returns the listed city nearest the
 * coordinates in the text. For weather., it builds RSS for the woeid in w, and any other host maps
 * the path's or caller's IP by prefix to a city.
 */
public class WeatherHandler implements HttpHandler {
    private static final Pattern PLACES = Pattern.compile("places\\.q\\('(.*)'\\)(?:;count=(\\d+))?");
    private static final Pattern LAT_LNG = Pattern.compile("text=\"([-\\d.]+),([-\\d.]+)\"");

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String host = String.valueOf(exchange.getRequestHeaders().getFirst("Host"));
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = StubServer.query(exchange);
        List<String[]> cities = table("weather/cities.tsv");
        if (host.startsWith("where.")) {
            Matcher m = PLACES.matcher(path);
            if (!m.find()) {
                StubServer.reply(exchange, 400, "text/plain", "bad place query");
                return;
            }
            String name = m.group(1).toLowerCase(Locale.US);
            boolean prefix = name.endsWith("*");
            name = prefix ? name.substring(0, name.length() - 1) : name;
            int max = m.group(2) == null ? 10 : Integer.parseInt(m.group(2));
            StringBuilder places = new StringBuilder();
            int count = 0;
            for (String[] c : cities) {
                String city = c[1].toLowerCase(Locale.US);
                if (count < max && (prefix ? city.startsWith(name) : city.equals(name))) {
                    places.append(count++ == 0 ? "" : ",").append("{\"woeid\":\"").append(c[0])
                            .append("\",\"name\":\"").append(c[1]).append("\",\"admin1\":\"").append(c[2])
                            .append("\",\"country\":\"").append(c[3]).append("\",\"country attrs\":{\"code\":\"")
                            .append(c[4]).append("\"}}");
                }
            }
            StubServer.reply(exchange, 200, "application/json",
                    "{\"places\":{\"place\":[" + places + "],\"start\":0,\"count\":" + count + "}}");
        } else if (host.startsWith("query.")) {
            Matcher m = LAT_LNG.matcher(String.valueOf(query.get("q")));
            if (!m.find()) {
                StubServer.reply(exchange, 200, "application/json", "{\"query\":{\"count\":0,\"results\":null}}");
                return;
            }
            String[] c = nearest(cities, Double.parseDouble(m.group(1)), Double.parseDouble(m.group(2)));
            StubServer.reply(exchange, 200, "application/json", "{\"query\":{\"count\":1,\"results\":{\"Result\":{"
                    + "\"city\":\"" + c[1] + "\",\"woeid\":\"" + c[0] + "\",\"state\":\"" + c[2]
                    + "\",\"country\":\"" + c[3] + "\",\"countrycode\":\"" + c[4] + "\"}}}}");
        } else if (host.startsWith("weather.")) {
            String[] c = find(cities, 0, query.get("w"));
            if (c == null) {
                StubServer.reply(exchange, 404, "text/plain", "no city with woeid " + query.get("w"));
                return;
            }
            StubServer.reply(exchange, 200, "application/rss+xml", forecast(c, "f".equals(query.get("u"))));
        } else {
            String ip = path.startsWith("/json/") && path.length() > 6 ? path.substring(6)
                    : exchange.getRemoteAddress().getAddress().getHostAddress();
            String cityName = "";
            for (String[] row : table("weather/ip.tsv")) {
                if (ip.startsWith(row[0])) {
                    cityName = row[1];
                    break;
                }
            }
            String[] c = find(cities, 1, cityName);
            StubServer.reply(exchange, 200, "application/json", "{\"ip\":\"" + ip + "\",\"city\":\"" + cityName
                    + "\",\"country_code\":\"" + (c == null ? "" : c[4]) + "\",\"region_name\":\""
                    + (c == null ? "" : c[2]) + "\"}");
        }
    }

    /** RSS for one city: its condition now and five days of forecast around its temperature. */
    private static String forecast(String[] c, boolean fahrenheit) {
        SimpleDateFormat now = new SimpleDateFormat("EEE, dd MMM yyyy hh:mm a z", Locale.US);
        SimpleDateFormat day = new SimpleDateFormat("dd MMM yyyy", Locale.US);
        long time = System.currentTimeMillis();
        int temp = Integer.parseInt(c[7]);
        StringBuilder rss = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + "<rss version=\"2.0\" xmlns:yweather=\"http://xml.weather.yahoo.com/ns/rss/1.0\"><channel>"
                + "<title>Weather - " + c[1] + ", " + c[2] + "</title>"
                + "<yweather:units temperature=\"" + (fahrenheit ? "F" : "C") + "\"/><item>"
                + "<pubDate>" + now.format(new Date(time)) + "</pubDate>"
                + "<yweather:condition text=\"" + c[9] + "\" code=\"" + c[8] + "\" temp=\"" + unit(temp, fahrenheit)
                + "\" date=\"" + now.format(new Date(time)) + "\"/>");
        // Unlike the real feed, the five forecast days are made up from the city's one temperature
        // and leave day empty: for 20 °C the lows run 15, 16, 15, 16, 15 and the highs 24, 23, 22,
        // 24, 23.
        for (int i = 0; i < 5; i++) {
            rss.append("<yweather:forecast day=\"\" date=\"").append(day.format(new Date(time + i * 86400000L)))
                    .append("\" low=\"").append(unit(temp - 5 + i % 2, fahrenheit)).append("\" high=\"")
                    .append(unit(temp + 4 - i % 3, fahrenheit)).append("\" text=\"").append(c[9])
                    .append("\" code=\"").append(c[8]).append("\"/>");
        }
        return rss.append("</item></channel></rss>").toString();
    }

    private static int unit(int celsius, boolean fahrenheit) {
        return fahrenheit ? Math.round(celsius * 1.8f + 32) : celsius;
    }

    private static String[] nearest(List<String[]> cities, double lat, double lng) {
        String[] best = null;
        double bestDistance = Double.MAX_VALUE;
        for (String[] c : cities) {
            double dLat = Math.toRadians(Double.parseDouble(c[5]) - lat);
            double dLng = Math.toRadians(Double.parseDouble(c[6]) - lng);
            double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat))
                    * Math.cos(Math.toRadians(Double.parseDouble(c[5]))) * Math.pow(Math.sin(dLng / 2), 2);
            if (a < bestDistance) {
                bestDistance = a;
                best = c;
            }
        }
        return best;
    }

    private static String[] find(List<String[]> rows, int column, String value) {
        for (String[] row : rows) {
            if (row[column].equalsIgnoreCase(String.valueOf(value))) {
                return row;
            }
        }
        return null;
    }

    /** The rows of a tab-separated data file, comment lines left out. */
    static List<String[]> table(String name) throws IOException {
        List<String[]> rows = new ArrayList<String[]>();
        for (String line : Files.readAllLines(StubServer.data(name).toPath())) {
            if (!line.isEmpty() && !line.startsWith("#")) {
                rows.add(line.split("\t"));
            }
        }
        return rows;
    }
}
