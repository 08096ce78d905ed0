/*
 * Shows a paged list of the current user's repair records, optionally filtered by a record type
 * stored in the fragment arguments. initData connects a cancellation event, a view model observer,
 * the list adapter and the refresh/load-more handlers, then starts the first load through
 * refreshData. currentPage and totalPage are shared by refreshData, the load-more handler and the
 * observer, which appends each successful page to the adapter. Load-more stays off until a
 * non-empty page arrives.
 */
package com.zalrezo.proprietor.view.fragment

import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.zalrezo.proprietor.R
import com.zalrezo.proprietor.adapter.RepairRecordAdapter
import com.zalrezo.proprietor.bean.RepairRecord
import com.zalrezo.proprietor.event.CancelRepairEvent
import com.zalrezo.proprietor.event.RxBus
import com.zalrezo.proprietor.extension.gone
import com.zalrezo.proprietor.extension.toast
import com.zalrezo.proprietor.extension.visible
import com.zalrezo.proprietor.util.prefutil.ObjectPrefsHelper
import com.zalrezo.proprietor.view.RepairDetailActivity
import com.zalrezo.proprietor.viewmodel.LoadState
import com.zalrezo.proprietor.viewmodel.RepairViewModel
import com.trello.rxlifecycle4.android.FragmentEvent
import kotlinx.android.synthetic.main.fragment_repair_list.*

class RepairRecordListFragment() : BaseFragment() {
    // Kept in the arguments, so that the fragment manager can rebuild the page after a restore.
    constructor(recordType: Int?) : this() { arguments = Bundle().apply { putSerializable("recordType", recordType) } }
    // Null when the fragment was built with the no-argument constructor, which requests the
    // unfiltered list.
    private val recordType: Int? get() = arguments?.getSerializable("recordType") as Int?

    private lateinit var repairViewModel: RepairViewModel
    // Advanced before each load-more request and stepped back if that request fails.
    private var currentPage: Int = 1
    // Zero means no page has loaded yet, so a load-more gesture makes no request.
    private var totalPage: Int = 0
    // Lazy so requireContext is only called once the fragment is attached.
    private val repairRecordAdapter by lazy {
        RepairRecordAdapter(requireContext()) {
            RepairDetailActivity.start(requireContext(), it.callAcceptedId)
        }
    }

    override fun layoutResourceId(): Int {
        return R.layout.fragment_repair_list
    }

    override fun initData() {
        // A cancelled repair only affects the unfiltered list and the type 5 list
        RxBus.defaultBus.toAutoLifecycleObservable(this, CancelRepairEvent::class.java, FragmentEvent.DESTROY)
            .subscribe {
                if (null == recordType || recordType == RepairRecord.WAITING) {
                    refreshData()
                }
            }
        repairViewModel = ViewModelProvider(this).get(RepairViewModel::class.java)
        repairViewModel.repairRecordList.observe(this, Observer {
            // Ends whichever gesture started the request, on every state including Loading.
            if (refreshLayout.isRefreshing) {
                refreshLayout.finishRefresh()
            }
            if (refreshLayout.isLoading) {
                refreshLayout.finishLoadMore()
            }
            when (it) {
                is LoadState.Loading -> {
                    loading("加载中")
                }
                is LoadState.Success -> {
                    dismissLoading()
                    // A total of zero pages is treated as an empty result rather than as an empty
                    // page to append.
                    if (it.data!!.totalPage == 0) {
                        noRecordLayout.visible()
                        tip.text = "暂无相关记录"
                        repairRecordAdapter.clearDataAndNotify()
                    } else {
                        noRecordLayout.gone()
                        currentPage = it.data!!.pageNumber
                        totalPage = it.data!!.totalPage
                        // Appends, so page 1 starts from the empty list left by refreshData.
                        repairRecordAdapter.addData(it.data!!.list)
                        refreshLayout.setEnableLoadMore(true)
                    }
                }
                is LoadState.Fail -> {
                    dismissLoading()
                    // A later page failed, so keep the rows already shown; for example, a failed
                    // request for page 3 sets currentPage back to 2, and the next load-more asks
                    // for page 3 again.
                    if (currentPage != 1) {
                        currentPage -= 1
                        noRecordLayout.gone()
                        toast(it.msg)
                    } else {
                        currentPage = 1
                        totalPage = 0
                        noRecordLayout.visible()
                        tip.text = "获取维修记录失败，请重试"
                        repairRecordAdapter.clearDataAndNotify()
                        toast(it.msg)
                    }
                }
            }
        })
        repairRecordList.layoutManager = LinearLayoutManager(requireContext())
        repairRecordList.adapter = repairRecordAdapter
        refreshLayout.setOnRefreshListener {
            refreshData()
        }
        refreshLayout.setOnLoadMoreListener {
            // For example, with currentPage 2 and totalPage 2 nothing is requested.
            if (currentPage >= totalPage) {
                toast("没有更多了")
                refreshLayout.finishLoadMore()
            } else {
                // The observer replaces this with the server's pageNumber on success.
                currentPage += 1
                repairViewModel.getRepairRecordList(ObjectPrefsHelper.get().currentUser!!.register_user_id, recordType, currentPage)
            }
        }
        refreshLayout.setEnableLoadMore(false)
        refreshData()
    }

    // Resets paging and clears the rows before asking for page 1; the `!!` on currentUser throws
    // if no user is stored.
    private fun refreshData() {
        currentPage = 1
        totalPage = 0
        repairRecordAdapter.clearDataAndNotify()
        repairViewModel.getRepairRecordList(ObjectPrefsHelper.get().currentUser!!.register_user_id, recordType, currentPage)
    }
}
