/*
 * Holds the row container and the status text view of an appointment record, looked up once when
 * the holder is created.
 */
package com.zalrezo.proprietor.adapter

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zalrezo.proprietor.R

class AppointmentRecordViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val item: LinearLayout = itemView.findViewById(R.id.item)

    val type: TextView = itemView.findViewById(R.id.type)
}
