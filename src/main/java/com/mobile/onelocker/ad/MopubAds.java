/*
 * Loads MoPub ads for one Activity: a banner view supplied by the caller, and a full-screen
 * interstitial that this object listens to and shows as soon as it has loaded. destroyAds releases
 * both and clears the references, so a second call does nothing. All the listener callbacks log,
 * and only the loaded callback also acts.
 */
package com.mobile.onelocker.ad;

import android.app.Activity;
import android.util.Log;

import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;
import com.mopub.mobileads.MoPubView;
import com.service.promotion.util.log.LogHelper;

public class MopubAds implements MoPubInterstitial.InterstitialAdListener {
    private static final String TAG = "MopubAds";
    private static final String FULL_SCREEN_ID = "YOUR_MOPUB_INTERSTITIAL_AD_UNIT_ID";
    private static final String BANNER_ID = "YOUR_MOPUB_BANNER_AD_UNIT_ID";
    private MoPubView mMopubView;
    private MoPubInterstitial mInterstitialAd;
    private Activity mActivity;

    public MopubAds(Activity activity) {
        this.mActivity = activity;
    }

    /**
     * A null view is ignored, and any banner already stored stays in place.
     */
    public void initBannerAds(MoPubView ad) {
        if (ad != null) {
            mMopubView = ad;
            mMopubView.setAdUnitId(BANNER_ID);
            mMopubView.loadAd();
        }
    }


    /**
     * Each call stores a new interstitial in place of the previous one, with this object as its
     * listener.
     */
    public void initFullScreenAds() {
        mInterstitialAd = new MoPubInterstitial(mActivity, FULL_SCREEN_ID);
        mInterstitialAd.setInterstitialAdListener(this);
        mInterstitialAd.load();
    }
    
    

    public void destroyAds() {
        // Any exception from the destroy calls is caught and printed rather than passed to the
        // caller.
        try {
            if (mMopubView != null){
                mMopubView.destroy();
                mMopubView = null;
            }
            if (mInterstitialAd != null) {
                mInterstitialAd.destroy();
                mInterstitialAd = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onInterstitialClicked(MoPubInterstitial interstitial) {
        LogHelper.d(TAG, "onInterstitialClicked");
    }


    @Override
    public void onInterstitialDismissed(MoPubInterstitial interstitial) {
        LogHelper.d(TAG, "onInterstitialDismissed");
    }


    @Override
    public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode error) {
        LogHelper.d(TAG, "onInterstitialFailed : " + error.name());
        Log.i(TAG, "ad load fail");
    }


    @Override
    public void onInterstitialLoaded(MoPubInterstitial interstitial) {
        LogHelper.d(TAG, "onInterstitialLoaded");
        // Shows the ad right after loading if the SDK reports it ready; otherwise the ad stays
        // loaded but unshown.
        if (interstitial.isReady()) mInterstitialAd.show();
        Log.i(TAG, "ad load success");
    }


    @Override
    public void onInterstitialShown(MoPubInterstitial interstitial) {
        LogHelper.d(TAG, "onInterstitialShown");
    }
}
