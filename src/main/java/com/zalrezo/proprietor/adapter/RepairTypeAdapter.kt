/*
 * Shows a list of repair types in a RecyclerView, one row per item with its name, and passes the
 * tapped row's RepairType to the onItemClick callback given at construction. setData replaces the
 * whole list and redraws every row. Rows are inflated from item_repair_type and bound by position.
 */
package com.zalrezo.proprietor.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zalrezo.proprietor.R
import com.zalrezo.proprietor.bean.RepairType
import com.zalrezo.proprietor.extension.onClick

class RepairTypeAdapter(private val context: Context,private val onItemClick:(RepairType) ->Unit):
    RecyclerView.Adapter<RepairTypeAdapter.RepairTypeViewHolder>() {

    private var data:List<RepairType> = arrayListOf()

    fun setData(data: List<RepairType>){
        this.data = data
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RepairTypeViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_repair_type, parent, false)
        return RepairTypeViewHolder(view)
    }

    override fun getItemCount(): Int = data.size

    override fun onBindViewHolder(holder: RepairTypeViewHolder, position: Int) {
        holder.repairTypeName.text = data[position].name
        // The listener is set again on each bind, and when tapped it reads data at the position
        // bound then.
        holder.repairTypeName.onClick {
            onItemClick.invoke(data[position])
        }
    }

    inner class RepairTypeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val repairTypeName = itemView.findViewById<TextView>(R.id.repairTypeName)!!
    }
}
