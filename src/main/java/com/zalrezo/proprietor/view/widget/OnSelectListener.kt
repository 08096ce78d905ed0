package com.zalrezo.proprietor.view.widget

/**
 * Told which side of CustomTabLayout was tapped, on each tap.
 */
interface OnSelectListener {
    fun leftSelect()
    fun rightSelect()
}
