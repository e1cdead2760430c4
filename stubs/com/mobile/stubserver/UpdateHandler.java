/*
 * Stand-in for the client update server (update-api.example). /api/1/update.json compares the asked
 * version code with the packages listed in stubs/data/update/releases.tsv (files under apk/): 304 when
 * none is newer, else 200 with the update JSON. When the asker's package (old_hash, md5) is one of the
 * served ones, the update is a bsdiff patch from it (/patch/<from>-<to>.patch), else the whole package
 * (/apk/<file>). Encrypt mode: the POSTed body is {"key": RSA(aes key), "msg": AES(json)}, decrypted
 * with the private key in stubs/data/update/private_key.txt, and the reply is {"msg": AES(json)}.
 */
package com.mobile.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import io.sigpipe.jbsdiff.Diff;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class UpdateHandler implements HttpHandler {

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String base = "http://" + exchange.getRequestHeaders().getFirst("Host");
        try {
            if (path.startsWith("/apk/")) {
                StubServer.reply(exchange, 200, "application/vnd.android.package-archive", apk(path.substring(5)));
            } else if (path.startsWith("/patch/")) {
                String[] codes = path.substring(7).replace(".patch", "").split("-");
                StubServer.reply(exchange, 200, "application/octet-stream", patch(release(codes[0]), release(codes[1])));
            } else if ("POST".equals(exchange.getRequestMethod())) {
                JSONObject body = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                String aesKey = new String(rsa(Base64.getDecoder().decode(body.getString("key"))), StandardCharsets.UTF_8);
                JSONObject msg = new JSONObject(new String(aes(Cipher.DECRYPT_MODE, aesKey,
                        Base64.getDecoder().decode(body.getString("msg"))), StandardCharsets.UTF_8));
                JSONObject info = update(base, msg.optString("vn"), msg.optString("old_hash"));
                if (info == null) {
                    StubServer.reply(exchange, 304, "application/json", "");
                } else {
                    String reply = Base64.getEncoder().encodeToString(
                            aes(Cipher.ENCRYPT_MODE, aesKey, info.toString().getBytes(StandardCharsets.UTF_8)));
                    StubServer.reply(exchange, 200, "application/json", new JSONObject().put("msg", reply).toString());
                }
            } else {
                Map<String, String> query = StubServer.query(exchange);
                JSONObject info = update(base, query.get("vn"), query.get("old_hash"));
                StubServer.reply(exchange, info == null ? 304 : 200, "application/json", info == null ? "" : info.toString());
            }
        } catch (Exception e) {
            StubServer.reply(exchange, 400, "text/plain", String.valueOf(e));
        }
    }

    /** The newest release when it is newer than the asker's version, as the update JSON; else null. */
    private static JSONObject update(String base, String versionCode, String oldHash) throws Exception {
        String[] newest = null;
        String[] own = null;
        for (String[] row : WeatherHandler.table("update/releases.tsv")) {
            if (newest == null || Integer.parseInt(row[0]) > Integer.parseInt(newest[0])) {
                newest = row;
            }
            if (md5(apk(row[2])).equalsIgnoreCase(String.valueOf(oldHash))) {
                own = row;
            }
        }
        if (newest == null || Integer.parseInt(newest[0]) <= Integer.parseInt(versionCode)) {
            return null;
        }
        byte[] apk = apk(newest[2]);
        boolean patch = own != null && own != newest;
        return new JSONObject()
                .put("download_url", patch ? base + "/patch/" + own[0] + "-" + newest[0] + ".patch" : base + "/apk/" + newest[2])
                .put("version_code", Integer.parseInt(newest[0]))
                .put("version_name", newest[1])
                .put("title", "Version " + newest[1])
                .put("content_title", "Version " + newest[1] + " is ready")
                .put("change_log", newest[3])
                .put("update_time", Files.getLastModifiedTime(StubServer.data("update/apk/" + newest[2]).toPath()).toString())
                .put("package_hash", md5(apk))
                .put("file_hash", md5(patch ? patch(own, newest) : apk))
                .put("is_auto", true)
                .put("is_force", false);
    }

    private static String[] release(String code) throws IOException {
        for (String[] row : WeatherHandler.table("update/releases.tsv")) {
            if (row[0].equals(code)) {
                return row;
            }
        }
        throw new IOException("no release " + code);
    }

    private static byte[] apk(String file) throws IOException {
        return Files.readAllBytes(StubServer.data("update/apk/" + file).toPath());
    }

    private static byte[] patch(String[] from, String[] to) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Diff.diff(apk(from[2]), apk(to[2]), out);
        return out.toByteArray();
    }

    static String md5(byte[] data) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    /** Decrypts with the servers' private key, block by block. */
    private static byte[] rsa(byte[] data) throws Exception {
        String key = new String(Files.readAllBytes(StubServer.data("update/private_key.txt").toPath())).trim();
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, KeyFactory.getInstance("RSA")
                .generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(key))));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < data.length; i += 128) {
            out.write(cipher.doFinal(data, i, Math.min(128, data.length - i)));
        }
        return out.toByteArray();
    }

    private static byte[] aes(int mode, String key, byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
        return cipher.doFinal(data);
    }
}
