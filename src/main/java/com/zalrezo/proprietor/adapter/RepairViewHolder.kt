/*
 * Holds a RecyclerView row view and adds no fields or behaviour of its own.
 */
package com.zalrezo.proprietor.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class RepairViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView){

}
