/*
 * Shows appointment records of one AppointmentRecordType in a list with pull-to-refresh and
 * load-more. The type sits in the fragment arguments and is read on every access, both by the
 * adapter and by the row-building code. getRecords builds the first rows locally, switches between
 * the empty view and the list, and stores currentPage and totalPage. The load-more listener
 * compares those two fields and appends more locally built rows. Tapping a row only logs it as
 * JSON.
 */
package com.zalrezo.proprietor.view.fragment

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.zalrezo.proprietor.R
import com.zalrezo.proprietor.adapter.AppointmentRecordAdapter
import com.zalrezo.proprietor.bean.AppointmentRecord
import com.zalrezo.proprietor.bean.AppointmentRecordList
import com.zalrezo.proprietor.extension.gone
import com.zalrezo.proprietor.extension.toast
import com.zalrezo.proprietor.extension.visible
import com.zalrezo.proprietor.util.LogUtil
import kotlinx.android.synthetic.main.fragment_appointment_list.*

/**
 * @Description: 预约记录列表
 */
class AppointmentRecordListFragment() : BaseFragment() {
    // Kept in the arguments, so that the fragment manager can rebuild the page after a restore.
    constructor(appointmentRecordType: AppointmentRecordType) : this() { arguments = Bundle().apply { putSerializable("appointmentRecordType", appointmentRecordType) } }
    // The arguments must hold the type; otherwise the cast of a null value throws.
    private val appointmentRecordType: AppointmentRecordType get() = arguments?.getSerializable("appointmentRecordType") as AppointmentRecordType

    // Built on first use in initData, when the context and the arguments are both available.
    private val appointmentRecordAdapter: AppointmentRecordAdapter by lazy {
        AppointmentRecordAdapter(requireContext(), appointmentRecordType) { _, appointmentRecord ->
            LogUtil.json(appointmentRecord)
        }
    }

    private var currentPage = 1
    private var totalPage = 0

    override fun layoutResourceId(): Int = R.layout.fragment_appointment_list

    override fun initData() {
        appointmentRecordList.layoutManager = LinearLayoutManager(requireContext())
        appointmentRecordList.adapter = appointmentRecordAdapter
        refreshLayout.setOnRefreshListener {
            // Rows are built synchronously, so the spinner can be stopped straight after.
            getRecords()
            refreshLayout.finishRefresh()
        }
        refreshLayout.setOnLoadMoreListener {
            if (currentPage >= totalPage) {
                toast("没有更多了")
            } else {
                ++currentPage
                // TODO: 获取下一页数据
                var i = (currentPage + 1) * 1
                val size = (currentPage + 1) * 10
                val list = arrayListOf<AppointmentRecord>()
                while (i <= size) {
                    when (appointmentRecordType) {
                        AppointmentRecordType.WAITING -> {
                            list.add(AppointmentRecord(i.toString(), 2))
                        }
                        AppointmentRecordType.PROCESSING -> {
                            list.add(AppointmentRecord(i.toString(), 3))
                        }
                        AppointmentRecordType.COMPLETE -> {
                            list.add(AppointmentRecord(i.toString(), 4))
                        }
                        else -> {}
                    }
                    ++i
                }
                appointmentRecordAdapter.addData(list)
            }
            // Reached in both branches, so the load-more spinner always stops.
            refreshLayout.finishLoadMore()
        }
        getRecords()
    }

    private fun getRecords() {
        // TODO : 获取数据
        var list = arrayListOf<AppointmentRecord>()
        // Ten rows numbered 1 to 10. ALL gives each the second value index % 4 (1, 2, 3, 0, …),
        // PROCESSING and COMPLETE give a fixed value, and WAITING adds none, so a WAITING page
        // shows the empty layout.
        for (index in 1..10) {
            when (appointmentRecordType) {
                AppointmentRecordType.ALL -> {
                    list.add(AppointmentRecord(index.toString(), index % 4))
                }
                AppointmentRecordType.PROCESSING -> {
                    list.add(AppointmentRecord(index.toString(), 2))
                }
                AppointmentRecordType.COMPLETE -> {
                    list.add(AppointmentRecord(index.toString(), 3))
                }
                else -> {}
            }
        }

        // With no rows, the list is hidden and load-more is disabled, so the listener cannot ask
        // for more.
        if (list.size == 0) {
            noRecordLayout.visible()
            appointmentRecordList.gone()
            refreshLayout.setEnableLoadMore(false)
        } else {
            noRecordLayout.gone()
            appointmentRecordList.visible()
            refreshLayout.setEnableLoadMore(true)
        }

        // Paging is read from this object and the rows go to setData, whereas load-more goes
        // through addData.
        var recordList = AppointmentRecordList(0, 3, list)
        currentPage = recordList.currentPage
        totalPage = recordList.totalPage
        appointmentRecordAdapter.setData(recordList.appointmentRecords)
    }
}
