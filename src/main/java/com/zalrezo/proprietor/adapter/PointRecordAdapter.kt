/*
 * Inflates item_point_record rows for a list of point records, with the row count following the
 * adapter's list.
 */
package com.zalrezo.proprietor.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zalrezo.proprietor.R
import com.zalrezo.proprietor.bean.PointRecord

class PointRecordAdapter(private val context: Context) :
    RecyclerView.Adapter<PointRecordViewHolder>() {

    private var data: ArrayList<PointRecord> = arrayListOf()

    /**
     * Keeps the caller's list as its own without copying it, so changes the caller makes
     * afterwards show up at the next redraw.
     */
    fun setData(data: ArrayList<PointRecord>) {
        this.data = data
        notifyDataSetChanged()
    }

    /**
     * Appends a further page onto whichever list is current and redraws the whole list.
     */
    fun addData(data: ArrayList<PointRecord>) {
        this.data.addAll(data)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PointRecordViewHolder {
        val view: View =
            LayoutInflater.from(context).inflate(R.layout.item_point_record, parent, false)
        return PointRecordViewHolder(view)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: PointRecordViewHolder, position: Int) {

    }
}
