/*
 * Shows one wallpaper thumbnail in a grid cell, sized from the window width at a 16:9 height, and
 * turns a tap into either applying the wallpaper or downloading it first. bindWallpaper stores the
 * wallpaper and a weak reference to the adapter. It picks a view state (normal, current,
 * downloading or null) from the download manager and wallpaper manager singletons, styles the
 * cover, progress bar and status icon to match, then starts the thumbnail load. A tap recomputes
 * the state and acts only in the normal state, and only once the thumbnail load has finished.
 * Online wallpapers not yet on disk are downloaded, with progress fed back through
 * DownloadProgressListener; applying runs on a background thread, and the host layer is then
 * finished on the UI thread.
 */
package com.mobile.onelocker.wallpaper;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mobile.onelocker.layer.ui.WallpaperSettingsLayer;
import com.mobile.onelocker.manager.WallpaperManager;
import com.mobile.onelocker.util.WindowUtil;
import com.mobile.screen.locker.R;
import com.mobile.utils.NetworkUtil;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.lang.ref.WeakReference;

public class ThumbnailsView extends FrameLayout implements View.OnClickListener {
    private static final String TAG = ThumbnailsView.class.getSimpleName();
    private static final boolean DEBUG = false;

    /**
     * Marks a wallpaper whose isValid() is false; onUpdateViewState styles it like the normal
     * state, and handleClick ignores it.
     */
    private static final int VIEW_STATE_NULL = 3;
    private static final int VIEW_STATE_NORMAL = 0;
    private static final int VIEW_STATE_CURRENT = 1;
    private static final int VIEW_STATE_DOWNLOADING = 2;

    private int mThumbnailsWidth;
    private int mThumbnailsHeight;

    private LayoutInflater mInflater;

    private ImageView mThumbnailsView;
    private View mThumbnailsCover;
    private RoundProgressBar mProgressBar;
    private ImageView mStatusImageView;
    private TextView mTitleTextView;

    private WeakReference<WallpaperAdapter> mAdapterRef;
    private Wallpaper mWallpaper;
    /**
     * Set false when a valid wallpaper's thumbnail load starts and true when it completes, or at
     * once for an invalid wallpaper; clicks are ignored while it is false, so after a failed load
     * the cell stays unclickable until it is bound again.
     */
    private boolean mIsThumbailsLoadingFinished;

