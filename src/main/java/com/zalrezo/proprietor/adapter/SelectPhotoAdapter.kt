/*
 * Drives a photo picker grid in a RecyclerView. While fewer than maxSize paths are held, an add
 * tile sits at position 0 ahead of the photos, and once the limit is reached the tile disappears.
 * Tapping the tile asks the registered AddPhotoListener for a photo, and callers hand results back
 * through addData or by assigning data. Each photo's delete button removes it and redraws the
 * list. getItemViewType, getItemCount and getRealPosition all branch on the same data.size <
 * maxSize test, so they stay in step.
 */
package com.zalrezo.proprietor.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zalrezo.proprietor.R
import com.zalrezo.proprietor.extension.onClick

class SelectPhotoAdapter(
    private val context: Context,
    private val maxSize:Int,
    private val type:Int? = null ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        private const val VIEW_TYPE_ADD_PHOTO = 1
        private const val VIEW_TYPE_PHOTO = 2
    }

    private var addPhotoListener: AddPhotoListener? = null

    fun setAddPhotoListener(addPhotoListener: AddPhotoListener) {
        this.addPhotoListener = addPhotoListener
    }

    var data: MutableList<String> = arrayListOf()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    fun addData(data: List<String>){
        this.data.addAll(data)
        notifyDataSetChanged()
    }

    fun addData(data: String){
        this.data.add(data)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            getViewHolderByViewType(parent, viewType)

    override fun getItemCount(): Int {
        // With maxSize 3 and two photos this gives 3 rows, the tile plus two photos; with three
        // photos it also gives 3 rows, but with no tile.
        return if (data.size < maxSize) {
            data.size + 1
        } else data.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is AddPhotoViewHolder) {
            holder.tip.text = "上传图片(选填)"
            holder.photoCount.text = "${data.size}/$maxSize"
            holder.addPhoto.onClick {
                if(data.size < maxSize) {
                    addPhotoListener?.addPhoto()
                }
            }
        } else if (holder is PhotoViewHolder) {
            holder.photo.setImageURI(data[getRealPosition(position)])
            holder.photo.onClick {
            }
            holder.delete.onClick {
                // Removing by value deletes the first entry equal to this path.
                data.remove(data[getRealPosition(position)])
                notifyDataSetChanged()
            }
        }
    }

    /**
     * Only position 0 can be the add tile, and only while fewer than maxSize photos are held.
     */
    override fun getItemViewType(position: Int): Int = when (isAddItem(position)) {
        true -> VIEW_TYPE_ADD_PHOTO
        false -> VIEW_TYPE_PHOTO
    }

    private fun isAddItem(position: Int): Boolean {
        return data.size < maxSize && position == 0
    }

    // While more photos can be added, position 0 holds the add item
    private fun getRealPosition(position: Int): Int {
        // For example, with two of three photos held, position 1 maps to data index 0 and position
        // 2 to index 1.
        if (data.size < maxSize) return position - 1
        return position
    }

    private fun getViewHolderByViewType(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            VIEW_TYPE_ADD_PHOTO -> {
                val v = LayoutInflater.from(context).inflate(R.layout.item_add_photo, parent, false)
                AddPhotoViewHolder(v)
            }
            VIEW_TYPE_PHOTO -> {
                val v = LayoutInflater.from(context).inflate(R.layout.item_photo, parent, false)
                PhotoViewHolder(v)
            }
            else -> null!!
        }
    }
}
