/*
 * Picks which quit-promotion ad to show from a spec kept in preferences, stores newly delivered
 * spec JSON, and keeps per-ad show, abandon and download bookkeeping. selectAd reloads the spec
 * through ensureSpec and caches it in mQuitPromoteSpec. It then goes through chooseAdInfo,
 * getFilteredAdInfoList and getAdInfoAvailableState, which read that cached spec, so selectAd must
 * run before them. Each ad is graded; ads whose resource files are missing get background
 * downloads tracked in the static sLoadThreads map, and the first ad with files present is
 * returned. After an ad is shown, the static updateOverDisplayFrequency advances the stored
 * counters that the next selection checks.
 */
package com.service.promotion.business.impl.quitpromote;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.service.promotion.business.AdStore;
import com.service.promotion.business.FileDownloadManager;
import com.service.promotion.business.impl.pref.QuitPromotePreferenceHelper;
import com.service.promotion.business.type.AbandonReasonType;
import com.service.promotion.downloadhelper.FileAvaiableType;
import com.service.promotion.model.AdInfo;
import com.service.promotion.model.GroupSpec;
import com.service.promotion.model.Spec;
import com.service.promotion.model.quitpromote.QuitPromoteAdInfo;
import com.service.promotion.model.quitpromote.QuitPromoteGroupSpec;
import com.service.promotion.model.quitpromote.QuitPromoteSpec;
import com.service.promotion.util.NetworkHelper;
import com.service.promotion.util.SDCardManager;
import com.service.promotion.util.apk.ApkUtil;
import com.service.promotion.util.date.DateUtil;
import com.service.promotion.util.log.LogHelper;
import com.service.promotion.util.net.UrlUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Ad store for the quit-promotion region; many AdStore hooks are overridden as fixed false
 * returns, and the working path is selectAd, upgradeAdSpec and buildRequestParams.
 */
public class QuitPromoteAdStore extends AdStore {
	private static final String TAG = QuitPromoteAdStore.class.getSimpleName();
	public static final String STORE_NAME = "QuitPromoteAdStore";
	/**
	 * With a stored spec of version 7 this yields "qpv=7"; with no readable spec the version stays
	 * 0, giving "qpv=0".
	 */
	private static final String FORMAT_REQUEST_PARAM = "qpv=%d";
	/**
	 * Milliseconds each download thread sleeps before every attempt, the first one included.
	 */
	private static final int LOAD_IMAGE_DELAY = 3 * 1000;
	/**
	 * Compared after a failed attempt with ">", so a download is tried up to six times (retryTime
	 * 1 through 6), with at least 18 seconds of sleep in total.
	 */
	private final int DOWNLOAD_RETRY_TIMES_MAX = 5;

	/**
	 * Set only by selectAd; null before the first call or when the stored spec or its group spec
	 * cannot be parsed.
	 */
	private QuitPromoteSpec mQuitPromoteSpec;
	/**
	 * One parser instance serves both the full spec JSON in upgradeAdSpec and the embedded group
	 * spec content in ensureGroupSpec.
	 */
	QuitPromoteAdJsonParseFactory sQuitPromoteAdJsonParseFactory = new QuitPromoteAdJsonParseFactory();

	/**
	 * Matches only the exact STORE_NAME; a null or empty region name gives false without calling
	 * equals.
	 */
	@Override
	public boolean avaliable(String adRegionName) {
		boolean result = false;
		
		if (!TextUtils.isEmpty(adRegionName)) {
			result = adRegionName.equals(STORE_NAME);
		}
		
		return result;
	}

	/**
	 * Always reports false.
	 */
	@Override
	@Deprecated
	public boolean isTimeToSync(Context context) {
		return false;
	}

	@Override
	@Deprecated
	protected boolean parseNewSpec(String jsonContent) {
		return false;
	}

	/**
	 * Its result is only logged by upgradeAdSpec; a failed clear does not stop the save that
	 * follows.
	 */
	@Override
	protected boolean cleanOldSpec(Context context) {
		return QuitPromotePreferenceHelper.clear(context);
	}

	/**
	 * A Spec of any other type is not written and gives false.
	 */
	@Override
	protected boolean saveNewSpec(Context context, Spec spec) {
		boolean saveSuccess = false;
		if (spec instanceof QuitPromoteSpec) {
			saveSuccess = QuitPromotePreferenceHelper.setSpec(context, (QuitPromoteSpec) spec);
		}
		return saveSuccess;
	}

	@Override
	@Deprecated
	public boolean applyLocalSpec(Context context) {
		return false;
	}

	/**
	 * Reflects the spec cached by the most recent selectAd, so it is null before that call.
	 */
	@Override
	protected QuitPromoteGroupSpec getGroupSpec() {
		return mQuitPromoteSpec != null ? (QuitPromoteGroupSpec) mQuitPromoteSpec.getGroupSpec() : null;
	}

