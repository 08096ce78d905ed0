/*
 * Lists ask-history records, each showing its state text, content and formatted creation date.
 * setData, addData and clearDataAndNotify change the held list and redraw every row. Tapping a row
 * reports its position and record through the optional onItemClick.
 */
package com.zalrezo.proprietor.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zalrezo.proprietor.R
import com.zalrezo.proprietor.bean.PropertyTransaction
import com.zalrezo.proprietor.extension.onClick
import com.zalrezo.proprietor.util.AppUtil

class AskHistoryAdapter(
    private val context: Context,
    private val onItemClick: ((Int, PropertyTransaction) -> Unit)?
) : RecyclerView.Adapter<AskHistoryAdapter.AskHistoryViewHolder>() {

    /**
     * Starts empty, so the list shows no rows until data is supplied.
     */
    private var data: MutableList<PropertyTransaction> = ArrayList()

    /**
     * Keeps the passed list itself, not a copy, so later addData or clearDataAndNotify calls
     * change the caller's list too.
     */
    fun setData(data: MutableList<PropertyTransaction>) {
        this.data = data
        notifyDataSetChanged()
    }

    /**
     * Appends to the held list and rebinds every row, not only the new ones.
     */
    fun addData(data: MutableList<PropertyTransaction>) {
        this.data.addAll(data)
        notifyDataSetChanged()
    }

    fun clearDataAndNotify() {
        this.data.clear()
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AskHistoryViewHolder {
        return AskHistoryViewHolder(
            LayoutInflater.from(context).inflate(R.layout.item_ask_history, parent, false)
        )
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: AskHistoryViewHolder, position: Int) {
        // The record's state string is shown directly as the type label, with no mapping.
        holder.type.text = data[position].state
        holder.content.text = data[position].content

        holder.time.text = AppUtil.dateFormat(data[position].createDate)

        // Captures the bound position and passes it with its record. If onItemClick is null, taps
        // are ignored.
        holder.item.onClick {
            onItemClick?.invoke(position, data[position])
        }
    }

    inner class AskHistoryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val item = itemView.findViewById<LinearLayout>(R.id.item)

        val type = itemView.findViewById<TextView>(R.id.type)
        val content = itemView.findViewById<TextView>(R.id.content)
        val time = itemView.findViewById<TextView>(R.id.time)
    }
}
