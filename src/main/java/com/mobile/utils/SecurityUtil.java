package com.mobile.utils;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public final class SecurityUtil {
    /**
     * The servers' RSA public key (X.509, Base64); only the servers hold its private half.
     */
    private static final String RSA_PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC0qQc6ojy3jBUzM4FekLgpC8MX2pbs0SpJ3BzvP0ojUIaqQvZbefXKyAV97c4/HpkOkZkXofuad4/W/bHLGrf9S/9cq69lDK1FppDOFdA8/fYYWF9lo5n8nB2OOoKAVgyvcn74lENDO+K8ogr2qzAynsKMIC003GFZh7pLJzgRBwIDAQAB";

    /**
     * PKCS#1 padding takes at most this many bytes per block of a 1024-bit key.
     */
    private static final int RSA_BLOCK_SIZE = 117;

    private SecurityUtil() {
    }

    /**
     * The MD5 of the file's content as lowercase hex; null when it cannot be read.
     */
    public static String md5(File file) {
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                digest.update(buffer, 0, count);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest()) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return null;
        } finally {
            IOUtils.closeStream(in);
        }
    }

    /**
     * The UTF-8 bytes of the text encrypted with the servers' public key, block by block, as
     * Base64 (no wrap); null on failure.
     */
    public static String rsaEncode(String text) {
        try {
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
                    new X509EncodedKeySpec(Base64.decode(RSA_PUBLIC_KEY, Base64.NO_WRAP)));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            byte[] data = text.getBytes("utf-8");
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            for (int i = 0; i < data.length; i += RSA_BLOCK_SIZE) {
                out.write(cipher.doFinal(data, i, Math.min(RSA_BLOCK_SIZE, data.length - i)));
            }
            return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        } catch (Exception e) {
            return null;
        }
    }
}
