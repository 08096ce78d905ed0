/*
 * Lists maintenance staff with avatar, real name and phone number, plus call and select buttons
 * that pass the phone number or the whole Housekeeper to optional callbacks. A null callback makes
 * that button do nothing. setData finds the entry whose userId equals the staffUserId stored in
 * PrefsHelper, moves it to the top and labels that first row. For example, [A, B, C] with C
 * matching becomes [C, A, B].
 */
package com.zalrezo.proprietor.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zalrezo.proprietor.R
import com.zalrezo.proprietor.bean.Housekeeper
import com.zalrezo.proprietor.extension.gone
import com.zalrezo.proprietor.extension.onClick
import com.zalrezo.proprietor.extension.visible
import com.zalrezo.proprietor.util.prefutil.PrefsHelper

class MaintenanceManAdapter(
    private val context: Context,
    private val call: ((String) -> Unit)?,
    private val select: ((Housekeeper) -> Unit)?
) :
    RecyclerView.Adapter<MaintenanceManViewHolder>() {
    /**
     * Set by setData, and binding uses it only as a flag for labelling row 0.
     */
    var lastSelect: Housekeeper? = null

    private var data = mutableListOf<Housekeeper>()
    fun setData(data: ArrayList<Housekeeper>) {
        // Cleared first so a previous match does not survive a list with none; if several entries
        // match, the loop keeps the last one.
        lastSelect = null
        for (housekeeper in data) {
            if (housekeeper.userId == PrefsHelper.get().staffUserId) {
                lastSelect = housekeeper
            }
        }

        //将上次选择置顶
        if (lastSelect == null) {
            this.data = data
        } else {
            // This reorders the caller's list in place before adopting it.
            data.remove(lastSelect!!)
            data.add(0, lastSelect!!)
            this.data = data
        }

        notifyDataSetChanged()
    }

    fun addData(data: ArrayList<Housekeeper>) {
        // Appended rows never change lastSelect or the top row.
        this.data.addAll(data)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MaintenanceManViewHolder {
        return MaintenanceManViewHolder(
            LayoutInflater.from(context).inflate(R.layout.item_maintenance_man, parent, false)
        )
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: MaintenanceManViewHolder, position: Int) {
        if (data[position].headImageUrl.isNullOrEmpty()) {
            when (data[position].sex) {
                1 -> {
                    holder.avatar.setActualImageResource(R.mipmap.icon_avatar_staff_man)
                }
                2 -> {
                    holder.avatar.setActualImageResource(R.mipmap.icon_avatar_staff_woman)
                }
                else -> holder.avatar.setImageURI(null as String?)
            }
        } else {
            holder.avatar.setImageURI(data[position].headImageUrl)
        }

        holder.name.text = data[position].realName

        holder.phone.text = data[position].phoneNumber

        holder.call.onClick {
            call?.invoke(data[position].phoneNumber)
        }

        holder.select.onClick {
            select?.invoke(data[position])
        }

        //显示上次选择
        if (position == 0 && lastSelect != null) {
            holder.lastSelect.visible()
        } else {
            holder.lastSelect.gone()
        }
    }
}
