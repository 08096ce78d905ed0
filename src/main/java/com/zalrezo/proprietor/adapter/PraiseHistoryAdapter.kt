/*
 * Lists property transactions as rows showing a formatted creation date and the content, and
 * reports a tapped row's item to onItemClick. The list starts empty. setData adopts a caller's
 * list, addData appends further pages and clearDataAndNotify empties the list, and each of these
 * redraws every row.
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

class PraiseHistoryAdapter(
    private val context: Context,
    val onItemClick: (item: PropertyTransaction) -> Unit
) :
    RecyclerView.Adapter<PraiseHistoryAdapter.PraiseHistoryViewHolder>() {

    private var data: MutableList<PropertyTransaction> = arrayListOf()

    /**
     * The passed list becomes the adapter's own, so later addData and clearDataAndNotify calls
     * also change the caller's list.
     */
    fun setData(data: MutableList<PropertyTransaction>) {
        this.data = data
        notifyDataSetChanged()
    }

    fun addData(data: List<PropertyTransaction>) {
        this.data.addAll(data)
        notifyDataSetChanged()
    }

    fun clearDataAndNotify() {
        this.data.clear()
        notifyDataSetChanged()
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PraiseHistoryViewHolder {
        val view: View =
            LayoutInflater.from(context).inflate(R.layout.item_praise_history, parent, false)
        return PraiseHistoryViewHolder(view)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: PraiseHistoryViewHolder, position: Int) {
        // The click action is set again on each bind, so a recycled row reports the item at the
        // position it was last bound to.
        holder.item.onClick {
            onItemClick(data[position])
        }
        holder.time.text = AppUtil.dateFormat(data[position].createDate)
        holder.content.text = data[position].content
    }

    /**
     * Because this is an inner class, each holder keeps a reference to its adapter. Its three
     * views are looked up once per inflated row.
     */
    inner class PraiseHistoryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val item = itemView.findViewById<LinearLayout>(R.id.item)
        val time = itemView.findViewById<TextView>(R.id.time)
        val content = itemView.findViewById<TextView>(R.id.content)
    }
}
