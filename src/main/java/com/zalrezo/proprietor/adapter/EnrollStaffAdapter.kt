/*
 * Shows a read-only list of Participant records, one numbered row each with name, sex, phone and
 * card id. setData replaces the list with the caller's own list, and addData appends one
 * participant. Both redraw every row. Rows have no click handling here.
 */
package com.zalrezo.proprietor.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.zalrezo.proprietor.R
import com.zalrezo.proprietor.bean.Participant

class EnrollStaffAdapter (private val context: Context):RecyclerView.Adapter<EnrollStaffAdapter.EnrollStaffViewHolder>(){
    private var data = mutableListOf<Participant>()

    fun setData(data: MutableList<Participant>) {
        this.data = data
        notifyDataSetChanged()
    }

    fun addData(data: Participant) {
        this.data.add(data)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EnrollStaffViewHolder {
        return EnrollStaffViewHolder(LayoutInflater.from(context).inflate(R.layout.item_enroll_staff, parent, false))
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: EnrollStaffViewHolder, position: Int) {
        // Numbers start at 1, so position 0 shows the fixed prefix followed by 1.
        holder.orderNumber.text = "参与人" + (position + 1)
        holder.name.text = data[position].applicantName
        // Only sex 0 selects rbMan; any other value selects rbWoman.
        if (data[position].sex == 0) {
            holder.rg.check(R.id.rbMan)
        } else {
            holder.rg.check(R.id.rbWoman)
        }
        holder.phone.text = data[position].phone
        holder.idCardNumber.text =data[position].cardId
    }
    /**
     * As an inner class, each holder also keeps a reference to its adapter. Its views are looked
     * up once per inflated row.
     */
    inner class EnrollStaffViewHolder (itemView:View):RecyclerView.ViewHolder(itemView) {
        val orderNumber: TextView = itemView.findViewById(R.id.orderNumber)
        val name: TextView = itemView.findViewById(R.id.name)
        val rg: RadioGroup = itemView.findViewById(R.id.rg)
        val phone: TextView = itemView.findViewById(R.id.phone)
        val idCardNumber: TextView = itemView.findViewById(R.id.idCardNumber)
    }
}
