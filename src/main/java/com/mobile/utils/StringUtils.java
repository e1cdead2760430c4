package com.mobile.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class StringUtils {
    private static final String DEFAULT_ENCODING = "utf-8";

    private StringUtils() {
    }

    /**
     * Reads the stream to its end and decodes it with the given encoding, UTF-8 when none is given.
     * The stream is left open.
     */
    public static String stringFromInputStream2(InputStream is, String encoding) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        IOUtils.copy(is, out);
        return out.toString(encoding != null ? encoding : DEFAULT_ENCODING);
    }
}
