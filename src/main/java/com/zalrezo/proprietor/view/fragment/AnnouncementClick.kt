/*
 * Item click handler for announcements in the NoticeView. A logged-in user opens
 * AnnouncementDetailActivity with the item's autoid. Otherwise LoginTipDialog is shown on the
 * owner fragment's parent fragment manager.
 */
package com.zalrezo.proprietor.view.fragment

import com.zalrezo.proprietor.bean.Announcement
import com.zalrezo.proprietor.util.prefutil.isLogin
import com.zalrezo.proprietor.view.AnnouncementDetailActivity
import com.zalrezo.proprietor.view.dialog.LoginTipDialog

class AnnouncementClick(private val owner: AnnouncementObserver) : (Announcement) -> Unit {

    override fun invoke(announcement: Announcement) {
        with(owner.fragment.requireContext()) {
            when (isLogin()) {
                true -> AnnouncementDetailActivity.start(this, announcement.autoid)
                else -> LoginTipDialog().show(owner.fragment.parentFragmentManager, "")
            }
        }
    }
}
