/*
 * Shows points records in a RecyclerView, with SmartRefreshLayout pull-to-refresh and load-more,
 * and generates all records locally. getRecords replaces the adapter's contents with ten records
 * and copies currentPage and totalPage from a PointRecordList. Load-more compares those two fields
 * to decide whether to append another generated page. initData must run after the view exists,
 * since every lookup goes through requireView.
 */
package com.zalrezo.proprietor.view.fragment

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zalrezo.proprietor.R
import com.zalrezo.proprietor.adapter.PointRecordAdapter
import com.zalrezo.proprietor.bean.PointRecord
import com.zalrezo.proprietor.bean.PointRecordList
import com.zalrezo.proprietor.extension.toast
import com.scwang.smart.refresh.layout.SmartRefreshLayout

class PointListFragment : BaseFragment() {

    private val pointRecordAdapter: PointRecordAdapter by lazy {
        PointRecordAdapter(requireContext())
    }

    /**
     * The paging state is overwritten by each getRecords call, so a refresh restarts paging.
     */
    private var currentPage = 1
    private var totalPage = 0

    override fun initData() {
        with(requireView().findViewById<RecyclerView>(R.id.pointsRecordList)) {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = pointRecordAdapter
        }
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener {
            getRecords()
            // finishRefresh is called right after getRecords, which fills the list synchronously,
            // so the header closes with the new data already set.
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
        }
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnLoadMoreListener {
            // Once currentPage reaches totalPage, load-more only shows a toast and adds nothing.
            // finishLoadMore below still runs on both branches so the footer resets.
            if (currentPage >= totalPage)
                toast("没有更多了")
            else {
                currentPage++
                // Generated sample records for the next page
                val records = arrayListOf<PointRecord>()
                // After the increment, a currentPage of 2 gives ids 3 through 30, which is 28
                // records. A currentPage of 3 gives ids 4 through 40.
                for (i in currentPage + 1..(currentPage + 1) * 10) {
                    records.add(PointRecord(i.toString()))
                }
                pointRecordAdapter.addData(records)
            }
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
        }
        getRecords()
    }

    // Fills the list with locally generated sample records
    private fun getRecords() {
        val records = arrayListOf<PointRecord>()
        for (i in 1..10) {
            records.add(PointRecord(i.toString()))
        }
        val recordList = PointRecordList(0, 3, records)
        // Paging values come from the PointRecordList built above, not from the number of records
        // generated.
        currentPage = recordList.currentPage
        totalPage = recordList.totalPage
        pointRecordAdapter.setData(recordList.pointRecords)
    }

    override fun layoutResourceId() = R.layout.fragment_point_list
}
