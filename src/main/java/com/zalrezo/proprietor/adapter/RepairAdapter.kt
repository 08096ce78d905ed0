/*
 * Inflates item_repair rows for a list of repair records, with the row count tracking the
 * adapter's list.
 */
package com.zalrezo.proprietor.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zalrezo.proprietor.R
import com.zalrezo.proprietor.bean.RepairRecord

class RepairAdapter(private val context: Context) :
    RecyclerView.Adapter<RepairViewHolder>() {

    /**
     * Starts empty, so the list shows no rows until setData or addData is called.
     */
    private var data: MutableList<RepairRecord> = ArrayList()

    /**
     * Adopts the caller's list by reference, so a later addData appends into that same list; both
     * methods redraw every row.
     */
    fun setData(data: MutableList<RepairRecord>) {
        this.data = data
        notifyDataSetChanged()
    }

    fun addData(data: List<RepairRecord>) {
        this.data.addAll(data)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RepairViewHolder {
        val view: View = LayoutInflater.from(context).inflate(R.layout.item_repair, parent, false)
        return RepairViewHolder(view)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: RepairViewHolder, position: Int) {
    }
}