	@Override
	public QuitPromoteAdInfo selectAd(Context context) {
	    LogHelper.i("TagForQuit", "[selectAd]START");
		// The spec is reloaded from preferences on every call and replaces the cached one, so a
		// spec saved by upgradeAdSpec takes effect on the next selection.
		mQuitPromoteSpec = ensureSpec(context);
		QuitPromoteAdInfo adInfo = null;

		if (mQuitPromoteSpec == null || !mQuitPromoteSpec.isEnable()) {
			LogHelper.v("TagForQuit", "[selectAd]param Spec is null OR  Spec has disabled");
		} else {
		    LogHelper.v("TagForQuit", "[selectAd]param Spec...OK");

	        // ensureSpec returns null when the group spec fails to parse, so a non-null spec here
	        // always carries a group spec.
	        QuitPromoteGroupSpec quitPromoteGroupSpec = (QuitPromoteGroupSpec) mQuitPromoteSpec.getGroupSpec();
	        // This whole-spec expiry check comes before any per-ad work, so an expired spec
	        // triggers no filtering, counter changes or downloads.
	        if (quitPromoteGroupSpec.hasExpired()) {
	            LogHelper.v("TagForQuit", "[selectAd]the spec is expired.");
	        } else {
	            adInfo = chooseAdInfo(context);
	            if (adInfo != null) {
	                LogHelper.i("TagForQuit", "[selectAd]Get Ad Info...OK");
                } else {
                    LogHelper.v("TagForQuit", "[selectAd]Not found available Ad info");
                }
	            LogHelper.i("TagForQuit", "[selectAd]FINISH");
	        }
		}

		return adInfo;
	}

	@Override
	@Deprecated
	protected boolean displayAd(Context context, GroupSpec groupSpec, AdInfo adInfo) {
		return false;
	}

	@Override
	public String buildRequestParams(Context context) {
		int version = 0;
		// Reads the spec afresh rather than using mQuitPromoteSpec, so it works before any
		// selectAd call and leaves the cache untouched.
		QuitPromoteSpec quitPromoteSpec = ensureSpec(context);
		if (quitPromoteSpec != null) {
			version = quitPromoteSpec.getVersion();
		}
		return String.format(FORMAT_REQUEST_PARAM, version);
	}

	@Override
    public boolean upgradeAdSpec(Context context, String newAdSpec) {
        // Starts true, so empty input also returns true; only JSON that the parser turns into null
        // gives false.
        boolean result = true;
        if (TextUtils.isEmpty(newAdSpec)) {
            LogHelper.e("TagForQuit", "Param json is null");
        } else {
            QuitPromoteSpec quitPromoteSpec = sQuitPromoteAdJsonParseFactory.parseAdSpec(newAdSpec);
            if (quitPromoteSpec != null) {
                // The old spec is cleared before the new one is saved, and the save runs whatever
                // the clear returned.
                if (cleanOldSpec(context)) {
                    LogHelper.d("TagForQuit", "[cleanOldSpec]clean old spec...OK");
                } else {
                    LogHelper.e("TagForQuit", "[cleanOldSpec]clean old spec...FAILED");
                }

                // A failed save is only logged and the method still returns true.
                if (saveNewSpec(context, quitPromoteSpec)) {
                    LogHelper.d("TagForQuit", "[saveNewSpec]Save new spec...OK");
                } else {
                    LogHelper.v("TagForQuit", "[saveNewSpec]Save new spec...FAILED, maybe NOT higher version spec");
                }

                LogHelper.d("TagForQuit", "[upgradeAdSpec]upgrade ad spec...OK");
            } else {
                LogHelper.v("TagForQuit", "[upgradeAdSpec]Quit Promote Spec is null(maybe only Splash window Spec upgrade), upgrade ad spec...SKIP");
                result = false;
            }
        }
    	return result;
    }

	private QuitPromoteSpec ensureSpec(Context context) {
		// The stored spec holds its group spec as raw content, which is parsed on each load and
		// attached before the spec is used.
		QuitPromoteSpec quitPromoteSpec = QuitPromotePreferenceHelper.getSpec(context);
		QuitPromoteGroupSpec quitPromoteGroupSpec = null;

		if (quitPromoteSpec != null) {
			quitPromoteGroupSpec = ensureGroupSpec(quitPromoteSpec.getSpecContent());

			if (quitPromoteGroupSpec != null) {
				quitPromoteSpec.setGroupSpec(quitPromoteGroupSpec);
			} else {
				// A spec whose group content can't be parsed is treated the same as no spec at
				// all.
				quitPromoteSpec = null;
				LogHelper.e(TAG, "[ensureSpec]parse group spec...FAILED");
			}

		} else {
			LogHelper.e(TAG, "[ensureSpec]parse spec...FAILED");
		}

		return quitPromoteSpec;
	}

