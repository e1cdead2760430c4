/*
 * Base for quit-promotion dialogs. The constructor validates the resource adapter, records the
 * host package name, wraps the click listener in a DefaultQuitDialogActionProxy and selects the ad
 * to show, so subclasses already see mAdInfo set when their own constructor body runs. Subclasses
 * then call fillView with the ad views and a target size. fillView picks the ImageView or the
 * GifView by media type, loads the cached file from the sdcard store, and falls back to the
 * adapter's default picture when there is no ad or loading fails. A successful fill counts one
 * more display and reports a display event tagged with buildTrackLabel.
 */
package com.service.promotion.ui.quitpromote;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.service.promotion.R;
import com.service.promotion.business.impl.pref.QuitPromotePreferenceHelper;
import com.service.promotion.business.impl.quitpromote.QuitPromoteAdStore;
import com.service.promotion.business.impl.quitpromote.SdcardQuitPromoteAdStore;
import com.service.promotion.model.quitpromote.QuitPromoteAdInfo;
import com.service.promotion.model.quitpromote.QuitPromoteSpec;
import com.service.promotion.util.apk.ApkUtil;
import com.service.promotion.util.log.LogHelper;
import com.service.promotion.util.tracker.PromotionTrackerHelper;
import com.service.promotion.view.gif.GifView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

/**
 * 退出游戏提示框，支持自定义布局
 */
public abstract class QuitDialog extends Dialog implements DialogInterface.OnCancelListener{
    
    /** Tag for stat, 应用包名-广告标签-优先级-广告所属包名 */
    private static final String LINK_CHAR = "-";
    /** 是否可取消 */
    protected boolean mCancelable;
    /** 是否可点击外部取消 */
    protected boolean mOutsideCancelable;
    /** 选中的广告信息 */
    protected QuitPromoteAdInfo mAdInfo = null;
    /** 当前应用apkPackageName */
    protected static String sCurrentPackageName;
    /** 数据资源适配器 */
    private QuitDialogResourceAdapter mResourceAdapter;
    /** 用于处理用户行为的操作代理 */
    protected QuitDialogActionProxy mActionProxy;
    
    /**
     * Throws IllegalArgumentException for a null adapter. The clickListener is handed to the proxy
     * as given.
     */
    @SuppressWarnings("javadoc")
    public QuitDialog(Context context, int theme, QuitDialogResourceAdapter adapter, QuitDialogClickListener clickListener) {
        super(context, theme);
        
        if (adapter == null) {
            throw new IllegalArgumentException("QuitDialogResourceAdapter is null");
        }
        
        // This field is static and is overwritten by every new dialog, so buildTrackLabel uses the
        // package of the most recently constructed one.
        sCurrentPackageName = ApkUtil.getPackageName(getContext()); // Must
        
        mResourceAdapter = adapter;
        
        // 使用默认实现
        mActionProxy = new DefaultQuitDialogActionProxy(clickListener);
        
        // init() must run after mResourceAdapter is set, because it reads the cancel flags from
        // it.
        init();
    }
    
    public QuitDialog(Context context, QuitDialogResourceAdapter adapter, QuitDialogClickListener clickListener){
        this(context, R.style.BasicDialog, adapter, clickListener);
    }

    /**
     * The ad is selected once per dialog. mAdInfo stays null when the store returns none, and
     * subclasses branch on that null.
     */
    private void init(){
        QuitPromoteAdStore store = new QuitPromoteAdStore();
        mAdInfo = store.selectAd(getContext());
        
        // These calls go through the overrides below, so mCancelable and mOutsideCancelable mirror
        // what the Dialog was given.
        setCancelable(mResourceAdapter.cancelable());
        setCanceledOnTouchOutside(mResourceAdapter.outsidecancelable());
        setOnCancelListener(this);
    }
    
