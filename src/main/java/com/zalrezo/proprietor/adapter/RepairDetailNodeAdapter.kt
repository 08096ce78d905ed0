/*
 * Shows the event timeline of one repair record in a RecyclerView. The first row is drawn as the
 * current step and every later row is greyed out. Events enter through setData, which replaces the
 * contents, or loadMore, which appends. Both fill the one backing list that getItemViewType,
 * onBindViewHolder and the click handlers read. A row's view type is its timeline line shape, so
 * each holder draws its line once when created, and binding only changes the marker, icon, texts
 * and colours. Long reason texts are folded by initReasonText, and the call button passes the
 * staff phone number to the constructor's call callback.
 */
package com.zalrezo.proprietor.adapter

import android.content.Context
import android.graphics.Color
import android.text.Layout
import android.text.SpannableString
import android.text.Spanned
import android.text.StaticLayout
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zalrezo.proprietor.R
import com.zalrezo.proprietor.bean.RepairEvent
import com.zalrezo.proprietor.bean.RepairRecord
import com.zalrezo.proprietor.extension.gone
import com.zalrezo.proprietor.extension.onClick
import com.zalrezo.proprietor.extension.resColor
import com.zalrezo.proprietor.extension.resDrawable
import com.zalrezo.proprietor.extension.visible
import com.zalrezo.proprietor.util.AppUtil
import com.facebook.drawee.view.SimpleDraweeView
import com.github.vipulasri.timelineview.TimelineView

/**
 * context inflates rows and supplies screen metrics; call receives a row's staff phone number when
 * its call button is tapped.
 */
