/*
 * Looks up a picture-list row's title, content, time and read-count labels, its Fresco cover image
 * and its item layout once, so the binding adapter can reuse them directly.
 */
package com.zalrezo.proprietor.adapter

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zalrezo.proprietor.R
import com.facebook.drawee.view.SimpleDraweeView

class PictureViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val title: TextView = itemView.findViewById(R.id.title)
    val content: TextView = itemView.findViewById(R.id.content)
    val time: TextView = itemView.findViewById(R.id.time)
    val cover: SimpleDraweeView = itemView.findViewById(R.id.cover)
    val readCount: TextView = itemView.findViewById(R.id.readCount)
    val item: LinearLayout = itemView.findViewById(R.id.item)
}
