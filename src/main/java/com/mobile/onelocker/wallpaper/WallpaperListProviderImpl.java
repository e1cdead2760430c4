/*
 * Merges local, online and fake wallpaper lists into one list and relays online list updates to
 * registered listeners. The lazily created instance builds the list in its constructor, and
 * refreshWallpaperList rebuilds it from the three providers plus the currently applied wallpaper.
 * requestWallpaperList asks the online provider, which was constructed with this object, for new
 * data. The callbacks that follow reach listeners only if that request asked for notification.
 */
package com.mobile.onelocker.wallpaper;

import com.android.volley.VolleyError;
import com.mobile.core.AppContext;
import com.mobile.onelocker.manager.WallpaperManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class WallpaperListProviderImpl implements IWallpaperListProvider, OnWallpaperListChangedListener {
    /**
     * Double-checked locking: volatile makes the fully constructed instance visible to threads
     * that skip the synchronized block.
     */
    private static volatile WallpaperListProviderImpl sInstance;
    private final LocalWallpaperListProvider mLocalWallpaperListProvider;
    private final OnlineWallpaperListProvider mOnlineWallpaperListProvider;
    private final FakeWallpaperListProvider mFakeWallpaperListProvider;
    /**
     * Weak references let listeners be garbage collected without unregistering; cleared entries
     * are skipped when notifying.
     */
    private List<WeakReference<OnWallpaperListChangedListener>> mWeakReferenceListeners;
    private List<Wallpaper> mWallpaperList;

    /**
     * One-shot flag, set by requestWallpaperList and cleared by the first callback after it.
     */
    private boolean mNeedNotify;

    public static WallpaperListProviderImpl getInstance() {
        if (sInstance == null) {
            synchronized (WallpaperListProviderImpl.class) {
                if (sInstance == null) {
                    sInstance = new WallpaperListProviderImpl();
                }
            }
        }
        return sInstance;
    }

    private WallpaperListProviderImpl() {
        mLocalWallpaperListProvider = new LocalWallpaperListProvider();
        mOnlineWallpaperListProvider = new OnlineWallpaperListProvider(this);
        mFakeWallpaperListProvider = new FakeWallpaperListProvider();
        mWeakReferenceListeners = new ArrayList<WeakReference<OnWallpaperListChangedListener>>();
        // The list is built before the instance is published, so getWallpaperList is not null on
        // first access.
        refreshWallpaperList();
    }

    public void addOnWallpaperListChangedListener(OnWallpaperListChangedListener listener) {
        if (listener != null) {
            // Duplicates are not checked, so a listener added twice is notified twice per
            // callback.
            mWeakReferenceListeners.add(new WeakReference<OnWallpaperListChangedListener>(listener));
        }
    }

    public void removeOnWallpaperListChangedListener(OnWallpaperListChangedListener listener) {
        if (listener != null) {
            List<WeakReference<OnWallpaperListChangedListener>> toRemoved = new ArrayList<WeakReference<OnWallpaperListChangedListener>>();
            for (WeakReference<OnWallpaperListChangedListener> wr : mWeakReferenceListeners) {
                if (wr == null) {
                    toRemoved.add(null);
                } else {
                    OnWallpaperListChangedListener l = wr.get();
                    // Prunes entries whose referent was collected, along with every entry for this
                    // listener, comparing by identity.
                    if (l == null || l == listener) {
                        toRemoved.add(wr);
                    }
                }
            }
            mWeakReferenceListeners.removeAll(toRemoved);
        }
    }

    @Override
    public List<Wallpaper> getWallpaperList() {
        return mWallpaperList;
    }

    public boolean hasOnlineWallpaper() {
        boolean hasOnlineWallpaper = false;
        if (mWallpaperList != null) {
            for (Wallpaper wp : mWallpaperList) {
                if (wp.mType == Wallpaper.TYPE_ONLINE) {
                    hasOnlineWallpaper = true;
                    break;
                }
            }
        }
        return hasOnlineWallpaper;
    }

    public void requestWallpaperList(boolean needNotify) {
        mNeedNotify = needNotify;
        mOnlineWallpaperListProvider.requestWallpaperList();
    }

    public void refreshWallpaperList() {
        List<Wallpaper> list = new ArrayList<Wallpaper>();

        List<Wallpaper> localList = mLocalWallpaperListProvider.getWallpaperList();
        list.addAll(localList);

        List<Wallpaper> fakeList = mFakeWallpaperListProvider.getWallpaperList();
        List<Wallpaper> onlineList = mOnlineWallpaperListProvider.getWallpaperList();
        // Sorting a copy leaves the online provider's own list order unchanged; a null online list
        // counts as empty.
        List<Wallpaper> onlineClone = onlineList == null ? new ArrayList<Wallpaper>() : new ArrayList<Wallpaper>(onlineList);
        final int onlineCount = onlineClone.size();
        if (onlineCount > 0) {
            sortWallpaperList(onlineClone);
            for (int i = 0; i < onlineCount; i++) {
                Wallpaper wp = onlineClone.get(i);
                // The inner loop does not stop at a match, so when several fake wallpapers share
                // an id the last one wins; e.g. online b(order 1), a(order 2) sort to [b, a], and
                // a fake with id a turns that into [b, fake a].
                for (Wallpaper fakeWp : fakeList) {
                    if (fakeWp.mId.equals(wp.mId)) {
                        onlineClone.set(i, fakeWp);
                    }
                }
            }
            list.addAll(onlineClone);
        } else {
            // Fake wallpapers are shown only when there are no online ones.
            list.addAll(fakeList);
        }

        // keep the currently applied used online wallpaper (type 8) in the list
        Wallpaper oldWallpaper = WallpaperManager.getInstance(AppContext.getInstance()).getWallpaperInfo();
        final boolean isOldOnlineWallpaper = oldWallpaper.mType == Wallpaper.TYPE_USED_ONLINE;
        if (isOldOnlineWallpaper) {
            boolean sameIdFound = false;
            // Only the first entry with the same id is replaced; if none matches, the applied
            // wallpaper is appended after all others.
            for (int i = 0, size = list.size(); i < size; i++) {
                Wallpaper wallpaper = list.get(i);
                if (oldWallpaper.mId.equals(wallpaper.mId)) {
                    sameIdFound = true;
                    list.set(i, oldWallpaper);
                    break;
                }
            }

            if (!sameIdFound) {
                list.add(oldWallpaper);
            }
        }

        // The list is replaced, not modified, so a list returned earlier by getWallpaperList keeps
        // its old contents.
        mWallpaperList = list;
    }

    private void sortWallpaperList(List<Wallpaper> list) {
        if (list != null) {
            Collections.sort(list, new Comparator<Wallpaper>() {
                @Override
                public int compare(Wallpaper lhs, Wallpaper rhs) {
                    // Ascending by mOrder; Collections.sort is stable, so equal orders keep their
                    // relative positions.
                    return lhs.mOrder - rhs.mOrder;

                }
            });
        }
    }

    @Override
    public void onWallpaperListChanged(List<Wallpaper> list, boolean changed) {
        // When nothing changed the list is not rebuilt, but listeners are still told, with the
        // current list and changed=false.
        if (changed) {
            refreshWallpaperList();
        }
        if (mNeedNotify) {
            // Clearing the flag before the loop means each request produces at most one
            // notification, even if more callbacks follow.
            mNeedNotify = false;
            for (WeakReference<OnWallpaperListChangedListener> wr : mWeakReferenceListeners) {
                OnWallpaperListChangedListener l = wr.get();
                if (l != null) {
                    l.onWallpaperListChanged(mWallpaperList, changed);
                }
            }
        }
    }

    @Override
    public void onWallpaperChangedError(VolleyError error) {
        if (mNeedNotify) {
            mNeedNotify = false;
            for (WeakReference<OnWallpaperListChangedListener> wr : mWeakReferenceListeners) {
                OnWallpaperListChangedListener l = wr.get();
                if (l != null) {
                    l.onWallpaperChangedError(error);
                }
            }
        }
    }

}