    public ThumbnailsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ThumbnailsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ThumbnailsView(Context context) {
        super(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The size must be computed before initView, because initView builds the image and cover
        // layout params from mThumbnailsWidth and mThumbnailsHeight.
        initImageViewSize();
        initView();
    }

    private void initImageViewSize() {
        Resources res = getResources();
        // Example with a 1080 px window, 16 px padding and 8 px middle: width = (1080 - 32 - 8) /
        // 2 = 520, height = 520 * 16 / 9 = 924 after integer division.
        float padding = res.getDimension(R.dimen.wallpaper_list_padding);
        float middle = res.getDimension(R.dimen.wallpaper_list_middle);
        // view width ~ [screen width - 2 * padding - middle] / 2
        mThumbnailsWidth = (int) ((WindowUtil.getWindowWidth(getContext()) - 2 * padding - middle) / 2);
        // view height ~ [screen width - 2 * padding - middle] / 2 * 16/9
        mThumbnailsHeight = (mThumbnailsWidth * 16) / 9;
    }

    private void initView() {
        mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // load image view
        mInflater.inflate(R.layout.thumbnails_view, this);
        mThumbnailsView = (ImageView) findViewById(R.id.thumbnails_img);
        mThumbnailsCover = findViewById(R.id.thumbnails_cover);
        mProgressBar = (RoundProgressBar) findViewById(R.id.progressbar);
        mStatusImageView = (ImageView) findViewById(R.id.status_image_view);
        mTitleTextView = (TextView) findViewById(R.id.title_name);
        // The image and its cover share one LayoutParams object, so the cover overlays the
        // thumbnail at exactly the same size.
        LayoutParams layoutParams = new LayoutParams(mThumbnailsWidth, mThumbnailsHeight);
        mThumbnailsView.setLayoutParams(layoutParams);
        mThumbnailsCover.setLayoutParams(layoutParams);

        // Only the thumbnail image listens for clicks, and onClick filters on its id.
        mThumbnailsView.setOnClickListener(this);
    }

    /**
     * The adapter calls this each time it reuses the cell; the view state is applied before the
     * load starts, so overlays from a previously bound wallpaper are replaced.
     */
    public void bindWallpaper(Wallpaper wallpaper, WallpaperAdapter adapter) {
        mWallpaper = wallpaper;
        // The old reference is cleared before it is replaced; the adapter is held weakly, so this
        // view does not keep it reachable.
        if (mAdapterRef != null) {
            mAdapterRef.clear();
        }
        mAdapterRef = new WeakReference<WallpaperAdapter>(adapter);

        // load title text
        mTitleTextView.setText(mWallpaper.mTitle);

        // load image view
        int state = determineViewState();
        onUpdateViewState(state);
        if (mWallpaper.isValid()) {
            mIsThumbailsLoadingFinished = false;
            // The final true selects the thumbnail URI, which Wallpaper.displayImage replaces with
            // the full URI when no thumbnail URI is set.
            mWallpaper.displayImage(new ImageViewAware(mThumbnailsView),
                    new SourceAwareImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                            super.onLoadingStarted(imageUri, view);
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view,
                                FailReason failReason, LoadedFrom loadedFrom, long loadingTime) {
                            // Only network failures with a known reason are reported.
                            if (failReason != null && loadedFrom == LoadedFrom.NETWORK) {
                                WallpaperTrackUtil.trackThumbImageLoadingError(failReason.getType());
                            }
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage,
                                LoadedFrom loadedFrom, long loadingTime) {
                            // Completion unlocks clicks. Fake or online wallpapers whose full
                            // image is not yet in the disk cache also get a download badge over
                            // the thumbnail.
                            mIsThumbailsLoadingFinished = true;
                            if ((mWallpaper.mType == Wallpaper.TYPE_FAKE || mWallpaper.mType == Wallpaper.TYPE_ONLINE) && !mWallpaper.isOnDisk()) {
                                mStatusImageView.setVisibility(View.VISIBLE);
                                mStatusImageView.setBackgroundResource(R.drawable.wallpaper_download_alpha);
                            }
                            // Load time is tracked only for images actually fetched from the
                            // network, not from a cache.
                            if (loadedImage != null && loadedFrom == LoadedFrom.NETWORK) {
                                WallpaperTrackUtil.trackThumbImageLoadingTime(loadingTime);
                            }
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {
                        }
                    }, null, true);
        } else {
            // load default thumbnails
            mWallpaper.displayImage(new ImageViewAware(mThumbnailsView), null, null, true);
            // Invalid wallpapers still display through their own options but with no listener, so
            // they are marked finished right away.
            mIsThumbailsLoadingFinished = true;
        }
    }

    /**
     * While any download is running, only the wallpaper object being downloaded (compared by
     * identity) becomes DOWNLOADING, and no cell is marked current. Otherwise the cell holding the
     * current wallpaper is CURRENT. Example: a download is running for wallpaper A and this cell
     * shows the current wallpaper B, so the result stays NORMAL.
     */
    private int determineViewState() {
        int result = VIEW_STATE_NORMAL;
        if (mWallpaper.isValid()) {
            WallpaperDownloadManager manager = WallpaperDownloadManager.getInstance();
            if (manager.isDownloadInProgress()) {
                Wallpaper downloadingWallpaper = manager.getDownloadingWallpaper();
                if (mWallpaper == downloadingWallpaper) {
                    result = VIEW_STATE_DOWNLOADING;
                }
            } else {
                if (WallpaperManager.getInstance(getContext()).isCurrentWallpaper(mWallpaper)) {
                    result = VIEW_STATE_CURRENT;
                }
            }
        } else {
            result = VIEW_STATE_NULL;
        }
        return result;
    }

