/*
 * Shows Banner images in a RecyclerView, one row per entry, and passes the tapped Banner to
 * onItemClick. setData swaps in a new list and redraws all rows, while each bind loads the entry's
 * imgPath into the row's SimpleDraweeView and attaches the click handler.
 */
package com.zalrezo.proprietor.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zalrezo.proprietor.R
import com.zalrezo.proprietor.bean.Banner
import com.zalrezo.proprietor.extension.onClick
import com.facebook.drawee.view.SimpleDraweeView

class BannerAdapter(private val context: Context, val onItemClick: (Banner) -> Unit) :
    RecyclerView.Adapter<BannerAdapter.BannerViewHolder>() {

    private var data: List<Banner> = ArrayList()

    fun setData(data: List<Banner>) {
        this.data = data
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BannerViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_banner, parent, false)
        return BannerViewHolder(view)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: BannerViewHolder, position: Int) {
        // SimpleDraweeView fetches and displays the image from this path itself, so the adapter
        // keeps no image data of its own.
        holder.banner.setImageURI(data[position].imgPath)
        // The handler is set again on every bind because holders are reused for other positions.
        holder.banner.onClick {
            onItemClick(data[position])
        }
    }

    inner class BannerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val banner: SimpleDraweeView = itemView.findViewById(R.id.banner)
    }
}