	private QuitPromoteGroupSpec ensureGroupSpec(String groupSpecContent) {
		LogHelper.d(TAG, "[ensureGroupSpec]parse GroupSpec...START");
		// Returns whatever the parser gives, null included, which ensureSpec checks.
		return sQuitPromoteAdJsonParseFactory.parseGroupSpec(groupSpecContent);
	}

	private QuitPromoteAdInfo chooseAdInfo(Context context) {
		QuitPromoteAdInfo selectAdInfo = null;

		// Depends on mQuitPromoteSpec having been set by selectAd just before.
		if (mQuitPromoteSpec == null) {
			LogHelper.e("TagForQuit", "[chooseAdInfo]spec is null");
		}else {

	        QuitPromoteGroupSpec groupSpec = (QuitPromoteGroupSpec) mQuitPromoteSpec.getGroupSpec();
	        if (groupSpec == null) {
	            LogHelper.e("TagForQuit", "[chooseAdInfo]groupSpec is null");
	        } else {
				// Collects filtered ads whose resource files are not yet on storage; they are only
				// queued for download and never returned by this call.
				List<QuitPromoteAdInfo> downloadList = new ArrayList<QuitPromoteAdInfo>();
				// Filtering also writes abandon flags and reasons to preferences, so this step has
				// side effects even when no ad is chosen.
				ArrayList<QuitPromoteAdInfo> uncheckedConfigList = getFilteredAdInfoList(context);
				if (uncheckedConfigList == null || uncheckedConfigList.size() == 0) {
					LogHelper.e("TagForQuit",
							"[chooseAdInfo]NOT found available adInfo List, because parseConfigList() return null...FAILED");
				} else {
					List<QuitPromoteAdInfo> availableAdInfoList = new ArrayList<>();
					// Ads graded AD_ENABLE_BUT_MISS_RES_FILES fail the same resource check here,
					// so they end up in downloadList rather than the selectable list.
					for (QuitPromoteAdInfo info : uncheckedConfigList) {
						if (SdcardQuitPromoteAdStore.isAdsResFileAvailable(info)) {
							LogHelper.i("TagForQuit", "[chooseAdInfo]GOOD::Available ads content, id "
									+ info.getId());
							availableAdInfoList.add(info);
						} else {
							LogHelper.v("TagForQuit", "[chooseAdInfo]SAD ::NOT Available ads content, id "
									+ info.getId());
							downloadList.add(info);
						}
					}

					if (downloadList != null && downloadList.size() > 0) {

						// Downloads start only when storage is ready and the network is up;
						// otherwise missing ads are skipped this round while ads already cached
						// can still be picked.
						if (SDCardManager.isSDCardPrepared()) {

							if (NetworkHelper.isNetworkAvailable(context)) {
								// The returned download state is ignored; downloads run on their
								// own threads, so an ad becomes selectable on a later call once
								// its file is cached.
								for (QuitPromoteAdInfo info : downloadList) {
								    int mediaType = info.getMediaType();
								    // Types 0 and 1 are fetched as decodable images, type 2 as
								    // GIF, which skips bitmap verification; types 4 and 6 fetch
								    // nothing, and any other value is only logged.
								    switch(mediaType) {
								        case 0:
								        case 1:
								            downloadImageAsync(info.getMediaContent(), false);
								            break;
								        case 2:
								            // gif image
								            downloadImageAsync(info.getMediaContent(), true);
								            break;
								        case 4:
								        case 6:
								            // nothing to download for these media types
								            break;
								        default:
								            LogHelper.e("TagForQuit", "[chooseAdInfo]Illegal media type = " + mediaType);
								    }
								}
							} else {
								LogHelper.e("TagForQuit",
										"[chooseAdInfo]NETWORK is NOT available, so can't download ads image");
							}
						} else {
							LogHelper.e("TagForQuit",
									"[chooseAdInfo]SDCARD is NOT prepared, so can't download ads image");
						}
					}

					// The choice is simply the first ad with files present, in the order the group
					// spec lists them.
					selectAdInfo = getCurrentAdInfo(availableAdInfoList);
					if (selectAdInfo != null) {
						LogHelper.d("TagForQuit", "[chooseAdInfo]selected available splash info...SUCCESS");
						LogHelper.d("TagForQuit", "[chooseAdInfo]splash info's id = " + selectAdInfo.getId());
					} else {
						LogHelper.e("TagForQuit",
								"[chooseAdInfo]select available splash info is null...FAILED");
					}
				}
			}
		}
		return selectAdInfo;
	}

	/**
	 * Returns the head of the list, or null for a null or empty list.
	 */
	private QuitPromoteAdInfo getCurrentAdInfo(List<QuitPromoteAdInfo> availableAdInfoList) {
		QuitPromoteAdInfo info = null;
		if (availableAdInfoList != null && availableAdInfoList.size() > 0) {
			info = availableAdInfoList.get(0);
		} else {
			LogHelper.i("TagForQuit", "available AdInfo list is null OR empty");
		}

		return info;
	}

