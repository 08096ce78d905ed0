/*
 * Shows CommunityMessage items in one of two layouts, picked from each item's hasPicture, and
 * reports the id of the tapped message. getItemViewType maps hasPicture to a type constant, and
 * onCreateViewHolder passes that type to getViewHolderByViewType to inflate the matching layout.
 * onBindViewHolder then fills in the item according to the holder's class. Changes to the data
 * list always go through methods that call notifyDataSetChanged.
 */
package com.zalrezo.proprietor.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.zalrezo.proprietor.R
import com.zalrezo.proprietor.bean.CommunityMessage
import com.zalrezo.proprietor.extension.onClick

/**
 * onItemClick receives only the message id, not the item itself.
 */
class CommunityMessageAdapter(private val context: Context, val onItemClick: (messageId: String) -> Unit) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var data: MutableList<CommunityMessage> = mutableListOf()

    fun setData(data: MutableList<CommunityMessage>) {
        // The caller's list is kept as is, not copied, so later addData and clearDataAndNotify calls change
        // that same list.
        this.data = data
        notifyDataSetChanged()
    }

    fun addData(data: MutableList<CommunityMessage>) {
        this.data.addAll(data)
        notifyDataSetChanged()
    }

    fun clearDataAndNotify() {
        data.clear()
        notifyDataSetChanged()
    }

    // 创建ViewHolder
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return getViewHolderByViewType(parent, viewType)
    }

    // 返回ITEM的数量
    override fun getItemCount(): Int {

        return data.size
    }

    // 绑定ViewHolder，相当于BaseAdapter的getView方法
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The branch is chosen by the holder's class, not by the view type, and only the picture
        // branch sets a cover image.
        when (holder) {
            is PictureViewHolder -> {
                holder.title.text = data[position].title
                holder.content.text = data[position].summary
                holder.cover.setImageURI(data[position].coverUrl)
                holder.time.text = data[position].createTime
                // readCount is assigned to text directly, so it is already a text value rather
                // than a number.
                holder.readCount.text = data[position].readCount
                holder.item.onClick {
                    onItemClick(data[position].id)
                }
            }
            is NoPictureViewHolder -> {
                holder.title.text = data[position].title
                holder.content.text = data[position].summary
                holder.time.text = data[position].createTime
                holder.readCount.text = data[position].readCount
                holder.item.onClick {
                    onItemClick(data[position].id)
                }
            }
        }

    }

    /**
     * A message with hasPicture true gets type 1, and any other message gets type 2.
     */
    override fun getItemViewType(position: Int): Int {
        val hasPicture = data[position].hasPicture
        if (hasPicture) {
            return VIEW_TYPE_HAS_PICTURE
        } else {
            return VIEW_TYPE_NO_PICTURE
        }
    }

    private fun getViewHolderByViewType(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder: RecyclerView.ViewHolder
        // Any type other than VIEW_TYPE_HAS_PICTURE falls to the no-picture layout, including type
        // 2.
        when (viewType) {
            VIEW_TYPE_HAS_PICTURE -> {
                val view = LayoutInflater.from(context).inflate(R.layout.item_picture_community_message, parent, false)
                holder = PictureViewHolder(view)
            }
            else -> {
                val view = LayoutInflater.from(context).inflate(R.layout.item_no_picture_community_message, parent, false)
                holder = NoPictureViewHolder(view)
            }
        }
        return holder
    }


    /**
     * These values are the only types getItemViewType returns, and getViewHolderByViewType maps
     * them back to layouts.
     */
    companion object {
        //表示有图
        private const val VIEW_TYPE_HAS_PICTURE = 1
        //表示无图
        private const val VIEW_TYPE_NO_PICTURE = 2

    }

}
