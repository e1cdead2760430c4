/*
 * Shows a top-apps web page in a WebView and loads the URL carried as the intent's data, both on
 * creation and on every new intent. The intent action is remembered so that Back and the menu know
 * how to leave. Opens that come from a notification are reported to the tracker along with the
 * cached spec version. When PSServicesHelper.isUseDophinTopApp() is false, two JavaScript bridges
 * are attached: one returns the device's Android ID, and the other sets the flag that makes Back
 * switch the page to its category tab instead of leaving.
 */
package com.service.promotion.ui.topapp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.service.promotion.R;
import com.service.promotion.business.impl.topapp.SdcardAdStore;
import com.service.promotion.model.topapps.TopAppAdInfo;
import com.service.promotion.model.topapps.TopAppSpec;
import com.service.promotion.service.PSServicesHelper;
import com.service.promotion.ui.view.customMenu.MenuDialog;
import com.service.promotion.util.apk.ApkUtil;
import com.service.promotion.util.log.LogHelper;
import com.service.promotion.util.tracker.PromotionTrackerHelper;

public class TopAppActivity extends Activity {
    private WebView mWebView;

    private final String TAG = TopAppActivity.class.getSimpleName();

    /**
     * Holds the action of the latest intent and is overwritten by every trackActionEvent call.
     * directBack reads it to decide how to finish.
     */
    private String mTopAppComeFrom = null;
    
    public static final String ACTION_FROM_INNER_TOPAPP_BTN = "com.action.FROM_INNER_TOPAPP_BTN";
    public static final String ACTION_FROM_NOTIFICATION = "com.action.FROM_NOTIFICATION";

    /**
     * Set to true by TopAppJavaScriptInterface.clickCategoryItem from the page, and cleared by
     * handleClickBackKey.
     */
    private boolean isInSecondLevelPage = false;
    
    /**
     * Only this request code goes to handleResultCode. Any other request code finishes the
     * activity.
     */
    private final int REQUEST_CODE_MENU_DIALOG_ACTIVITY = 0X00;
    