	/**
	 * Static and synchronized, so all instances share it; it maps buildDownloadThreadName(url) to
	 * the thread downloading that URL and stops a second download of the same URL while the first
	 * is alive.
	 */
	public static Map<String, Thread> sLoadThreads = Collections.synchronizedMap(new HashMap<String, Thread>());

	/**
	 * Returns FILE_URL_PARAM_ERROR for an empty or illegal URL, FILE_AVAILABLE for a usable cached
	 * file, or a state saying a download is already running or has just been started.
	 */
	private FileAvaiableType downloadImageAsync(final String imageUrl,final boolean isGif) {

		FileAvaiableType fileAvaiableType = null;
	    
	    
		if (TextUtils.isEmpty(imageUrl) || !UrlUtil.isUrlLegal(imageUrl)) {
			LogHelper.e(TAG, "param imageUrl string is null OR illegal...FILE_URL_PARAM_ERROR");
			fileAvaiableType = FileAvaiableType.FILE_URL_PARAM_ERROR;
		} else {
	    	// A cached GIF is accepted without decoding; other images are decoded to prove the
	    	// file is readable.
	    	if (SdcardQuitPromoteAdStore.isCacheFileExist(imageUrl)) {
	    		if (isGif) {
	    			return FileAvaiableType.FILE_AVAILABLE;
	    		}
	    		
	            Bitmap bitmap = SdcardQuitPromoteAdStore.fetchImage(imageUrl);
	            if (bitmap == null) {
	            	// An undecodable cached file is deleted so the download below replaces it.
	            	SdcardQuitPromoteAdStore.delFile(imageUrl);
	            } else {
	            	// The bitmap serves only as a readability check, so its memory is released at
	            	// once.
	            	bitmap.recycle();
	            	return FileAvaiableType.FILE_AVAILABLE;
	            }
	    	}
	    	
	    	Thread existingThread = sLoadThreads.get(buildDownloadThreadName(imageUrl));
	    	// A dead thread left under the key does not block a new download; only a live one
	    	// does.
	    	if (existingThread != null && existingThread.isAlive()) {
	    		fileAvaiableType = FileAvaiableType.FILE_NOT_AVAILABLE_AND_HAS_DOWNLOADING_SYNC;
	    	} else {
	        
				Thread thread = new Thread(new Runnable() {
					@Override
					public void run() {
					    
						// retryTime counts attempts starting at 1; a success breaks out, and so
						// does a failure once retryTime has passed the maximum, for example on the
						// sixth failed attempt, when 6 > 5.
						int retryTime = 1;
	                    do {
                            try {
                                // An interrupted sleep ends the loop without trying that attempt.
                                Thread.sleep(LOAD_IMAGE_DELAY);
                            } catch (Exception e) {
                                LogHelper.e("TagForQuit", "Thread.sleep() cause EXCEPTION, break while loop.");
                                break;
                            }
	                        
	                        LogHelper.v("TagForQuit", "begin load image time :" + System.currentTimeMillis());
	                        LogHelper.i("TagForQuit", "download image url:" + imageUrl);
	
	                        boolean success = FileDownloadManager.downloadFileForQuitPromoteAd(imageUrl);
	                        if (success) {
							    LogHelper.v("TagForQuit", "bitmap download...SUCCESS::" + imageUrl);
					            LogHelper.d(TAG, "current image download retry times = " + retryTime);
	                            break;
	                        } else {
                                LogHelper.w(TAG, "bitmap download...FAILED::" + imageUrl);
	                        }

	                        if (retryTime > DOWNLOAD_RETRY_TIMES_MAX) {
				                LogHelper.d("TagForQuit", "retry times = " + retryTime + " HAS OVER MAX times: " + DOWNLOAD_RETRY_TIMES_MAX + "stop retry download");
				                break;
	                        } else {
	                            LogHelper.d("TagForQuit", "retry times = " + retryTime + ", will try again after " + LOAD_IMAGE_DELAY + "(ms)");
	                            retryTime++;
	                        }
                        } while(true);

						// The entry is removed whether the download succeeded or not, so a later
						// selection can start a fresh attempt for the same URL.
						sLoadThreads.remove(buildDownloadThreadName(imageUrl));
					}
				});
				// The thread name and the map key are built the same way, from the URL hash.
				thread.setName(buildDownloadThreadName(imageUrl));
				sLoadThreads.put(buildDownloadThreadName(imageUrl), thread);
				thread.start();
				
				fileAvaiableType = FileAvaiableType.FILE_NOT_AVAILABLE_AND_START_DOWNLOAD_SYNC;
	    	}
		}
		
		return fileAvaiableType;
	}
	
	/**
	 * Decimal string of the URL's hashCode; URLs with equal hash codes share one key, and the
	 * argument must be non-null.
	 */
	private String buildDownloadThreadName(String downloadUrl) {
		return downloadUrl.hashCode() + "";
	}

