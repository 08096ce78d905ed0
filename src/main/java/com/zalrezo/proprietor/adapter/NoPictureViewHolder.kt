/*
 * Caches, for one text-only row, the title, content, time and read-count text views and the item
 * container, so binding needn't search the view tree again.
 */
package com.zalrezo.proprietor.adapter

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zalrezo.proprietor.R

/**
 * A null lookup throws here because the fields are non-null.
 */
class NoPictureViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val title: TextView = itemView.findViewById(R.id.title)
    val content: TextView = itemView.findViewById(R.id.content)
    val time: TextView = itemView.findViewById(R.id.time)
    val readCount: TextView = itemView.findViewById(R.id.readCount)
    val item: LinearLayout = itemView.findViewById(R.id.item)
}
