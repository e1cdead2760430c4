/*
 * Runs a search screen over the locker: a search box, a default navigation list and a grid of
 * most-visited sites that the user can add to. createView fills the navigation list, starts
 * GetAllMostVisitedTask on the thread pool, inflates and wires the views, and loads the fade
 * animations. onSuccess later builds the grid's RecommendAdapter. The screen switches between a
 * reveal layout and an add-site layout, and masks can dim the scroll view or the list. The back
 * key removes these states one at a time before hiding. Searches run through
 * LockPatternHelper.execute, then open a browser and hide the locker.
 */
package com.mobile.onelocker.layer.ui;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.belugaboost.wrapper.BelugaBoostAnalytics;
import com.mobile.core.AppContext;
import com.mobile.onelocker.ad.MopubAds;
import com.mobile.onelocker.layer.BaseLayer;
import com.mobile.onelocker.layer.LayerManager;
import com.mobile.onelocker.manager.LockerViewController;
import com.mobile.onelocker.manager.MostVisitedManager;
import com.mobile.onelocker.model.ISpeedDialSite;
import com.mobile.onelocker.receiver.ScreenReceiver;
import com.mobile.onelocker.search.GetAllMostVisitedTask;
import com.mobile.onelocker.search.NavigationAdapter;
import com.mobile.onelocker.search.NavigationInfo;
import com.mobile.onelocker.search.RecommendAdapter;
import com.mobile.onelocker.search.SearchDefaultData;
import com.mobile.onelocker.search.SearchTrackUtil;
import com.mobile.onelocker.search.UrlFilter;
import com.mobile.onelocker.setting.picks.PicksDownLoadUtil;
import com.mobile.onelocker.util.DolphinBuildVariantUtil;
import com.mobile.onelocker.util.LockPatternHelper;
import com.mobile.onelocker.widget.LockSecurityUtils;
import com.mobile.onelocker.widget.WrapGridView;
import com.mobile.onelocker.widget.WrapListView;
import com.mobile.screen.locker.R;
import com.mopub.mobileads.MoPubView;

import java.util.ArrayList;
import java.util.List;

