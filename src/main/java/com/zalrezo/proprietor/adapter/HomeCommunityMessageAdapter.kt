/*
 * Lists community messages in two row layouts, chosen per item by hasPicture. getItemViewType maps
 * that flag to a type constant, getViewHolderByViewType inflates the matching layout and holder,
 * and onBindViewHolder fills the holder's fields. A tap on a row passes the message id to
 * onItemClick. The list can be replaced, appended to or emptied, and each of these except
 * clearData tells the RecyclerView to redraw every row.
 */
package com.zalrezo.proprietor.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.zalrezo.proprietor.R
import com.zalrezo.proprietor.bean.CommunityMessage
import com.zalrezo.proprietor.extension.onClick
import com.facebook.drawee.view.SimpleDraweeView

class HomeCommunityMessageAdapter(
    private val context: Context,
    val onItemClick: (String) -> Unit
): RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Replaced by setData with the caller's list reference, so addData and the clear calls then
     * change the caller's list too.
     */
    private var data: MutableList<CommunityMessage> = mutableListOf()

    fun setData(data: MutableList<CommunityMessage>) {
        this.data = data
        this.notifyDataSetChanged()
    }

    fun addData(data: MutableList<CommunityMessage>) {
        this.data.addAll(data)
        // Redraws every row rather than announcing the inserted range.
        this.notifyDataSetChanged()
    }

    fun clearData() {
        // Empties the list without notifying, so the rows on screen change only after a later call
        // that notifies, such as addData or setData.
        this.data.clear()
    }

    fun clearDataAndNotify() {
        this.data.clear()
        this.notifyDataSetChanged()
    }

    /**
     * viewType here is the value getItemViewType returned for the row about to be shown.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        getViewHolderByViewType(parent, viewType)



    /**
     * 一共多少item
     */
    override fun getItemCount(): Int = data.size

    /**
     * 为item赋值,可调用多次
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Dispatches on the holder's class rather than on the view type. Both branches fill the
        // same text fields, but only the picture holder loads a cover, through Fresco's
        // SimpleDraweeView.setImageURI.
        when(holder) {
            is PictureViewHolder -> {
                holder.title.setText(data[position].title)
                holder.content.setText(data[position].summary)
                holder.cover.setImageURI(data[position].coverUrl)
                holder.time.setText(data[position].createTime)
                holder.readCount.setText(data[position].readCount)
                holder.item.onClick {
                    // Reads the id of the row this bind saw.
                    onItemClick(data[position].id)
                }
            }
            is NoPictureViewHolder -> {
                holder.title.setText(data[position].title)
                holder.content.setText(data[position].summary)
                holder.time.setText(data[position].createTime)
                holder.readCount.setText(data[position].readCount)
                holder.item.onClick {
                    onItemClick(data[position].id)
                }
            }
        }

    }


    companion object {
        /**
         * The two constants only need to differ from each other; RecyclerView hands the value back
         * unchanged to onCreateViewHolder.
         */
        private const val VIEW_TYPE_HAS_PICTURE = 0x01
        private const val VIEW_TYPE_NO_PICTURE = 0x02
    }


    /**
     * For example, hasPicture true gives 0x01, which leads to item_picture_community_message_home.
     */
    override fun getItemViewType(position: Int): Int = when (data[position].hasPicture) {
        true -> VIEW_TYPE_HAS_PICTURE
        false -> VIEW_TYPE_NO_PICTURE
    }

    private fun getViewHolderByViewType(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        if (viewType == VIEW_TYPE_HAS_PICTURE) {
            val inflate = LayoutInflater.from(context).inflate(
                R.layout.item_picture_community_message_home, // 不同点
                parent,
                false
            )
            PictureViewHolder(inflate)
        }else {
            val inflate = LayoutInflater.from(context).inflate(
                R.layout.item_no_picture_community_message_home, // 不同点
                parent,
                false
            )
            NoPictureViewHolder(inflate)
        }


    /**
     * 创建一个ViewHolder
     */
    inner class PictureViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        val title: TextView = itemView.findViewById(R.id.title)
        val content: TextView = itemView.findViewById(R.id.content)
        val time: TextView = itemView.findViewById(R.id.time)
        val cover: SimpleDraweeView = itemView.findViewById(R.id.cover)
        val readCount: TextView= itemView.findViewById(R.id.readCount)
        val item: LinearLayout = itemView.findViewById(R.id.item)
    }

    /**
     * Same views as PictureViewHolder minus cover, so both layouts must define the title, content,
     * time, readCount and item ids.
     */
    inner class NoPictureViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        val title: TextView = itemView.findViewById(R.id.title)
        val content: TextView = itemView.findViewById(R.id.content)
        val time: TextView = itemView.findViewById(R.id.time)
        val readCount: TextView= itemView.findViewById(R.id.readCount)
        val item: LinearLayout = itemView.findViewById(R.id.item)
    }
}
