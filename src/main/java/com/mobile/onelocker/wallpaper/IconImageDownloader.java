package com.mobile.onelocker.wallpaper;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Image downloader that also serves the {@link IconScheme} URIs, drawing the app or activity icon
 * the PackageManager gives.
 */
public class IconImageDownloader extends BaseImageDownloader {

    public IconImageDownloader(Context context) {
        super(context);
    }

    @Override
    protected InputStream getStreamFromOtherSource(String imageUri, Object extra) throws IOException {
        // UIL calls this for URIs whose scheme is none of its built-in ones; anything not in
        // IconScheme goes back to the base class.
        PackageManager pm = context.getPackageManager();
        Drawable icon;
        try {
            if (IconScheme.PACKAGE_NAME.belongsTo(imageUri)) {
                icon = pm.getApplicationIcon(IconScheme.PACKAGE_NAME.crop(imageUri));
            } else if (IconScheme.COMPONENT_NAME.belongsTo(imageUri)) {
                icon = pm.getActivityIcon(ComponentName.unflattenFromString(IconScheme.COMPONENT_NAME.crop(imageUri)));
            } else {
                return super.getStreamFromOtherSource(imageUri, extra);
            }
        } catch (PackageManager.NameNotFoundException e) {
            // Rethrown as an IOException subclass so UIL reports a missing app as a failed load.
            throw new FileNotFoundException(imageUri);
        }
        // Drawables without a size report -1, and a bitmap needs at least 1x1, so both sides are
        // at least 1.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, icon.getIntrinsicWidth()),
                Math.max(1, icon.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        icon.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        icon.draw(canvas);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality of 100 is ignored and transparency is kept. The bitmap
        // is recycled once its bytes are in out.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        bitmap.recycle();
        return new ByteArrayInputStream(out.toByteArray());
    }
}
