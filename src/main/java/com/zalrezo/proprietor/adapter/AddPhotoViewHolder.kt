/*
 * Holds the three views of the add-photo cell, looked up once when the holder is created so that
 * binding code can reuse them without searching the layout again.
 */
package com.zalrezo.proprietor.adapter

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zalrezo.proprietor.R

/**
 * “添加图片”选项.
 */
class AddPhotoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val tip = itemView.findViewById<TextView>(R.id.tip)
    val photoCount: TextView = itemView.findViewById(R.id.photoCount)
    val addPhoto: LinearLayout = itemView.findViewById(R.id.addPhoto)
}
