/*
 * Builds the standard quit-promotion dialog. After the base QuitDialog constructor has selected an
 * ad, it inflates a fixed layout and applies the adapter's colours, texts and backgrounds to the
 * header, the ad area and the three buttons. The ad picture cannot be sized until the ad ImageView
 * is measured, so a pre-draw listener on that view captures its size once and then calls the
 * inherited fillView. Button and ad clicks report to mActionProxy with mAdInfo, which is null when
 * no ad was selected, and then dismiss the dialog. Taps on the full-screen backdrop dismiss only
 * when outside cancelling is enabled.
 */
package com.service.promotion.ui.quitpromote;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.service.promotion.R;
import com.service.promotion.util.apk.ApkUtil;
import com.service.promotion.util.phone.PhoneUtil;
import com.service.promotion.view.gif.GifView;

/**
 * 默认退出推广弹框
 */
public class NormalQuitDialog extends QuitDialog implements View.OnClickListener,  ViewTreeObserver.OnPreDrawListener {
    
    private Button mLeftBtn = null;
    private Button mRightBtn = null;
    private Button mMiddleBtn = null;
    private NormalQuitDialogResourceAdapter mResourceAdapter = null;
    /**
     * Marks a size as not yet measured. Measured view sizes are never negative, so the first
     * onPreDraw pass replaces it and the ad is filled only once.
     */
    private final int UNKNOWN_SIZE = -1;
    /**
     * Target size passed to fillView. In portrait these hold the measured height and width
     * swapped; in landscape they hold the measured size times the screen density.
     */
    private int mAdBgWidth = UNKNOWN_SIZE;
    private int mAdBgHeight = UNKNOWN_SIZE;
    
    /**
     * The ImageView and GifView share the ad area. fillView makes one visible and hides the other,
     * and clicks on either go to the same branch of onClick.
     */
    private ImageView mAdsImageView = null;
    private GifView mAdsGifView = null;
    
    /**
     * 退出推广弹框布局类型
     */
    public enum LayoutType{
        Normal,
        Metro
    }
    
    
    /**
     * Uses the BasicDialog theme.
     */
    @SuppressWarnings("javadoc")
    public NormalQuitDialog(Context context, NormalQuitDialogResourceAdapter adapter, QuitDialogClickListener clickListener) {
        this(context, R.style.BasicDialog, adapter, clickListener);
        
    }
    
    
    /**
     * The super call runs init(), so mAdInfo is already selected when initContentView picks the
     * middle button's text and background. The subclass keeps its own adapter reference because
     * the base class field is private and typed only as QuitDialogResourceAdapter.
     */
    @SuppressWarnings("javadoc")
    public NormalQuitDialog(Context context, int theme, NormalQuitDialogResourceAdapter adapter, QuitDialogClickListener clickListener) {
        super(context, theme, adapter, clickListener);
        
        mResourceAdapter = adapter;
        // The layout must be set before initContentView, otherwise its findViewById calls return
        // null and the setters that follow throw.
        setContentView(R.layout.layout_quit_promote_dialog_normal);
        initContentView();
        
    }
    
