/*
 * Builds the list of launchable apps for the notification picker on a background thread and
 * reports it to a listener on the UI thread. getSysAppList gathers installed packages that have a
 * launcher activity, swaps the system dialer for a fake phone row and can add a fake news row;
 * DefaultNotifiApp calls it too. queryAppInfo then marks rows checked from the union of the saved
 * selection and the default whitelist. It writes newly checked packages back to CustomAppDB and
 * sorts checked rows first.
 */
package com.mobile.onelocker.notification.model;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;

import com.mobile.core.AppContext;
import com.mobile.onelocker.db.CustomAppDB;
import com.mobile.onelocker.news.NewsSettings;
import com.mobile.onelocker.receiver.PackageReceiver;
import com.mobile.onelocker.util.PackageUtil;
import com.mobile.onelocker.wallpaper.IconScheme;
import com.mobile.screen.locker.R;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class GetAllAppTask extends AsyncTask<Void, Void, ArrayList<AppItemInfo>> {

	private final GetAllAppTaskListener mCallback;
	/**
	 * The comparator holds no state, so one shared instance serves every task.
	 */
	private final static CheckedAZComparator INSTALLED_APP_COMPARATOR = new CheckedAZComparator();

	public GetAllAppTask(Context context, GetAllAppTaskListener callback)
	{
		mCallback = callback;

	}

	public interface GetAllAppTaskListener {
		void onSuccess(ArrayList<AppItemInfo> appList);
		void onError();
		void onCancelled();
	}

	@Override
	protected ArrayList<AppItemInfo> doInBackground(Void... params)
	{
		return queryAppInfo();
	}
	

	@Override
	protected void onPostExecute(ArrayList<AppItemInfo> result)
	{
		if (mCallback != null) {
			if (result != null) {
				mCallback.onSuccess(result);
			} else {
				mCallback.onError();
			}
		}
	}

	@Override
	protected void onCancelled()
	{
		if (mCallback != null) mCallback.onCancelled();
	}

	private ArrayList<AppItemInfo> queryAppInfo()
	{
		ArrayList<AppItemInfo> appList = new ArrayList<AppItemInfo>(); // 用来存储获取的应用信息数据
		ArrayList<AppItemInfo> sysApp = getSysAppList(NewsSettings.shouldShowNews());
		ArrayList<String> checkedApp = getCheckedList();
		ArrayList<String> checkedInSerterdDB = CustomAppDB.querySelectedDB();
		for (int i = 0; i < sysApp.size(); i++) {
			AppItemInfo tempAppItemInfo = sysApp.get(i);
			String tempString = tempAppItemInfo.getPkgName();
			// With no checked list, every row keeps its default unchecked state.
			if (checkedApp != null) {
				if (checkedApp.contains(tempString)) {
					tempAppItemInfo.setChecked(true);
					// Whitelisted packages not yet in the selected table are inserted here, so the
					// merged selection is saved.
					if (!checkedInSerterdDB.contains(tempString)) {
						CustomAppDB.insertInToSelectedDB(tempString);
					}
				} else {
					tempAppItemInfo.setChecked(false);
				}
			}
			appList.add(tempAppItemInfo);
		}
		Collections.sort(appList, INSTALLED_APP_COMPARATOR);
		return appList;
	}

	private static ArrayList<String> getCheckedList() {
		ArrayList<String> sknameList = CustomAppDB.querySelectedDB();
		ArrayList<String> whileList = DefaultNotifiApp.getWhiteList();
		// With no saved selection, the whitelist is used as is. When both exist, whitelist entries
		// missing from the saved list are appended to it, giving their union: saved [a] plus
		// whitelist [a, b] gives [a, b].
		if (sknameList == null && whileList != null) {
			sknameList = whileList;
		} else if (whileList != null && sknameList != null) {
			for (int i = 0 ; i < whileList.size() ; i++) {
				if (!sknameList.contains(whileList.get(i))) {
					sknameList.add(whileList.get(i));
				}
			}
		}
		return sknameList;
	}

	public static ArrayList<AppItemInfo> getSysAppList(boolean addFakeNewsApp) {
		ArrayList<AppItemInfo> appList = new ArrayList<AppItemInfo>();

        Context context = AppContext.getInstance();
		PackageManager pManager = context.getPackageManager();
		Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
		mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		List<PackageInfo> packs = pManager.getInstalledPackages(0);
		List<ResolveInfo> resolveList = pManager.queryIntentActivities(mainIntent, 0);
		HashMap<String, String>SysSet =new HashMap<String, String>();
		// Keyed by package, so a package with several launcher activities keeps the label of the
		// last one seen.
		for(ResolveInfo reInfo : resolveList) {
			String actStr = reInfo.activityInfo.packageName;
			String appName = reInfo.loadLabel(pManager).toString();
			SysSet.put(actStr, appName);
		}

        String oneLockerPkgName = context.getPackageName();
		for (PackageInfo p : packs) {
			if (SysSet.containsKey(p.packageName)) {
				// The locker's own package is left out of the picker.
				if (!p.packageName.equals(oneLockerPkgName)) {
					String packageName = p.packageName;
					String appName = SysSet.get(packageName);
					AppItemInfo appItemInfo = new AppItemInfo(appName, packageName, IconScheme.PACKAGE_NAME.wrap(packageName));
					appList.add(appItemInfo);
				}
			}
		}

        PackageReceiver.SystemDialDetector systemDialDetector = PackageReceiver.getSystemDialDetector();
        ComponentName onlyCn = systemDialDetector.getOnlyComponentName();
        ComponentName cn = onlyCn;
        // A sole dialer component is preferred; otherwise the detector's general component, if
        // any, backs the fake phone row.
        if (cn == null) {
            cn = systemDialDetector.getComponentName();
        }
        AppItemInfo cnItemInfo = null;
        if (cn != null) {
            String tempString = PackageUtil.getApplicationTitle(context, cn);
            cnItemInfo = new AppItemInfo(tempString, DefaultNotifiApp.FAKE_PHONE_PACKAGENAME, IconScheme.COMPONENT_NAME.wrap(cn.flattenToString()));
        }
        if (cnItemInfo != null) {
            // Real rows are removed only when a sole dialer component was found, so the dialer is
            // not listed both as itself and as the fake phone row.
            if (onlyCn != null) {
                List<AppItemInfo> rmItemInfos = new ArrayList<AppItemInfo>();
                for (AppItemInfo appItemInfo : appList) {
                    if (systemDialDetector.isMatchOnly(appItemInfo.getPkgName())) {
                        rmItemInfos.add(appItemInfo);
                    }
                }
                appList.removeAll(rmItemInfos);
            }
            appList.add(cnItemInfo);
		}
		if (addFakeNewsApp) {
			AppItemInfo newsAppInfo =  new AppItemInfo(AppContext.getInstance().getString(R.string.notification_fake_app_news), DefaultNotifiApp.FAKE_NEWS_PACKAGENAME, ImageDownloader.Scheme.DRAWABLE.wrap(String.valueOf(R.drawable.ic_notification_news)));
			appList.add(newsAppInfo);
		}
		return appList;
	}

    private static class CheckedAZComparator implements Comparator<AppItemInfo> {

        @Override
        public int compare(AppItemInfo lhs, AppItemInfo rhs) {
            int checkStateResult = 0;

            // compare check state
            int lCheckState = lhs.isChecked() ? 0 : 1;
            int rCheckState = rhs.isChecked() ? 0 : 1;
            if (lCheckState < rCheckState) {
                checkStateResult = -1;
            } else if (lCheckState == rCheckState) {
                checkStateResult = 0;
            } else {
                checkStateResult = 1;
            }
            if (checkStateResult == 0) {
                // Priority differs only for the fake news row. Checked, it gets 1 and sorts after
                // the other checked rows; unchecked, it gets -1 and sorts before the other
                // unchecked rows.
                checkStateResult = getSortPriority(lhs) < getSortPriority(rhs) ? -1 : getSortPriority(lhs) == getSortPriority(rhs) ? 0 : 1;
                if (checkStateResult == 0) {
                    // Rows with equal state and priority fall back to a label comparison by the
                    // default locale's Collator.
                    return Collator.getInstance().compare(lhs.getAppName(), rhs.getAppName());
                }
            }

            return checkStateResult;
        }

        private int getSortPriority(AppItemInfo appItemInfo) {
            if (DefaultNotifiApp.FAKE_NEWS_PACKAGENAME.equals(appItemInfo.getPkgName())) {
                return appItemInfo.isChecked() ? 1 : -1;
            } else {
                return 0;
            }
        }

    };
}