    /**
     * NORMAL and NULL hide every overlay and reset the bar to 0 of 100; CURRENT shows a full 100
     * of 100 bar with a check icon.
     */
    private void onUpdateViewState(int viewState) {
        switch (viewState) {
            case VIEW_STATE_NORMAL:
            case VIEW_STATE_NULL: {
                mThumbnailsCover.setVisibility(View.GONE);
                mProgressBar.setVisibility(View.GONE);
                mProgressBar.setMax(100);
                mProgressBar.setProgress(0);
                mStatusImageView.setVisibility(View.GONE);
                break;
            }
            case VIEW_STATE_CURRENT: {
                mThumbnailsCover.setVisibility(View.VISIBLE);
                mProgressBar.setVisibility(View.VISIBLE);
                mProgressBar.setMax(100);
                mProgressBar.setProgress(100);
                mStatusImageView.setVisibility(View.VISIBLE);
                mStatusImageView.setBackgroundResource(R.drawable.wallpaper_checked);
                break;
            }
            case VIEW_STATE_DOWNLOADING: {
                mThumbnailsCover.setVisibility(View.VISIBLE);
                mProgressBar.setVisibility(View.VISIBLE);

                mStatusImageView.setVisibility(View.VISIBLE);
                mStatusImageView.setBackgroundResource(R.drawable.wallpaper_download);
                // A downloading cell registers itself with the manager's progress listener, so
                // progress reaches whichever view is now bound to that wallpaper after list
                // recycling; the bar's max and value are left for onUpdateDownloadProgress to set.
                WallpaperDownloadManager downloadManager = WallpaperDownloadManager.getInstance();
                DownloadProgressListener listener = downloadManager.getDownloadProgressListener();
                if (listener != null) {
                    listener.setThumbnailsView(this);
                }
                break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.thumbnails_img:
                // The state is recomputed at tap time rather than kept from bind, since a download
                // may have started or ended in between.
                int state = determineViewState();
                handleClick(state);
                break;
        }
    }

    /**
     * Every tap is tracked by wallpaper type, but only the NORMAL state acts, and only after the
     * thumbnail finished loading; taps on current, downloading or null cells do nothing more.
     */
    private void handleClick(int viewState) {
        WallpaperTrackUtil.trackClick(mWallpaper.mType);
        if (mIsThumbailsLoadingFinished) {
            switch (viewState) {
                case VIEW_STATE_NORMAL:
                    WallpaperDownloadManager manager = WallpaperDownloadManager.getInstance();
                    boolean downloadInProgress = manager.isDownloadInProgress();
                    if (downloadInProgress) {
                        WallpaperTrackUtil.trackClickWhenDownloading();
                    }
                    // cancelDownload is called whether or not a download is running; only a tap
                    // that interrupts one is tracked first.
                    manager.cancelDownload();
                    if (Wallpaper.TYPE_FAKE == mWallpaper.mType || Wallpaper.TYPE_ONLINE == mWallpaper.mType) {
                        loadOnlineWallpaper();
                    } else if (Wallpaper.TYPE_DESKTOP == mWallpaper.mType && WallpaperManager.isLiveWallpaper(getContext())) {
                        showToast(getResources().getString(R.string.live_wallpaper_not_supported));
                    } else {
                        setWallpaper(true);
                    }
                    break;
            }
        }
    }

    /**
     * Applies the full image straight away if it is in the disk cache. Otherwise, with a network,
     * it starts the download and refreshes the adapter so the rows recompute their states; with no
     * network it shows a no-internet toast and tracks the skip.
     */
    private void loadOnlineWallpaper() {
        if (mIsThumbailsLoadingFinished) {
            if (mWallpaper.isOnDisk()) {
                setWallpaper(true);
            } else {
                if (NetworkUtil.isNetworkConnected(getContext())) {
                    downloadWallpaper();
                    notifyAdapterDataSetChanged();
                } else {
                    showToast(getResources().getString(R.string.wallpaper_no_internet));
                    WallpaperTrackUtil.trackOriginImageLoadingSkip();
                }
            }
        }
    }

    private void downloadWallpaper() {
        if (mWallpaper != null) {
            WallpaperDownloadManager downloadManager = WallpaperDownloadManager.getInstance();
            // Downloads at the window size; the progress listener starts bound to this view and is
            // rebound by onUpdateViewState if the cell is recycled.
            downloadManager.downloadWallpaper(mWallpaper, WallpaperConstant.WALLPAPER_IMAGE_SIZE,
                    new StateAwareImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                            super.onLoadingStarted(imageUri, view);
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view,
                                FailReason failReason, LoadedFrom loadedFrom, long loadingTime) {
                            super.onLoadingFailed(imageUri, view, failReason, loadedFrom, loadingTime);
                            // Only network failures refresh the list and show the no-internet
                            // toast; a failure reason, when present, is also tracked.
                            if (loadedFrom == LoadedFrom.NETWORK) {
                                notifyAdapterDataSetChanged();
                                Toast.makeText(getContext(), R.string.wallpaper_no_internet, Toast.LENGTH_SHORT).show();
                                if (failReason != null) {
                                    WallpaperTrackUtil.trackOriginImageLoadingError(failReason.getType());
                                }
                            }
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage,
                                LoadedFrom loadedFrom, long loadingTime) {
                            super.onLoadingComplete(imageUri, view, loadedImage, loadedFrom, loadingTime);
                            if (loadedImage != null && loadedFrom == LoadedFrom.NETWORK) {
                                WallpaperTrackUtil.trackOriginImageLoadingTime(loadingTime);
                            }
                            // Passing false makes setWallpaper read the downloading wallpaper back
                            // from the manager instead of using mWallpaper, which may belong to
                            // another wallpaper if this view was recycled during the download.
                            setWallpaper(false);
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {
                            super.onLoadingCancelled(imageUri, view);
                            WallpaperTrackUtil.trackOriginImageLoadingCancel();
                        }

                    }, new DownloadProgressListener(this));
        }
    }

