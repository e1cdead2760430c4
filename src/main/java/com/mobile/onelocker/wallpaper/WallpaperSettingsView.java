/*
 * Wallpaper picker screen built as a RelativeLayout that a host layer shows and hides. Once
 * inflated it loads its slide animations, reads the wallpaper list from the shared list provider,
 * registers for list changes and fills an animated, pull-to-load list. Choosing a local image
 * launches a bridge activity. Its reply comes back through show, which decodes the image at window
 * size without caching and saves it as the wallpaper on a background task. Key presses, clicks and
 * set outcomes are reported through the tracking helper, and a banner ad is torn down when the
 * view detaches.
 */
package com.mobile.onelocker.wallpaper;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.mobile.core.AppContext;
import com.mobile.onelocker.activity.BridgeActivity;
import com.mobile.onelocker.ad.MopubAds;
import com.mobile.onelocker.layer.ui.WallpaperSettingsLayer;
import com.mobile.onelocker.manager.LockerViewController;
import com.mobile.onelocker.manager.TimeManager;
import com.mobile.onelocker.manager.WallpaperManager;
import com.mobile.onelocker.receiver.PackageReceiver;
import com.mobile.onelocker.util.FastActionGuard;
import com.mobile.onelocker.util.LockPatternHelper;
import com.mobile.onelocker.util.MediaUtil;
import com.mobile.onelocker.util.ToastController;
import com.mobile.onelocker.util.WindowUtil;
import com.mobile.onelocker.widget.LockSecurityUtils;
import com.mobile.onelocker.widget.RegularTypefaceTextView;
import com.mobile.screen.locker.R;
import com.mobile.utils.NetworkUtil;
import com.mopub.mobileads.MoPubView;
import com.nhaarman.listviewanimations.appearance.simple.SwingBottomInAnimationAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.util.List;

