/*
 * Looks up the four views of one contact row once, when the row is created. ContactAdapter can
 * then set the name, phone and checked state on each bind without searching again.
 */
package com.zalrezo.proprietor.adapter

import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.zalrezo.proprietor.R

class ContactViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val contactItem: LinearLayout = itemView.findViewById(R.id.contactItem)
    val name: TextView = itemView.findViewById(R.id.name)
    val phone: TextView = itemView.findViewById(R.id.phone)
    val checkbox: CheckBox = itemView.findViewById(R.id.checkbox)
}
