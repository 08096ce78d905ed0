/*
 * Feeds a ViewPager from a fixed list of prebuilt Views, using each View itself as its page's key
 * object.
 */
package com.zalrezo.proprietor.adapter

import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter

/**
 * 引导页，每页是一个已经创建好的View
 */
class GuideAdapter(private val views: ArrayList<View>) : PagerAdapter() {

    override fun getCount(): Int = views.size

    override fun isViewFromObject(view: View, `object`: Any): Boolean = view === `object`

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // The View is added and then returned as the key, so the identity test in isViewFromObject
        // and the cast in destroyItem both hold.
        container.addView(views[position])
        return views[position]
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }
}