    /**
     * 将广告填充到展示控制当中，ImageView或者GifView
     * @param adInfo 广告信息
     */
    protected void fillView(QuitPromoteAdInfo adInfo, ImageView adsImageView, GifView adsGifView, int width, int height){
        // 显示广告
        if (adInfo == null || !fillAdViewContent(adInfo, adsImageView, adsGifView, width, height)) {
            // Reached for a null ad, an unknown media type, a missing file or bitmap, or a
            // non-positive size. The default picture is set only when its id is above 0; otherwise
            // the views stay as fillAdViewContent toggled them.
            LogHelper.v("TagForQuit", "[fillView]No available ad, just use default picture.");
            // default图片在ImageView中显示
            if (0 < mResourceAdapter.getDefaultAdResourceId()) {
                showAdImageView(adsImageView, adsGifView);
                adsImageView.setBackgroundResource(mResourceAdapter.getDefaultAdResourceId());
            }
        } else {
            // 展示完成后累加展示次数
            QuitPromoteAdStore.updateOverDisplayFrequency(getContext(), adInfo);
            // The version stays 0 when no spec is stored.
            int version = 0;
            QuitPromoteSpec spec = QuitPromotePreferenceHelper.getSpec(getContext());
            if (spec != null) {
                version = spec.getVersion();
            }
            
            // The label is built from the field mAdInfo, not from the adInfo argument, so the two
            // must refer to the same ad, as they do in NormalQuitDialog.
            Context context = getContext();
            
            // 上报广告展示成功
            PromotionTrackerHelper.trackEventForQuitPromoteCheckAccount(context,
                    ApkUtil.getPackageName(context), version, PromotionTrackerHelper.Action.Display_Successful,
                    buildTrackLabel(), 1);
        }
    }
    
    /**
     * 将广告内容填充到展示控制当中，ImageView 或者 GifView 之一
     * @param adInfo 广告信息
     * @param adsImageView 广告内容ImageView
     * @param adsGifView 广告内容GifView
     * @param width 广告内容ImageView的宽
     * @param height 广告内容ImageView的高
     * @return boolean, 是否填充广告内容成功
     */
    protected boolean fillAdViewContent(QuitPromoteAdInfo adInfo, ImageView adsImageView, GifView adsGifView, int width, int height) {
        boolean resultOk = false;

        if (adInfo != null) {
            // Types 0 and 1 both use the ImageView and type 2 uses the GifView. Any other type
            // leaves visibility unchanged and returns false. The view is switched before loading,
            // so it stays visible even if loading fails.
            switch (adInfo.getMediaType()) {
                case 0:
                case 1:
                    showAdImageView(adsImageView, adsGifView);
                    resultOk = fillImgToImageView(adInfo, adsImageView, width, height);
                    break;
                case 2:
                    showAdGifView(adsImageView, adsGifView);
                    resultOk = fillImgToGifView(adInfo, adsGifView, width, height);
                    break;
                default:
                    break;
            }
        }
        
        return resultOk;
    }
    
    /**
     * 将静态图、截图填充入 ImageView 中
     * @param adInfo 广告信息
     * @param adsImageView 广告内容ImageView
     * @param width 广告内容ImageView的宽
     * @param height 广告内容ImageView的高
     * @return boolean, 是否填充广告内容成功
     */
    protected boolean fillImgToImageView(QuitPromoteAdInfo adInfo, ImageView adsImageView, int width, int height) {
        boolean resultOk = false;
        
        if (adInfo != null) {
            Bitmap adBitmap = getAdResFile(adInfo.getMediaContent());
            // Both sizes must be positive, since createScaledBitmap rejects 0. The bitmap is then
            // stretched to exactly width×height without keeping its aspect ratio; for example,
            // 600×400 becomes 450×450.
            if (null != adBitmap && !adBitmap.isRecycled() && width > 0 && height > 0) {
                // 按照显示区域宽高进行填充
                adBitmap = Bitmap.createScaledBitmap(adBitmap, width, height, true);
                BitmapDrawable bDrawable = new BitmapDrawable(adBitmap);
                // The picture is set as the background, not the image source, which is the same
                // slot fillView uses for the default picture.
                adsImageView.setBackgroundDrawable(bDrawable);
                resultOk = true;
            } else {
                LogHelper.e("TagForQuit", "[fillView]ad bitmap is NULL, OR bitmap is null OR recycled");
            }
        }
        
        return resultOk;
    }
    
