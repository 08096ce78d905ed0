/*
 * Binds a list of CommunityEvent items to cards inflated from item_community_event2 and passes the
 * tapped item to onItemClick. setData, addData and clearDataAndNotify change the data list and
 * each ask RecyclerView to rebind everything. onBindViewHolder spaces the cards vertically with
 * top and bottom margins, styles the status label and button from activeStatus, and fills the
 * cover, participant count, title and event time.
 */
package com.zalrezo.proprietor.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.zalrezo.proprietor.R
import com.zalrezo.proprietor.bean.CommunityEvent
import com.zalrezo.proprietor.extension.onClick
import com.zalrezo.proprietor.extension.resColor
import com.zalrezo.proprietor.util.AppUtil
import com.facebook.drawee.view.SimpleDraweeView

class CommunityEventAdapter2(private val context: Context,
                            private val onItemClick: (item: CommunityEvent) -> Unit) : RecyclerView.Adapter<CommunityEventAdapter2.CommunityEventViewHolder>() {
    /**
     * Positions given to onBindViewHolder index straight into this list, so it must not change
     * without a following notify.
     */
    private var data: MutableList<CommunityEvent> = mutableListOf()

    fun setData(data: MutableList<CommunityEvent>) {
        // The caller's list is kept as is, not copied, so later addData and clearDataAndNotify calls change
        // that same list.
        this.data = data
        notifyDataSetChanged()
    }

    /**
     * Appends to whatever list setData stored, which may be the caller's own list.
     */
    fun addData(data: MutableList<CommunityEvent>) {
        this.data.addAll(data)
        notifyDataSetChanged()
    }

    fun clearDataAndNotify() {
        data.clear()
        notifyDataSetChanged()
    }

    // 创建ViewHolder
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CommunityEventViewHolder {
        // 创建出View
        val view = LayoutInflater.from(context)
                .inflate(R.layout.item_community_event2, parent, false)

        // 创建出ViewHolder
        return CommunityEventViewHolder(view)
    }

    // 返回ITEM的数量
    override fun getItemCount(): Int {
        return data.size
    }

    // 绑定ViewHolder，相当于BaseAdapter的getView方法
    override fun onBindViewHolder(holder: CommunityEventViewHolder, position: Int) {

        // Copying from ViewGroup.LayoutParams keeps only width and height, so each bind starts
        // from zero margins and a recycled card that was once last loses its old bottom margin.
        val layoutParams = RelativeLayout.LayoutParams(holder.item.layoutParams)
        layoutParams.topMargin = AppUtil.dp2px(12f)
        // itemCount is data.size; with 5 items, positions 0 to 4 each get a 12dp top margin and
        // only position 4 also gets a 12dp bottom margin.
        if (position == itemCount - 1) {
            layoutParams.bottomMargin = AppUtil.dp2px(12f)
        }
       holder.item.layoutParams = layoutParams

        // The tap handler reads data at the position captured when this card was bound.
        holder.item.onClick {
            onItemClick(data[position])
        }

        holder.status.text = data[position].activeStatusText
        // Status 2 selects the gray and yellow styling, and 1 and 3 select the highlighted
        // styling; any other value leaves the styling from the view's previous bind.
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
        // The participant count is shown as applyCount followed by a fixed suffix.
        holder.number.text = "${data[position].applyCount}人参与"
        holder.title.text = data[position].title
        holder.applyEndTime.text = "${data[position].eventTimeText}"

    }

    /**
     * Looks up each child view once, when the holder is created, and keeps it for every bind.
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
