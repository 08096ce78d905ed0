/*
 * Binds a list of CommunityEvent items to cards inflated from item_community_event and passes the
 * tapped item to onItemClick. The list lives in data: setData swaps in the caller's list, addData
 * appends to it and the clear methods empty it, and all of them except clearData ask RecyclerView
 * to rebind. For each position, onBindViewHolder sizes the card from the screen width, styles the
 * status label and button from activeStatus, and then fills the cover, count, title and time.
 */
package com.zalrezo.proprietor.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.zalrezo.proprietor.MyApp
import com.zalrezo.proprietor.R
import com.zalrezo.proprietor.bean.CommunityEvent
import com.zalrezo.proprietor.extension.onClick
import com.zalrezo.proprietor.extension.resColor
import com.zalrezo.proprietor.util.AppUtil
import com.facebook.drawee.view.SimpleDraweeView

class CommunityEventAdapter(private val context: Context,
                            private val onItemClick: (item: CommunityEvent) -> Unit) : RecyclerView.Adapter<CommunityEventAdapter.CommunityEventViewHolder>() {
    /**
     * setData stores the caller's list itself rather than a copy, so addData and the clear methods
     * change that same list.
     */
    private var data: MutableList<CommunityEvent> = mutableListOf()

    fun setData(data: MutableList<CommunityEvent>) {
        this.data = data
        notifyDataSetChanged()
    }

    fun addData(data: MutableList<CommunityEvent>) {
        this.data.addAll(data)
        notifyDataSetChanged()
    }

    /**
     * Empties the list without notifying RecyclerView, so the caller must follow this with
     * setData, addData or another notify before the list is drawn again.
     */
    fun clearData() {
        data.clear()
    }

    fun clearDataAndNotify() {
        data.clear()
        notifyDataSetChanged()
    }

    // 创建ViewHolder
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CommunityEventViewHolder {
        // 创建出View
        val view = LayoutInflater.from(context)
                .inflate(R.layout.item_community_event, parent, false)

        // 创建出ViewHolder
        return CommunityEventViewHolder(view)
    }

    // 返回ITEM的数量
    override fun getItemCount(): Int {
        return data.size
    }

    // 绑定ViewHolder，相当于BaseAdapter的getView方法
    override fun onBindViewHolder(holder: CommunityEventViewHolder, position: Int) {

        // The ViewGroup.LayoutParams copy keeps only width and height, so margins start at zero on
        // every bind and a recycled card drops any margin it had before.
        val layoutParams = LinearLayout.LayoutParams(holder.item.layoutParams)
        if (data.size == 1) {
            // A lone card fills the screen less 12dp on each side: at 1080 px wide, with
            // dp2px(12f) returning 36, the width is 1080 - 72 = 1008.
            layoutParams.width = (MyApp.instance.resources.displayMetrics.widthPixels * 1.0 - AppUtil.dp2px(12f) * 2).toInt()
            layoutParams.leftMargin = AppUtil.dp2px(12f)
        } else {
            // With two or more cards each one takes 78% of the screen width, so 1080 px gives
            // 842.4, truncated to 842.
            layoutParams.width = (MyApp.instance.resources.displayMetrics.widthPixels * 0.78).toInt()
            layoutParams.leftMargin = AppUtil.dp2px(12f)
            // Only the last card gets a right margin, which closes the row with the same 12dp gap
            // it opens with.
            if (position == data.size - 1) {
                layoutParams.rightMargin = AppUtil.dp2px(12f)
            }
        }
        holder.item.layoutParams = layoutParams

        // The listener captures this bind's position and reads data at that position when tapped.
        holder.item.onClick {
            onItemClick(data[position])
        }

        holder.status.text = data[position].activeStatusText
        // Status 2 gets gray and yellow styling, while 1 and 3 share the same styling; any other
        // value sets nothing, so the view keeps whatever styling it had from an earlier bind.
        when (data[position].activeStatus) {
            2 -> {
                holder.status.setBackgroundResource(R.drawable.shape_enroll_status_gray)
                holder.goDetail.setBackgroundResource(R.drawable.shape_yellow_stroke)
                holder.goDetail.setTextColor(resColor(R.color.appThemeYellow))
                holder.goDetail.text = "精彩回顾"
            }
            1, 3 -> {
                holder.status.setBackgroundResource(R.drawable.shape_enroll_status)
                holder.goDetail.setBackgroundResource(R.drawable.shape_open_notify)
                holder.goDetail.setTextColor(resColor(R.color.white))
                holder.goDetail.text = "去看看"
            }
        }


        // 设置封面
        if (data[position].coverUrl.isEmpty()) {
            // 没有图片默认设置
            holder.cover.setActualImageResource(R.mipmap.bg_payment)
        } else {
            // 设置正常图片
            holder.cover.setImageURI(data[position].coverUrl)
        }
        // Shows applyCount followed by the participant suffix.
        holder.number.text = "${data[position].applyCount}人参与"
        holder.title.text = data[position].title
        holder.applyEndTime.text = "${data[position].eventTimeText}"

    }

    /**
     * Each view is looked up once, when the holder is created, and reused on every bind.
     */
    inner class CommunityEventViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val item: RelativeLayout = itemView.findViewById(R.id.item)
        val status: TextView = itemView.findViewById(R.id.status)
        val cover: SimpleDraweeView = itemView.findViewById(R.id.cover)
        val number: TextView = itemView.findViewById(R.id.number)
        val title: TextView = itemView.findViewById(R.id.title)
        val applyEndTime: TextView = itemView.findViewById(R.id.applyEndTime)
        val goDetail: TextView = itemView.findViewById(R.id.goDetail)
    }
}
