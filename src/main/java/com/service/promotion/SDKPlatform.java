/*
 * Holds SDK-wide settings in static state: two flags choose the host that the service URL and the
 * top-apps URL are built from, and a separate flag records the publish state. setDebug and
 * setUrlHide each store their flag and then rebuild both cached URLs, so the getters reflect the
 * most recent call. The hot-game URL is not cached; it is formatted on each call from the current
 * theme and the app's package name.
 */
package com.service.promotion;

import android.content.Context;

import com.service.promotion.service.PSServicesHelper;
import com.service.promotion.util.apk.ApkUtil;

/**
 * 
 * <p>Title: Top Apps</p>
 * <p>Description: SDK的基本设置类</p>
 *
 */
public class SDKPlatform {

    //测试环境地址
    private static final String SERVER_HOST_TEST = "http://172.16.77.41";
    //正式环境隐藏域名
    private static final String SERVER_HOST_HIDE = "http://www.promo-hidden.example";
    //正式环境开放域名
    private static final String SERVER_HOST_NORMAL= "http://www.promo-open.example";
    //正式环境外链游戏网页热点地址
    private static final String SERVER_URL_HOT_GAME= "http://www.promo-hidden.example/game/?theme=%s&currentpn=%s";

    //服务路径
    private static final String SERVICE_PATH = "/services";
    //徽章服务路径
    private static final String TOP_APPS_PATH = "/topapp.aspx?currentpn=%s&itemid=%d&theme=%s";

    //默认开屏跳过按钮图片名
    public static final String DEFAULT_ASSETS_SKIP_BUTTON_NAME = "default_splash_window_skip_btn_bg.png";

    //Top Apps URL
    public static final String DOLPHIN_URL_TOPAPP = "http://www.browser-apps.example/apps/aphone.htm";
    //是否为Debug模式
    private static boolean sIsDebug = false;
    //是否隐藏Server地址
    private static boolean sIsHide = false;


    //正式环境开放域名地址
    private static String sServerUrl = SERVER_HOST_NORMAL + SERVICE_PATH;
    //正式环境开放域名徽章地址
    private static String sServerUrlTopApps = SERVER_HOST_NORMAL + TOP_APPS_PATH;



    //提供给developer使用的接口,供developer使用以切换的地址
    public static void setDebug(final boolean isDebug) {
        // Both setters store the flag before calling initServerUrl, so both URLs are rebuilt from
        // the new flag values; until either setter runs, the open-host values set at field
        // initialisation apply.
        sIsDebug = isDebug;
        initServerUrl();
    }

    //屏蔽域名地址
    public static void setUrlHide(final boolean isHided){
        sIsHide = isHided;
        initServerUrl();
    }

    //初始化地址
    private static void initServerUrl() {
        // Debug takes precedence: while sIsDebug is true, sIsHide is ignored, and turning debug
        // off falls back to whichever hide value was set last.
        if(sIsDebug){
            sServerUrl = SERVER_HOST_TEST + SERVICE_PATH;
            sServerUrlTopApps = SERVER_HOST_TEST +TOP_APPS_PATH;
        }else if (sIsHide) {
            sServerUrl = SERVER_HOST_HIDE + SERVICE_PATH;
            sServerUrlTopApps = SERVER_HOST_HIDE + TOP_APPS_PATH;
        }else{
            sServerUrl = SERVER_HOST_NORMAL + SERVICE_PATH;
            sServerUrlTopApps = SERVER_HOST_NORMAL + TOP_APPS_PATH;
        }
    }

    //获取服务器请求url
    public static String getServerUrl() {
        return sServerUrl;
    }

    //获取Top Apps请求url
    public static String getTopAppUrl() {
        // The returned string is still a format template; callers must supply the package name
        // (string), an item id (integer) and a theme (string), in that order, to match
        // TOP_APPS_PATH.
        return sServerUrlTopApps;
    }


    //是否为正式发布版本，默认为true
    private static boolean sPublish = true;

    /**
     * Defaults to true and is independent of the debug and hide flags.
     */
    public static boolean getPublishState() {
        return sPublish;
    }

    public static void setPublishState(boolean flag) {
        sPublish = flag;
    }

    /*
     * 获取外链游戏网页热点地址
     */
    public static String getHotGameUrl(final Context context) {
        String theme = PSServicesHelper.getTopAppThemeType();
        String pn = ApkUtil.getPackageName(context);
        // The host here comes from a fixed template, so setDebug and setUrlHide do not change this
        // URL.
        return String.format(SERVER_URL_HOT_GAME, new Object[]{theme,pn});
    }

}