    /**
     * Each adapter override is applied only when it is usable: resource ids only when greater than
     * 0, and left and right texts only when non-empty. Otherwise the layout's own values stay.
     */
    private void initContentView(){
        // clicks on the area around the dialog
        findViewById(R.id.dialog_full_screen).setOnClickListener(this);
        // update head info
        ImageView headIcon = (ImageView)findViewById(R.id.quit_promote_dialog_icon_imageview);
        // The header shows the host app's own icon and name, looked up by its package name.
        headIcon.setImageDrawable(ApkUtil.getAppIconDrawable(getContext(), ApkUtil.getPackageName(getContext())));
        headIcon.setVisibility(View.VISIBLE);
        
        TextView titleTextView = (TextView)findViewById(R.id.quit_promote_dialog_title_textview);
        titleTextView.setText(ApkUtil.getAppName(getContext()));
        titleTextView.setTextColor(mResourceAdapter.getTextColor());
        titleTextView.setVisibility(View.VISIBLE);
        
        
        // Ids of 0 or below keep the layout's default background, as the adapter contract says.
        if(mResourceAdapter.getTitleBgResId() > 0) {
            findViewById(R.id.quit_promote_head_layout).setBackgroundResource(mResourceAdapter.getTitleBgResId());
        }
        // update center content
        if(mResourceAdapter.getCenterAdBgResId() > 0){
            findViewById(R.id.quit_promote_middle_layout).setBackgroundResource(mResourceAdapter.getCenterAdBgResId());
        }
        
        mAdsImageView = (ImageView)findViewById(R.id.quit_promote_ads_static_iamge);
        mAdsGifView = (GifView)findViewById(R.id.quit_promote_ads_gif_iamge);
        
        mAdsImageView.setOnClickListener(this);
        mAdsGifView.setOnClickListener(this);
        
        // The ad picture needs the view's measured size, which exists only after layout, so the
        // fill is deferred to onPreDraw.
        ViewTreeObserver viewTreeObserver = mAdsImageView.getViewTreeObserver();
        viewTreeObserver.addOnPreDrawListener(this);
        
        
        //set button info
        mLeftBtn = (Button) findViewById(R.id.quit_promote_left_btn);
        String leftBtnText = mResourceAdapter.getLeftButtonText();
        // The text colour is set only together with the text, so an empty text keeps both the
        // layout's text and its colour.
        if(!TextUtils.isEmpty(leftBtnText)){
            mLeftBtn.setText(leftBtnText);
            mLeftBtn.setTextColor(mResourceAdapter.getTextColor());
        }
        if(mResourceAdapter.getLeftButtonBgResId() > 0){
            mLeftBtn.setBackgroundResource(mResourceAdapter.getLeftButtonBgResId());
        }
         mLeftBtn.setOnClickListener(this);
        
        mMiddleBtn = (Button) findViewById(R.id.quit_promote_middle_btn);
        mMiddleBtn.setTextColor(mResourceAdapter.getMiddleBtnTextColor());
        // Without an ad, the middle button shows the reserve text, and a null reserve text becomes
        // "", which clears the layout text. With an ad, a null text leaves the layout text in
        // place.
        if(mAdInfo == null){ // ad is NULL
            
            String text = mResourceAdapter.getMiddleButtonReserveText();
            if(text == null){
                text = "";
            }
            mMiddleBtn.setText(text);
            
            if(mResourceAdapter.getMiddleButtonReserveBgResId() > 0){
                mMiddleBtn.setBackgroundResource(mResourceAdapter.getMiddleButtonReserveBgResId());
            }
        }else{
            
            String text = mResourceAdapter.getMiddleButtonText();
            if(text != null){
                mMiddleBtn.setText(text);
            }
            
            if(mResourceAdapter.getMiddleButtonBgResId() > 0){
                mMiddleBtn.setBackgroundResource(mResourceAdapter.getMiddleButtonBgResId());
            }
        }
        
        mMiddleBtn.setOnClickListener(this);
        
        mRightBtn = (Button) findViewById(R.id.quit_promote_right_btn);
        String rightBtnText = mResourceAdapter.getRightButtonText();
        if(!TextUtils.isEmpty(rightBtnText)){
            mRightBtn.setText(rightBtnText);
            mRightBtn.setTextColor(mResourceAdapter.getTextColor());
        }
        
        if(mResourceAdapter.getRightButtonBgResId() > 0){
            mRightBtn.setBackgroundResource(mResourceAdapter.getRightButtonBgResId());
        }
        mRightBtn.setOnClickListener(this);
    }
    
    // -----------------------------------------------------------------------------------
    //      onClick
    // -----------------------------------------------------------------------------------
    @Override
    public void onClick(View v) {
        // Every branch except the backdrop one notifies the proxy first and then dismisses, so the
        // proxy runs while the dialog is still showing.
        int id = v.getId();
        if(R.id.dialog_full_screen == id){
            handleDialogOutsideClick();
        }else if ((R.id.quit_promote_ads_static_iamge == id) || (R.id.quit_promote_ads_gif_iamge == id)){
            if(mAdInfo != null){
                mActionProxy.onMiddleLayoutClick(getContext(), mAdInfo);
            }else{
                mActionProxy.onMiddleLayoutReserveClick(getContext(), mAdInfo);
            }
            
            dismiss();
        }else if(R.id.quit_promote_left_btn == id){
            mActionProxy.onLeftButtonClick(getContext(), mAdInfo);
            dismiss();
        }else if(R.id.quit_promote_middle_btn == id){
            
            if(mAdInfo != null){
                mActionProxy.onMiddleButtonClick(getContext(), mAdInfo);
            }else{
                mActionProxy.onMiddleButtonReserveClick(getContext(), mAdInfo);
            }
            dismiss();
        }else if(R.id.quit_promote_right_btn == id){
            //notify receiver, dismiss self
            mActionProxy.onRightButtonClick(getContext(), mAdInfo);
            dismiss();
        }
    }
    