public class SearchLayer extends BaseLayer implements ScreenReceiver.OnScreenStateChangedListener,
												View.OnClickListener, GetAllMostVisitedTask.GetAllMostVisitedTaskListener{

	private View mContainer;
	private RelativeLayout mRootLayout;
	private RelativeLayout mRevealLayout;
	private LinearLayout mAddLayout;
	private TextView mLeftBtn,mRightBtn,mDoneBtn;
	private View mListViewMask;
	private View mMask;
	private ScrollView mScrollView;
	private WrapListView mListView;
	private WrapGridView mGridView;
	private NavigationAdapter mNavigationAdapter;
	private RecommendAdapter mRecommendAdapter;
	private EditText mEditText;
	private ImageView mDeleteView;
	private View mCancelView;
	private EditText mUrlEditText,mNameEditText;
	
	private ScreenReceiver mScreenReceiver;

	private Animation mAniAlphaIn,mAniAlphaOut;
	
	/**
	 * Set in initData before initView passes it to the NavigationAdapter.
	 */
	private ArrayList<NavigationInfo> mNavigationInfoList;
	/**
	 * Remains null until GetAllMostVisitedTask reports success through onSuccess.
	 */
	private List<ISpeedDialSite> mISpeedDialSiteList;

	/**
	 * Created lazily by setAD and released and nulled in fadeOut, so a later setAD builds a new
	 * instance.
	 */
	private MopubAds mMopubAds;
	private MoPubView mMopubView;

	public SearchLayer(LayerManager manager) {
		super(manager);
	}

	@Override
	public void onScreenStateChanged(boolean onOrOff) {
		if (!onOrOff) {
			// The keyboard belongs to whichever mode is on screen: the search box in the reveal
			// layout, or the URL and name fields in the add layout.
			if (mRevealLayout.getVisibility() == View.VISIBLE) {
				hideSoftInput(mEditText);
			}else {
				hideSoftInput(mUrlEditText);
				hideSoftInput(mNameEditText);
			}
			finish();
		}
	}

	/**
	 * False dims the scroll view and shows mMask, and true restores it. Both branches end up
	 * calling changeListViewStatus(false).
	 */
	private void changeScrollViewStatus(boolean needToHideMask){
		if (!needToHideMask) {
			mScrollView.setAlpha(0.4f);
			mMask.setVisibility(View.VISIBLE);
			changeListViewStatus(needToHideMask);
		}else {
			mScrollView.setAlpha(1f);
			mMask.setVisibility(View.GONE);
			changeListViewStatus(needToHideMask?false:true);
		}
		
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Starting at true means every back key-down is consumed here, whichever branch runs. Only
		// other events reach BaseLayer.
		boolean result = true;
		if (event.getAction() == KeyEvent.ACTION_DOWN && KeyEvent.KEYCODE_BACK == event.getKeyCode()) {
			// Each press undoes one state in this order: the list mask, then the scroll-view mask,
			// then the whole layer. In the add layout, a press returns to the reveal layout
			// instead.
			if (mRevealLayout.getVisibility() == View.VISIBLE) {
				if (mListViewMask.getVisibility() == View.VISIBLE) {
					changeListViewStatus(false);
				} else if (mMask.getVisibility() == View.VISIBLE) {
					changeScrollViewStatus(true);
				} else {
					hide();
				}
			} else {
				SearchTrackUtil.trackEnterAddLayoutEvent("back");
				changeLayoutStatus(false);
			}
		} else {
			result = super.dispatchKeyEvent(event);
		}
		return result;
	}
	
	@Override
	public void onCreate() {
		
	}

	@Override
	public void onStart(Object params) {
		Context context = AppContext.getInstance();
		if (mScreenReceiver == null) {
			mScreenReceiver = ScreenReceiver.createAndRegister(context, this);
		}
		// Turns the root, search box and cancel view back on, because the fade-out animation
		// disables them when it starts.
		changeEnabledStatus(true);
		show();
	}

	@Override
	public void onStop() {
		
	}

	@Override
	protected View createView() {
		// The order matters. initData must set mNavigationInfoList before initView builds the
		// adapter, and initListeners and initAnimation need the views that initView finds.
		initData();
		initView();
		initListeners();
		initAnimation();
		return mContainer;
	}

	/**
	 * Needs mMopubView from createView. Repeated calls reuse the existing MopubAds and initialise
	 * the banner again.
	 */
	public void setAD( Activity activity ) {
		initMopubAds(activity);
	}

	private void initMopubAds(Activity activity){
		if( mMopubAds == null ) {
			mMopubAds = new MopubAds(activity);
		}
		mMopubAds.initBannerAds(mMopubView);
	}

	private void destroyMopubAds() {
		if (mMopubAds != null) {
			mMopubAds.destroyAds();
			mMopubAds = null;
		}
	}
	
	private void initData(){
		mNavigationInfoList = SearchDefaultData.getNavigationInfoList();
		GetAllMostVisitedTask getAllMostVisitedTask = new GetAllMostVisitedTask(AppContext.getInstance(), this);
		// The task runs off the main thread, with this layer as its listener, so the grid stays
		// empty and mRecommendAdapter stays null until onSuccess.
		getAllMostVisitedTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,(Void)null);	
	}
	
	private void initAnimation(){
		Context context = AppContext.getInstance();
		mAniAlphaOut = (Animation)AnimationUtils.loadAnimation(context, R.anim.alpha_hide);
		mAniAlphaIn = (Animation)AnimationUtils.loadAnimation(context, R.anim.alpha_show);
		// At the start of the fade-out, input is disabled so the fading screen cannot be used. At
		// the end, the layer is finished.
		mAniAlphaOut.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				changeEnabledStatus(false);
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				finish();
			}
		});
	}
	
	/**
	 * Besides the direct finish() call here, finish() also runs from the animation's end callback
	 * set up in initAnimation.
	 */
	public void fadeOut(){
		Log.d("SearchLayer","search fade out");
		hideSoftInput(mEditText);
		mContainer.startAnimation(mAniAlphaOut);
		destroyMopubAds();
		finish();
	}
	
	public void fadeIn(){
		mContainer.startAnimation(mAniAlphaIn);
		// A search box that still holds text from an earlier showing gets its delete icon back.
		// The length check decides this.
		if (mEditText.getText().toString() != null && mEditText.getText().toString().length() > 0) {
			mDeleteView.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public boolean useDefaultOnClickListener() {
		return false;
	}
	
	private void initView(){
		Context context = AppContext.getInstance();
		mContainer = LayoutInflater.from(context).inflate(R.layout.search_layer, null);
		mRootLayout = (RelativeLayout)mContainer.findViewById(R.id.search_root);
		mRevealLayout = (RelativeLayout)mContainer.findViewById(R.id.reveal_layout);
		mAddLayout = (LinearLayout)mContainer.findViewById(R.id.add_layout);
		mUrlEditText = (EditText)mContainer.findViewById(R.id.web);
		mNameEditText = (EditText)mContainer.findViewById(R.id.name);
		mLeftBtn = (TextView)mContainer.findViewById(R.id.left_btn);
		mRightBtn = (TextView)mContainer.findViewById(R.id.right_btn);
		mDoneBtn = (TextView)mContainer.findViewById(R.id.bottom_btn);
		mListViewMask = mContainer.findViewById(R.id.listview_mask);
		mScrollView = (ScrollView)mContainer.findViewById(R.id.scrollview);
		mMask = mContainer.findViewById(R.id.mask);
		mListView = (WrapListView)mContainer.findViewById(R.id.listview);
		mNavigationAdapter = new NavigationAdapter(context, mNavigationInfoList);
		mListView.setAdapter(mNavigationAdapter);
		mGridView = (WrapGridView)mContainer.findViewById(R.id.gridview);
		mEditText = (EditText)mContainer.findViewById(R.id.edit_search);
		mDeleteView = (ImageView)mContainer.findViewById(R.id.delete_icon);
		mCancelView = mContainer.findViewById(R.id.cancel);
		mMopubView = (MoPubView)mContainer.findViewById(R.id.adview);
	}
	
	private void initListeners(){
		mDoneBtn.setOnClickListener(this);
		mMask.setOnClickListener(this);
		mCancelView.setOnClickListener(this);
		mDeleteView.setOnClickListener(this);
		mRootLayout.setOnClickListener(this);
		mLeftBtn.setOnClickListener(this);
		mRightBtn.setOnClickListener(this);
		
		// Consuming every touch on the mask stops the list items underneath from reacting while
		// the list is in its masked state.
		mListViewMask.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		
		mEditText.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				showSoftInpt(mEditText);
				// Returning false lets the EditText's own long-press handling, such as text
				// selection, run after the keyboard is shown.
				return false;
			}
		});
		
		mEditText.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Any touch on the search box dims the scroll view and shows mMask. The touch is
				// not consumed, so focus and cursor placement still happen.
				changeScrollViewStatus(false);
				return false;
			}
		});
		
		mEditText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s == null || s.length()<1) {
					mDeleteView.setVisibility(View.GONE);
				} else {
					mDeleteView.setVisibility(View.VISIBLE);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean isEnterDefined = false;
				// Handles the IME Go action or the hardware search key. An empty query starts no
				// search but still counts as handled, so the IME does nothing more.
				if (actionId == EditorInfo.IME_ACTION_GO || ((event != null) && event.getKeyCode() == KeyEvent.KEYCODE_SEARCH)) {
					String searchStr = v.getText().toString();
					if (!TextUtils.isEmpty(searchStr)) {
						goToSearch(searchStr);
					}
					isEnterDefined = true;
				}
				return isEnterDefined;
				
			}
		});
	}
	
	private void showSoftInpt(EditText editText){
		editText.requestFocus();
		InputMethodManager imm = (InputMethodManager) AppContext.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(editText, 0);
	}
	
	private void hideSoftInput(EditText editText){
		InputMethodManager imm = (InputMethodManager) AppContext.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
		editText.setCursorVisible(false);
		editText.setCursorVisible(true);
	} 
	
	
	private void changeEnabledStatus(boolean enabled){
		mRootLayout.setEnabled(enabled);
		mEditText.setEnabled(enabled);
		mCancelView.setEnabled(enabled);
	}
	
	public void onBack() {
		hide();
	}
	
	public void show() {
		SearchTrackUtil.trackEnterSearch(DolphinBuildVariantUtil.isDolphinBrowserInstalled());
		fadeIn();
	}

	public void hide() {
		fadeOut();
	}

	private void goToSearch(final String searchStr){
		// An empty query returns before the keyboard is hidden or an unlock is requested.
		if (searchStr == null || searchStr.length() <= 0) {
			return;
		}

		hideSoftInput(mEditText);
		LockPatternHelper.execute(new Runnable() {
			@Override
			public void run() {
				String[] arr = UrlFilter.smartUrlFilter(searchStr);
				// smartUrlFilter's result carries a type as decimal text in element 0 and the URL
				// in element 1. parseInt throws if element 0 is not numeric.
				int type = Integer.parseInt(arr[0]);
				String url = arr[1];
				PicksDownLoadUtil.BrowserType browserType = PicksDownLoadUtil.gotoBrowser(AppContext.getInstance(), url, searchStr, type);
				if (browserType == PicksDownLoadUtil.BrowserType.DOLPHIN_BROWSER) {
					BelugaBoostAnalytics.trackEvent("dolphin", "launch_from", "search");
				}
				// The box is cleared before the locker hides, so the next showing starts empty.
				mEditText.setText(null);
				LockerViewController.getInstance().hideLocker();
			}
		}, LockSecurityUtils.isLockModeSecure(), LockPatternHelper.getUnlockTipsDefault());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.delete_icon:
				mEditText.setText(null);
				break;
			case R.id.cancel:
				onBack();
				break;
			case R.id.search_root:
				// Tapping the background hides the keyboard. changeLayoutStatus(true) removes this
				// listener while the add layout is shown.
				hideSoftInput(mEditText);
				break;
			case R.id.mask:
				changeScrollViewStatus(true);
				hideSoftInput(mEditText);
				break;
			case R.id.bottom_btn:
				SearchTrackUtil.trackDoneEvent();
				changeListViewStatus(false);
				break;
			case R.id.left_btn:
				changeLayoutStatus(false);
				SearchTrackUtil.trackEnterAddLayoutEvent("cancel");
				break;
			case R.id.right_btn:
				SearchTrackUtil.trackEnterAddLayoutEvent("Done");
				String url = mUrlEditText.getText().toString().trim();
				String name = mNameEditText.getText().toString().trim();
				// Both trimmed fields must be non-empty. Otherwise a toast is shown and the add
				// layout stays open with its input.
				if (TextUtils.isEmpty(url) || TextUtils.isEmpty(name)) {
					Toast.makeText(AppContext.getInstance(), R.string.search_url_name_warn, Toast.LENGTH_SHORT).show();
				} else {
					addWebInfo(url,name);
				}
				break;
			default:
				break;
		}
	}

	private void addWebInfo(String url,String name){
		// The head from getUrlHead is put in front of the URL before the duplicate check, so the
		// comparison and the stored item both use the prefixed form.
		url = MostVisitedManager.getUrlHead(url.trim()) + url;
		if (!isTheSameAsAddInfoUrl(url)) {
			changeLayoutStatus(false);
			mRecommendAdapter.addItemInfo(url, name);
		}else {
			Toast.makeText(AppContext.getInstance(), AppContext.getInstance().getResources().getString(R.string.search_same_url), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Both URLs are compared after normalising them with getFinalUrlString. mISpeedDialSiteList
	 * must already be set by onSuccess.
	 */
	private boolean isTheSameAsAddInfoUrl(String url) {
		boolean isTheSameAsInfoUrl = false;
		final String urlRight = MostVisitedManager.getFinalUrlString(url);
		for (int i = 0, count = mISpeedDialSiteList.size() - 1; i < count; i++) {
			final String urlLeft = MostVisitedManager.getFinalUrlString(mISpeedDialSiteList.get(i).getUrl());
			if (urlLeft.equals(urlRight)) {
				isTheSameAsInfoUrl = true;
				break;
			}
		}
		return isTheSameAsInfoUrl;
	}
	
	/**
	 * true shows the list mask and the Done button and dims the list to 40%. false undoes all
	 * three.
	 */
	public void changeListViewStatus(boolean needToShowMask) {
		if (needToShowMask) {
			mListViewMask.setVisibility(View.VISIBLE);
			mDoneBtn.setVisibility(View.VISIBLE);
			mListView.setAlpha(0.4f);
		} else {
			mListView.setAlpha(1f);
			mDoneBtn.setVisibility(View.GONE);
			mListViewMask.setVisibility(View.GONE);
			// Requires mRecommendAdapter, which exists only after onSuccess; before that there
			// are no delete icons to update.
			if (mRecommendAdapter != null) {
				mRecommendAdapter.changeDeleteIconStatus();
			}
		}
	}

	public void changeLayoutStatus(boolean isShowAddLayout) {
		// In add mode the root click listener is removed, so background taps no longer hide the
		// URL field's keyboard.
		if (isShowAddLayout) {
			mAddLayout.setVisibility(View.VISIBLE);
			mRevealLayout.setVisibility(View.GONE);
			mRootLayout.setOnClickListener(null);
			showSoftInpt(mUrlEditText);
		} else {
			// Leaving add mode clears both fields and their error marks, so the next visit starts
			// blank.
			mAddLayout.setVisibility(View.GONE);
			mRevealLayout.setVisibility(View.VISIBLE);
			mRootLayout.setOnClickListener(this);
			mUrlEditText.setError(null);
			mNameEditText.setError(null);
			mUrlEditText.setText(null);
			mNameEditText.setText(null);
			hideSoftInput(mUrlEditText);
			hideSoftInput(mNameEditText);
		}
	}
	
	@Override
	public void onSuccess(List<ISpeedDialSite> speedDialSiteList) {
		// The adapter gets this layer, and the grid has no adapter until this callback runs.
		mISpeedDialSiteList = speedDialSiteList;
		mRecommendAdapter = new RecommendAdapter(AppContext.getInstance(), mISpeedDialSiteList, this);
		mGridView.setAdapter(mRecommendAdapter);
	}

	@Override
	public void onError() {
		
	}

	@Override
	public void onCancelled() {
		
	}

}
