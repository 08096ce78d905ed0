// Stand-in for XPopup (com.lxj.xpopup): only the members this app calls.
// A popup is a FrameLayout holding its layout, shown in a Dialog window: onCreate runs once
// after the layout is inflated, onShow after each show, onDismiss after each dismiss.
package com.lxj.xpopup.core;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

public abstract class BasePopupView extends FrameLayout {
    private Dialog dialog;
    private boolean created;
    /** Set by XPopup.Builder.isDestroyOnDismiss: the window is released when dismissed. */
    public boolean destroyOnDismiss;

    public BasePopupView(Context context) {
        super(context);
    }

    /** Layout inflated into the popup the first time it is shown; 0 for none. */
    protected int getImplLayoutId() {
        return 0;
    }

    /** Largest height in pixels; 0 for no limit. */
    protected int getMaxHeight() {
        return 0;
    }

    /** Where the window sits: Gravity.BOTTOM, Gravity.CENTER, or Gravity.FILL for full screen. */
    protected int getPopupGravity() {
        return Gravity.CENTER;
    }

    protected void onCreate() {
    }

    protected void onShow() {
    }

    protected void onDismiss() {
    }

    public BasePopupView show() {
        if (dialog != null && dialog.isShowing()) return this;
        if (!created) {
            if (getChildCount() == 0 && getImplLayoutId() != 0) {
                LayoutInflater.from(getContext()).inflate(getImplLayoutId(), this, true);
            }
            created = true;
            onCreate();
        }
        if (dialog == null) {
            if (getParent() != null) ((ViewGroup) getParent()).removeView(this);
            int gravity = getPopupGravity();
            dialog = new Dialog(getContext(), android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar);
            dialog.setContentView(this);
            dialog.setCanceledOnTouchOutside(true);
            Window window = dialog.getWindow();
            window.setBackgroundDrawable(new ColorDrawable(gravity == Gravity.FILL ? Color.BLACK : Color.WHITE));
            window.setGravity(gravity);
            window.setLayout(gravity == Gravity.CENTER ? ViewGroup.LayoutParams.WRAP_CONTENT : ViewGroup.LayoutParams.MATCH_PARENT,
                    gravity == Gravity.FILL ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT);
            if (gravity == Gravity.BOTTOM) window.setWindowAnimations(android.R.style.Animation_InputMethod);
            dialog.setOnDismissListener(d -> {
                if (destroyOnDismiss) {
                    if (getParent() != null) ((ViewGroup) getParent()).removeView(this);
                    dialog = null;
                }
                onDismiss();
            });
        }
        dialog.show();
        onShow();
        return this;
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) dialog.dismiss();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int max = getMaxHeight();
        if (max > 0) {
            int mode = MeasureSpec.getMode(heightMeasureSpec);
            int size = mode == MeasureSpec.UNSPECIFIED ? max : Math.min(max, MeasureSpec.getSize(heightMeasureSpec));
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(size, mode == MeasureSpec.EXACTLY ? mode : MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
