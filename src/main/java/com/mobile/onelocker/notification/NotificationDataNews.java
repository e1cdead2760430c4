/*
 * Shows a news item as a notification under a fixed package name. It has the news title, no
 * message, a count of 1, no flags and no content intent. Opening it sends the news URL to a
 * browser, dismissing it disables the item, and it reports high priority and no message body.
 */
package com.mobile.onelocker.notification;

import android.content.Context;
import android.widget.ImageView;

import com.mobile.onelocker.news.model.TopNews;
import com.mobile.onelocker.setting.picks.PicksDownLoadUtil;
import com.mobile.screen.locker.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

public class NotificationDataNews extends NotificationData {

	private static final String TAG = "NotificationDataNews";
	private static final String ICON_RES_ID = ImageDownloader.Scheme.DRAWABLE.wrap(String
			.valueOf(R.drawable.ic_notification_news));
	private TopNews mNews;

	public NotificationDataNews(Context context, TopNews news) {
		// The plain-values constructor does no default filling, so the message stays null;
		// hasMessageBody returning false matches this.
		super(context, "com.mobile.onelocker.fakeapp.news", null, news.getTitle(), null, System.currentTimeMillis(), 1,
				0);
		mNews = news;
	}

	@Override
	public void displayIconAsync(ImageView image) {
		// A bundled drawable is used instead of a package icon, since the package name here is
		// only a fixed label.
		ImageLoader.getInstance().displayImage(ICON_RES_ID, image, DISPLAY_ICON_IMAGE_OPTIONS);
	}

	@Override
	public boolean onOpenNotification() {
		PicksDownLoadUtil.BrowserType browserType = PicksDownLoadUtil.gotoBrowser(mContext, mNews.getUrl());
		NotificationTrackUtil.trackNewsOpen(browserType);
		// Counts as opened unless no browser handled the URL; the browser result is tracked either
		// way.
		return browserType != PicksDownLoadUtil.BrowserType.NO_BROWSER;
	}

	@Override
	public void onDismissNotification() {
		// Disables the news item instead of calling the base no-op.
		mNews.setEnabled(false);
	}

	@Override
	public int getPriority() {
		return PRIORITY_HIGH;
	}

	@Override
	public boolean hasMessageBody() {
		return false;
	}
}
