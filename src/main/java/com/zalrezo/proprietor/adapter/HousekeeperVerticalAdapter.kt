/*
 * Binds Housekeeper entries to vertical list rows with avatar, real name, job name and a call
 * button whose tap passes the entry's phone number to the call callback. setData keeps the
 * caller's ArrayList itself and addData appends to it, and both redraw all rows. Each bind
 * rebuilds the card's margins so spacing stays even down the list.
 */
package com.zalrezo.proprietor.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.zalrezo.proprietor.R
import com.zalrezo.proprietor.bean.Housekeeper
import com.zalrezo.proprietor.extension.onClick
import com.zalrezo.proprietor.util.AppUtil

class HousekeeperVerticalAdapter(private val context: Context, private val call: (String) -> Unit) :
    RecyclerView.Adapter<HousekeeperVerticalViewHolder>() {

    private var data = ArrayList<Housekeeper>()
    fun setData(data: ArrayList<Housekeeper>) {
        this.data = data
        notifyDataSetChanged()
    }

    fun addData(data: ArrayList<Housekeeper>) {
        this.data.addAll(data)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HousekeeperVerticalViewHolder {
        return HousekeeperVerticalViewHolder(
            LayoutInflater.from(context).inflate(R.layout.item_housekeeper, parent, false)
        )
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: HousekeeperVerticalViewHolder, position: Int) {
        //设置留白
        val params = LinearLayout.LayoutParams(holder.card.layoutParams)
        // Every card gets 12dp left, right and top, so neighbouring cards sit 12dp apart, and only
        // the last adds 12dp below. For example, three cards give 12dp above the first, between
        // each pair, and after the third.
        params.leftMargin = AppUtil.dp2px(12f)
        params.rightMargin = AppUtil.dp2px(12f)
        params.topMargin = AppUtil.dp2px(12f)
        if (position == (data.size - 1)) {
            params.bottomMargin = AppUtil.dp2px(12f)
        } else {
            // Reset explicitly since a recycled holder may still carry the last card's bottom
            // margin.
            params.bottomMargin = 0
        }
        holder.card.layoutParams = params

        // Null or empty URL falls back to a bundled avatar: sex 1 man, 2 woman, otherwise the image
        // is cleared.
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

        holder.jobTitle.text = data[position].jobName

        // The phone number is read from data at tap time.
        holder.call.onClick {
            call.invoke(data[position].phoneNumber)
        }
    }
}