	private ArrayList<QuitPromoteAdInfo> getFilteredAdInfoList(Context context) {
		// Stays null when the spec or group spec is missing or the group lists no ads, which
		// chooseAdInfo treats the same as an empty result.
		ArrayList<QuitPromoteAdInfo> checkedAdInfo = null;
		
        if (mQuitPromoteSpec == null) {
            LogHelper.e("TagForQuit", "[getFilteredAdInfoList]spec is null");
        } else {

            QuitPromoteGroupSpec groupSpec = (QuitPromoteGroupSpec) mQuitPromoteSpec.getGroupSpec();
            if (groupSpec == null) {
                LogHelper.e("TagForQuit", "[getFilteredAdInfoList]groupSpec is null");
            } else {
				ArrayList<QuitPromoteAdInfo> infoList = groupSpec.getAdInfoList();
				if (infoList != null && infoList.size() > 0) {
					checkedAdInfo = new ArrayList<>();
					for (QuitPromoteAdInfo info : infoList) {
						int id = info.getId();
						final String LOG_PREFIX = "[Ad id " + id + "]";
						// Grading may write to preferences for this ad, for example disabling it
						// and storing an abandon reason.
						int ret = getAdInfoAvailableState(context, info);
						switch (ret) {
							// Both enabled states are kept; the resource check in chooseAdInfo
							// later decides whether the ad is selectable now or downloaded first.
							case AD_ENABLE:
								LogHelper.i("TagForQuit", LOG_PREFIX + "ads available id = "
										+ info.getId());
								checkedAdInfo.add(info);
								break;

							case AD_ENABLE_BUT_MISS_RES_FILES:
								LogHelper.i("TagForQuit", LOG_PREFIX
										+ "ads available but miss res files id = "
										+ info.getId());
								checkedAdInfo.add(info);
								break;

							case AD_ABANDON:
								LogHelper.e("TagForQuit", LOG_PREFIX + "ads has abandon ad info: "
										+ info.getId());
								break;

							case AD_ERROR:
								LogHelper.e("TagForQuit", LOG_PREFIX + "ads has error ad info: "
										+ info.getId());
								break;

							default:
								LogHelper.e("TagForQuit", LOG_PREFIX
										+ "Has filter unavailable ad info: " + info.getId());
								break;
						}
					}
				}
			}
		}
		
		return checkedAdInfo;
	}
	
