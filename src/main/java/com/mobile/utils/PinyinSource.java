package com.mobile.utils;

import com.mobile.core.AppContext;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The pinyin table PinyinUtil reads: 6 space-padded ASCII bytes for each character from U+4E00
 * to U+9FA5. It ships as an asset and is copied once into the files dir, where it can be read
 * at random.
 */
final class PinyinSource {
    private static final String TABLE = "pinyin.dat";

    private PinyinSource() {
    }

    static synchronized File getFile() throws IOException {
        AppContext context = AppContext.getInstance();
        File file = new File(context.getFilesDir(), TABLE);
        if (!file.exists()) {
            File tmp = new File(context.getFilesDir(), TABLE + ".tmp");
            InputStream in = context.getAssets().open(TABLE);
            OutputStream out = new FileOutputStream(tmp);
            try {
                IOUtils.copy(in, out);
            } finally {
                IOUtils.closeStream(in);
                IOUtils.closeStream(out);
            }
            tmp.renameTo(file);
        }
        return file;
    }
}
