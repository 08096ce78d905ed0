/*
 * Shows a bottom sheet with two linked vertical pickers: a date column whose first row stands for
 * "now", and a time column rebuilt whenever the date changes. A date selection replaces the time
 * adapter, fills it from the date position and whether the current hour is before 20, and resets
 * the time column to its first row. On confirm, row 0 reports (true, null, null). Any other row
 * reports (false, date, time), read from the adapters at the pickers' positions. Confirm then
 * dismisses.
 */
package com.zalrezo.proprietor.view.dialog

import android.content.Context
import android.graphics.Color
import android.widget.TextView
import com.zalrezo.proprietor.R
import com.zalrezo.proprietor.adapter.DateAdapter
import com.zalrezo.proprietor.adapter.TimeAdapter
import com.zalrezo.proprietor.adapter.TimeBean
import com.zalrezo.proprietor.extension.onClick
import com.zalrezo.proprietor.util.AppUtil
import com.lxj.xpopup.core.BottomPopupView
import com.lxj.xpopup.util.XPopupUtils
import com.sjjy.pickerview.widget.BasePickerView
import com.sjjy.pickerview.widget.DefaultCenterDecoration
import com.sjjy.pickerview.widget.PickerView
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class TimeSelectPopup(
    context: Context,
    private val okClick: ((Boolean, Date?, TimeBean?) -> Unit)
) : BottomPopupView(context) {
    private lateinit var dateAdapter: DateAdapter
    /**
     * Assigned only inside the date picker's selection listener, as a new instance each time.
     */
    private lateinit var timeAdapter: TimeAdapter

    override fun onCreate() {
        super.onCreate()
        findViewById<TextView>(R.id.leftBtn).onClick {
            dismiss()
        }
        findViewById<TextView>(R.id.rightBtn).onClick {
            // Row 0 is the "immediate" entry, so no date or time is read for it.
            if (findViewById<PickerView>(R.id.datePicker).selectedPosition == 0) {
                okClick(true, null, null)
            } else {
                val dates = dateAdapter.getDates()
                // Positions index straight into the adapters' lists. The time list is whichever
                // one the last date selection built.
                val date = dates[findViewById<PickerView>(R.id.datePicker).selectedPosition]
                val times = timeAdapter.times
                val time = times[findViewById<PickerView>(R.id.timePicker).selectedPosition]
                okClick(false, date, time)
            }
            dismiss()
        }
        initPicker()
    }

    private fun initPicker() {
        dateAdapter = DateAdapter()
        findViewById<PickerView>(R.id.datePicker).also {
            it.adapter = dateAdapter
            it.isHorizontal = false
            it.setTextSize(14, 16)
            it.setColor(Color.parseColor("#FD9815"), Color.parseColor("#CCCCCC"))
            it.setIsCirculation(false)
            it.canTap = false
            it.disallowInterceptTouch = false
            it.visibleItemCount = 7
            it.itemSize = 50
            it.formatter = object : BasePickerView.Formatter {
                override fun format(
                    pickerView: BasePickerView<Any>?,
                    position: Int,
                    data: CharSequence?
                ): CharSequence {
                    // The passed text is ignored, and the label comes from the adapter's date at
                    // the same position. Row 0 gets a fixed label, and every other row uses the
                    // shared month-day-weekday format.
                    val date = dateAdapter.getDates()[position]
                    return if (position == 0) "立即处理" else mDateFormat.format(date)
                }
            }
            it.setCenterDecoration(
                DefaultCenterDecoration(context).setLineColor(Color.parseColor("#26979797"))
                    .setMargin(AppUtil.dp2px(12f), 0, 0, 0).setLineWidth(1f)
            )
            it.centerPosition = 1
            it.setOnSelectedListener(object : BasePickerView.OnSelectedListener {
                override fun onSelected(pickerView: BasePickerView<Any>?, position: Int) {
                    timeAdapter = TimeAdapter()
                    // The hour is read from the device clock on every selection. For example,
                    // 20:05 passes false and 19:59 passes true.
                    val hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY)
                    if (hour >= 20) {
                        timeAdapter.setData(position, false)
                    } else {
                        timeAdapter.setData(position, true)
                    }
                    // A fresh adapter replaces the old one instead of being updated in place.
                    // Resetting to row 0 keeps a stale index from pointing past a shorter new
                    // list.
                    findViewById<PickerView>(R.id.timePicker).adapter = timeAdapter
                    findViewById<PickerView>(R.id.timePicker).selectedPosition = 0
                }
            })
        }

        // The time picker is styled before the date selection is set, so the listener's adapter
        // change lands on a configured picker.
        initTimePicker()
        findViewById<PickerView>(R.id.datePicker).selectedPosition = 0

    }

    private fun initTimePicker() {
        findViewById<PickerView>(R.id.timePicker).also {
            it.isHorizontal = false
            it.setTextSize(14, 16)
            it.setColor(Color.parseColor("#FD9815"), Color.parseColor("#CCCCCC"))
            it.setIsCirculation(false)
            it.canTap = false
            it.disallowInterceptTouch = false
            it.visibleItemCount = 7
            it.itemSize = 50
            it.formatter = object : BasePickerView.Formatter {
                override fun format(
                    pickerView: BasePickerView<Any>?,
                    position: Int,
                    data: CharSequence?
                ): CharSequence? {
                    // The adapter's own text is shown unchanged.
                    return  data
                }
            }
            it.setCenterDecoration(
                DefaultCenterDecoration(context).setLineColor(Color.parseColor("#26979797"))
                    .setMargin(0, 0, AppUtil.dp2px(12f), 0).setLineWidth(1f)
            )
            it.centerPosition = 1
            it.setOnSelectedListener(object : BasePickerView.OnSelectedListener {
                override fun onSelected(pickerView: BasePickerView<Any>?, position: Int) {

                }
            })
        }
    }

    override fun getMaxHeight(): Int {
        // Caps the sheet at half the window height; a 1920 px window gives 960.
        return (XPopupUtils.getWindowHeight(context) * .5f).toInt()
    }

    override fun getImplLayoutId() = R.layout.popup_select_time

    companion object {
        /**
         * One formatter is shared by all instances. It gives a two-digit month and day, followed
         * by the weekday name in parentheses under the Chinese locale.
         */
        val mDateFormat = SimpleDateFormat("MM-dd(EE)", Locale.CHINA)
    }
}
