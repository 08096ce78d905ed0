/*
 * Lists cities by name in a RecyclerView and, on a tap, hands that city's cityCode rather than the
 * whole RegionInfo to an optional callback. setData replaces the list and rebinds all rows.
 */
package com.zalrezo.proprietor.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zalrezo.proprietor.R
import com.zalrezo.proprietor.bean.RegionInfo
import com.zalrezo.proprietor.extension.onClick

class CityAdapter(
    private val context: Context,
    private val onItemClick: ((cityCode: String) -> Unit)? = null,
) : RecyclerView.Adapter<CityAdapter.CityViewHolder>() {

    private var data: List<RegionInfo> = ArrayList()

    fun setData(data: List<RegionInfo>) {
        this.data = data
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CityViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_city, parent, false)
        return CityViewHolder(view)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    /**
     * The text and the click handler are both reset on each bind, so a reused holder never keeps a
     * previous city's name or code.
     */
    override fun onBindViewHolder(holder: CityViewHolder, position: Int) {
        holder.cityName.text = data[position].cityName
        holder.cityName.onClick {
            onItemClick?.invoke(data[position].cityCode)
        }
    }

    inner class CityViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val cityName: TextView = itemView.findViewById(R.id.cityName)
    }
}
