/*
 * Shows one row per message type from a list of NoticeTypeInfo that setData swaps in whole. Each
 * row shows a title, the newest message's title and an unread badge, and tapping a row hands that
 * row's NoticeTypeInfo to onItemClick.
 */
package com.zalrezo.proprietor.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zalrezo.proprietor.R
import com.zalrezo.proprietor.bean.NoticeType
import com.zalrezo.proprietor.bean.NoticeTypeInfo
import com.zalrezo.proprietor.extension.gone
import com.zalrezo.proprietor.extension.onClick
import com.zalrezo.proprietor.extension.resString
import com.zalrezo.proprietor.extension.visible

/**
 * 消息中心的消息类型：类型名、最新一条消息、未读数
 */
class MessageTypeAdapter(
    private val context: Context,
    val onItemClick: (data: NoticeTypeInfo) -> Unit
) : RecyclerView.Adapter<MessageTypeAdapter.MessageTypeViewHolder>() {

    /**
     * Empty until the first setData, so no rows are drawn before data arrives.
     */
    private var data: List<NoticeTypeInfo> = arrayListOf()

    /**
     * Keeps the given list object and redraws every row; later changes to that list show only
     * after the next notify.
     */
    fun setData(data: List<NoticeTypeInfo>) {
        this.data = data
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MessageTypeViewHolder {
        val view: View =
            LayoutInflater.from(context).inflate(R.layout.item_message_type, parent, false)
        return MessageTypeViewHolder(view)
    }

    override fun getItemCount(): Int = data.size

    override fun onBindViewHolder(holder: MessageTypeViewHolder, position: Int) {
        val info = data[position]
        // The same titles as NoticeListActivity; an unknown type shows the server's name.
        holder.typeName.text = when (info.type) {
            NoticeType.TYPE_REPAIR -> R.string.repair_message.resString()
            NoticeType.TYPE_YOUZAN_STORE -> R.string.store_message.resString()
            NoticeType.TYPE_ANNOUNCEMENT -> R.string.message_notice.resString()
            NoticeType.TYPE_COMMUNITY -> R.string.community_interact.resString()
            NoticeType.TYPE_OTHER -> R.string.message_other.resString()
            else -> info.describe
        }
        // A type with no message yet (null message) shows the placeholder text instead of a title.
        holder.latestMessage.text = info.message?.title ?: "暂无消息"
        // A count of zero or below hides the badge; a count of 3 shows it with the text "3".
        if (info.not_read_num > 0) {
            holder.unreadCount.visible()
            holder.unreadCount.text = info.not_read_num.toString()
        } else {
            holder.unreadCount.gone()
        }
        // The listener is set again on each bind, so a recycled row reports its current item and
        // not the one it showed before.
        holder.itemView.onClick {
            onItemClick(info)
        }
    }

    class MessageTypeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val typeName: TextView = itemView.findViewById(R.id.typeName)
        val latestMessage: TextView = itemView.findViewById(R.id.latestMessage)
        val unreadCount: TextView = itemView.findViewById(R.id.unreadCount)
    }
}
