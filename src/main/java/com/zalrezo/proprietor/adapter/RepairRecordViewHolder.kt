/*
 * Holds the six views of one repair record row, looked up once by id when the holder is created,
 * so RepairRecordAdapter can fill them on each bind without searching the layout again.
 */
package com.zalrezo.proprietor.adapter

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zalrezo.proprietor.R

class RepairRecordViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val item: LinearLayout
    val type: TextView
    val state: TextView
    val content: TextView
    val address: TextView
    val time: TextView

    init {
        item = view.findViewById(R.id.item)
        type = view.findViewById(R.id.type)
        state = view.findViewById(R.id.state)
        content = view.findViewById(R.id.content)
        address = view.findViewById(R.id.address)
        time = view.findViewById(R.id.time)
    }

}