	/**
	 * Grades returned by getAdInfoAvailableState; getFilteredAdInfoList keeps only the two enabled
	 * ones.
	 */
	private static final int AD_ERROR = -1;
	private static final int AD_ABANDON = 0;
	private static final int AD_ENABLE_BUT_MISS_RES_FILES = 1;
	private static final int AD_ENABLE = 2;
	/**
	 * Takes the stored enable flag first; if the ad is still enabled, the checks run in fixed
	 * order (installed, expired, display limit, ignore limit, click-without-install limit,
	 * resource files) and the first match decides the result. Each abandoning match disables the
	 * ad and stores its reason code so later calls skip it.
	 */
	private int getAdInfoAvailableState(Context context, QuitPromoteAdInfo adInfo) {
		int result = AD_ENABLE;

		if (context == null || adInfo == null) {
			LogHelper.e("TagForQuit", "param Context OR adInfo is null");
			result = AD_ERROR;
		} else {
		    int id = adInfo.getId();
		    final String LOG_PREFIX = "[Ad id " + id + "]";
			// This may switch a stored disabled flag back on, so an ad abandoned earlier can be
			// graded again here.
			boolean isAdsEnable = isAdInfoEnable(context, adInfo);
			if (!isAdsEnable) {
			    LogHelper.v("TagForQuit", LOG_PREFIX + "######Current ad has ABANDON IN LAST CHECK TIME, id = "
			            + adInfo.getId());
				// The reason is read only for the log; the result is AD_ABANDON whatever it is.
				int reason = QuitPromotePreferenceHelper.getAdsContentAbandonReason(context, adInfo.getId());
				result = AD_ABANDON;
				
				LogHelper.v("TagForQuit", LOG_PREFIX + "Maybe reason:: " + AbandonReasonType.getReasonString(reason));

			} else {
				// abandon reason codes: 0 installed, 1 expired, 2 display over, 4 ignore over, 5 click not install over
				if (isInstalled(context, adInfo)) {
				    LogHelper.w("TagForQuit", LOG_PREFIX + "######This ad has already INSTALLED...ABANDON");
				    LogHelper.w("TagForQuit", LOG_PREFIX + "######Discard current Ad, ad content id = "
				            + adInfo.getId());
					// Reason 0 is one of the two reasons isAdInfoEnable always clears, so an
					// installed ad is re-enabled on the next pass and its install state is checked
					// again.
					QuitPromotePreferenceHelper.setAdsEnable(context, adInfo.getId(), false);
					result = AD_ABANDON;
					QuitPromotePreferenceHelper.setAdsContentAbandonReason(context, adInfo.getId(),
							0);

				} else if (isAdsExpire(context)) {
				    LogHelper.w("TagForQuit", LOG_PREFIX + "######This ad has already EXPIRED...ABANDON");
				    LogHelper.w("TagForQuit", LOG_PREFIX + "######Discard current ad, ad content id = "
				            + adInfo.getId());
	                QuitPromotePreferenceHelper.setAdsEnable(context, adInfo.getId(), false);
	                result = AD_ABANDON;
	                QuitPromotePreferenceHelper.setAdsContentAbandonReason(context, adInfo.getId(),
	                        1);

				} else if (hasOverDisplayFrequency(context, adInfo)) {
				    LogHelper.w("TagForQuit", LOG_PREFIX + "######This ad has already OVER DISPLAY FREQUENCY...ABANDON");
				    LogHelper.w("TagForQuit", LOG_PREFIX + "######Discard current splash window ads, ads content id = "
				            + adInfo.getId());
					QuitPromotePreferenceHelper.setAdsEnable(context, adInfo.getId(), false);
					result = AD_ABANDON;
					QuitPromotePreferenceHelper.setAdsContentAbandonReason(context, adInfo.getId(),
							2);

				} else if (hasOverIgnoreTimes(context, adInfo)) {
				    LogHelper.w("TagForQuit", LOG_PREFIX + "######This ad has already OVER IGNORE TIMES...ABANDON");
				    LogHelper.w("TagForQuit", LOG_PREFIX + "######Discard current ad, ad content id = "
				            + adInfo.getId());
					QuitPromotePreferenceHelper.setAdsEnable(context, adInfo.getId(), false);
					result = AD_ABANDON;
					QuitPromotePreferenceHelper.setAdsContentAbandonReason(context, adInfo.getId(),
							4);

				} else if (hasOverClickNotInstallTimes(context, adInfo)) {
				    LogHelper.w("TagForQuit", LOG_PREFIX + "######This ad has already OVER CLICK NOT INSTALL TIMES...ABANDON");
				    LogHelper.w("TagForQuit", LOG_PREFIX + "######Discard current ad, ad content id = "
				            + adInfo.getId());
					QuitPromotePreferenceHelper.setAdsEnable(context, adInfo.getId(), false);
					result = AD_ABANDON;
					QuitPromotePreferenceHelper
							.setAdsContentAbandonReason(context, adInfo.getId(),
									5);

				} else if (!SdcardQuitPromoteAdStore.isAdsResFileAvailable(adInfo)) {
				    LogHelper.w("TagForQuit", LOG_PREFIX + "######This ad miss some res image files...ADS_ENABLE_BUT_MISS_RES_FILES");
				    LogHelper.w("TagForQuit", LOG_PREFIX + "######Current ad id = " + adInfo.getId());
					QuitPromotePreferenceHelper.setAdsEnable(context, adInfo.getId(), true);
					result = AD_ENABLE_BUT_MISS_RES_FILES;
				}
			}
		}
		
		return result;
	}

    /**
     * Reads the stored enable flag and may turn it back on. Reason 2 is lifted only when a
     * last-show date exists and differs from today's; for example, stored yesterday, checked
     * today, the ad is enabled again and its reason cleared. Reason 0 is always lifted, and any
     * other reason keeps the ad disabled.
     */
    private static boolean isAdInfoEnable(Context context, QuitPromoteAdInfo adInfo) {
        boolean result = QuitPromotePreferenceHelper.isAdsEnable(context, adInfo.getId());
        if (!result) {
            int reason = QuitPromotePreferenceHelper.getAdsContentAbandonReason(context, adInfo.getId());
            // abandoned for display frequency: enable again on a new day
            if (2 == reason) {
                String curDate = DateUtil.getCurrentDateAsString2();
                String lastDate = QuitPromotePreferenceHelper.getLastShowDate(context, adInfo.getId());
                // An empty last-show date leaves a reason-2 ad disabled.
                if (!TextUtils.isEmpty(lastDate) && !lastDate.equals(curDate)) {
                    result = true;
                    QuitPromotePreferenceHelper.setAdsEnable(context, adInfo.getId(), result);
                    QuitPromotePreferenceHelper.cleanAdsContentAbandonReason(context, adInfo.getId());
                }
            }
            
            // Uses the reason read before any clearing, so this test is separate from the reason-2
            // branch above.
            if (reason == 0) {
                result = true;
                QuitPromotePreferenceHelper.setAdsEnable(context, adInfo.getId(), result);
                QuitPromotePreferenceHelper.cleanAdsContentAbandonReason(context, adInfo.getId());
            }
        }
        
        return result;
    }

