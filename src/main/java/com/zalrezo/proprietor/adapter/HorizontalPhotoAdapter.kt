/*
 * Shows a horizontal strip of photos from a list of image paths or URLs, loading each with Glide
 * into a row inflated from item_photo_preview. Tapping a photo opens an XPopup image viewer over
 * the whole list, starting at that photo. The nested ImageLoader supplies that viewer with both
 * the displayed images and the downloaded files. The rows and the viewer share the one data list,
 * and every change to it redraws all rows through notifyDataSetChanged.
 */
package com.zalrezo.proprietor.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.zalrezo.proprietor.R
import com.zalrezo.proprietor.extension.onClick
import com.zalrezo.proprietor.util.AppUtil
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.interfaces.OnSrcViewUpdateListener
import com.lxj.xpopup.interfaces.XPopupImageLoader

import java.io.File

class HorizontalPhotoAdapter(private val context: Context) : RecyclerView.Adapter<HorizontalPhotoAdapter.PhotoViewHolder>() {

    var data: MutableList<String> = ArrayList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    /**
     * On the JVM this is named setDataOf, because the property setter already takes the name
     * setData for a List parameter. It stores a copy. Assigning data directly keeps the caller's
     * own list, which addData would then grow.
     */
    @JvmName("setDataOf")
    fun setData(data: List<String>) {
        this.data = data.toMutableList()
    }

    fun addData(data: List<String>) {
        this.data.addAll(data)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PhotoViewHolder {
        val inflate = LayoutInflater.from(context).inflate(R.layout.item_photo_preview, parent, false)
        return PhotoViewHolder(inflate)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: PhotoViewHolder, position: Int) {
        // Only the last row gets 12dp side margins, for example position 4 of five photos. Every
        // other row gets new params with rightMargin 0, so a recycled holder does not keep the
        // last row's margin.
        if (position == data.size - 1) {
            val lp = LinearLayout.LayoutParams(holder.photo.layoutParams)
            //最后一项设置左右边距
            lp.rightMargin = AppUtil.dp2px(12F)
            lp.leftMargin = AppUtil.dp2px(12F)
            holder.photo.layoutParams = lp
        } else {
            holder.photo.layoutParams = LinearLayout.LayoutParams(holder.photo.layoutParams).apply { rightMargin = 0 }
        }
        // SIZE_ORIGINAL for both sides loads the image at its source size instead of scaling it to
        // the ImageView.
        Glide.with(holder.photo)
                .load(data[position])
                .apply(RequestOptions().override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL))
                .into(holder.photo)
        // The listener captures this bind's position and passes the adapter's own list to the
        // viewer. The source-view callback always points the viewer back at this row's photo.
        holder.photo.onClick {
            holder.itemView.context.let {
                XPopup.Builder(it)
                        .asImageViewer(holder.photo, position, data, false, false, -1, -1, -1, false, OnSrcViewUpdateListener { popupView, _ -> popupView.updateSrcView(holder.photo) }, ImageLoader())
                        .show()
            }

        }
    }


    inner class PhotoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val photo: ImageView = itemView.findViewById(R.id.photo)
    }


    class ImageLoader : XPopupImageLoader {
        override fun loadImage(position: Int, url: Any, imageView: ImageView) {
            //指定Target.SIZE_ORIGINAL，加载原图
            Glide.with(imageView).load(url).apply(RequestOptions().placeholder(R.mipmap.bg_placehoder_cover).override(Target.SIZE_ORIGINAL)).into(imageView);
        }

        /**
         * Blocks the calling thread until Glide has downloaded the image to its cache, then
         * returns that file.
         */
        override fun getImageFile(context: Context, uri: Any): File? {
            try {
                return Glide.with(context).downloadOnly().load(uri).submit().get();
            } catch (e: Exception) {
                e.printStackTrace();
                // Any failure is printed, then reaches the caller as a null file.
                return null
            }

        }

    }
}
