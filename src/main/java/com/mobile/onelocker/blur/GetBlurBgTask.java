/*
 * Blurs a drawable on a background thread and hands the bitmap to a listener on the UI thread.
 * doInBackground runs blur, and onPostExecute sends a non-null result to onSuccess with the
 * caller's key and a null result to onError.
 */
package com.mobile.onelocker.blur;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;

public class GetBlurBgTask extends AsyncTask<Void, Void, Bitmap> {

    private final Context mContext;
    private final GetBlurBgTaskListener mCallback;
    private String mKey;
    private Drawable mDrawable;

    public GetBlurBgTask(Context context, Drawable drawable, String key, GetBlurBgTaskListener callback) {
        mContext = context;
        mCallback = callback;
        mDrawable = drawable;
        // The key is passed back unchanged with the bitmap so the caller can match each result to
        // its request.
        mKey = key;
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        if (mCallback != null) {
            if (bitmap != null) {
                mCallback.onSuccess(bitmap, mKey);
            } else {
                mCallback.onError();
            }
        }
    }

    @Override
    protected Bitmap doInBackground(Void... params) {
        return blur();
    }

    private Bitmap blur() {
        Bitmap bm = null;
        // A null drawable yields a null bitmap, which leads to onError.
        if(mDrawable != null) {
            bm = BlurBitmapUtil.getFinalBitmap(mDrawable, 2);
        }
        return bm;
    }

    @Override
    protected void onCancelled() {
        if (mCallback != null) {
            mCallback.onCancelled();
        }
    }

    public interface GetBlurBgTaskListener {
        public void onSuccess(Bitmap bm, String key);

        public void onError();

        public void onCancelled();
    }
}
