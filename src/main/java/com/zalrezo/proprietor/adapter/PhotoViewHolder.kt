/*
 * Holds a photo row's two Fresco image views, one for the photo and one for the delete control.
 */
package com.zalrezo.proprietor.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.zalrezo.proprietor.R
import com.facebook.drawee.view.SimpleDraweeView

class PhotoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val photo: SimpleDraweeView = itemView.findViewById(R.id.photo)
    val delete: SimpleDraweeView = itemView.findViewById(R.id.delete)
}
