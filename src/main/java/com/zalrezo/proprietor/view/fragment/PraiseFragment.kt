/*
 * Fills a praise card. The edit link opens PraiseEditActivity, the sender line is built from the
 * current house name, and the time line shows today's date in a Chinese year-month-day pattern.
 */
package com.zalrezo.proprietor.view.fragment

import android.widget.TextView
import com.zalrezo.proprietor.R
import com.zalrezo.proprietor.extension.onClick
import com.zalrezo.proprietor.util.prefutil.ObjectPrefsHelper
import com.zalrezo.proprietor.view.PraiseEditActivity
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class PraiseFragment : BaseFragment() {
    private val dateFormat = SimpleDateFormat("yyyy年MM月dd", Locale.CHINA)
    override fun initData() {
        requireView().findViewById<TextView>(R.id.edit).onClick {
            //编辑
            PraiseEditActivity.start(requireContext())
        }
        requireView().findViewById<TextView>(R.id.from).text =
            "${ObjectPrefsHelper.get().currentHouse!!.houseName}世纪生活用户"
        requireView().findViewById<TextView>(R.id.time).text = dateFormat.format(Date())
    }

    override fun layoutResourceId() = R.layout.fragment_praise
}
