/*
 * Shows door controllers grouped by block: each outer row has the block name and a nested
 * two-column grid of that block's doors, driven by an OpenDoorAdapter. The openDoor callback from
 * the constructor is passed down to every nested adapter. The outer list comes from setData or
 * grows through addData, and both redraw every row.
 */
package com.zalrezo.proprietor.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zalrezo.proprietor.MyApp
import com.zalrezo.proprietor.R
import com.zalrezo.proprietor.bean.DoorController
import com.zalrezo.proprietor.util.AppUtil
import com.zalrezo.proprietor.view.widget.SpaceItemDecoration

class CommunityDoorsAdapter(
    private val context: Context,
    private val openDoor: (doorId: String) -> Unit,
) : RecyclerView.Adapter<CommunityDoorsAdapter.CommunityDoorsViewHolder>() {

    private var data: MutableList<DoorController> = ArrayList()

    fun setData(data: MutableList<DoorController>) {
        this.data = data
        notifyDataSetChanged()
    }

    /**
     * Appends to whatever list setData last handed in, so that caller's list grows too.
     */
    fun addData(data: List<DoorController>) {
        this.data.addAll(data)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CommunityDoorsViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_community_doors, parent, false)
        return CommunityDoorsViewHolder(view)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: CommunityDoorsViewHolder, position: Int) {
        holder.communityName.text = data[position].blockName
        holder.doorList.apply {
            // A new layout manager and a new OpenDoorAdapter are made on every bind, so a recycled
            // holder shows only the doors of its current block.
            layoutManager = GridLayoutManager(context, 2)
            // Screen width less 72dp, handed to OpenDoorAdapter. On a 1080-pixel-wide screen, for
            // example, this is 1080 minus the pixel value of 72dp.
            val size =
                MyApp.instance.resources.displayMetrics.widthPixels - AppUtil.dp2px(72f)
            adapter = OpenDoorAdapter(context, size, openDoor).apply {
                setData(this@CommunityDoorsAdapter.data[position].doorList.toMutableList())
            }
            // Recycled holders already carry the decoration
            if (itemDecorationCount == 0) {
                addItemDecoration(
                    SpaceItemDecoration(
                        12f
                    )
                )
            }
        }
        // Only the last block gets a 12dp top margin and a 16dp bottom margin. Every other row
        // gets new params with a bottom margin of 0, so a holder reused from the last position
        // loses that extra bottom space.
        if (position == data.size - 1) {
            holder.doorListLinearLayout.layoutParams = LinearLayout.LayoutParams(holder.doorListLinearLayout.layoutParams).apply {
                topMargin = AppUtil.dp2px(12f)
                bottomMargin = AppUtil.dp2px(16f)
            }
        } else {
            holder.doorListLinearLayout.layoutParams = LinearLayout.LayoutParams(holder.doorListLinearLayout.layoutParams).apply { bottomMargin = 0 }
        }
    }

    inner class CommunityDoorsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val communityName: TextView = itemView.findViewById(R.id.communityName)
        val expand: TextView = itemView.findViewById(R.id.expand)
        val doorListLinearLayout = itemView.findViewById<LinearLayout>(R.id.doorListLinearLayout)
        val doorList: RecyclerView = itemView.findViewById(R.id.doorList)
    }
}
