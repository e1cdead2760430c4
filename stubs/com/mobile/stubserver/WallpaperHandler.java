/*
 * Stand-in for the online wallpaper server (wallpaper-api.example). /api/v1/image/list.json lists the
 * images of stubs/data/wallpaper/ in name order as {"status":0,"data":[{"id","image_url","order"}]};
 * /api/v1/image/thumbnail?src=<image_url>&w=&h= serves that image scaled to the size asked; a src under
 * /previews/ (the app's two preview wallpapers) is served from stubs/data/wallpaper/previews/, not listed.
 */
package com.mobile.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Map;

import javax.imageio.ImageIO;

class WallpaperHandler implements HttpHandler {

    private static final String IMAGE_URL = "http://wallpaper-api.example/images/";

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = StubServer.query(exchange);
        if (path.endsWith("/image/list.json")) {
            File[] files = StubServer.data("wallpaper").listFiles((dir, name) -> name.endsWith(".png"));
            Arrays.sort(files);
            StringBuilder data = new StringBuilder();
            for (int i = 0; i < files.length; i++) {
                String name = files[i].getName();
                data.append(i == 0 ? "" : ",").append(String.format(
                        "{\"id\":\"%s\",\"image_url\":\"%s%s\",\"order\":%d}",
                        name.replace(".png", ""), IMAGE_URL, name, i + 1));
            }
            StubServer.reply(exchange, 200, "application/json", "{\"status\":0,\"msg\":\"ok\",\"data\":[" + data + "]}");
        } else if (path.endsWith("/image/thumbnail") && query.containsKey("src")) {
            String src = query.get("src");
            File file = StubServer.data("wallpaper/" + (src.contains("/previews/") ? "previews/" : "")
                    + src.substring(src.lastIndexOf('/') + 1));
            if (!file.isFile()) {
                StubServer.reply(exchange, 404, "text/plain", "no such image");
                return;
            }
            BufferedImage image = ImageIO.read(file);
            int w = Integer.parseInt(query.getOrDefault("w", String.valueOf(image.getWidth())));
            int h = Integer.parseInt(query.getOrDefault("h", String.valueOf(image.getHeight())));
            BufferedImage scaled = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = scaled.createGraphics();
            g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
            g.drawImage(image, 0, 0, w, h, null);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(scaled, "png", out);
            StubServer.reply(exchange, 200, "image/png", out.toByteArray());
        } else {
            StubServer.reply(exchange, 404, "text/plain", "unknown path " + path);
        }
    }
}
