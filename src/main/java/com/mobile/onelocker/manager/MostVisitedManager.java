/*
 * Builds the list of up to five speed-dial sites and renders and stores their icons as files.
 * getMostVisitedInfoList fills the list from browser history entries first, then tops it up from
 * built-in sites defined in resource arrays. Loading the built-in sites writes each bundled icon
 * into MOSTVISITED_ICON_DIR_PATH through saveSpeedDialSiteIcon. createDrawCircle draws a colored
 * circle with a text initial as an icon. It takes its color from getCircleColor, which advances a
 * persisted counter on every call. The URL helpers add or strip an http or https scheme.
 */
package com.mobile.onelocker.manager;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.mobile.core.AppContext;
import com.mobile.onelocker.model.BuiltInSpeedDialSite;
import com.mobile.onelocker.model.DolphinHistorySpeedDialSite;
import com.mobile.onelocker.model.ISpeedDialSite;
import com.mobile.onelocker.monitor.history.DolphinHistory;
import com.mobile.onelocker.monitor.history.DolphinHistoryManager;
import com.mobile.screen.locker.R;
import com.mobile.utils.IOUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

public class MostVisitedManager {
	
	/**
	 * Upper bound on the list returned by getMostVisitedInfoList, counting history and built-in
	 * entries together.
	 */
	private static final int SPEED_DIAL_SITES_COUNT = 5;
	
	/**
	 * Every icon file written by saveSpeedDialSiteIcon is expected to sit under this folder, which
	 * is created on demand before each write.
	 */
	public static final String MOSTVISITED_ICON_DIR_PATH = "/data/data/" + AppContext.getInstance().getPackageName() + "/files/mostvisited/";
	
	/**
	 * Builds one BuiltInSpeedDialSite per index of the three parallel resource arrays: titles,
	 * hosts and icons. It also writes each site's icon to its icon file path, so every call
	 * rewrites those files.
	 */
	private static List<ISpeedDialSite> initBuiltInSpeedDialSites() {
		Context context = AppContext.getInstance();
		Resources res = context.getResources();

		String[] titles = res.getStringArray(R.array.built_in_speed_dial_site_titles);
		String[] hosts = res.getStringArray(R.array.built_in_speed_dial_site_hosts);
		
		TypedArray array = res.obtainTypedArray(R.array.built_in_speed_dial_site_icons);
		final int size = array.length();
		int[] iconIds = new int[size];
		for (int i = 0; i < size; i++) {
			// Resource ids are copied out before recycle() below, because the TypedArray must not
			// be read after it is recycled; a missing entry yields 0.
			iconIds[i] = array.getResourceId(i, 0);
		}
		array.recycle();

		// Only indices present in all three arrays are used, e.g. 6 titles, 6 hosts and 5 icons
		// give 5 sites.
		final int count = Math.min(titles.length, Math.min(hosts.length, iconIds.length));

		List<ISpeedDialSite> builtInSpeedDialSites = new ArrayList<ISpeedDialSite>(count);
		for (int i = 0; i < count; i++) {
			BuiltInSpeedDialSite site = new BuiltInSpeedDialSite(titles[i], getUrlHead(hosts[i]) + hosts[i], false);
			builtInSpeedDialSites.add(site);

			Drawable iconDrawable = context.getResources().getDrawable(iconIds[i]);
			// The cast requires every icon resource to be a bitmap drawable; any other drawable
			// type throws ClassCastException here.
			BitmapDrawable iconBitmapDrawable = (BitmapDrawable) iconDrawable;
			Bitmap iconBitmap = iconBitmapDrawable.getBitmap();
			saveSpeedDialSiteIcon(site.getIconFilePath(), iconBitmap, false);
		}

		return builtInSpeedDialSites;
	}

	/**
	 * Returns at most SPEED_DIAL_SITES_COUNT sites. History entries come first in the order
	 * getHistoriesOnce returns them, and built-in sites fill the remaining slots.
	 */
	public static List<ISpeedDialSite> getMostVisitedInfoList() {
		List<ISpeedDialSite> builtInSpeedDialSites = initBuiltInSpeedDialSites();
		DolphinHistoryManager historyManager = DolphinHistoryManager.getInstance(AppContext.getInstance(), "mobi.mgeek.TunnyBrowser");
		List<DolphinHistory> histroys = historyManager.getHistoriesOnce();

		List<ISpeedDialSite> speedDialSites = new ArrayList<ISpeedDialSite>(SPEED_DIAL_SITES_COUNT);

		// With five or more history entries, no built-in site is added at all.
		for (DolphinHistory history : histroys) {
			if (speedDialSites.size() >= SPEED_DIAL_SITES_COUNT) {
				break;
			}
			DolphinHistorySpeedDialSite site = new DolphinHistorySpeedDialSite(history);
			speedDialSites.add(site);
		}

		for (ISpeedDialSite builtInspeedDialSite : builtInSpeedDialSites) {
			if (speedDialSites.size() >= SPEED_DIAL_SITES_COUNT) {
				break;
			}
			// Duplicates are detected with equals, so a built-in site matching a history site
			// already in the list is skipped and the next built-in site is tried.
			if (!speedDialSites.contains(builtInspeedDialSite)) {
				speedDialSites.add(builtInspeedDialSite);
			}
		}
		return speedDialSites;
	}
	
	public static ISpeedDialSite initPlus() {
		// Builds the "plus" entry: no title or URL, with the third flag set to true, unlike the
		// sites built from resources.
		BuiltInSpeedDialSite site = new  BuiltInSpeedDialSite(null, null, true);
		return site;
	}
	

