/*
 * Shows communities as a single-choice list in a RecyclerView, where each row has a name and a
 * checkbox and the chosen row is drawn checked with a theme-colored name. The selection lives as
 * list positions in checkedPositions, which onBindViewHolder reads to draw each row and which a
 * tap, setSelectCommunity, setData and clearAndNotify change. getSelectCommunity turns the first
 * stored position back into a Community, or null when nothing is chosen.
 */
package com.zalrezo.proprietor.adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zalrezo.proprietor.R
import com.zalrezo.proprietor.bean.Community
import com.zalrezo.proprietor.extension.onClick
import com.zalrezo.proprietor.extension.resColor

class CommunityAdapter(
    private val context: Context,
) : RecyclerView.Adapter<CommunityAdapter.CommunityViewHolder>() {

    private var data: MutableList<Community> = ArrayList()
    // Positions of the selected communities
    private val checkedPositions = ArrayList<Int>()

    /**
     * Earlier selections are dropped because their stored positions would point into the old list.
     */
    fun setData(data: MutableList<Community>) {
        this.data = data
        checkedPositions.clear()
        notifyDataSetChanged()
    }

    fun getData(): List<Community> = data

    /**
     * data is the very list given to setData, held by reference, so this empties the caller's list
     * as well.
     */
    fun clearAndNotify() {
        data.clear()
        checkedPositions.clear()
        notifyDataSetChanged()
    }

    fun getSelectCommunity() = if (checkedPositions.size == 0) null else data[checkedPositions[0]]

    /**
     * Adds the list index of each community whose orgId equals communityId. With no match, the
     * selection is left as it was.
     */
    fun setSelectCommunity(communityId: String) {
        for (community in data) {
            if (community.orgId == communityId) {
                checkedPositions.add(data.indexOf(community))
            }
        }
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CommunityViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_community, parent, false)
        return CommunityViewHolder(view)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: CommunityViewHolder, position: Int) {
        holder.communityName.text = data[position].orgName
        holder.checkbox.isChecked = checkedPositions.contains(position)
        if (holder.checkbox.isChecked) {
            holder.communityName.setTextColor(resColor(R.color.appThemeYellow))
        } else {
            holder.communityName.setTextColor(Color.parseColor("#333333"))
        }
        holder.communityItem.onClick {
            // Tapping the row that is already chosen does nothing, so a tap never clears the
            // selection. Otherwise the single stored position is replaced, and the full rebind
            // unchecks and recolors the previously chosen row.
            if (!checkedPositions.contains(position)) {
                checkedPositions.clear()
                checkedPositions.add(position)
                holder.checkbox.isChecked = true
                notifyDataSetChanged()
            }
        }
    }

    inner class CommunityViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val communityItem: LinearLayout = itemView.findViewById(R.id.communityItem)
        val communityName: TextView = itemView.findViewById(R.id.communityName)
        val checkbox: CheckBox = itemView.findViewById(R.id.checkbox)
    }
}
