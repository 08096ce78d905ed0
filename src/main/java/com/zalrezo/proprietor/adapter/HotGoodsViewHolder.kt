/*
 * Holds the views of one item_goods row: the Fresco cover, the title and price text, and the item
 * layout. HotGoodsAdapter sets margins on that layout and listens to it for taps.
 */
package com.zalrezo.proprietor.adapter

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.zalrezo.proprietor.R
import com.facebook.drawee.view.SimpleDraweeView

class HotGoodsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val cover: SimpleDraweeView = itemView.findViewById(R.id.cover)
    val title: TextView = itemView.findViewById(R.id.title)
    val price: TextView = itemView.findViewById(R.id.price)
    val item: LinearLayout = itemView.findViewById(R.id.item)
}
