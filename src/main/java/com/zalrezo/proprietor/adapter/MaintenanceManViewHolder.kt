/*
 * Holds, for one maintenance staff row, the avatar, name, phone and last-selection views plus the
 * call and select buttons, each looked up once when the holder is built; a missing id throws at
 * that point.
 */
package com.zalrezo.proprietor.adapter

import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zalrezo.proprietor.R
import com.facebook.drawee.view.SimpleDraweeView

class MaintenanceManViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val avatar: SimpleDraweeView = itemView.findViewById(R.id.avatar)
    val name: TextView = itemView.findViewById(R.id.name)
    val phone: TextView = itemView.findViewById(R.id.phone)
    val lastSelect: TextView = itemView.findViewById(R.id.lastSelect)
    val call: Button = itemView.findViewById(R.id.call)
    val select: Button = itemView.findViewById(R.id.select)
}
