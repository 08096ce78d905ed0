/*
 * Caches a door row's card, name label and open button so OpenDoorAdapter can resize the card and
 * bind each row without repeated lookups.
 */
package com.zalrezo.proprietor.adapter

import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zalrezo.proprietor.R

class OpenDoorViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    val doorCard: LinearLayout = itemView.findViewById(R.id.doorCard)
    val name: TextView = itemView.findViewById(R.id.name)
    val open: Button = itemView.findViewById(R.id.open)
}
