/*
 * Bottom sheet that lists communities in a half-screen list and hands the chosen one to okClick.
 * When the popup is created, the constructor's list and preselected id go into a CommunityAdapter.
 * The right button passes the adapter's current selection to okClick and then closes the sheet.
 * The left button closes it without calling back.
 */
package com.zalrezo.proprietor.view.dialog

import android.content.Context
import android.widget.Button
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zalrezo.proprietor.R
import com.zalrezo.proprietor.adapter.CommunityAdapter
import com.zalrezo.proprietor.bean.Community
import com.zalrezo.proprietor.extension.onClick
import com.lxj.xpopup.core.BottomPopupView
import com.lxj.xpopup.util.XPopupUtils

class CommunitySelectPopup(
    context: Context,
    private val selectCommunityId: String,
    private val communities: List<Community>,
    private val okClick: (Community) -> Unit
) : BottomPopupView(context) {

    /**
     * Created lazily, so it first comes into being when onCreate reads it.
     */
    private val communitySelectAdapter: CommunityAdapter by lazy { CommunityAdapter(context) }

    override fun onCreate() {
        super.onCreate()
        findViewById<RecyclerView>(R.id.communityList).apply {
            layoutManager = LinearLayoutManager(context)
            // The adapter receives a new mutable list, not the caller's list object.
            communitySelectAdapter.setData(communities.toMutableList())
            communitySelectAdapter.setSelectCommunity(selectCommunityId)
            adapter = communitySelectAdapter
        }
        findViewById<Button>(R.id.leftBtn).onClick { dismiss() }
        findViewById<Button>(R.id.rightBtn).onClick {
            okClick(communitySelectAdapter.getSelectCommunity()!!)
            dismiss()
        }
    }

    override fun onShow() {
        super.onShow()
    }

    override fun onDismiss() {
        super.onDismiss()
    }

    /**
     * Caps the sheet at half the window height; for a 1920-pixel window that is 960 pixels.
     */
    override fun getMaxHeight() = (XPopupUtils.getWindowHeight(context) * .5f).toInt()
    override fun getImplLayoutId() = R.layout.popup_select_community
}
