/*
 * Keeps a process-wide list of bottom-anchored popup dialogs so that every open one can be
 * dismissed at once. Each Dialog adds itself to the manager given to its constructor. It removes
 * itself when its PopupWindow reports a dismissal, so dismissAll only has to call dismiss on a
 * snapshot and then clear the list. Set up a dialog through its setters and show it before
 * dismiss, because dismiss drops the content view that every setter looks up.
 */
package com.mobile.onelocker.manager;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.mobile.onelocker.widget.LightTypefaceTextView;
import com.mobile.screen.locker.R;

import java.util.ArrayList;
import java.util.List;

public class DialogManager {

    /**
     * Created by the first getInstance call; the null check takes no lock.
     */
    private static DialogManager sInstance;

    public static DialogManager getInstance() {
        if (sInstance == null) {
            sInstance = new DialogManager();
        }
        return sInstance;
    }

    /**
     * Holds the dialogs that are still registered; each Dialog constructor adds an entry and the
     * popup's dismiss callback removes it.
     */
    private final List<Dialog> mDialogList = new ArrayList<Dialog>();

    private DialogManager() {
    }

    public void dismissAll(){
        // Dismissing a dialog removes it from the list, so iterate over a copy
        for(Dialog dialog : new ArrayList<Dialog>(mDialogList)){
            dialog.dismiss();
        }
        // Clearing afterwards removes any entry that the dismiss callbacks did not remove
        // themselves.
        mDialogList.clear();
    }

    public void addDialog(Dialog dialog){
        mDialogList.add(dialog);
    }

    public void removeDialog(Dialog dialog){
        mDialogList.remove(dialog);
    }

    /**
     * Called from the popup's dismiss callback, before the dialog is unregistered from its
     * manager.
     */
    public static interface OnDismissListener {
        public void onDismiss();
    }

    // A modal popup window to show dialog.
    public static final class Dialog {
        private View parent;
        private OnDismissListener listener;

        private View contentView;
        private PopupWindow popupWindow;

        /**
         * Inflates the dialog layout into a focusable PopupWindow that is full width and as tall
         * as its content, then registers with mgr. Touches outside the popup are switched off in
         * every case. A false isOutsideTouchable only adds a background drawable in the dialog
         * background color.
         */
        public Dialog(View parent, Context context, DialogManager mgr, boolean isOutsideTouchable){
            this.parent = parent;
            contentView = LayoutInflater.from(context).inflate(R.layout.simple_dialog_layout, null);
            popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    true);
            popupWindow.setTouchable(true);
            popupWindow.setOutsideTouchable(false);
            popupWindow.setFocusable(true);
            // Runs whether the popup was closed by dismiss() or by the window itself, so the
            // caller's listener and the unregistering happen in both cases, listener first.
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    if(listener != null){
                        listener.onDismiss();
                    }
                    if(mgr != null){
                        mgr.removeDialog(Dialog.this);
                    }
                }
            });
            if(!isOutsideTouchable){
                popupWindow.setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.alert_dialog_bg)));
            }
            mgr.addDialog(this);
        }

        /**
         * Pins the popup to the bottom center of parent's window with zero offset; it cannot be
         * called after dismiss, which clears parent and popupWindow.
         */
        public void show() {
            popupWindow.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }

        public void dismiss() {
            if (popupWindow != null) {
                popupWindow.dismiss();
            }
            // With these fields cleared the dialog cannot be shown or configured again, so each
            // Dialog is used for one showing only.
            contentView = null;
            parent = null;
            popupWindow = null;
        }

        public void setTitle(String title) {
            LightTypefaceTextView titleTxt = (LightTypefaceTextView) contentView
                    .findViewById(R.id.title);
            // A null title hides the whole title container, and setText(null) then leaves the text
            // view empty.
            contentView.findViewById(R.id.title_container).setVisibility(
                    title == null ? View.GONE : View.VISIBLE);
            titleTxt.setText(title);
        }

        public void setMessage(String msg) {
            LightTypefaceTextView messageTxt = (LightTypefaceTextView) contentView
                    .findViewById(R.id.message);
            contentView.findViewById(R.id.message_container).setVisibility(
                    msg == null ? View.GONE : View.VISIBLE);
            messageTxt.setText(msg);
        }

        public void setLeftBtnText(String text) {
            LightTypefaceTextView leftBtn = (LightTypefaceTextView) contentView
                    .findViewById(R.id.left_btn);
            // The shared button row stays visible while either button has text. For example, with
            // the right button reading "OK", setLeftBtnText(null) keeps the row. With the right
            // button empty, the same call hides it.
            contentView.findViewById(R.id.left_btn).setVisibility(
                    text == null ? View.GONE : View.VISIBLE);
            LightTypefaceTextView rightBtn = (LightTypefaceTextView) contentView
                    .findViewById(R.id.right_btn);
            contentView.findViewById(R.id.btn_container).setVisibility(
                    text == null && rightBtn.getText().length() == 0 ? View.GONE : View.VISIBLE);
            leftBtn.setText(text);
        }

        public void setRightBtnText(String text) {
            LightTypefaceTextView rightBtn = (LightTypefaceTextView) contentView
                    .findViewById(R.id.right_btn);
            contentView.findViewById(R.id.right_btn).setVisibility(
                    text == null ? View.GONE : View.VISIBLE);
            LightTypefaceTextView leftBtn = (LightTypefaceTextView) contentView
                    .findViewById(R.id.left_btn);
            // Mirrors setLeftBtnText: the row is hidden only when the new right text is null and
            // the left button's current text is empty.
            contentView.findViewById(R.id.btn_container).setVisibility(
                    text == null && leftBtn.getText().length() == 0 ? View.GONE : View.VISIBLE);

            rightBtn.setText(text);
        }

        public void setLeftBtnClickListener(View.OnClickListener onClickListener) {
            contentView.findViewById(R.id.left_btn).setOnClickListener(
                    onClickListener);
        }

        public void setRightBtnClickListener(View.OnClickListener onClickListener) {
            contentView.findViewById(R.id.right_btn).setOnClickListener(
                    onClickListener);
        }

        /**
         * Colors the layout's rootview container and replaces any background the layout defined
         * for it.
         */
        public void setBgColor(int color){
            LinearLayout rootView = (LinearLayout)contentView.findViewById(R.id.rootview);
            rootView.setBackgroundColor(color);
        }

        /**
         * Keeps a single listener; a later call replaces the earlier one.
         */
        public void setOnDismissListener(OnDismissListener listener){
            this.listener = listener;
        }
    }
}