	private boolean isInstalled(Context context, QuitPromoteAdInfo adInfo) {
		// A null argument or an empty package name gives false, so the ad is not abandoned for
		// installation.
		boolean result = false;

		if (context == null || adInfo == null) {
			LogHelper.e(TAG, "param Context OR OldSplashInfo should not be null");
		} else {

			String promotionPackageName = adInfo.getPromotePackageName();
			if (TextUtils.isEmpty(promotionPackageName)) {
				LogHelper.e(TAG, "promotion package name should not be null");
			} else {
				result = ApkUtil.isInstalled(context, promotionPackageName);

				if (result) {
					LogHelper.v(TAG, "HAD INSTALL package : " + promotionPackageName);
				} else {
					LogHelper.v(TAG, "NOT INSTALL package : " + promotionPackageName);
				}
			}
		}

		return result;
	}

	

    /**
     * Expired when the group's expiry time is at or before now; with no cached spec or group spec
     * it reports not expired.
     */
    private boolean isAdsExpire(Context context) {
        boolean result = false;
        
        if (mQuitPromoteSpec == null) {
            LogHelper.e(TAG, "[chooseAdInfo]spec is null");
        } else {

            QuitPromoteGroupSpec groupSpec = (QuitPromoteGroupSpec) mQuitPromoteSpec.getGroupSpec();
            if (groupSpec == null) {
                LogHelper.e(TAG, "[chooseAdInfo]groupSpec is null");
            } else {
                long expiredTime = groupSpec.getExpiredTime();
                result = (expiredTime <= System.currentTimeMillis());
            }
        }
        
        return result;
    }
    
	/**
	 * Checks whether showing the ad once more would break its frequency limit. For type 2 with a
	 * limit of 3 and 3 shows stored today, currentTimes is 4, 4 > 3, so the limit is over. On a
	 * new day the count restarts at 1; an unknown type gives false.
	 */
	private static boolean hasOverDisplayFrequency(Context context, QuitPromoteAdInfo adInfo) {
		boolean result = false;

		if (context == null || adInfo == null) {
			LogHelper.e(TAG, "param context OR adInfo is null");
		} else {
			int displayType = adInfo.getDisplayFrequencyType();
			int value = adInfo.getDisplayFrequencyValue();

			switch (displayType) {
			case 1: // every launch
			    result = false;
			    break;
			case 0: // count times
				result = judgeOverTotalCount(context, adInfo);
			    break;

			case 2: // count times every day
		        int currentTimes = 0;

				String date = QuitPromotePreferenceHelper.getLastShowDate(context, adInfo.getId());

				if (!TextUtils.isEmpty(date) && date.equals(DateUtil.getCurrentDateAsString2())) {
					LogHelper.d(TAG, "current COUNT TIMES = " + currentTimes);
					currentTimes = QuitPromotePreferenceHelper.getTodayShowTimes(context, adInfo.getId()) + 1;
				} else {
					LogHelper.d(TAG, "COUNT_TIMES_EVERY_DAY mode, first show ads OR IN NEW Day...CHECKING");
		            currentTimes = 1;
				}

				if (currentTimes > value) {
			        result = true;
				} else {
					result = false;
				}

				if (result) {
					LogHelper.v(TAG, "COUNT_TIMES_EVERY_DAY mode, has OVER display frequency...UPDATE");

				} else {
					LogHelper.v(TAG, "COUNT_TIMES_EVERY_DAY mode, check passed and current times = "
							+ currentTimes);
				}
			    break;

			default:
				LogHelper.e(TAG, "illeage display frequency type = " + displayType);
				break;
			}
		}

		return result;
	}

	/**
	 * Adds the upcoming show to the stored total; with a limit of 5 and 5 stored shows, 6 > 5
	 * gives true, while 4 stored shows gives 5, which passes.
	 */
	private static boolean judgeOverTotalCount(Context context, QuitPromoteAdInfo adInfo) {
		int value = adInfo.getDisplayFrequencyValue();
        int totalTimes = QuitPromotePreferenceHelper.getTotalShowTimes(context, adInfo.getId());
        totalTimes++;
        
        boolean result = (totalTimes > value);
        if (result) {
            LogHelper.w(TAG, "COUNT_TIMES mode, has over display frequency...FAILED");
        } else {
            LogHelper.i(TAG, "COUNT_TIMES mode, check passed...OK, current times = " + totalTimes);
        }

		return result;
	}

	/**
	 * Uses ">=", so a count equal to the limit already abandons the ad, and a limit of 0 abandons
	 * it even with no ignores recorded.
	 */
	private static boolean hasOverIgnoreTimes(Context context, QuitPromoteAdInfo adInfo) {
		int currentCount = QuitPromotePreferenceHelper.getCurrentIgnoreTimes(context, adInfo.getId());
		return currentCount >= adInfo.getIgnoreTimes();
	}

	/**
	 * Same ">=" rule as the ignore limit, applied to clicks that did not lead to an install.
	 */
	private boolean hasOverClickNotInstallTimes(Context context, QuitPromoteAdInfo adInfo) {
		int currentCount = QuitPromotePreferenceHelper.getCurrentClickNotInstallTimes(context, adInfo.getId());
		LogHelper.d(TAG, "getCurrentClickNotInstallTimes = " + currentCount);
		return currentCount >= adInfo.getClickNotInstallTimes();
	}

