/*
 * Process-wide image cache. init creates the single instance, downloadBitmapAsync fetches a URL on
 * a new thread into a file named by the URL's hash code, and loadBitmapFromUrl decodes that file
 * later. Finished downloads are announced on the main thread to a listener list guarded by the
 * instance lock. getInstance returns null until init has run.
 */
package com.service.promotion.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.service.promotion.util.log.LogHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * Downloads images into the app's cache dir (one file per URL) and tells listeners on the main
 * thread when a download ends.
 */
public class ImageManager {

    private static final String TAG = ImageManager.class.getSimpleName();

    public interface ImageDownloadListener {
        void onDownloadCompleted(String url, boolean isSuccess);
    }

    private static ImageManager sInstance;

    private final File mCacheDir;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final ArrayList<ImageDownloadListener> mListeners = new ArrayList<ImageDownloadListener>();

    private ImageManager(Context context) {
        mCacheDir = new File(context.getCacheDir(), "promotion_images");
        mCacheDir.mkdirs();
    }

    public static synchronized void init(Context context) {
        // Later calls are ignored, so the cache folder chosen by the first call stays in use.
        if (sInstance == null) {
            sInstance = new ImageManager(context.getApplicationContext());
        }
    }

    public static ImageManager getInstance() {
        return sInstance;
    }

    public synchronized void addListener(ImageDownloadListener listener) {
        mListeners.add(listener);
    }

    public synchronized void removeListener(ImageDownloadListener listener) {
        mListeners.remove(listener);
    }

    private File getCacheFile(String url) {
        // The file name is the decimal hashCode, which can be negative, e.g. "-123456".
        return new File(mCacheDir, String.valueOf(url.hashCode()));
    }

    /**
     * The cached bitmap of the URL, or null when it was not downloaded.
     */
    public Bitmap loadBitmapFromUrl(String url) {
        File file = getCacheFile(url);
        // Returns null both when no file exists and when decoding the file fails.
        return file.exists() ? BitmapFactory.decodeFile(file.getPath()) : null;
    }

    public void downloadBitmapAsync(final String url) {
        // Each call starts its own thread, with no queue and no limit on concurrent downloads.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final boolean success = download(url);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        ArrayList<ImageDownloadListener> listeners;
                        // The listener list is copied under the lock, so a listener can add or
                        // remove itself during the callback without a
                        // ConcurrentModificationException.
                        synchronized (ImageManager.this) {
                            listeners = new ArrayList<ImageDownloadListener>(mListeners);
                        }
                        for (ImageDownloadListener listener : listeners) {
                            listener.onDownloadCompleted(url, success);
                        }
                    }
                });
            }
        }).start();
    }

    private boolean download(String url) {
        File file = getCacheFile(url);
        // The body goes to a .tmp file that is renamed only after a full download, so
        // loadBitmapFromUrl never finds a half-written image.
        File tmp = new File(file.getPath() + ".tmp");
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            // Any status other than 200 returns false and leaves the cache untouched.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                conn.disconnect();
                return false;
            }
            InputStream is = conn.getInputStream();
            FileOutputStream out = new FileOutputStream(tmp);
            byte[] buffer = new byte[4096];
            int read;
            while ((read = is.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            out.close();
            is.close();
            conn.disconnect();
            // The result is the outcome of the rename, so a failed rename reports failure even
            // after a complete download.
            return tmp.renameTo(file);
        } catch (Exception e) {
            LogHelper.e(TAG, "download failed: " + url + " " + e);
            // Any exception removes the partial temp file and reports failure to the listeners.
            tmp.delete();
            return false;
        }
    }
}