    /**
     * These ids also serve as result codes in handleResultCode, where 0 finishes the activity and
     * 1 kills the process.
     */
    private final int MENU_INDEX_BACK = 0X00;
    private final int MENU_INDEX_EXIT = 0X01;
    private final int MENU_INDEX_SETTINGS = 0X02;
    
    
    /**
     * The first slot takes the package name and the second takes the show-new state; for example,
     * "a.b" and "new" give "a.b-new".
     */
    private final String FORMAT_TRACK_LABEL_FOR_CLICK_TOPAPP = "%s-%s";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_promotion_topapp);

        Intent intent = getIntent();

        // This must run before fillWebView, because webHtml uses mWebView.
        initWebView(intent);

        // Tracking runs before loading, so mTopAppComeFrom reflects the intent being shown.
        trackActionEvent(intent);

        fillWebView(intent);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // A notification intent marked single-top arrives here instead of creating a second
        // instance. It is tracked and its URL is loaded into the existing WebView, and getIntent()
        // is not replaced.
        trackActionEvent(intent);
        fillWebView(intent);

        super.onNewIntent(intent);
    }

    /**
     * init web view.
     * 
     * @param intent
     */
    private void initWebView(Intent intent) {
        mWebView = (WebView) findViewById(R.id.TopAppsWebView);
        mWebView.setWebChromeClient(new WebChromeClient());

        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);

        if (!PSServicesHelper.isUseDophinTopApp()) {
            // only used for Old version for TopApp
            mWebView.addJavascriptInterface(new DroidManager(), DroidManager.INTERFACE_NAME);
            mWebView.addJavascriptInterface(new TopAppJavaScriptInterface(),
                    TopAppJavaScriptInterface.INTERFACE_NAME);
        } else {
            // This branch runs only when the JavaScript bridges are not attached.
            enableAjax(mWebView);
        }

        webSettings.setUserAgent(0); // use device's user agent
        webSettings.setLoadsImagesAutomatically(true);
    }

    @SuppressLint("NewApi")
    private void enableAjax(WebView _web) {
        int sdkVersionCode = android.os.Build.VERSION.SDK_INT;
        // DOM storage is enabled only at API level 7 or higher; older devices skip it.
        if (sdkVersionCode >= 7) {
            _web.getSettings().setDomStorageEnabled(true);
        }
    }

    private void fillWebView(Intent intent) {
        // getDataString returns null when the intent has no data. The value is passed to webHtml
        // unchanged.
        String url = intent.getDataString();
        LogHelper.d("TagForNotify", "open TopApp url:\t" + url);
        webHtml(url);
    }

    /**
     * remember where the page was opened from and track notification clicks.
     * 
     * @param intent
     */
    private void trackActionEvent(Intent intent) {
        String action = intent.getAction();
        mTopAppComeFrom = action;
        LogHelper.d("TagForNotify", "[trackActionEvent]action = " + action);
        // check intent action for dispatching web event to remote tracker.
        if (TextUtils.isEmpty(action)) {
            LogHelper.e(TAG, "Come from other action, out of control");
            return;
        }
        
  
        if (action.equals(ACTION_FROM_INNER_TOPAPP_BTN)) {
            return;
        }

        if (action.equals(ACTION_FROM_NOTIFICATION)) {
            // TopAppNotificationBox stores the ad under this "extraContent" key.
            TopAppAdInfo topAppAdInfo = (TopAppAdInfo) intent.getExtras()
                    .getSerializable("extraContent");
            
            if (topAppAdInfo == null) {
                LogHelper.e(TAG, "Intent bundle miss TopAppAdInfo extra param");
                return;
            }

            // The version stays 0 when no spec is cached.
            int version = 0;
            TopAppSpec topAppSpec = SdcardAdStore.getCachedTopAppSpec();
            if (topAppSpec != null) {
                version = topAppSpec.getVersion();
            }
            
            LogHelper.d("TagForNotify", 
                    "[trackActionEvent]Google track:: TopApp spec version = " + version);
            
            
            // Reports one notification-click event with a value of 1. The label is built from the
            // clicked ad.
            PromotionTrackerHelper.trackEventForNotificationCheckAccount(getBaseContext(), 
                    ApkUtil.getPackageName(getBaseContext()),
                    version,
                    TopAppAdInfo.buildTrackLabelForNotification(PromotionTrackerHelper.Action.Notification_Clicked, topAppAdInfo), 
                    1);
        }
    }

    /**
     * web html page.
     * 
     * @param url
     */
    private void webHtml(String url) {
        // Exceptions from loadUrl are printed and swallowed, so the page is left as it was.
        try {
            mWebView.loadUrl(url);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The item ids are the MENU_INDEX constants that onMenuItemSelected switches on.
        menu.add(Menu.NONE, MENU_INDEX_BACK, Menu.NONE, R.string.promotion_menu_back);
        menu.add(Menu.NONE, MENU_INDEX_SETTINGS, Menu.NONE, R.string.promotion_menu_setting);
        menu.add(Menu.NONE, MENU_INDEX_EXIT, Menu.NONE, R.string.promotion_menu_exit);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        int index = item.getItemId();
        switch (index) {
            case MENU_INDEX_BACK: {
                directBack();

                break;
            }
            case MENU_INDEX_SETTINGS: {
                showToogleDialog();
                
                break;
            }
            case MENU_INDEX_EXIT: {
                // This ends the whole process, not just this activity.
                ApkUtil.killProcess();

                break;
            }
            
        }
        return super.onMenuItemSelected(featureId, item);
    }

  
    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        // The menu is shown as a MenuDialog built from the same menu. Returning false keeps the
        // standard panel from opening.
        MenuDialog dialog = new MenuDialog(this);
        dialog.setMenu(featureId, menu);
        dialog.setDivideDrawable(new ColorDrawable(
                getResources().getColor(R.color.menu_item_divide)));
        dialog.show();

        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        
        switch ( keyCode ) {
            // Back is always consumed here, so the default Back handling never runs.
            // handleClickBackKey decides what happens instead.
            case KeyEvent.KEYCODE_BACK: {
                handleClickBackKey();
                
                handled = true;
                
                break;
            }
            
            default: {
                handled = super.onKeyDown(keyCode, event);
            }
        }
        
        return handled;
    }
    
    private void showToogleDialog() {
        Intent intent = new Intent(this, ToggleDialogActivity.class);
        startActivity(intent);
    }
    
    private void handleClickBackKey() {
        if ( isInSecondLevelPage) {
            // Calls the page's switchTabs('category') to leave the second-level page and clears
            // the flag, so the next Back leaves the activity.
            mWebView.loadUrl("javascript:switchTabs('category')");
            
            isInSecondLevelPage = false;
            
            return ;
        }
        
        // direct back
        directBack();
    }

    private void directBack() {
        if (TextUtils.isEmpty(mTopAppComeFrom)) {
            finish();
            
            return ;
        }
        
        // An inner-button launch and an unknown action both just finish. Only a notification
        // launch sets a result code before finishing.
        if (mTopAppComeFrom.equals(ACTION_FROM_INNER_TOPAPP_BTN)) {
            finish();
            
            return;
        } 

        if (mTopAppComeFrom.equals(ACTION_FROM_NOTIFICATION)) {
           setResult(4097);
            finish();

            return ;
        } 
             
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if ( requestCode == REQUEST_CODE_MENU_DIALOG_ACTIVITY ) {
            handleResultCode(resultCode);
        } else {
            finish();
        }
    }
    
    private void handleResultCode(int resultCode) {
        // Result codes other than these two are ignored.
        if ( resultCode==MENU_INDEX_BACK ) {
            finish();
            
            return ;
        }
        
        if ( resultCode==MENU_INDEX_EXIT ) {
            ApkUtil.killProcess();
            
            return ;
        }
    }
    
  
    private String buildTrackLabelForClickTopAppBtn(Context context, String showNewState) {
        // For example, package "a.b" with showNewState "new" gives "a.b-new".
        return String.format(FORMAT_TRACK_LABEL_FOR_CLICK_TOPAPP, ApkUtil.getPackageName(context), showNewState);
    }


    /**
     * Exposed to page scripts as "DroidManager". getDocumentElement returns the ANDROID_ID system
     * setting.
     */
    private class DroidManager {
        public static final String INTERFACE_NAME = "DroidManager";

        private final String DEFAULT_VALUE = "android_id";

        @JavascriptInterface
        public String getDocumentElement() {

            // If the settings lookup throws, the literal "android_id" is returned instead.
            String value = DEFAULT_VALUE;
            try {
                value = Settings.System.getString(getContentResolver(),
                        Settings.System.ANDROID_ID);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return value;

        }
    }

 
    /**
     * Exposed to page scripts. The page calls clickCategoryItem when it opens a category, which
     * marks it as second-level for the Back key.
     */
    private final class TopAppJavaScriptInterface {
        public static final String INTERFACE_NAME = "TopAppJavaScriptInterface";

        @JavascriptInterface
        public void clickCategoryItem() {
            LogHelper.d(TAG, "WebPage has clickCategoryItem");

            isInSecondLevelPage = true;
        }
    }
}
