/*
 * Shows a three-page swipeable intro and then sends the user on to the home screen or the login
 * screen, depending on `isLogin`. `onCreate` hides the status bar, stores the "already guided"
 * flag and calls `initView`. `initView` wires the skip and last-page buttons, gives the
 * `ViewPager` a `GuideAdapter` over three inflated layouts, and switches the overlay controls as
 * pages change. Both exit buttons start the next screen and then finish this one.
 */
package com.zalrezo.proprietor.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.zalrezo.proprietor.R
import com.zalrezo.proprietor.adapter.GuideAdapter
import com.zalrezo.proprietor.extension.gone
import com.zalrezo.proprietor.extension.invisible
import com.zalrezo.proprietor.extension.onClick
import com.zalrezo.proprietor.extension.visible
import com.zalrezo.proprietor.util.prefutil.PrefsHelper
import com.zalrezo.proprietor.util.prefutil.isLogin
import com.gyf.immersionbar.ImmersionBar
import com.gyf.immersionbar.ktx.hideStatusBar
import java.util.ArrayList

class GuideActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_guide)
        val immersionBar = ImmersionBar.with(this)
        hideStatusBar()
        immersionBar.init()
        // The flag is stored as soon as the guide opens, so leaving with the back button still
        // counts as having seen it.
        PrefsHelper.get().alreadyGuide = true

        initView()
    }

    private fun initView() {
        // Skip routes on login state: if `isLogin` is true it opens home, otherwise login. In both
        // branches `finish` removes the guide, so back cannot return to it.
        findViewById<TextView>(R.id.skip).onClick {
            if (isLogin(this)){
                HomeActivity.startHomeActivity(this)
                finish()
            }
            else {
                LoginActivity.start(this)
                finish()
            }
        }

        // The last-page button keeps the same routing as skip.
        findViewById<TextView>(R.id.guide3).onClick {
            PrefsHelper.get().alreadyGuide = true
            if (isLogin(this)){
                HomeActivity.startHomeActivity(this)
                finish()
            }
            else {
                LoginActivity.start(this)
                finish()
            }
        }

        ArrayList<TextView>().run {
            this.add(TextView(baseContext).also {
                it.text="第1页"
            })
            this.add(TextView(baseContext).also {
                it.text="第2页"
            })
            this.add(TextView(baseContext).also {
                it.text="第3页"
            })
            // Inflating with a null parent gives standalone page views for the adapter, but any
            // layout params on each layout's root are ignored.
            val inflate1 = LayoutInflater.from(baseContext).inflate(R.layout.guide_1, null)
            val inflate2 = LayoutInflater.from(baseContext).inflate(R.layout.guide_2, null)
            val inflate3 = LayoutInflater.from(baseContext).inflate(R.layout.guide_3, null)

            val guidePages = arrayListOf(
                inflate1, inflate2, inflate3
            )
            findViewById<ViewPager>(R.id.viewPager).adapter = GuideAdapter(guidePages)
        }

        // The listener is registered after this line, so no page-selected callback fires for the
        // first page. The starting visibility of `guide1`, `guide2`, `guide3` and skip therefore
        // comes from the layout.
        findViewById<ViewPager>(R.id.viewPager).currentItem = 0

        findViewById<ViewPager>(R.id.viewPager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener{
            override fun onPageScrollStateChanged(state: Int){

            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            // Each position shows exactly one of `guide1`, `guide2` or `guide3`. On position 2,
            // the last page, the enter button appears and skip is hidden with `invisible` rather
            // than `gone`. Positions outside 0 to 2 change nothing.
            override fun onPageSelected(position: Int){

                when(position){
                    0->{
                        findViewById<LinearLayout>(R.id.guide1).visible()
                        findViewById<LinearLayout>(R.id.guide2).gone()
                        findViewById<TextView>(R.id.guide3).gone()
                        findViewById<TextView>(R.id.skip).visible()
                    }
                    1->{
                        findViewById<LinearLayout>(R.id.guide1).gone()
                        findViewById<LinearLayout>(R.id.guide2).visible()
                        findViewById<TextView>(R.id.guide3).gone()
                        findViewById<TextView>(R.id.skip).visible()
                    }
                    2->{
                        findViewById<LinearLayout>(R.id.guide1).gone()
                        findViewById<LinearLayout>(R.id.guide2).gone()
                        findViewById<TextView>(R.id.guide3).visible()
                        findViewById<TextView>(R.id.skip).invisible()
                    }
                }
            }

        }
        )

    }

    companion object {
        /**
         * Starts the guide from any `Context`, passing no extras.
         */
        fun start(context: Context) {
            context.startActivity(Intent(context, GuideActivity::class.java))
        }
    }
}
