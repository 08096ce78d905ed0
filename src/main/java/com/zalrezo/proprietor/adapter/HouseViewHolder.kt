/*
 * Holds the views of one item_house row for HouseSelectAdapter: the houseItem layout that takes
 * taps, its checkbox, and the house name text.
 */
package com.zalrezo.proprietor.adapter

import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.zalrezo.proprietor.R

class HouseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val houseItem: LinearLayout = itemView.findViewById(R.id.houseItem)
    val checkbox: CheckBox = itemView.findViewById(R.id.checkbox)
    val name: TextView = itemView.findViewById(R.id.name)
}
