/*
 * Caches the card, avatar, name, job title and call button of one vertical housekeeper row, found
 * once when the holder is made, so each bind just sets their contents.
 */
package com.zalrezo.proprietor.adapter

import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zalrezo.proprietor.R
import com.facebook.drawee.view.SimpleDraweeView

class HousekeeperVerticalViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val card:LinearLayout = itemView.findViewById(R.id.card)
    val avatar: SimpleDraweeView = itemView.findViewById(R.id.avatar)
    val name: TextView = itemView.findViewById(R.id.name)
    val jobTitle: TextView = itemView.findViewById(R.id.jobTitle)
    val call: Button = itemView.findViewById(R.id.call)
}