class RepairDetailNodeAdapter(
    private val context: Context,
    private val call: (phoneNumber: String) -> Unit
) : RecyclerView.Adapter<RepairDetailNodeAdapter.RepairDetailNodeViewHolder>() {

    /**
     * setData copies elements into this list rather than keeping the caller's list, so later
     * changes to that list are not seen here.
     */
    private var data = mutableListOf<RepairEvent>()

    /**
     * Clears and refills, then redraws every row, which also recomputes each row's line shape for
     * the new size.
     */
    fun setData(data: List<RepairEvent>) {
        this.data.clear()
        this.data.addAll(data)
        notifyDataSetChanged()
    }

    /**
     * The start index is read before appending. For example, 10 items plus 3 more notifies an
     * insert at 10 with count 3, and a change at 9, whose line shape is no longer the last one.
     */
    fun loadMore(more: List<RepairEvent>) {
        val start = data.size
        data.addAll(more)
        notifyItemRangeInserted(start, more.size)
        if (start > 0) notifyItemChanged(start - 1)
    }

    /**
     * The type depends on both position and size, because the timeline library separates first,
     * last, middle and single-row shapes. The same position can therefore change type when rows
     * are added.
     */
    override fun getItemViewType(position: Int): Int {
        return TimelineView.getTimeLineViewType(position, itemCount)
    }

    /**
     * Holders are made per view type, so the line shape set once in the holder's init stays
     * correct for every row it is later bound to.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RepairDetailNodeViewHolder {
        return RepairDetailNodeViewHolder(
            LayoutInflater.from(context).inflate(R.layout.item_repair_detail_node, parent, false),
            viewType
        )
    }

    override fun getItemCount(): Int = data.size

    /**
     * Every block sets visibility both ways because holders are recycled; a row that skipped
     * gone() or visible() would keep the state of the row the holder showed before.
     */
    override fun onBindViewHolder(holder: RepairDetailNodeViewHolder, position: Int) {
        if (data[position].hasStaff) {
            holder.staffLayout.visible()
            // With no head image URL, a local avatar is chosen by sex: 1 gives man, 2 gives woman,
            // and null or any other value falls back to man.
            if (data[position].staffHeadImageUrl.isNullOrEmpty()) {
                when (data[position].sex?.toInt()) {
                    1 -> holder.staffCover.setActualImageResource(R.mipmap.icon_avatar_staff_man)
                    2 -> holder.staffCover.setActualImageResource(R.mipmap.icon_avatar_staff_woman)
                    else -> holder.staffCover.setActualImageResource(R.mipmap.icon_avatar_staff_man)
                }
            } else {
                holder.staffCover.setImageURI(data[position].staffHeadImageUrl)
            }
            holder.staffName.text = data[position].staffRealName
            holder.staffPhoneNumber.text = data[position].staffPhoneNumber
            // The listener is replaced on every bind, so a recycled holder does not dial the
            // previous row's number.
            holder.call.onClick {
                call(data[position].staffPhoneNumber!!)
            }
        } else {
            holder.staffLayout.gone()
        }
        // Position 0 is the current step: active marker, coloured status icons and dark text. All
        // other rows use the inactive marker, grey icon variants and light grey text, but COMPLETE
        // keeps the same icon.
        if (position == 0) {
            holder.timeline.setMarker(resDrawable(R.drawable.shape_timeline_ponit_active))
            // States 3, 4, 5 and 9 have icons. Any other state clears the image view.
            when (data[position].state) {
                RepairRecord.HANDLING -> holder.statusIcon.setImageResource(R.mipmap.icon_repair_handling)
                RepairRecord.COMPLETE -> holder.statusIcon.setImageResource(R.mipmap.icon_repair_complete)
                RepairRecord.WAITING -> holder.statusIcon.setImageResource(R.mipmap.icon_repair_waiting)
                RepairRecord.CANCEL -> holder.statusIcon.setImageResource(R.mipmap.icon_repair_cancel)
                else -> holder.statusIcon.setImageDrawable(null)
            }
            if (data[position].content.isNullOrEmpty()) {
                holder.content.gone()
            } else {
                holder.content.visible()
                holder.content.text = data[position].content
                holder.content.setTextColor(Color.parseColor("#333333"))
            }
            if (data[position].reason.isNullOrEmpty()) {
                holder.reasonLayout.gone()
            } else {
                holder.reasonLayout.visible()
                // initReasonText sets the text and tap handling first. The colour set after it
                // applies to the plain part, because the span on the label overrides it.
                initReasonText(holder.reason, data[position].reason!!)
                holder.reason.setTextColor(Color.parseColor("#666666"))
            }
            if (data[position].nodetime.isNullOrEmpty()) {
                holder.time.gone()
            } else {
                holder.time.visible()
                holder.time.text = data[position].nodetime
                holder.time.setTextColor(Color.parseColor("#666666"))
            }
        } else {
            holder.timeline.setMarker(resDrawable(R.drawable.shape_timeline_ponit_inactive))
            when (data[position].state) {
                RepairRecord.HANDLING -> holder.statusIcon.setImageResource(R.mipmap.icon_repair_handling_gray)
                RepairRecord.COMPLETE -> holder.statusIcon.setImageResource(R.mipmap.icon_repair_complete)
                RepairRecord.WAITING -> holder.statusIcon.setImageResource(R.mipmap.icon_repair_waiting_gray)
                RepairRecord.CANCEL -> holder.statusIcon.setImageResource(R.mipmap.icon_repair_cancel_gray)
                else -> holder.statusIcon.setImageDrawable(null)
            }
            if (data[position].content.isNullOrEmpty()) {
                holder.content.gone()
            } else {
                holder.content.visible()
                holder.content.text = data[position].content
                holder.content.setTextColor(Color.parseColor("#CCCCCC"))
            }
            if (data[position].reason.isNullOrEmpty()) {
                holder.reasonLayout.gone()
            } else {
                holder.reasonLayout.visible()
                initReasonText(holder.reason, data[position].reason!!)
                holder.reason.setTextColor(Color.parseColor("#CCCCCC"))
            }
            if (data[position].nodetime.isNullOrEmpty()) {
                holder.time.gone()
            } else {
                holder.time.visible()
                holder.time.text = data[position].nodetime
                holder.time.setTextColor(Color.parseColor("#CCCCCC"))
            }
        }
    }

    // Text longer than five lines is shown collapsed; tapping toggles between collapsed and expanded
    private fun initReasonText(questionDesc: TextView, text: String) {
        questionDesc.text = text
        // Measures with the view's own paint against the full screen width to count how many lines
        // the text wraps to.
        val staticLayout = StaticLayout(
            text,
            questionDesc.paint,
            context.resources.displayMetrics.widthPixels - AppUtil.dp2px(0f),
            Layout.Alignment.ALIGN_NORMAL,
            1.0f,
            0f,
            false
        )
        // Only text that wraps to six or more lines is folded; five lines or fewer are shown
        // whole.
        if (staticLayout.lineCount > 5) {
            // 展开情况下文本
            val expanded = SpannableString("$text  收起")
            // The span colours only the two-character label that follows the two spaces.
            expanded.setSpan(
                ForegroundColorSpan(resColor(R.color.appThemeYellow)),
                expanded.length - 2,
                expanded.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            // 收缩情况下的文本
            val compressEndPos: Int = staticLayout.getLineStart(5) - 1
            // compressEndPos is one before the start of line six. Two more characters are dropped
            // to make room for the dots and label. Example: if line six starts at index 120,
            // compressEndPos is 119, indices 0 to 116 are kept, and the result is 122 characters
            // long.
            val compressShowText = "${text.substring(0, compressEndPos - 2)}...展开"
            val collapsed =
                SpannableString(compressShowText)
            // The last five characters, the three dots plus the label, take the theme colour; in
            // the example above these are indices 117 to 121.
            collapsed.setSpan(
                ForegroundColorSpan(resColor(R.color.appThemeYellow)),
                compressShowText.length - 5,
                compressShowText.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            questionDesc.text = collapsed
            // isSelected acts as the fold flag, where true means the collapsed text is showing.
            // Each tap shows the other version and flips the flag.
            questionDesc.onClick {
                if (questionDesc.isSelected) {
                    questionDesc.text = expanded
                    questionDesc.isSelected = false
                } else {
                    questionDesc.text = collapsed
                    questionDesc.isSelected = true
                }
            }
            questionDesc.isSelected = true
        } else {
            questionDesc.text = text
            // Removing the listener stops a recycled view from switching to the folded texts of a
            // longer reason it showed before.
            questionDesc.setOnClickListener(null)
        }
    }

    /**
     * viewType is used here to draw the timeline line shape once per holder. The fields cache the
     * row's views so binding does no lookups.
     */
    inner class RepairDetailNodeViewHolder(view: View, viewType: Int) : RecyclerView.ViewHolder(view) {
        val statusIcon: ImageView
        val staffLayout: LinearLayout
        val staffCover: SimpleDraweeView
        val staffName: TextView
        val staffPhoneNumber: TextView
        val call: Button
        val content: TextView
        val reasonLayout: LinearLayout
        val reason: TextView
        val time: TextView
        val timeline: TimelineView

        init {
            statusIcon = view.findViewById(R.id.statusIcon)
            staffLayout = view.findViewById(R.id.staffLayout)
            staffCover = view.findViewById(R.id.staffCover)
            staffName = view.findViewById(R.id.staffName)
            staffPhoneNumber = view.findViewById(R.id.staffPhoneNumber)
            call = view.findViewById(R.id.call)
            content = view.findViewById(R.id.content)
            reasonLayout = view.findViewById(R.id.reasonLayout)
            reason = view.findViewById(R.id.reason)
            time = view.findViewById(R.id.time)
            timeline = view.findViewById(R.id.timeline)
            timeline.initLine(viewType)
        }
    }

}
