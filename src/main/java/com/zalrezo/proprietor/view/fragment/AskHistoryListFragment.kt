/*
 * Shows one filtered list of ask records, fetched page by page through
 * PropertyTransactionViewModel and shown by AskHistoryAdapter. getRecords resets the paging state
 * and requests page 1. It runs on the first initData call, on pull-to-refresh and on a
 * CancelAskEvent for the matching lists. Load-more requests the following page. Every result comes
 * back through the observed propertyTransactionList, whose observer stops the refresh and
 * load-more animations and updates currentPage, totalPage, the adapter and the empty view.
 */
package com.zalrezo.proprietor.view.fragment

import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.zalrezo.proprietor.R
import com.zalrezo.proprietor.adapter.AskHistoryAdapter
import com.zalrezo.proprietor.bean.PropertyTransaction
import com.zalrezo.proprietor.event.CancelAskEvent
import com.zalrezo.proprietor.event.RxBus
import com.zalrezo.proprietor.extension.gone
import com.zalrezo.proprietor.extension.toast
import com.zalrezo.proprietor.extension.visible
import com.zalrezo.proprietor.util.prefutil.ObjectPrefsHelper
import com.zalrezo.proprietor.view.AskDetailActivity
import com.zalrezo.proprietor.viewmodel.LoadState
import com.zalrezo.proprietor.viewmodel.PropertyTransactionViewModel
import com.trello.rxlifecycle4.android.FragmentEvent
import io.reactivex.rxjava3.functions.Consumer
import kotlinx.android.synthetic.main.fragment_appointment_list.*

class AskHistoryListFragment() : BaseFragment() {
    // Kept in the arguments, so that the fragment manager can rebuild the page after a restore.
    constructor(askHistoryType: Int?) : this() { arguments = Bundle().apply { putSerializable("askHistoryType", askHistoryType) } }
    // Read from the arguments on every access. It is null when the no-argument constructor was
    // used, and that null is passed on to the view model unchanged.
    private val askHistoryType: Int? get() = arguments?.getSerializable("askHistoryType") as Int?
    private var currentPage = 1
    // A value of 0 means nothing has loaded yet. Load-more compares currentPage against this
    // value.
    private var totalPage = 0
    private lateinit var propertyTransactionViewModel: PropertyTransactionViewModel
    // Lazy, so requireContext is not called before the fragment is attached. A row click opens the
    // detail screen for that row's callAcceptedId.
    private val askHistoryAdapter by lazy {
        AskHistoryAdapter(
            requireContext()
        ) { _, askInfo ->
            AskDetailActivity.start(requireContext(), askInfo.callAcceptedId)
        }
    }

    override fun layoutResourceId() = R.layout.fragment_appointment_list

    override fun initData() {
        // The subscription is disposed when the fragment reaches DESTROY.
        RxBus.defaultBus
            .toAutoLifecycleObservable(this, CancelAskEvent::class.java, FragmentEvent.DESTROY)
            .subscribe(object : Consumer<CancelAskEvent> {
                override fun accept(event: CancelAskEvent?) {
                    // Only the unfiltered list and the type 5 list reload on cancel
                    if (askHistoryType != null && askHistoryType != PropertyTransaction.WAITING) {
                        return
                    }
                    getRecords()
                }

            })

        propertyTransactionViewModel =
            ViewModelProvider(this).get(PropertyTransactionViewModel::class.java)
        propertyTransactionViewModel.propertyTransactionList.observe(this, Observer { result ->
            if (refreshLayout.isRefreshing) {
                refreshLayout.finishRefresh()
            }
            if (refreshLayout.isLoading) {
                refreshLayout.finishLoadMore()
            }
            when (result) {
                is LoadState.Loading -> loading("加载中")
                is LoadState.Success -> {
                    dismissLoading()
                    // A totalPage of 0 is treated as an empty result. The empty tip is shown and
                    // the adapter is cleared.
                    if (result.data!!.totalPage == 0) {
                        noRecordLayout.visible()
                        tip.text = "暂无记录"
                        askHistoryAdapter.clearDataAndNotify()
                    } else {
                        noRecordLayout.gone()
                        currentPage = result.data!!.pageNumber
                        totalPage = result.data!!.totalPage
                        // getRecords clears the adapter before requesting page 1, so page 1 is not
                        // added after older rows.
                        askHistoryAdapter.addData(result.data!!.list.toMutableList())
                        // Load-more starts disabled and is turned on only after a non-empty
                        // success.
                        refreshLayout.setEnableLoadMore(true)
                    }
                }
                is LoadState.Fail -> {
                    dismissLoading()
                    // A failed later page undoes the increment made before the request. For
                    // example, if page 3 fails, currentPage goes back to 2, the shown rows stay,
                    // and the next load-more asks for page 3 again.
                    if (currentPage != 1) {
                        currentPage -= 1
                        noRecordLayout.gone()
                        result.msg.toast()
                    } else {
                        // If page 1 fails, the paging state is reset and the failure tip replaces
                        // the list.
                        currentPage = 1
                        totalPage = 0
                        noRecordLayout.visible()
                        tip.text = "获取记录失败，请刷新重试～"
                        askHistoryAdapter.clearDataAndNotify()
                        result.msg.toast()
                    }

                }
            }
        })
        appointmentRecordList.layoutManager = LinearLayoutManager(requireContext())
        appointmentRecordList.adapter = askHistoryAdapter
        refreshLayout.setOnRefreshListener { getRecords() }
        refreshLayout.setOnLoadMoreListener {
            // Example: with currentPage 2 and totalPage 2, no request is sent. finishLoadMore is
            // called here because no result will arrive to stop the animation.
            if (currentPage >= totalPage) {
                "没有更多了".toast()
                refreshLayout.finishLoadMore()
            } else {
                // Advanced before the request, so the request asks for the next page. A failure
                // rolls this back.
                currentPage += 1
                propertyTransactionViewModel.getPropertyTransactionList(
                    ObjectPrefsHelper.get().currentUser!!.register_user_id,
                    3,
                    askHistoryType,
                    currentPage
                )
            }
        }
        refreshLayout.setEnableLoadMore(false)
        getRecords()

    }

    private fun getRecords() {
        // The counters are reset and the adapter cleared before the request, so the page 1 result
        // fills an empty list.
        currentPage = 1
        totalPage = 0
        askHistoryAdapter.clearDataAndNotify()
        propertyTransactionViewModel.getPropertyTransactionList(
            ObjectPrefsHelper.get().currentUser!!.register_user_id,
            3,
            askHistoryType,
            currentPage
        )
    }
}
