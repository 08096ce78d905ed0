/*
 * Looks up a row's time, title and content text views, its unread view and its goDetail layout
 * once, when the holder is created, so binding code reuses them without further findViewById
 * calls.
 */
package com.zalrezo.proprietor.adapter

import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zalrezo.proprietor.R

class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val time = itemView.findViewById<TextView>(R.id.time)
    val title = itemView.findViewById<TextView>(R.id.title)
    val content = itemView.findViewById<TextView>(R.id.content)
    val unread = itemView.findViewById<View>(R.id.unread)
    val goDetail = itemView.findViewById<RelativeLayout>(R.id.goDetail)

}
