/*
 * A ViewPager whose own touch handling is switched off while its paging API stays as ViewPager has
 * it.
 */
package com.zalrezo.proprietor.view.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

/**
 * 不能左右滑动的ViewPager，只能通过 currentItem（如点击Tab）切换页面
 */
class UnSwipeViewPager(context: Context, attrs: AttributeSet? = null) : ViewPager(context, attrs) {

    /**
     * It neither intercepts nor handles touches, so child views still get their own touches and a
     * swipe never drags a page.
     */
    override fun onTouchEvent(ev: MotionEvent?): Boolean = false

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean = false
}