	/**
	 * set value and construct abandonReason and add current ad show, update
	 * some show count
	 */
	public static boolean updateOverDisplayFrequency(Context context, QuitPromoteAdInfo adInfo) {
		// Called after an ad has been shown. It counts that show and returns true when the limit
		// is now reached, disabling the ad under reason 2. It uses ">=", one step ahead of the ">"
		// in hasOverDisplayFrequency; the counter is written only when the limit is not reached.
		LogHelper.i(TAG, "Ad HAS SHOW, update display frequency...START");
		boolean hasOver = false;

		if (context == null || adInfo == null) {
			LogHelper.e(TAG, "param Context OR adInfo should not be null");
		} else {
			LogHelper.i(TAG,
					"[updateOverDisplayFrequency]current Ad info id = " + adInfo.getId());

			int displayType = adInfo.getDisplayFrequencyType();
			int value = adInfo.getDisplayFrequencyValue();
			switch (displayType) {

			case 1: // every launch
			    LogHelper.i(TAG, "EVERY_LAUNCH mode, no need update...OK");
				break;
			case 0: // count times
				int totalTimes = QuitPromotePreferenceHelper.getTotalShowTimes(context, adInfo.getId());
				totalTimes++;
				
				// With a limit of 3 and 2 stored shows, this show makes 3, 3 >= 3, so the ad is
				// abandoned and the stored total stays at 2.
				hasOver = (totalTimes >= value);
				
				LogHelper.d(TAG, "COUNT_TIMES mode, Allow MAX COUNT TIMES = " + value);
				if (hasOver) {
					// Reason 2 is what isAdInfoEnable reads to re-enable the ad once the stored
					// last-show date differs from today's.
					QuitPromotePreferenceHelper.setAdsContentAbandonReason(context, adInfo.getId(),
							2);
					LogHelper.v(TAG, "COUNT_TIMES mode, has OVER display frequency...UPDATE");

				} else {
					// just update total show times
					QuitPromotePreferenceHelper.setTotalShowTimes(context, adInfo.getId(), totalTimes);
					LogHelper.d(TAG, "COUNT_TIMES mode, check passed...OK, current times = "
							+ totalTimes);
				}
			    break;
				
			case 2: // count times every day
                int currentTimes = 0;

				String date = QuitPromotePreferenceHelper.getLastShowDate(context, adInfo.getId());
                boolean isInNewDay = false;

                // The same-day test compares the stored date with today's date string; any other
                // stored date, or none, starts a new daily count.
                if (!TextUtils.isEmpty(date) && date.equals(DateUtil.getCurrentDateAsString2())) {
                    LogHelper.d(TAG, "current COUNT TIMES = " + currentTimes);
                    currentTimes = QuitPromotePreferenceHelper.getTodayShowTimes(context, adInfo.getId()) + 1;
                } else {
                    LogHelper.d(TAG, "COUNT_TIMES_EVERY_DAY mode, first show ads OR IN NEW Day...CHECKING");
                    currentTimes = 1;
                    isInNewDay = true;
                }
				
                // The date is written only when a new day starts, which gives isAdInfoEnable the
                // date it compares for reason-2 re-enabling.
                if (isInNewDay) {
                    QuitPromotePreferenceHelper.setLastShowDate(context, adInfo.getId(),
                            DateUtil.getCurrentDateAsString2());
                }
                
                // With a limit of 2 on a new day the count is 1 and the ad stays enabled with 1
                // stored; the second show that day makes 2, 2 >= 2, so it is abandoned.
                hasOver = (currentTimes >= value);
	            
				if (hasOver) {
					QuitPromotePreferenceHelper.setAdsContentAbandonReason(context, adInfo.getId(),
							2);
					LogHelper.v(TAG,
							"COUNT_TIMES_EVERY_DAY mode, has OVER display frequency...UPDATE");

				} else {
					QuitPromotePreferenceHelper.setTodayShowTimes(context, adInfo.getId(), currentTimes);
					LogHelper.v(TAG,
							"COUNT_TIMES_EVERY_DAY mode, check passed and current times = " + currentTimes);
				}
                break;
			default:
				LogHelper.e(TAG, "illeage display frequency type = " + displayType);
				break;
			}

			LogHelper.i(TAG, "Ad HAS SHOW, update display frequency...FINISH");
			
			// The disable flag is written here, once for both counting modes, while the reason was
			// set in each branch above.
			if (hasOver) {
				LogHelper.v(TAG, "######This ad has already OVER DISPLAY FREQUENCY...ABANDON");
			    LogHelper.v(TAG, "######Discard current splash window ads, ads content id = " + adInfo.getId());
				QuitPromotePreferenceHelper.setAdsEnable(context, adInfo.getId(), false);
			} else {
			    LogHelper.i(TAG, "######This ad is STILL ENABLE...OK");
			}
		}

		return hasOver;
	}
}
