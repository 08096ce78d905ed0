/*
 * Shows a bottom sheet with a cancel row and two share rows. Each share row runs its callback and
 * then dismisses, and cancel only dismisses.
 */
package com.zalrezo.proprietor.view.dialog

import android.content.Context
import android.widget.LinearLayout
import android.widget.TextView
import com.zalrezo.proprietor.R
import com.zalrezo.proprietor.extension.onClick
import com.lxj.xpopup.core.BottomPopupView

class SharePopup(
    context: Context,
    val shareFriend: () -> Unit,
    val shareCircle: (() -> Unit)
) : BottomPopupView(context) {
    override fun onCreate() {
        super.onCreate()
        findViewById<TextView>(R.id.cancel).onClick {
            dismiss()
        }
        findViewById<LinearLayout>(R.id.shareToFriends).onClick {
            // The callback runs while the popup is still showing, the reverse of the order the red
            // pack dialog uses.
            shareFriend()
            dismiss()
        }
        findViewById<LinearLayout>(R.id.shareToFriendsCircle).onClick {
            shareCircle()
            dismiss()
        }
    }

    override fun getImplLayoutId() = R.layout.popup_share
}
