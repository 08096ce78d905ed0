package com.zalrezo.proprietor.adapter

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.media.R
import androidx.recyclerview.widget.RecyclerView

/**
 * title and time use ids from androidx.media.R, and the rest use the app's R. A null lookup
 * throws here because the fields are non-null.
 */
class NoPictureViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val title: TextView = itemView.findViewById(R.id.title)
    val content: TextView = itemView.findViewById(com.zalrezo.proprietor.R.id.content)
    val time: TextView = itemView.findViewById(R.id.time)
    val readCount: TextView = itemView.findViewById(com.zalrezo.proprietor.R.id.readCount)
    val item: LinearLayout = itemView.findViewById(com.zalrezo.proprietor.R.id.item)
}
