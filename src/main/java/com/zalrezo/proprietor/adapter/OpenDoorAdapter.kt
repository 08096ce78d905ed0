/*
 * Lays out door cards two per row, sized from a width the host passes in. Each card shows the
 * door's name and hands the door id to openDoor when its open button is pressed. setData keeps the
 * caller's list itself, so later addData calls append to that same list.
 */
package com.zalrezo.proprietor.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.zalrezo.proprietor.R
import com.zalrezo.proprietor.bean.Door
import com.zalrezo.proprietor.extension.onClick
import com.zalrezo.proprietor.util.AppUtil

/**
 * desc   : 门禁适配器
 */
class OpenDoorAdapter(private val context: Context, private val width: Int, private val openDoor: (id: String) -> Unit) : RecyclerView.Adapter<OpenDoorViewHolder>() {

    private var data: MutableList<Door> = arrayListOf()

    fun setData(data: MutableList<Door>) {
        this.data = data
        notifyDataSetChanged()
    }

    fun addData(data: List<Door>) {
        this.data.addAll(data)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OpenDoorViewHolder {
        val view: View = LayoutInflater.from(context).inflate(R.layout.item_door, parent, false)
        return OpenDoorViewHolder(view)
    }

    override fun getItemCount(): Int = data.size

    override fun onBindViewHolder(holder: OpenDoorViewHolder, position: Int) {
        val params = LinearLayout.LayoutParams(holder.doorCard.layoutParams)
        // Half of width after 12dp is taken off for spacing; e.g. width 1080 and a 36 px result
        // from dp2px give (1080 - 36) / 2 = 522 px wide and 365 px tall.
        params.width = (width - AppUtil.dp2px(12f)) / 2
        params.height = (0.7 * params.width).toInt()
        holder.doorCard.layoutParams = params

        holder.name.text = data[position].doorName
        holder.open.onClick {
            openDoor(data[position].id)
        }
    }
}
