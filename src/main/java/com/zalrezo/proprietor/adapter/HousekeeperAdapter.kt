/*
 * Binds a list of Housekeeper entries to card rows showing avatar, real name and job name, plus a
 * call control that hands the entry's phone number to the call callback. setData adopts the
 * caller's own list object, so later outside changes to it show through. addData appends to
 * whatever list is held. Both redraw every row, and each bind resets the card's side margins so
 * only the last card is inset.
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

class HousekeeperAdapter(private val context: Context, private val call: (String) -> Unit) :
    RecyclerView.Adapter<HousekeeperViewHolder>() {

    private var data = mutableListOf<Housekeeper>()
    fun setData(data: MutableList<Housekeeper>) {
        this.data = data
        notifyDataSetChanged()
    }

    fun addData(data: ArrayList<Housekeeper>) {
        this.data.addAll(data)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HousekeeperViewHolder {
        return HousekeeperViewHolder(
            LayoutInflater.from(context).inflate(R.layout.card_housekeeper, parent, false)
        )
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: HousekeeperViewHolder, position: Int) {
        if (position == (data.size - 1)) {
            // Params are rebuilt on every bind because holders are recycled: a holder last used
            // for the final card would otherwise keep its 12dp insets. The copy is made from the
            // declared ViewGroup.LayoutParams, so only width and height carry over.
            val params = LinearLayout.LayoutParams(holder.card.layoutParams)
            params.rightMargin = AppUtil.dp2px(12f)
            params.leftMargin = AppUtil.dp2px(12f)
            holder.card.layoutParams = params
        } else {
            holder.card.layoutParams = LinearLayout.LayoutParams(holder.card.layoutParams).apply { rightMargin = 0 }
        }
        // With a null or empty URL, a bundled avatar is picked by sex: 1 is man, 2 is woman, and
        // any other value clears the image.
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

        // The lambda looks up data[position] when tapped, not when bound.
        holder.call.onClick {
            call.invoke(data[position].phoneNumber)
        }
    }
}
