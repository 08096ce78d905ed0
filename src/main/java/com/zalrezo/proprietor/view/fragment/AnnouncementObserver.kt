/*
 * Receives the announcement list and shows or hides the announcement strip on HomeFragment's view.
 * A non-empty list makes the layout visible, starts the NoticeView flipping and hands it the items
 * along with an AnnouncementClick bound to this observer, which gives item clicks access to the
 * fragment.
 */
package com.zalrezo.proprietor.view.fragment

import android.widget.LinearLayout
import androidx.lifecycle.Observer
import com.zalrezo.proprietor.R
import com.zalrezo.proprietor.bean.Announcement
import com.zalrezo.proprietor.extension.gone
import com.zalrezo.proprietor.extension.visible
import com.zalrezo.proprietor.view.widget.NoticeView

class AnnouncementObserver(val fragment: HomeFragment) : Observer<List<Announcement>> {

    override fun onChanged(announcements: List<Announcement>) {
        when (announcements.isNotEmpty()) {
            true -> {
                fragment.requireView().findViewById<LinearLayout>(R.id.announcementLayout).visible()
                fragment.requireView().findViewById<NoticeView>(R.id.noticeView).startFlipping()
                fragment.requireView().findViewById<NoticeView>(R.id.noticeView)
                    .addNotice(announcements, AnnouncementClick(this))
            }
            else -> {
                // An empty list hides the whole strip. requireView throws if the fragment has no
                // view when the update arrives.
                fragment.requireView().findViewById<LinearLayout>(R.id.announcementLayout).gone()
            }
        }
    }
}
