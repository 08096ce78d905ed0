/*
 * Wraps an inflated point-record row without caching any child views.
 */
package com.zalrezo.proprietor.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class PointRecordViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
