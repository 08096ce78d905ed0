/*
 * Caches the views of one housekeeper card: a RelativeLayout card, avatar, name, job title, and a
 * LinearLayout acting as the call control, each looked up once per holder.
 */
package com.zalrezo.proprietor.adapter

import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zalrezo.proprietor.R
import com.facebook.drawee.view.SimpleDraweeView

class HousekeeperViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val card:RelativeLayout = itemView.findViewById(R.id.card)
    val avatar: SimpleDraweeView = itemView.findViewById(R.id.avatar)
    val name: TextView = itemView.findViewById(R.id.name)
    val jobTitle: TextView = itemView.findViewById(R.id.jobTitle)
    val call: LinearLayout = itemView.findViewById(R.id.call)
}