    /**
     * onCancel is called directly here because dismiss() does not fire the Dialog's
     * OnCancelListener, so the proxy hears about the cancel once. When outside cancelling is off,
     * the tap is ignored.
     */
    private void handleDialogOutsideClick(){
        
        if(mOutsideCancelable){
            // 点外侧取消
            mActionProxy.onCancel(getContext(), mAdInfo);
            // 消失
            this.dismiss();
        }
    }
    
    /**
     * Runs before every draw of the ad view's tree. The listener is never removed, but the size
     * check lets fillView run only on the first pass.
     */
    @Override
    public boolean onPreDraw() {
        if ((UNKNOWN_SIZE == mAdBgWidth) || (UNKNOWN_SIZE == mAdBgHeight)) {
            int screenType = PhoneUtil.getOrientation(getContext());
            // In landscape, a measured size of 300×200 at density 1.5 gives 450×300. In portrait,
            // the same measured size gives width 200 and height 300, unscaled.
            if (Configuration.ORIENTATION_PORTRAIT == screenType) {
                // width and height are swapped in portrait
                mAdBgWidth = mAdsImageView.getMeasuredHeight();
                mAdBgHeight = mAdsImageView.getMeasuredWidth();
            } else {
                mAdBgWidth = mAdsImageView.getMeasuredWidth();
                mAdBgHeight = mAdsImageView.getMeasuredHeight();
                // scale by screen density
                mAdBgWidth = (int) (mAdBgWidth * PhoneUtil.getDensity(getContext()));
                mAdBgHeight = (int) (mAdBgHeight * PhoneUtil.getDensity(getContext()));
            }
            
            // A measured size of 0 still counts as known, so it is not retried. For an image ad,
            // fillImgToImageView then rejects it and fillView falls back to the default picture.
            fillView(mAdInfo, mAdsImageView, mAdsGifView, mAdBgWidth, mAdBgHeight);
        }
        
        // Returning true lets the current draw go ahead.
        return true;
    }
    
    /**
     * 默认主页面背景(包括标题、中间及三个按钮)的UI资源适配器
     */
    public interface NormalQuitDialogResourceAdapter extends QuitDialogResourceAdapter {
        
        /**
         * 标题背景资源Id，返回0或负数时采用系统默认实现
         * @return int
         */
        int getTitleBgResId();
        
        /**
         * 中间广告背景资源Id，返回0或负数时采用系统默认实现
         * @return int
         */
        int getCenterAdBgResId();
        
        /**
         * 左侧按钮背景资源Id，返回0或负数时采用系统默认实现
         * @return int
         */
        int getLeftButtonBgResId();
        
        /**
         * 左侧按钮文字
         * @return String
         */
        String getLeftButtonText();
        
        
        /**
         * 中间空白按钮背景资源Id，返回0或负数时采用系统默认实现
         * @return int
         */
        int getMiddleButtonReserveBgResId();

        /**
         * 没有广告时的中间按钮文字
         * @return String
         */
        String getMiddleButtonReserveText();
        
        /**
         * 中间按钮背景资源Id，返回0或负数时采用系统默认实现
         * @return int
         */
        int getMiddleButtonBgResId();
        
        /**
         * 中间按钮文字
         * @return String
         */
        String getMiddleButtonText();
        
        /**
         * 中间按钮文字色
         * @return int
         */
        int getMiddleBtnTextColor();
        
        /**
         * 右侧按钮背景资源Id，返回0或负数时采用系统默认实现
         * @return int
         */
        int getRightButtonBgResId();
        
        /**
         * 右侧按钮文字
         * @return String
         */
        String getRightButtonText();
        
        
        /**
         * 按钮上文字颜色
         * @return int
         */
        int getTextColor();
    }
}
