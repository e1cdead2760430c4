/*
 * Keeps the lock screen wallpaper as a drawable, a blurred copy of it and a persisted description,
 * and tells weakly held listeners when either image changes. A Wallpaper record from settings or a
 * setter is turned by refreshDrawable into a drawable: a time-of-day resource for the default
 * type, the shared local file for custom and used-online types, or the system static wallpaper for
 * the desktop type. Each refresh starts a GetBlurBgTask whose callbacks fill in the blurred copy
 * and notify listeners a second time. A type that cannot be loaded falls back to the default
 * wallpaper. System wallpaper broadcasts and TimeManager slot changes trigger refreshes for the
 * types that depend on them.
 */
package com.mobile.onelocker.manager;

import android.app.WallpaperInfo;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.crashlytics.android.Crashlytics;
import com.mobile.core.AppContext;
import com.mobile.onelocker.blur.GetBlurBgTask;
import com.mobile.onelocker.monitor.QueryHandlerThread;
import com.mobile.onelocker.track.MemoryTrack;
import com.mobile.onelocker.util.BitmapUtil;
import com.mobile.onelocker.util.FileUtil;
import com.mobile.onelocker.wallpaper.Wallpaper;
import com.mobile.onelocker.wallpaper.WallpaperFactory;
import com.mobile.onelocker.wallpaper.WallpaperTrackUtil;
import com.mobile.screen.locker.R;
import com.mobile.utils.IOUtils;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class WallpaperManager implements TimeManager.TimeSlotChangeListener, GetBlurBgTask.GetBlurBgTaskListener {
	public static final String WALLPAPER_DEFAULT_ID = "default";
	/**
	 * Built once at class initialisation from the application package name, so AppContext must
	 * already be usable when this class loads.
	 */
	public static final String WALLPAPER_DIR_PATH = "/data/data/" + AppContext.getInstance().getPackageName() + "/files/wallpaper";
	/**
	 * This and WALLPAPER_CUSTOM_ID are file paths that checkUpdate accepts as whole stored ids;
	 * any other stored id is parsed as JSON instead.
	 */
	public static final String WALLPAPER_DESKTOP_ID = WALLPAPER_DIR_PATH + "/desktop_wallpaper.png";
	public static final String WALLPAPER_CUSTOM_ID = WALLPAPER_DIR_PATH + "/custom_wallpaper.png";
	/**
	 * Single shared file that holds the image for both custom and used-online wallpapers;
	 * setBitmap and setFile write a temp file first and move it here.
	 */
	public static final String WALLPAPER_FILE_PATH = WALLPAPER_DIR_PATH + "/wallpaper";
	public static final String WALLPAPER_TEMP_FILE_PATH = WALLPAPER_DIR_PATH + "/wallpaper_temp";

	private Context mContext;

	private Resources mResources;
	/**
	 * Last slot passed to getWallpaper or getWallpaperResId; starts as MORNING and is what
	 * getCurrentWallpaperRes resolves.
	 */
	private TimeManager.TIME_SLOT mCurrentMode;
	private Drawable mDrawable;
	/**
	 * Null while a blur task is running or after it was cancelled; set by onSuccess, or to the
	 * unblurred drawable by onError.
	 */
	private Drawable mBlurDrawable;
	private Wallpaper mCurrentWallpaperInfo;
    /**
     * Cached and built lazily by getDesktopWallpaperThumbnail; cleared on system wallpaper changes
     * so the next call reloads it.
     */
    private Drawable mDesktopWallpaperThumbnail;
    private BroadcastReceiver mBroadcastReceiver;
    
	/**
	 * Weak references, so a listener kept alive by nothing else can be collected and is then
	 * skipped when notifying.
	 */
	private List<WeakReference<OnWallpaperChangedListener>> mListeners = new ArrayList<>();

	private static WallpaperManager sInstance;

	/**
	 * The first call creates the instance and fixes its context; later calls ignore the argument.
	 */
	public static WallpaperManager getInstance(Context context) {
		if (sInstance == null)
			sInstance = new WallpaperManager(context);
		return sInstance;
	}

	/**
	 * Order matters: checkUpdate may turn an old path-style stored id into a record, and only when
	 * it did not is the stored JSON parsed. A missing or unparseable record becomes the default
	 * wallpaper. The directory and receiver must exist before refreshDrawable loads the first
	 * drawable.
	 */
	public WallpaperManager(Context context) {
		TimeManager.getInstance(context).addTimeSlotChangeListener(this);
		mContext = context.getApplicationContext();
		mResources = mContext.getResources();
        mCurrentMode = TimeManager.TIME_SLOT.MORNING;

        checkUpdate();
        
        if (mCurrentWallpaperInfo == null) {
        	mCurrentWallpaperInfo = WallpaperFactory.parseJSONString(LockerSettings.getWallpaperId());
        	if (mCurrentWallpaperInfo == null) {
        		mCurrentWallpaperInfo = WallpaperFactory.create(Wallpaper.TYPE_DEFAULT);
        		mCurrentWallpaperInfo.mId = WALLPAPER_DEFAULT_ID;
        		setWallpaper(mCurrentWallpaperInfo);
        	}
        }

        initWallpaperDir();
        registerWallpaperChangedReceiver(context);

        refreshDrawable();
        
        mQueryHandler = new QueryHandler(this);
	}
	
	private QueryHandler mQueryHandler;
	
    /**
     * Counts wallpaper changes made in quick succession and reports each burst once. Example: a
     * change at t=0 with no stored time counts 1, one at t=4s counts 2; with no further change the
     * message sent here fires 10 seconds after the last change, reports 2 and resets both settings
     * to zero.
     */
    public void trackChangeWallpaperFrequency() {
    	long now = System.currentTimeMillis();
    	long past = LockerSettings.getChangeWallpaperTime();
    	int pastClickNum = LockerSettings.getChangeWallpaperFrequency();
    	// Changes within 10 seconds of the previous one count toward the same burst.
    	if (now - past < 10 * 1000 || past == 0) {
    		pastClickNum++;
    	}
    	LockerSettings.setChangeWallpaperTime(now);
    	LockerSettings.setChangeWallpaperFrequency(pastClickNum);

    	// Removing the pending message first pushes the report back so it fires only after 10
    	// quiet seconds.
    	mQueryHandler.removeMessages(WHAT_REFRESH);
    	mQueryHandler.sendEmptyMessageDelayed(WHAT_REFRESH, 10 * 1000);
	}

	private static final int WHAT_REFRESH = 0;
	/**
	 * Runs on the looper of QueryHandlerThread, so the report and the reset of the stored count
	 * and time happen off the calling thread.
	 */
	private static class QueryHandler extends Handler {
		private final WeakReference<WallpaperManager> mWallpaperManager;

		private QueryHandler(WallpaperManager wallpaperManager) {
			super(QueryHandlerThread.getInstance().getLooper());
			mWallpaperManager = new WeakReference<>(wallpaperManager);
		}

		@Override
		public void handleMessage(Message msg) {
			int pastClickNum = LockerSettings.getChangeWallpaperFrequency();
			WallpaperTrackUtil.trackChangeWallpaperFrequency(pastClickNum);
	    	LockerSettings.setChangeWallpaperTime(0L);
	    	LockerSettings.setChangeWallpaperFrequency(0);
		}
	}
    
	/**
	 * Returns whether the directory exists afterwards; the result is not used by the constructor.
	 */
	private boolean initWallpaperDir() {
		File wallpaperDir = new File(WALLPAPER_DIR_PATH);
		if (!wallpaperDir.exists()) {
			wallpaperDir.mkdirs();
		}
		return wallpaperDir.exists();
	}
	
	/**
	 * A type with no case here leaves the previous drawable in place. When a custom, used-online
	 * or desktop image cannot be loaded, setWallpaper switches to the default record and, through
	 * its own refreshDrawable call, loads the time-of-day image before this call goes on to the
	 * blur step.
	 */
	public void refreshDrawable() {
        boolean needUpdateDefaultWallpaper = false;
		switch (mCurrentWallpaperInfo.mType) {
		case Wallpaper.TYPE_DEFAULT:
			mDrawable = getWallpaper(TimeManager.getInstance(mContext).getCurrentTimeSlot());
			break;
		case Wallpaper.TYPE_CUSTOM:
		case Wallpaper.TYPE_USED_ONLINE:
		{
			// A missing file and a file that does not decode are handled the same way, by falling
			// back to the default wallpaper.
			if (!new File(WALLPAPER_FILE_PATH).exists()) {
                needUpdateDefaultWallpaper = true;
            } else {
            	Bitmap bitmap = BitmapUtil.decodeFileSafely(WALLPAPER_FILE_PATH);
            	if (bitmap == null) {
                    needUpdateDefaultWallpaper = true;
            	} else {
            		mDrawable = new BitmapDrawable(mContext.getResources(), bitmap);
            	}
            }
			break;
		}
        case Wallpaper.TYPE_DESKTOP:
        {
            // A live wallpaper has no static image to draw, so the desktop type cannot be shown
            // and falls back to the default.
            if (isLiveWallpaper(mContext)) {
                needUpdateDefaultWallpaper = true;
                break;
            } else {
            	mDrawable = getSystemDesktopWallpaper(mContext);
            }
            break;
        }
		default:
			break;
		}
		
        if (needUpdateDefaultWallpaper) {
        	Wallpaper wallpaper = WallpaperFactory.create(Wallpaper.TYPE_DEFAULT);
        	wallpaper.mId = WALLPAPER_DEFAULT_ID;
            setWallpaper(wallpaper);
        }
        
        // The blur task is keyed by the id of whatever record is current after any fallback above.
        setBlurDrawable(mCurrentWallpaperInfo.mId);
        
        // Origin 0 marks a change of the main drawable; the blur callbacks use 1.
        notifyWallpaperChanged(0);
	}

    /**
     * Clears the old blurred copy first, so getBlurWallpaper returns null until the task reports
     * back through onSuccess, onError or onCancelled.
     */
    private void setBlurDrawable(String wallpaper) {
        mBlurDrawable = null;
    	new GetBlurBgTask(mContext, mDrawable, wallpaper, this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void registerWallpaperChangedReceiver(Context context) {
        // Any system wallpaper change invalidates the cached thumbnail, but only a desktop-type
        // wallpaper needs its drawable reloaded.
        mBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                mDesktopWallpaperThumbnail = null;
                
                if (mCurrentWallpaperInfo != null && mCurrentWallpaperInfo.mType == Wallpaper.TYPE_DESKTOP) {
                    refreshDrawable();
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_WALLPAPER_CHANGED);
        context.registerReceiver(mBroadcastReceiver, intentFilter);
    }

    private void unregisterWallpaperChangedReceiver(Context context) {
        try {
            // Android throws IllegalArgumentException when the receiver is not registered; any
            // throwable is swallowed here.
            context.unregisterReceiver(mBroadcastReceiver);
        } catch (Throwable t) {
            // Ignore it.
        }
    }

	/**
	 * EVENING, NIGHT and SLEEPING share the night image. Besides returning the drawable, it
	 * records the slot as mCurrentMode.
	 */
	public Drawable getWallpaper(TimeManager.TIME_SLOT slot) {
		Drawable drawable;
		switch (slot) {
		case MORNING:
			drawable = mResources.getDrawable(R.drawable.morning);
			break;
		case AFTERNOON:
			drawable = mResources.getDrawable(R.drawable.afternoon);
			break;
		case EVENING:
		case NIGHT:
		case SLEEPING:
			drawable = mResources.getDrawable(R.drawable.night);
			break;
		default:
			throw new IllegalArgumentException();
		}
		mCurrentMode = slot;
		return drawable;
	}

	/**
	 * Same slot mapping as getWallpaper but returns the resource id; it also updates mCurrentMode.
	 */
	public int getWallpaperResId(TimeManager.TIME_SLOT slot) {
		int drawableResId;
		switch (slot) {
		case MORNING:
			drawableResId = R.drawable.morning;
			break;
		case AFTERNOON:
			drawableResId = R.drawable.afternoon;
			break;
		case EVENING:
		case NIGHT:
		case SLEEPING:
			drawableResId = R.drawable.night;
			break;
		default:
			throw new IllegalArgumentException();
		}
		mCurrentMode = slot;
		return drawableResId;
	}

	public Drawable getWallpaper() {
		return mDrawable;
	}

	public Drawable getBlurWallpaper() {
		return mBlurDrawable;
	}

	public Wallpaper getWallpaperInfo() {
		return mCurrentWallpaperInfo;
	}
	
	/**
	 * Matches by id only, so two records of different types with the same id count as the same
	 * wallpaper.
	 */
	public boolean isCurrentWallpaper(Wallpaper wallpaper) {
		return wallpaper != null && mCurrentWallpaperInfo.mId.equals(wallpaper.mId);
	}

	public int getCurrentWallpaperRes() {
		return getWallpaperResId(mCurrentMode);
	}

	/**
	 * Duplicates are detected by reference identity, so adding the same listener twice registers
	 * it once.
	 */
	public void addWallpaperChangedListener(OnWallpaperChangedListener listener) {
        for (WeakReference<OnWallpaperChangedListener> reference : mListeners) {
            if (reference != null) {
            	OnWallpaperChangedListener tmp = reference.get();
                if (tmp == listener) {
                    return;
                }
            }
        }
        mListeners.add(new WeakReference<>(listener));
	}

	/**
	 * Matching entries are collected first and removed afterwards, so the list is not changed
	 * while it is iterated.
	 */
	public void removeWallpaperChangedListener(OnWallpaperChangedListener listener) {
        ArrayList<WeakReference<OnWallpaperChangedListener>> listToRemove = new ArrayList<>();
        for (WeakReference<OnWallpaperChangedListener> reference : mListeners) {
            if (reference != null) {
            	OnWallpaperChangedListener tmp = reference.get();
                if (tmp == listener) {
                    listToRemove.add(reference);
                }
            }
        }
        mListeners.removeAll(listToRemove);
	}
	
	/**
	 * Listeners always receive the main drawable, including for origin 1; the blurred copy is read
	 * through getBlurWallpaper.
	 */
	private void notifyWallpaperChanged(int originType) {
	    for (WeakReference<OnWallpaperChangedListener> reference : mListeners) {
            Drawable drawable = mDrawable;
			if (reference != null) {
            	OnWallpaperChangedListener tmp = reference.get();
                if (tmp != null) {
                    tmp.onWallpaperChanged(drawable, originType);
                }
            }
        }
	}

    /**
     * Applies only the default and desktop types, which need no image file; other types return
     * false and go through setBitmap or setFile. Setting the current wallpaper again returns true
     * without saving or reloading.
     */
    public boolean setWallpaper(Wallpaper wallpaper) {    
        boolean ok = false;

		if (!checkWallpaperValid(wallpaper)) return false;

        if (isCurrentWallpaper(wallpaper)) {
            return true;
        }

        switch (wallpaper.mType) {
        case Wallpaper.TYPE_DEFAULT:
        case Wallpaper.TYPE_DESKTOP:
        	ok = true;
            saveWallpaper(wallpaper);
            refreshDrawable();
        	break;
        default:
        	break;
        }
        
        return ok;
    }

    /**
     * Writes the bitmap to the temp file, moves it onto the shared wallpaper file, then saves the
     * record and refreshes. Example: an opaque bitmap, or any bitmap with forNoAlpha set, is
     * written as JPEG; a bitmap with alpha and forNoAlpha false is written as PNG, both at quality
     * 100.
     */
    public boolean setBitmap(Bitmap bitmap, boolean forNoAlpha, Wallpaper wallpaper) {        
        boolean ok = false;

    	if (!checkWallpaperValid(wallpaper)) return false;

    	if (bitmap == null) return false;
        
        if (isCurrentWallpaper(wallpaper)) {
        	return true;
        }

        FileOutputStream out = null;

        File file = new File(WALLPAPER_TEMP_FILE_PATH);
        try {
        	out = new FileOutputStream(file);
        	bitmap.compress((forNoAlpha || !bitmap.hasAlpha()) ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG, 100, out);
        	// The record is saved only when the move reports success, so a failed move leaves the
        	// stored record unchanged.
        	ok = FileUtil.renameTo(WALLPAPER_TEMP_FILE_PATH, WALLPAPER_FILE_PATH, true);
        	if (ok) {
        		saveWallpaper(wallpaper);
        		refreshDrawable();
        	}
        	FileUtil.deleteFile(WALLPAPER_TEMP_FILE_PATH);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            ok = false;
        } finally {
        	IOUtils.closeStream(out);
        }

        return ok;
    }

    /**
     * Copies an existing image file byte for byte into the temp file, then follows the same move,
     * save and refresh steps as setBitmap. A missing source path returns false before anything is
     * written.
     */
    public boolean setFile(String filePath, Wallpaper wallpaper) {        
        boolean ok = false;

		if (!checkWallpaperValid(wallpaper)) return false;
		
        if (!FileUtil.fileExist(filePath)) return false;

        if (isCurrentWallpaper(wallpaper)) {
            return true;
        }

        FileInputStream in = null;
        FileOutputStream out = null;
        
        try {
            in = new FileInputStream(filePath);
            out = new FileOutputStream(WALLPAPER_TEMP_FILE_PATH);
            IOUtils.copy(in, out);
        	ok = FileUtil.renameTo(WALLPAPER_TEMP_FILE_PATH, WALLPAPER_FILE_PATH, true);
        	if (ok) {
        		saveWallpaper(wallpaper);
        		refreshDrawable();
        	}
        	FileUtil.deleteFile(WALLPAPER_TEMP_FILE_PATH);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            ok = false;
        } catch (IOException e) {
            e.printStackTrace();
            ok = false;
        } finally {
            IOUtils.closeStream(in);
            IOUtils.closeStream(out);
        }

        return ok;
    }

	/**
	 * Invalid input is reported to Crashlytics as a logged exception rather than thrown, and the
	 * callers just return false.
	 */
	private boolean checkWallpaperValid(Wallpaper wallpaper) {
		boolean isValid = true;    
        if (wallpaper == null) {
        	isValid = false;
        	Crashlytics.logException(new IllegalArgumentException("wallpaper is null"));
        } else if (wallpaper.mId == null) {
        	isValid = false;
        	Crashlytics.logException(new IllegalArgumentException("wallpaper id is null"));
        }
        return isValid;
	}

    /**
     * Online and fake wallpapers are stored as a used-online record that keeps the original id but
     * points at the local copy, with a file-scheme URI built by the image loader. Any other type
     * is cloned, so later changes to the caller's object do not reach the current record. The
     * result is persisted as JSON.
     */
    private boolean saveWallpaper(Wallpaper wallpaper) {
    	if (wallpaper == null) return false;
    	
    	// These types are stored as a copy in the local wallpaper file.
    	if (wallpaper.mType == Wallpaper.TYPE_ONLINE || wallpaper.mType == Wallpaper.TYPE_FAKE) {
    		mCurrentWallpaperInfo = WallpaperFactory.create(Wallpaper.TYPE_USED_ONLINE);
            mCurrentWallpaperInfo.mUri = ImageDownloader.Scheme.FILE.wrap(WALLPAPER_FILE_PATH);
            mCurrentWallpaperInfo.mId = wallpaper.mId;
    	} else {
    		mCurrentWallpaperInfo = (Wallpaper) wallpaper.clone();
    	}
    	
    	// Custom records are redirected to the shared local file whatever URI they came in with.
    	if (mCurrentWallpaperInfo.mType == Wallpaper.TYPE_CUSTOM) {
    		mCurrentWallpaperInfo.mUri = ImageDownloader.Scheme.FILE.wrap(WALLPAPER_FILE_PATH);
    	}
    	
    	LockerSettings.setWallpaperId(WallpaperFactory.toJSONString(mCurrentWallpaperInfo));
    	return true;
    }

	/**
	 * Only the default wallpaper depends on the time of day, so other types ignore slot changes.
	 */
	@Override
	public void onTimeSlotChanged() {
		if (mCurrentWallpaperInfo.mType == Wallpaper.TYPE_DEFAULT) {
			refreshDrawable();
		}
	}

    /**
     * The system wallpaper info is non-null only while a live wallpaper is active.
     */
    public static boolean isLiveWallpaper(Context context) {
        boolean isLive = false;
        android.app.WallpaperManager systemWallpaperManager = android.app.WallpaperManager.getInstance(context);
        if (systemWallpaperManager == null) return isLive;
        
        WallpaperInfo systemWallpaperInfo = systemWallpaperManager.getWallpaperInfo();
        if (systemWallpaperInfo != null) isLive = true;
        
        return isLive;
    }

    /**
     * Returns null when a live wallpaper is active, since only a static wallpaper has a drawable
     * to return here.
     */
    public static Drawable getSystemDesktopWallpaper(Context context) {
        Drawable drawable = null;
        android.app.WallpaperManager systemWallpaperManager = android.app.WallpaperManager.getInstance(context);
        if (systemWallpaperManager == null) return drawable;
        
        WallpaperInfo systemWallpaperInfo = systemWallpaperManager.getWallpaperInfo();
        if (systemWallpaperInfo == null) {
            drawable = systemWallpaperManager.getDrawable();
        }
        return drawable;
    }

    /**
     * A live wallpaper may have been set while the locker was hidden, so a desktop-type wallpaper
     * is re-checked here and falls back to the default if needed.
     */
    public void onLockerShown() {
        resetWallpaperIfLiveWallpaper();
        
        if (isLiveWallpaper(mContext)) mDesktopWallpaperThumbnail = null;
    }

    private void resetWallpaperIfLiveWallpaper() {
        if (isLiveWallpaper(mContext) && mCurrentWallpaperInfo.mType == Wallpaper.TYPE_DESKTOP) {
            refreshDrawable();
        }
    }

    public Drawable getDesktopWallpaperThumbnail() {
        if (mDesktopWallpaperThumbnail == null) {
            refreshDesktopWallpaperThumbnail();
        }
        return mDesktopWallpaperThumbnail;
    }

    /**
     * A static wallpaper uses its full drawable as the thumbnail, a live one uses the thumbnail
     * its service provides.
     */
    private void refreshDesktopWallpaperThumbnail() {
        android.app.WallpaperManager systemWallpaperManager = android.app.WallpaperManager.getInstance(mContext);
        if (systemWallpaperManager == null) return;
        
        WallpaperInfo systemWallpaperInfo = systemWallpaperManager.getWallpaperInfo();
        if (systemWallpaperInfo == null) {
        	mDesktopWallpaperThumbnail = systemWallpaperManager.getDrawable();
        } else {
        	mDesktopWallpaperThumbnail = systemWallpaperInfo.loadThumbnail(mContext.getPackageManager());
        }
    }

    public void recycleDesktopWallpaperThumbnail() {
        mDesktopWallpaperThumbnail = null;
    }

    @Override
    public void onSuccess(Bitmap bitmap, String wallpaper) {
        if (bitmap != null && wallpaper != null) {
            mBlurDrawable = new BitmapDrawable(mContext.getResources(), bitmap);
            notifyWallpaperChanged(1);
        }
        
        MemoryTrack.trackMemoryUsage("wallpaper_changed");
    }

    @Override
    public void onError() {
    	mBlurDrawable = mDrawable;
    	notifyWallpaperChanged(1);
    	
        MemoryTrack.trackMemoryUsage("wallpaper_changed");
    }

    @Override
    public void onCancelled() {
        MemoryTrack.trackMemoryUsage("wallpaper_changed");
    }

    /**
     * Handles stored ids that are bare file paths rather than JSON. For the old custom path the
     * file is moved onto the shared wallpaper file, and the URI is set, as a plain path, only if
     * that move succeeds. Any other stored id leaves mCurrentWallpaperInfo null for the
     * constructor to parse.
     */
    private void checkUpdate() {
    	String wallpaperId = LockerSettings.getWallpaperId();
    	if (!TextUtils.isEmpty(wallpaperId)) {
    		if (WALLPAPER_CUSTOM_ID.equals(wallpaperId)) {
    			mCurrentWallpaperInfo = WallpaperFactory.create(Wallpaper.TYPE_CUSTOM);
        		mCurrentWallpaperInfo.mId = WALLPAPER_CUSTOM_ID;
        		
        		boolean ok = FileUtil.renameTo(WALLPAPER_CUSTOM_ID, WALLPAPER_FILE_PATH, true);
        		if (ok) {
                    mCurrentWallpaperInfo.mUri = WALLPAPER_FILE_PATH;
        		}
                
    		} else if (WALLPAPER_DESKTOP_ID.equals(wallpaperId)) {
    			mCurrentWallpaperInfo = WallpaperFactory.create(Wallpaper.TYPE_DESKTOP);
        		mCurrentWallpaperInfo.mId = WALLPAPER_DESKTOP_ID;
    		}
    	}
    }

	/**
	 * originType is 0 when the main drawable changed and 1 when a blur task finished or failed.
	 */
	public interface OnWallpaperChangedListener {
		public void onWallpaperChanged(Drawable drawable, int originType);
	}
}
