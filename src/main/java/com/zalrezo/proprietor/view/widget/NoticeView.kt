/*
 * Rotates through announcements, one inflated item per announcement, every four seconds using the
 * notice_in and notice_out animations. addNotice replaces all previous items and wires each item's
 * tap to the given callback. This class never calls startFlipping, so rotation needs that call or
 * ViewFlipper's autoStart.
 */
package com.zalrezo.proprietor.view.widget

import android.content.Context
import android.text.Html
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.animation.AnimationUtils
import android.widget.TextView
import android.widget.ViewFlipper
import com.zalrezo.proprietor.R
import com.zalrezo.proprietor.bean.Announcement
import com.zalrezo.proprietor.extension.onClick

class NoticeView(
    context: Context, attrs: AttributeSet?
) : ViewFlipper(context, attrs) {

    private var mAnnouncements: List<Announcement> = ArrayList()

    init {
        // The interval is in milliseconds.
        flipInterval = 4000
        setInAnimation(AnimationUtils.loadAnimation(context, R.anim.notice_in))
        setOutAnimation(AnimationUtils.loadAnimation(context, R.anim.notice_out))
    }

    fun addNotice(announcements: List<Announcement>, onItemClick: (Announcement) -> Unit) {
        this.mAnnouncements = announcements
        // Clearing first means a repeated call replaces the items instead of appending to them.
        removeAllViews()
        mAnnouncements.forEachIndexed { index, announcement ->
            val noticeItem = LayoutInflater.from(context).inflate(R.layout.item_flip_notice, null)
            noticeItem.findViewById<TextView>(R.id.title).text = announcement.title
            // The description is parsed as HTML, so its markup is rendered instead of shown as
            // text.
            noticeItem.findViewById<TextView>(R.id.content).text = Html.fromHtml(announcement.description)
            noticeItem.onClick {
                // The list and the views are replaced together, so a captured index always fits
                // the current list.
                onItemClick.invoke(mAnnouncements[index])
            }
            noticeItem.tag = index
            addView(noticeItem)
        }
    }

}
