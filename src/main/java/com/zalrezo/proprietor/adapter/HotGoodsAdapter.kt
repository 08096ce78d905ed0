/*
 * Fills a list of goods rows, inflated from item_goods, with a title, a price and a Fresco cover
 * image. Taps on a row go to the optional onItemClick callback. Replacing data, either through the
 * property or through setData, redraws every row.
 */
package com.zalrezo.proprietor.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView

import com.zalrezo.proprietor.R
import com.zalrezo.proprietor.bean.Goods
import com.zalrezo.proprietor.extension.onClick
import com.zalrezo.proprietor.util.AppUtil

class HotGoodsAdapter(private val context: Context, private val onItemClick: ((Goods) -> Unit)? = null) : RecyclerView.Adapter<HotGoodsViewHolder>() {

    var data: ArrayList<Goods> = arrayListOf()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    /**
     * Stores a new ArrayList copy, so later changes to the caller's list do not reach the adapter.
     */
    @JvmName("setDataOf")
    fun setData(data: List<Goods>) {
        this.data = ArrayList(data)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HotGoodsViewHolder {
        val inflate = LayoutInflater.from(context).inflate(R.layout.item_goods, parent, false)
        return HotGoodsViewHolder(inflate)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: HotGoodsViewHolder, position: Int) {
        // Only the last row gets 12dp left and right margins, as in the photo strip. Other rows
        // reset rightMargin to 0.
        if (position == data.size - 1) {
            val lp = LinearLayout.LayoutParams(holder.item.layoutParams)
            //最后一项设置左右边距
            lp.rightMargin = AppUtil.dp2px(12F)
            lp.leftMargin = AppUtil.dp2px(12F)
            holder.item.layoutParams = lp
        } else {
            holder.item.layoutParams = LinearLayout.LayoutParams(holder.item.layoutParams).apply { rightMargin = 0 }
        }
        holder.title.text = data[position].title
        holder.price.text = "¥${data[position].price}"
        holder.cover.setImageURI(data[position].image)
        // With no callback a tap does nothing. The goods passed on is looked up by this bind's
        // position.
        holder.item.onClick {
            onItemClick?.invoke(data[position])
        }
    }

}