public class WallpaperSettingsView extends RelativeLayout implements
		View.OnClickListener, XListView.IXListViewListener,
		OnWallpaperListChangedListener, TimeManager.TimeSlotChangeListener {
	/**
	 * Loaded once in onFinishInflate and reused on every show and hide.
	 */
	private Animation mAniPushRightOut;
	private Animation mAniPushLeftIn;
	/**
	 * Delay in milliseconds before the swing-in row animation begins; it is handed to the wrapping
	 * adapter's view animator.
	 */
	private static final int INITIAL_DELAY_MILLIS = 300;

	private RegularTypefaceTextView mTitle;
	private RelativeLayout mTitleContainer;

	/**
	 * The provider's list as read at inflation; later updates arrive through
	 * onWallpaperListChanged and go straight to the adapter, not to this field.
	 */
	private List<Wallpaper> mList;
	private ImageView mLocalWallpaperView;

	private XListView mListView;
	private WallpaperSettingsLayer mHostLayer;
	private WallpaperAdapter mAdapter;
	private TextView mToastView;
	private ToastController mToastController;
	private String mVideoWallpaperNotSupportedMessage;
	private MopubAds mMopubAds;
	/**
	 * Set when onLoadMore sends a pull-to-load request; while set, an unchanged list reply shows
	 * the "no more data" toast. Only resumeHasUpglide clears it.
	 */
	private boolean mHasUpglide;

	public WallpaperSettingsView(Context context) {
		super(context);
	}

	public WallpaperSettingsView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WallpaperSettingsView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Needs the inflated layout, because initMopubAds looks up the ad view by id; a repeat call
	 * reuses the existing ad helper and only rebinds the banner.
	 */
	public void setAD(Activity activity) {
		initMopubAds(activity);
	}

	private void initMopubAds(Activity activity) {
		MoPubView moPubView = (MoPubView) findViewById(R.id.adview);
		if (mMopubAds == null) {
			mMopubAds = new MopubAds(activity);
		}
		mMopubAds.initBannerAds(moPubView);
	}

	/**
	 * The helper is nulled after destroying it, so the next setAD builds a fresh one instead of
	 * reusing a destroyed instance.
	 */
	private void destroyMopubAds() {
		if (mMopubAds != null) {
			mMopubAds.destroyAds();
			mMopubAds = null;
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Ads are destroyed on every detach, so a view attached again shows no banner until setAD
		// is called again.
		super.onDetachedFromWindow();
		destroyMopubAds();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	@Override
	protected void onFinishInflate() {
		// Order matters: initData must fill mList before initView hands it to the adapter.
		super.onFinishInflate();
		initAnimations();
		initData();
		initView();
	}

	private void initAnimations() {
		Context context = getContext();
		mAniPushRightOut = AnimationUtils.loadAnimation(context,
				R.anim.push_right_out);
		mAniPushLeftIn = AnimationUtils.loadAnimation(context,
				R.anim.push_left_in);
	}

	private void initData() {
		// The list is refreshed before it is read, so the adapter starts with current contents;
		// the listener registered here is removed only in onFinished.
		WallpaperListProviderImpl.getInstance().refreshWallpaperList();
		mList = WallpaperListProviderImpl.getInstance().getWallpaperList();
		WallpaperListProviderImpl.getInstance()
				.addOnWallpaperListChangedListener(this);
		boolean hasOnlineWallpaper = WallpaperListProviderImpl.getInstance()
				.hasOnlineWallpaper();
		// When the provider reports online wallpapers, a non-pull request (false) is sent at once.
		if (hasOnlineWallpaper) {
			WallpaperListProviderImpl.getInstance().requestWallpaperList(false);
		}
	}

	public void setHostLayer(WallpaperSettingsLayer hostLayer) {
		mHostLayer = hostLayer;
	}

	public WallpaperSettingsLayer getHostLayer() {
		return mHostLayer;
	}

	/**
	 * Spacer header with the full window width and the title bar height, so the first row starts
	 * below the title area; initView adds it as non-selectable.
	 */
	private View getNullView() {
		View view = new View(getContext());
		int w = WindowUtil.getWindowWidth(getContext());
		int h = getContext().getResources().getDimensionPixelSize(
				R.dimen.settings_title_height);
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(w, h);
		view.setLayoutParams(params);
		return view;
	}

	private void initView() {
		mTitle = (RegularTypefaceTextView) findViewById(R.id.title);
		mTitleContainer = (RelativeLayout) findViewById(R.id.title_container);
		mListView = (XListView) findViewById(R.id.listview);
		mLocalWallpaperView = (ImageView) findViewById(R.id.local_wallpaper);

		// The header is added before setAdapter, which older ListView versions require for header
		// views.
		mListView.addHeaderView(getNullView(), null, false);
		mListView.setPullLoadEnable(true);
		mListView.setXListViewListener(this);
		mTitle.setOnClickListener(this);
		mTitleContainer.setOnClickListener(this);
		mLocalWallpaperView.setOnClickListener(this);

		// The adapter is wrapped so that rows swing in from the bottom. The assert expects the
		// view animator to exist once setAbsListView has attached the list.
		mAdapter = new WallpaperAdapter(getContext(), this);
		mAdapter.setData(mList);
		SwingBottomInAnimationAdapter swingBottomInAnimationAdapter = new SwingBottomInAnimationAdapter(
				mAdapter);
		swingBottomInAnimationAdapter.setAbsListView(mListView);
		assert swingBottomInAnimationAdapter.getViewAnimator() != null;
		swingBottomInAnimationAdapter.getViewAnimator()
				.setInitialDelayMillis(INITIAL_DELAY_MILLIS);
		mListView.setAdapter(swingBottomInAnimationAdapter);

		mToastView = (TextView) findViewById(R.id.toast_text);
		mToastController = new ToastController(mToastView);
		mVideoWallpaperNotSupportedMessage = getResources().getString(
				R.string.video_wallpaper_not_supported);

		// The footer is hidden when the provider has online wallpapers and shown otherwise; the
		// same test decides in onLoadMore whether a request is sent.
		mListView
				.setFooterViewVisibility(WallpaperListProviderImpl.getInstance()
						.hasOnlineWallpaper() ? INVISIBLE : VISIBLE);
	}

	@Override
	public void onClick(View v) {
		// Taps in quick succession are dropped before any tracking or navigation happens.
		if (FastActionGuard.isActionTooFast())
			return;
		switch (v.getId()) {
		case R.id.title:
			WallpaperTrackUtil.trackPressSoftBack();
			mHostLayer.finish(true);
			break;
		case R.id.local_wallpaper:
			chooseWallpaperInGallery();
			WallpaperTrackUtil.trackClick(Wallpaper.TYPE_CUSTOM);
			break;
		}
	}

	/**
	 * result is a picker reply; a non-null one is processed after the view becomes visible.
	 */
	public void show(boolean animate, Intent result) {
		if (animate) {
			startAnimation(mAniPushLeftIn);
		}
		setVisibility(VISIBLE);
		if (result != null) {
			onPickWallpaper(result);
		}
	}

	public void hide(boolean animate) {
		if (animate) {
			startAnimation(mAniPushRightOut);
		}
		setVisibility(GONE);
	}

	private void chooseWallpaperInGallery() {
		// Does nothing when no image picker is available. LockPatternHelper.execute receives the
		// launch as a runnable together with the secure-lock flag and the default unlock tips.
		if (PackageReceiver.hasImagePicker()) {
			LockPatternHelper.execute(new Runnable() {
				@Override
				public void run() {
					// Any running wallpaper download is cancelled before the picker is launched.
					WallpaperDownloadManager.getInstance().cancelDownload();
					Intent intent = new Intent();
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.setComponent(new ComponentName(getContext()
							.getPackageName(), BridgeActivity.class.getName()));

					// RESULT_FIRST_USER + 1, which is 2, tags the request; onPickWallpaper accepts
					// only replies that carry the same value under the same key.
					intent.putExtra("key_request_code",
							Activity.RESULT_FIRST_USER + 1);
					getContext().startActivity(intent);
					// Locker state is updated only after the activity has been started, including
					// the flag that the locker is hidden for picking an image.
					LockerViewController.getInstance().setLockerViewState(8);
					LockerViewController.getInstance().setHideLockerForPickImage(true);
				}
			}, LockSecurityUtils.isLockModeSecure(),
					LockPatternHelper.getUnlockTipsDefault());
		}
	}

	private void onPickWallpaper(Intent intent) {
		// Three checks gate the work: a matching request code (the default -1 never matches), a
		// result code of RESULT_OK (the default is RESULT_CANCELED) and non-null data. Any other
		// reply is ignored without tracking.
		if (intent != null
				&& intent.getIntExtra("key_request_code", -1) == Activity.RESULT_FIRST_USER + 1) {
			if (intent.getIntExtra("key_result_code",
					Activity.RESULT_CANCELED) == Activity.RESULT_OK
					&& intent.getData() != null) {

				// Videos are rejected with a one-second toast and a tracked failure of the custom
				// set; the screen stays open.
				if (MediaUtil.isVideo(AppContext.getInstance()
						.getContentResolver(), intent.getData())) {
					WallpaperTrackUtil.trackSetSuccessOrNot(Wallpaper.TYPE_CUSTOM, false);
					mToastController.showToast(true,
							mVideoWallpaperNotSupportedMessage, 1000);

				} else {
					// The host layer closes before the image loads, so loading and saving go on
					// after the screen is gone.
					mHostLayer.finish(true);

					final Uri uri = intent.getData();
					int w = WindowUtil.getWindowWidth(getContext());
					int h = WindowUtil.getWindowHeight(getContext());

					// Memory and disk caching are off and scaling is EXACTLY, so the picked image
					// is decoded once at the window's width and height and is not kept by the
					// loader.
					DisplayImageOptions options = new BaseDisplayImageOptionBuilder()
							.cacheInMemory(false).cacheOnDisk(false)
							.imageScaleType(ImageScaleType.EXACTLY).build();
					ImageLoader.getInstance().loadImage(uri.toString(),
							new ImageSize(w, h), options,
							new SourceAwareImageLoadingListener() {

								@Override
								public void onLoadingCancelled(
										String imageUri, View view) {
									WallpaperTrackUtil.trackSetSuccessOrNot(Wallpaper.TYPE_CUSTOM,
											false);
								}

								@Override
								public void onLoadingFailed(String imageUri,
										View view, FailReason failReason,
										LoadedFrom loadedFrom, long duration) {
									WallpaperTrackUtil.trackSetSuccessOrNot(Wallpaper.TYPE_CUSTOM,
											false);
								}

								@Override
								public void onLoadingComplete(
										String imageUri, View view,
										final Bitmap loadedImage,
										LoadedFrom loadedFrom, long duration) {
									// A null bitmap ends here with no tracking event; only cancel,
									// failure and the background task report an outcome.
									if (loadedImage != null) {
										AsyncTask<Intent, Void, Void> setWpTask = new AsyncTask<Intent, Void, Void>() {
											@Override
											protected Void doInBackground(
													Intent... params) {
												// The new Wallpaper record takes the picked uri as
												// its id and the localized self title. setBitmap
												// then saves the bitmap and is told whether it has
												// alpha.
												Wallpaper wp = WallpaperFactory
														.create(2);
												wp.mId = uri.toString();
												wp.mTitle = AppContext
														.getInstance()
														.getResources()
														.getString(
																R.string.wallpaper_self);
												boolean success = WallpaperManager
														.getInstance(
																getContext())
														.setBitmap(loadedImage,
																loadedImage.hasAlpha(), wp);
												// After a successful save, the current wallpaper's
												// uri is evicted from the loader's memory cache so
												// an older bitmap cached under that key is not
												// shown.
												if (success) {
													Wallpaper wallpaper = WallpaperManager
															.getInstance(
																	getContext())
															.getWallpaperInfo();
													if (wallpaper != null) {
														MemoryCacheUtils
																.removeFromCache(
																		wallpaper.mUri,
																		ImageLoader
																				.getInstance()
																				.getMemoryCache());
													}
												}
												WallpaperTrackUtil
														.trackSetSuccessOrNot(Wallpaper.TYPE_CUSTOM, success);
												return null;
											}
										};
										// Runs on the shared thread pool rather than the default
										// serial executor, so the save does not wait behind other
										// AsyncTasks.
										setWpTask
												.executeOnExecutor(
														AsyncTask.THREAD_POOL_EXECUTOR,
														intent);

									}
								}
							});
				}

			}
		}
	}

	public void showToast(String msg) {
		mToastController.showToast(true, msg, 1000);
	}

	private void onBackPressed() {
		mHostLayer.finish(true);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only ACTION_DOWN is examined. Back is consumed and closes the host layer, while menu and
		// search are only tracked and return false.
		boolean returnValue = false;
		final int action = event.getAction();
		final int keyCode = event.getKeyCode();

		if (action == KeyEvent.ACTION_DOWN) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_MENU:
				WallpaperTrackUtil.trackPressMenu();
				break;
			case KeyEvent.KEYCODE_BACK: {
				WallpaperTrackUtil.trackPressBack();

				onBackPressed();
				returnValue = true;
				break;
			}
			case KeyEvent.KEYCODE_SEARCH: {
				WallpaperTrackUtil.trackPressSearch();
				break;
			}
			}
		}
		return returnValue;
	}

	public void resumeHasUpglide() {
		mHasUpglide = false;
	}

	@Override
	public void onLoadMore() {
		// A request is sent only when the provider reports no online wallpapers. Otherwise the
		// user gets the "no more data" toast, and pull loading is switched off and back on.
		boolean isNeedLoadMore = !WallpaperListProviderImpl.getInstance()
				.hasOnlineWallpaper();
		if (isNeedLoadMore) {
			// Without a network no request is made; a toast explains why and the footer's loading
			// state stops at once.
			if (NetworkUtil.isNetworkConnected(getContext())) {
				WallpaperListProviderImpl.getInstance().requestWallpaperList(
						true);
				mHasUpglide = true;
			} else {
				showToast(getResources().getString(
						R.string.wallpaper_no_internet));
				mListView.stopLoadMore();
			}
		} else {
			mListView.setPullLoadEnable(false);
			showToast(getResources()
					.getString(R.string.wallpaper_no_more_data));
			mListView.setPullLoadEnable(true);
		}

	}
	
	/**
	 * Registration with the app-wide TimeManager is left to callers; while registered,
	 * onTimeSlotChanged redraws every visible row.
	 */
	public void addTimeSlotChangeListener() {
		TimeManager.getInstance(AppContext.getInstance())
				.addTimeSlotChangeListener(this);
	}

	public void removeTimeSlotChangeListener() {
		TimeManager.getInstance(AppContext.getInstance())
				.removeTimeSlotChangeListener(this);
	}

	@Override
	public void onWallpaperListChanged(List<Wallpaper> wallpaperList,
			boolean chagned) {
		// A changed list replaces the adapter data. An unchanged reply after a pull-to-load
		// request tells the user nothing more is available, and loading stops in every case.
		if (chagned) {
			mAdapter.setData(wallpaperList);
			mAdapter.notifyDataSetChanged();
		} else if (mHasUpglide) {
			showToast(getResources().getString(R.string.wallpaper_no_more_data));
		}
		mListView.stopLoadMore();

	}

	@Override
	public void onWallpaperChangedError(VolleyError error) {
		// Any Volley error is shown as the no-internet toast, and the pull-to-load footer stops.
		showToast(getResources().getString(
				R.string.wallpaper_no_internet));
		mListView.stopLoadMore();
	}

	/**
	 * Registration happens only in onFinishInflate, so after this the view gets no more list
	 * updates. If the provider has no online wallpapers, a non-pull request is sent on the way
	 * out.
	 */
	public void onFinished() {
		WallpaperListProviderImpl.getInstance()
				.removeOnWallpaperListChangedListener(this);
		if (!WallpaperListProviderImpl.getInstance().hasOnlineWallpaper()){
			WallpaperListProviderImpl.getInstance().requestWallpaperList(false);
		}
	}

	@Override
	public void onTimeSlotChanged() {
		mAdapter.notifyDataSetChanged();
	}

}
