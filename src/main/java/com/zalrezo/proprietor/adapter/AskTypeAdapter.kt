/*
 * Shows a list of AskType entries as tappable text rows in a RecyclerView and reports the tapped
 * entry to the onItemClick callback given at construction. A caller hands in the whole list
 * through setData, and each bind writes the entry's typeName into its row and attaches the click
 * handler.
 */
package com.zalrezo.proprietor.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zalrezo.proprietor.R
import com.zalrezo.proprietor.bean.AskType
import com.zalrezo.proprietor.extension.onClick

class AskTypeAdapter(private val context: Context, private val onItemClick: (AskType) -> Unit) :
    RecyclerView.Adapter<AskTypeAdapter.AskTypeViewHolder>() {

    private var data: List<AskType> = ArrayList()

    /**
     * Replaces the list reference outright and redraws every row, since no diff is computed
     * between the old and new lists.
     */
    fun setData(data: List<AskType>) {
        this.data = data
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AskTypeViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_ask_type, parent, false)
        return AskTypeViewHolder(view)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: AskTypeViewHolder, position: Int) {
        holder.askTypeName.text = data[position].typeName

        holder.askTypeName.onClick {
            onItemClick(data[position])
        }
    }

    inner class AskTypeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val askTypeName: TextView = itemView.findViewById(R.id.askTypeName)
    }
}
