/*
 * Lists repair records as rows showing type, state, content, address and formatted creation date,
 * and reports a tapped row to the optional onItemClick callback. The backing list can be replaced,
 * appended to or emptied, and each change redraws the whole list.
 */
package com.zalrezo.proprietor.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zalrezo.proprietor.R
import com.zalrezo.proprietor.bean.RepairRecord
import com.zalrezo.proprietor.extension.onClick
import com.zalrezo.proprietor.util.AppUtil

class RepairRecordAdapter(
    private val context: Context,
    private val onItemClick: ((item: RepairRecord) -> Unit)?
) : RecyclerView.Adapter<RepairRecordViewHolder>() {

    private var data = arrayListOf<RepairRecord>()

    /**
     * The passed list becomes the backing list itself, so later addData and clearDataAndNotify
     * calls also modify the caller's list.
     */
    fun setData(data: ArrayList<RepairRecord>) {
        this.data = data
        notifyDataSetChanged()
    }

    fun addData(data: ArrayList<RepairRecord>) {
        this.data.addAll(data)
        notifyDataSetChanged()
    }

    fun clearDataAndNotify() {
        data.clear()
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RepairRecordViewHolder {
        return RepairRecordViewHolder(
            LayoutInflater.from(context)
                .inflate(R.layout.item_repair_record, parent, false)
        )
    }

    override fun getItemCount(): Int = data.size

    override fun onBindViewHolder(holder: RepairRecordViewHolder, position: Int) {
        // The handler reads data[position] at tap time; when onItemClick is null, taps do nothing.
        holder.item.onClick {
            onItemClick?.invoke(data[position])
        }
        holder.type.text = data[position].repairTypeName
        holder.state.text = data[position].state
        holder.content.text = data[position].content
        holder.address.text = data[position].address
        holder.time.text = AppUtil.dateFormat(data[position].createDate)
    }

}