    /**
     * Applying runs on the shared thread pool, off the UI thread. On success, finishing the host
     * layer is posted through this view so it runs on the UI thread; a failed apply is only
     * tracked and leaves the layer open.
     */
    private void setWallpaper(final boolean isFromLocalWallpaper) {
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                WallpaperManager.getInstance(getContext()).trackChangeWallpaperFrequency();
                if (!isFromLocalWallpaper) {
                    mWallpaper = WallpaperDownloadManager.getInstance().getDownloadingWallpaper();
                }
                boolean isSuccess = mWallpaper.setWallpaper(WallpaperManager.getInstance(getContext()));
                WallpaperTrackUtil.trackSetSuccessOrNot(mWallpaper.mType, isSuccess);
                if (isSuccess) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            finishHostLayer();
                        }
                    });
                }
                return null;
            }

        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Does nothing when no adapter was bound or the adapter has been garbage collected.
     */
    private void notifyAdapterDataSetChanged() {
        if (mAdapterRef != null) {
            WallpaperAdapter adapter = mAdapterRef.get();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * The toast goes through the settings view reached from the adapter; if any link in that chain
     * is missing, the message is dropped.
     */
    private void showToast(String msg) {
        if (mAdapterRef != null) {
            WallpaperAdapter adapter = mAdapterRef.get();
            if (adapter != null) {
                WallpaperSettingsView wallpaperSettingsView = adapter.getWallpaperSettingsView();
                if (wallpaperSettingsView != null) {
                    wallpaperSettingsView.showToast(msg);
                }
            }
        }
    }

    /**
     * Closes the settings layer after a successful apply; it is skipped if any link from the
     * adapter to the layer is gone.
     */
    private void finishHostLayer() {
        if (mAdapterRef != null) {
            WallpaperAdapter adapter = mAdapterRef.get();
            if (adapter != null) {
                WallpaperSettingsView wallpaperSettingsView = adapter.getWallpaperSettingsView();
                if (wallpaperSettingsView != null) {
                    WallpaperSettingsLayer layer = wallpaperSettingsView.getHostLayer();
                    if (layer != null) {
                        layer.finish(true);
                    }
                }
            }
        }
    }

    /**
     * The max is replaced on every update, so the bar always shows current out of total as
     * reported by the loader.
     */
    public void onUpdateDownloadProgress(int current, int total) {
        mProgressBar.setMax(total);
        mProgressBar.setProgress(current);
    }

    /**
     * Passes image loader progress on to a ThumbnailsView; setThumbnailsView swaps the target, so
     * a recycled list cell keeps receiving progress for the running download.
     */
    public static class DownloadProgressListener implements ImageLoadingProgressListener {

        private ThumbnailsView mView;

        public DownloadProgressListener(ThumbnailsView view) {
            mView = view;
        }

        public void setThumbnailsView(ThumbnailsView view) {
            mView = view;
        }

        @Override
        public void onProgressUpdate(String imageUri, View view, int current, int total) {
            // Progress is dropped while no view is set.
            if (mView != null) {
                mView.onUpdateDownloadProgress(current, total);
            }
        }

    }

}