	public static void deleteSpeedDialSiteIcon(String fileName) {
		File file = new File(fileName);
		// A missing file is ignored; the result of delete() is not checked.
		if (file.exists()) {
			file.delete();
		}
	}

	/**
	 * Writes the bitmap to the given path at quality 100. A null bitmap writes nothing, and an
	 * open failure is only printed, so callers get no error signal.
	 */
	public static void saveSpeedDialSiteIcon(String fileName, Bitmap bitmap, boolean isNoAlpha) {
		if (bitmap == null) {
			return;
		}
		// The parent folder is created before the stream opens, because FileOutputStream cannot
		// create missing directories.
		File folder = new File(MOSTVISITED_ICON_DIR_PATH);
		if (!folder.exists()) {
			folder.mkdirs();
		}
		File file = new File(fileName);
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(file);
			// JPEG is chosen when the caller forces it or the bitmap has no alpha channel;
			// otherwise PNG keeps the transparency.
			bitmap.compress(isNoAlpha || !bitmap.hasAlpha() ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG, 100, fos);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			IOUtils.closeStream(fos);
		}
	}
	
	
	/**
	 * Returns a new ARGB bitmap the size of the icon_yahoo drawable, with a filled circle and the
	 * upper-cased first character of text centered in white. text must be non-empty, or substring
	 * throws.
	 */
	public static Bitmap createDrawCircle(String dir,String text){
		
		Resources resources = AppContext.getInstance().getResources();
		
		Drawable drawableBG = resources.getDrawable(R.drawable.icon_yahoo);
		
		int width = drawableBG.getIntrinsicWidth();
		int height = drawableBG.getIntrinsicHeight();
		float x = (float) (width / 2.0);
		float y = (float) (width / 2.0);
		// Integer division: an odd width such as 75 gives radius 37, not 37.5.
		float radius = width/2;
		Bitmap workBitmap = Bitmap.createBitmap(width,height, Bitmap.Config.ARGB_8888);
		
		Paint mCirclePaint = new Paint();
        // Each call advances the shared color counter, so successive icons cycle through the six
        // circle colors.
        mCirclePaint.setColor(resources.getColor(getCircleColor()));
        mCirclePaint.setAntiAlias(true);
        
        
        Canvas mHelperCanvas = new Canvas(workBitmap);
        mHelperCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        mHelperCanvas.drawCircle(x, y, radius, mCirclePaint);
		
        Paint framePaint = new Paint();
        framePaint.setTextSize(resources.getDimensionPixelSize(R.dimen.search_icon_text_size));
        framePaint.setFakeBoldText(true);
        framePaint.setColor(resources.getColor(R.color.white));
        framePaint.setTextAlign(Paint.Align.CENTER);
        framePaint.setAntiAlias(true);
        
        Rect srcRect = new Rect(0, 0, width, height);
        Paint.FontMetricsInt fontMetricsInt = framePaint.getFontMetricsInt();
        // Centers the text box vertically. For height 100 with font top -30 and bottom 8: (100 - 8
        // - 30) / 2 = 31, minus top gives baseline 61, so the glyphs span 31..69 with 31 pixels of
        // space above and below.
        int baseline = srcRect.top + (srcRect.bottom - srcRect.top - fontMetricsInt.bottom + fontMetricsInt.top) / 2 - fontMetricsInt.top;

        mHelperCanvas.drawText(text.substring(0, 1).toUpperCase(), srcRect.centerX(), baseline, framePaint);
		return workBitmap;
	}
	
	
	 /**
     * 按顺序轮流取circle颜色
     */
    private static int getCircleColor() {
        // Reads the stored counter, moves it one step with 5 wrapping to 0, saves it, and maps it
        // to a color id, e.g. stored 5 becomes 0 and returns circle_color_a. A result outside 0..5
        // leaves -1.
        int colorID = -1;
        int order = LockerSettings.getNavigationColorOrder();
        order++;
        if (order == 6) {
            order = 0;
        }
        switch (order) {
            case 0:
                colorID = R.color.circle_color_a;
                break;
            case 1:
                colorID = R.color.circle_color_b;
                break;
            case 2:
                colorID = R.color.circle_color_c;
                break;
            case 3:
                colorID = R.color.circle_color_d;
                break;
            case 4:
                colorID = R.color.circle_color_e;
                break;
            case 5:
                colorID = R.color.circle_color_f;
                break;
            default:
                break;
        }

        // The counter is saved even when the default branch ran, so the next call continues from
        // this value.
        LockerSettings.setNavigationColorOrder(order);
        return colorID;
    }

    /**
     * Find current URL Head,like "http://" or "https://",
     */
    public static String getUrlHead(String urlStr) {
        //the rules as follow:
        //1.if current URL start with "http://" or "https://", => return ""
        //2.Any else state, return "http://"
        String lowerCaseURLStr = urlStr.toLowerCase();
        if (lowerCaseURLStr.startsWith("http://") || lowerCaseURLStr.startsWith("https://")) {
            return "";
        } else {
            return "http://";
        }
    }

    /**
     * Trim the URL head(http:// or https://) and return a string
     */
    public static String getFinalUrlString(String dataStr) {
        // When a scheme is stripped, the rest is returned lower-cased and trimmed; input with no
        // scheme is returned exactly as given, keeping its case and spaces.
        String lowerCaseURLStr = dataStr.toLowerCase();
        if (lowerCaseURLStr.startsWith("http://")) {
            return lowerCaseURLStr.replaceFirst("http://", "").trim();
        } else if (lowerCaseURLStr.startsWith("https://")) {
            return lowerCaseURLStr.replaceFirst("https://", "").trim();
        }
        return dataStr;
    }
}
