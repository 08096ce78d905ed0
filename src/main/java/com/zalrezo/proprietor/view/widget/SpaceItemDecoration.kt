/*
 * Spaces RecyclerView items with a bottom gap and gives each odd layout position a left inset of
 * half that gap.
 */
package com.zalrezo.proprietor.view.widget

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.zalrezo.proprietor.util.AppUtil

class SpaceItemDecoration(private val space: Float, private val isDpValue: Boolean = true) :
    RecyclerView.ItemDecoration() {

    override fun getItemOffsets(
        outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State
    ) {
        // Example: space 9f with isDpValue false gives bottom 9, and integer division gives left
        // 4.
        val space = if (isDpValue) AppUtil.dp2px(space) else space.toInt()
        outRect.bottom = space
        // Layout positions 1, 3, 5 and so on are odd and get the inset.
        if (parent.getChildLayoutPosition(view) % 2 != 0) {//右侧
            outRect.left = space / 2
        }
    }
}