    /**
     * 将GIF图填充入 GifView 中
     * @param adInfo 广告信息
     * @param adsGifView 广告内容GifView
     * @param width 广告内容GifView的宽
     * @param height 广告内容GifView的高
     * @return boolean, 是否填充广告内容成功
     */
    protected boolean fillImgToGifView(QuitPromoteAdInfo adInfo, GifView adsGifView, int width, int height) {
        boolean resultOk = false;
        
        if (adInfo != null) {
            File giffile = SdcardQuitPromoteAdStore.getCacheFile(adInfo.getMediaContent());
            // A null file returns false without touching the view. A missing file at that path
            // raises FileNotFoundException, which is logged and also yields false.
            if (giffile != null) {
                FileInputStream fip;
                try {
                    fip = new FileInputStream(giffile);
                    // The open stream is handed to the GifView; this method keeps no reference to
                    // it and does not close it.
                    adsGifView.setGifImage(fip);
                    adsGifView.setGifImageType(GifView.GifImageType.COVER); // 过度显示 COVER, 完整显示 FIT_CENTER
                    resultOk = true;
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    LogHelper.e("TagForQuit", "Gif decode::Target gif file NOT found exception...ERROR");
                }
            }
        }
        return resultOk;
    }
    
   /**
    * 从本地下载目录获取广告资源
    * @param imageUrl
    * @return bitmap
    */
    private Bitmap getAdResFile(String imageUrl) {
        // The argument is the ad's media content, and fillImgToImageView treats a null result as a
        // failed fill.
        return SdcardQuitPromoteAdStore.fetchImage(imageUrl);
    }
    
    /**
     * Records the flag before passing it on, so subclasses can consult it. NormalQuitDialog reads
     * mOutsideCancelable when its full-screen backdrop is clicked.
     */
    @Override
    public void setCancelable(boolean flag) {
        this.mCancelable = flag;
        super.setCancelable(flag);
    }
    
    @Override
    public void setCanceledOnTouchOutside(boolean cancel) {
        this.mOutsideCancelable = cancel;
        super.setCanceledOnTouchOutside(cancel);
    }
    
    /**
     * ImageView广告内容视图
     * 
     */
    protected void showAdImageView(ImageView adsImageView, GifView adsGifView) {
        toggleAdView(eViewType.IMAGE_VIEW, adsImageView, adsGifView);
    }
    
    /**
     * GifView广告内容视图
     * 
     */
    protected void showAdGifView(ImageView adsImageView, GifView adsGifView) {
        toggleAdView(eViewType.GIF_VIEW, adsImageView, adsGifView);
    }
    
    /**
     * 广告内容视图切换
     * 
     */
    protected void toggleAdView(eViewType viewType, ImageView adsImageView, GifView adsGifView) {
        // One of the two views ends up VISIBLE and the other GONE, so the hidden one takes no
        // layout space. A null type changes nothing.
        if (eViewType.IMAGE_VIEW == viewType) {
            adsImageView.setVisibility(View.VISIBLE);
            adsGifView.setVisibility(View.GONE);
        } else if (eViewType.GIF_VIEW == viewType) {
            adsGifView.setVisibility(View.VISIBLE);
            adsImageView.setVisibility(View.GONE);
        }
    }
    
    /**
     * 构造扩展信息
     */
    protected String buildTrackLabel(){
        // Joins four parts with "-". For example, package "a.b", label "L", priority 3 and
        // promoted package "c.d" give "a.b-L-3-c.d". mAdInfo must be non-null; fillView calls this
        // only after a successful fill.
        StringBuilder sb = new StringBuilder();
        sb.append(sCurrentPackageName);
        sb.append(LINK_CHAR);
        sb.append(mAdInfo.getLabel());
        sb.append(LINK_CHAR);
        sb.append(mAdInfo.getPriority());
        sb.append(LINK_CHAR);
        sb.append(mAdInfo.getPromotePackageName());
        return sb.toString();
    }
    
    // ---------------------------------------------------------------------------------------
    //
    //                                            Inner Class
    //
    // ---------------------------------------------------------------------------------------
    /**
     * 广告内容视图
     */
    protected enum eViewType {
        IMAGE_VIEW, GIF_VIEW
    }

    // ---------------------------------------------------------------------------------------
    //
    //                                            Interface
    //
    // ---------------------------------------------------------------------------------------

    @Override
    public void onCancel(DialogInterface dialog) {
        // Fires when the dialog is cancelled by the back key or by the Dialog's own outside-touch
        // handling, but not on dismiss(). mAdInfo may be null here.
        mActionProxy.onCancel(getContext(), mAdInfo);
    }
}
