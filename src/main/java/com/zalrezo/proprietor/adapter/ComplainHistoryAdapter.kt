/*
 * Shows a scrolling list of PropertyTransaction records, one row each with its state, content and
 * formatted creation date. Callers load rows with setData, append more with addData or empty the
 * list with clearDataAndNotify. Each of these changes the backing list and then redraws the whole
 * list. Tapping a row sends its position and record to the optional onItemClick callback.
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

class ComplainHistoryAdapter(private val context: Context,private val onItemClick:((pos:Int, pt: PropertyTransaction)->Unit)?): RecyclerView.Adapter<ComplainHistoryAdapter.ComplainHistoryViewHolder>() {

    private var data = mutableListOf<PropertyTransaction>()
    /**
     * Keeps the caller's list itself, not a copy, so later addData and clearDataAndNotify change
     * that same list.
     */
    fun setData(data: MutableList<PropertyTransaction>) {
        this.data = data
        notifyDataSetChanged()
    }

    fun addData(data: MutableList<PropertyTransaction>) {
        this.data.addAll(data)
        notifyDataSetChanged()
    }

    fun clearDataAndNotify() {
        data.clear()
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ComplainHistoryViewHolder {
        return ComplainHistoryViewHolder(LayoutInflater.from(context).inflate(R.layout.item_complain_history, parent, false))
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: ComplainHistoryViewHolder, position: Int) {
        holder.type.text = data[position].state
        holder.content.text = data[position].content
        holder.time.text = AppUtil.dateFormat(data[position].createDate)
        // The position is captured when the row is bound, and a null callback makes taps do
        // nothing.
        holder.item.onClick {
            onItemClick?.invoke(position,data[position])
        }
    }

    inner class ComplainHistoryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val item = itemView.findViewById<LinearLayout>(R.id.item)
        val type = itemView.findViewById<TextView>(R.id.type)
        val content = itemView.findViewById<TextView>(R.id.content)
        val time = itemView.findViewById<TextView>(R.id.time)
    }
}
