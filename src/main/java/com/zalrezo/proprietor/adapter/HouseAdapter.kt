/*
 * Lists the user's houses from item_my_house, each with a role tag, the house name and a button
 * for making it the current address. The adapter only displays this state. Tapping the button
 * hands the house to the optional callback. The list changes only when the caller sets or adds
 * data.
 */
package com.zalrezo.proprietor.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.zalrezo.proprietor.R
import com.zalrezo.proprietor.bean.House
import com.zalrezo.proprietor.extension.enableFalse
import com.zalrezo.proprietor.extension.enableTrue
import com.zalrezo.proprietor.extension.onClick

class HouseAdapter(private val context: Context, private val callback: ((House) -> Unit)? = null) : RecyclerView.Adapter<HouseAdapter.HouseViewHolder>() {

    var data: MutableList<House> = ArrayList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    /**
     * Exposed as setDataOf on the JVM, since the property setter already has setData with a List
     * parameter. It stores a copy of the list.
     */
    @JvmName("setDataOf")
    fun setData(data: List<House>) {
        this.data = data.toMutableList()
    }

    fun addData(data: List<House>) {
        this.data.addAll(data)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HouseViewHolder {
        val inflate = LayoutInflater.from(context).inflate(R.layout.item_my_house, parent, false)
        return HouseViewHolder(inflate)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: HouseViewHolder, position: Int) {

        holder.role.text = data[position].rolename
        //按角色设置标签背景
        when (data[position].role) {
            6 -> holder.role.setBackgroundResource(R.drawable.shape_bg_tag_owner)
            7 -> holder.role.setBackgroundResource(R.drawable.shape_bg_tag_relative)
            5038 -> holder.role.setBackgroundResource(R.drawable.shape_bg_tag_lessee)
            else -> holder.role.setBackgroundResource(R.drawable.shape_bg_tag_lessee)
        }
        holder.address.text = data[position].houseName
        // The default house's button is disabled and reads 当前地址. All other rows stay enabled and
        // read 设置为当前地址.
        if (data[position].isDefault){
            holder.setDefault.enableFalse()
            holder.setDefault.text="当前地址"
        }else{
            holder.setDefault.enableTrue()
            holder.setDefault.text="设置为当前地址"
        }
        holder.setDefault.onClick {
            callback?.invoke(data[position])
        }

    }

    /**
     * This inner holder shadows the top-level HouseViewHolder in the same package, which
     * HouseSelectAdapter uses.
     */
    inner class HouseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val role: TextView = itemView.findViewById(R.id.role)
        val address: TextView = itemView.findViewById(R.id.address)
        val setDefault: TextView = itemView.findViewById(R.id.setDefault)
    }
}
