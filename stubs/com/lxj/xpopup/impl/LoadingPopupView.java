// Stand-in for XPopup (com.lxj.xpopup): only the members this app calls.
package com.lxj.xpopup.impl;

import android.content.Context;
import android.view.LayoutInflater;

import com.lxj.xpopup.core.BasePopupView;

/** A centred popup whose layout is inflated at once, so subclasses can look up its views in their constructor. */
public class LoadingPopupView extends BasePopupView {
    private final int bindLayoutId;

    public LoadingPopupView(Context context, int bindLayoutId) {
        super(context);
        this.bindLayoutId = bindLayoutId;
        LayoutInflater.from(context).inflate(bindLayoutId, this, true);
    }

    @Override
    protected int getImplLayoutId() {
        return bindLayoutId;
    }
}
