/*
 * Shows a list of notices, each row filling time, title and content text and showing or hiding an
 * unread marker from the notice's read state. Pages arrive through addData, which appends to what
 * is already held. clearDataAndNotify empties the list before a fresh load. refreshReadState marks
 * one row read, typically after the host handles a tap reported through onItemClick.
 */
package com.zalrezo.proprietor.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zalrezo.proprietor.R
import com.zalrezo.proprietor.bean.Notice
import com.zalrezo.proprietor.extension.gone
import com.zalrezo.proprietor.extension.onClick
import com.zalrezo.proprietor.extension.visible

class NoticeAdapter(
    private val context: Context,
    val onItemClick: (data: Notice, position: Int) -> Unit
) :
    RecyclerView.Adapter<ViewHolder>() {

    /**
     * Backing list owned by the adapter; the methods below are the only ones that change it, and
     * each calls a notify method afterwards.
     */
    private var data: ArrayList<Notice> = arrayListOf()

    fun addData(data: ArrayList<Notice>) {
        this.data.addAll(data)
        notifyDataSetChanged()
    }

    /**
     * index must be a valid position, otherwise the ArrayList throws; sets haveRead to 1 and
     * redraws only that row.
     */
    fun refreshReadState(index: Int) {
        data[index].haveRead = 1
        notifyItemChanged(index)
    }

    fun clearDataAndNotify() {
        this.data.clear()
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View =
            LayoutInflater.from(context).inflate(R.layout.item_notice, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int = data.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.time.text = data[position].createTime
        holder.title.text = data[position].title
        holder.content.text = data[position].content
        val haveRead = data[position].isRead()
        if (haveRead) {
            holder.unread.gone()
        } else if (!haveRead) {
            holder.unread.visible()
        }
        holder.goDetail.onClick {
            onItemClick(data[position], position)
        }
    }
}
