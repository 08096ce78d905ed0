/*
 * Lists appointment records with a status label whose text and colour depend on the record's
 * status and on the tab's AppointmentRecordType. setData and addData redraw the whole list. Each
 * bind first picks a colour, then a label text, then wires the row tap to the optional
 * onItemClick.
 */
package com.zalrezo.proprietor.adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zalrezo.proprietor.R
import com.zalrezo.proprietor.bean.AppointmentRecord
import com.zalrezo.proprietor.extension.onClick
import com.zalrezo.proprietor.extension.resColor
import com.zalrezo.proprietor.extension.resString
import com.zalrezo.proprietor.view.fragment.AppointmentRecordType

/**
 * recordType is fixed for the adapter's lifetime and only changes how status colours are chosen.
 */
class AppointmentRecordAdapter(
    private val context: Context,
    private val recordType: AppointmentRecordType,
    private val onItemClick: ((Int, AppointmentRecord) -> Unit)?
) : RecyclerView.Adapter<AppointmentRecordViewHolder>() {

    private var data: ArrayList<AppointmentRecord> = ArrayList()

    /**
     * Keeps the passed list itself, not a copy, so addData later appends into the caller's list.
     */
    fun setData(data: ArrayList<AppointmentRecord>) {
        this.data = data
        notifyDataSetChanged()
    }

    fun addData(data: ArrayList<AppointmentRecord>) {
        this.data.addAll(data)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): AppointmentRecordViewHolder {
        return AppointmentRecordViewHolder(
            LayoutInflater.from(context).inflate(R.layout.item_apponitment_record, parent, false)
        )
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: AppointmentRecordViewHolder, position: Int) {
        // Under ALL, colour follows status: 0 or 1 is light grey, 2 is dark grey and 3 is theme
        // yellow. Any other status keeps the colour left on the recycled holder. Every other
        // record type always uses theme yellow.
        when (recordType) {
            AppointmentRecordType.ALL -> {
                when (data[position].status) {
                    0, 1 -> {
                        holder.type.setTextColor(Color.parseColor("#CCCCCC"))
                    }
                    2 -> {
                        holder.type.setTextColor(Color.parseColor("#333333"))
                    }
                    3 -> {
                        holder.type.setTextColor(resColor(R.color.appThemeYellow))
                    }
                }
            }
            else -> {
                holder.type.setTextColor(resColor(R.color.appThemeYellow))
            }
        }

        // Only statuses 0 to 3 set a label. Any other value keeps whatever text the recycled
        // holder last showed.
        when (data[position].status) {
            0 -> {
                holder.type.text = resString(R.string.repair_records_cancel)
            }
            1 -> {
                holder.type.text = resString(R.string.repair_records_waiting)
            }
            2 -> {
                holder.type.text = resString(R.string.repair_records_processing)
            }
            3 -> {
                holder.type.text = resString(R.string.repair_records_complete)
            }
        }

        // The lambda captures the position given to this bind. A null onItemClick makes the tap do
        // nothing.
        holder.item.onClick {
            onItemClick?.invoke(position, data[position])
        }
    }
}
