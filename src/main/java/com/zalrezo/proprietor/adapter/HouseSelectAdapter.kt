/*
 * Shows houses from item_house, each with a checkbox, and lets the user pick one. The pick comes
 * from tapping a row or from setSelectHouse, and getSelectHouse returns it. The selection is kept
 * in checkedPositions as a row position, not as a House. Each bind reads it to set the checkbox
 * and the name color.
 */
package com.zalrezo.proprietor.adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.zalrezo.proprietor.R
import com.zalrezo.proprietor.bean.House
import com.zalrezo.proprietor.extension.onClick
import com.zalrezo.proprietor.extension.resColor

/**
 * Single-choice list of houses. After a tap, checkedPositions holds exactly one row position.
 */
class HouseSelectAdapter(private val context: Context) : RecyclerView.Adapter<HouseViewHolder>() {
    var data: MutableList<House> = ArrayList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    @JvmName("setDataOf")
    fun setData(data: List<House>) {
        this.data = data.toMutableList()
    }

    /**
     * Empty means nothing is selected. getSelectHouse reads only the first entry.
     */
    private val checkedPositions = arrayListOf<Int>()

    fun addData(data: List<House>) {
        this.data.addAll(data)
        notifyDataSetChanged()
    }

    fun setSelectHouse(house: House) {
        // The house is matched by equals against the current data. Call it after data is set.
        // A house not in data leaves nothing selected.
        checkedPositions.clear()
        data.indexOf(house).takeIf { it >= 0 }?.let { checkedPositions.add(it) }
        notifyDataSetChanged()
    }

    /**
     * Returns null when nothing is selected. Otherwise it returns the house at the stored position
     * in the current data.
     */
    fun getSelectHouse(): House? {
        return if (checkedPositions.size == 0) {
            null
        } else {
            data[checkedPositions[0]]
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HouseViewHolder {
        val inflate = LayoutInflater.from(context).inflate(R.layout.item_house, parent, false)
        return HouseViewHolder(inflate)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: HouseViewHolder, position: Int) {
        holder.name.text = data[position].houseName
        holder.checkbox.isChecked = checkedPositions.contains(position)

        // The checked row's name uses appThemeYellow, and every other row uses #333333.
        if (holder.checkbox.isChecked) {
            holder.name.setTextColor(resColor(R.color.appThemeYellow))
        } else {
            holder.name.setTextColor(Color.parseColor("#333333"))
        }
        holder.houseItem.onClick {
            // Tapping the row that is already checked does nothing. Otherwise the list is
            // replaced. For example, with row 0 checked and row 2 tapped, the list becomes [2] and
            // the box is ticked at once. The full rebind then unticks row 0.
            if (!checkedPositions.contains(position)) {
                checkedPositions.clear()
                checkedPositions.add(position)
                holder.checkbox.isChecked = true
                notifyDataSetChanged()
            }
        }
    }


}
