/*
 * Shows a paged list of the current user's complaint records, optionally filtered by type, with
 * pull-to-refresh and load-more. initData subscribes to cancel events, observes the view model's
 * load state, wires the list and the refresh layout, then loads page 1 through getRecords. Every
 * request passes the user's register_user_id, the fixed value 2, the type and a page number to the
 * view model. The observer then either shows the empty tip or appends the page to the adapter.
 * currentPage and totalPage are shared by the load-more listener and the observer, which rolls
 * currentPage back when a later page fails.
 */
package com.zalrezo.proprietor.view.fragment

import android.os.Bundle
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.zalrezo.proprietor.R
import com.zalrezo.proprietor.adapter.ComplainHistoryAdapter
import com.zalrezo.proprietor.bean.PropertyTransaction
import com.zalrezo.proprietor.bean.PropertyTransactionList
import com.zalrezo.proprietor.event.CancelComplaintEvent
import com.zalrezo.proprietor.event.RxBus
import com.zalrezo.proprietor.extension.gone
import com.zalrezo.proprietor.extension.toast
import com.zalrezo.proprietor.extension.visible
import com.zalrezo.proprietor.util.prefutil.ObjectPrefsHelper
import com.zalrezo.proprietor.view.ComplaintDetailActivity
import com.zalrezo.proprietor.viewmodel.LoadState
import com.zalrezo.proprietor.viewmodel.PropertyTransactionViewModel
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.trello.rxlifecycle4.android.FragmentEvent

import io.reactivex.rxjava3.functions.Consumer

class ComplainHistoryListFragment() : BaseFragment() {
    // Kept in the arguments, so that the fragment manager can rebuild the page after a restore.
    constructor(complainHistoryType: Int?) : this() { arguments = Bundle().apply { putSerializable("complainHistoryType", complainHistoryType) } }
    /**
     * Null means no type filter, and it is passed unchanged into every list request.
     */
    private val complainHistoryType: Int? get() = arguments?.getSerializable("complainHistoryType") as Int?

    private lateinit var propertyTransactionViewModel: PropertyTransactionViewModel
    /**
     * Raised before a load-more request is sent, then set from the response's pageNumber on
     * success.
     */
    private var currentPage = 1
    /**
     * 0 means nothing has loaded yet; with currentPage 1 the load-more check 1 >= 0 blocks any
     * further page.
     */
    private var totalPage = 0

    override fun layoutResourceId(): Int {
        return R.layout.fragment_appointment_list
    }

    /**
     * Lazy, so requireContext is called only once the fragment is attached; tapping a row opens
     * the detail screen for that complaint's callAcceptedId.
     */
    private val complainHistoryAdapter by lazy {
        ComplainHistoryAdapter(requireContext()) { _, complaintInfo ->
            ComplaintDetailActivity.start(
                requireContext(),
                complaintInfo.callAcceptedId
            )
        }
    }

    override fun initData() {

        // The subscription ends on the fragment's DESTROY event.
        RxBus.getDefaultBus()
            .toAutoLifecycleObservable(
                this,
                CancelComplaintEvent::class.java,
                FragmentEvent.DESTROY
            )
            .subscribe(object : Consumer<CancelComplaintEvent> {
                override fun accept(cancelComplaintEvent: CancelComplaintEvent) {

                    // Reload only when this list shows all types or type 5
                    if (complainHistoryType == null || complainHistoryType == PropertyTransaction.WAITING) {
                        getRecords()
                    }
                }
            })

        // Must be assigned before getRecords runs at the end of initData, since getRecords calls
        // into it.
        propertyTransactionViewModel =
            ViewModelProvider(this).get(PropertyTransactionViewModel::class.java)

        propertyTransactionViewModel
            .propertyTransactionList
            .observe(this, object : Observer<LoadState<PropertyTransactionList>> {
                override fun onChanged(loadState: LoadState<PropertyTransactionList>) {
                    // Both the refresh and load-more animations are closed on every state, Loading
                    // included, so the loading dialog takes their place.
                    if (requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).isRefreshing) {
                        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
                            .finishRefresh()
                    }
                    if (requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).isLoading) {
                        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
                            .finishLoadMore()
                    }
                    when (loadState) {
                        is LoadState.Loading -> {
                            loading("加载中")
                        }
                        is LoadState.Success -> {
                            dismissLoading()
                            // A Success state is expected to carry data; a null here throws.
                            val data = loadState.data!!
                            // totalPage 0 is the empty case: the tip is shown, the list is cleared
                            // and load-more stays as it was.
                            if (data.totalPage == 0) {
                                requireView().findViewById<RelativeLayout>(R.id.noRecordLayout)
                                    .visible()
                                requireView().findViewById<TextView>(R.id.tip).text = "暂无记录"
                                complainHistoryAdapter.clearDataAndNotify()
                            } else {
                                requireView().findViewById<RelativeLayout>(R.id.noRecordLayout)
                                    .gone()
                                currentPage = data.pageNumber
                                totalPage = data.totalPage
                                // addData appends rows; a refresh clears the adapter in getRecords
                                // first, so page 1 never piles onto old rows.
                                complainHistoryAdapter.addData(data.list.toMutableList())
                                requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
                                    .setEnableLoadMore(true)
                            }
                        }
                        is LoadState.Fail -> {
                            dismissLoading()
                            // Example: load-more raised currentPage from 2 to 3 and page 3 failed,
                            // so it drops back to 2 while the rows on screen stay; the next
                            // load-more asks for page 3 again.
                            if (currentPage != 1) {
                                currentPage -= 1
                                requireView().findViewById<RelativeLayout>(R.id.noRecordLayout)
                                    .gone()
                                toast(loadState.msg)
                            } else {
                                // A failure on the first page resets paging, clears the list and
                                // shows the retry tip.
                                currentPage = 1
                                totalPage = 0
                                requireView().findViewById<RelativeLayout>(R.id.noRecordLayout)
                                    .visible()
                                requireView().findViewById<TextView>(R.id.tip).text =
                                    "获取记录失败，请刷新重试～"
                                complainHistoryAdapter.clearDataAndNotify()
                                toast(loadState.msg)
                            }
                        }
                    }
                }
            })

        requireView().findViewById<RecyclerView>(R.id.appointmentRecordList).apply {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = complainHistoryAdapter
        }

        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
            .setOnRefreshListener(object : OnRefreshListener {
                override fun onRefresh(refreshLayout: RefreshLayout) {
                    getRecords()
                }
            })
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
            .setOnLoadMoreListener(object : OnLoadMoreListener {
                override fun onLoadMore(refreshLayout: RefreshLayout) {
                    // Example: after page 3 of 3, currentPage 3 >= totalPage 3, so only a toast
                    // appears, and the footer is closed here because no request will finish it.
                    if (currentPage >= totalPage) {
                        toast("没有更多了")
                        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
                            .finishLoadMore()
                    } else {
                        // Incremented before the request is sent; the Fail branch undoes this
                        // step.
                        currentPage++
                        propertyTransactionViewModel.getPropertyTransactionList(
                            ObjectPrefsHelper.get()
                                .currentUser!!.register_user_id, 2,
                            complainHistoryType, currentPage
                        )
                    }
                }

            })
        // Load-more stays off until a non-empty page loads successfully.
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(false)
        getRecords()
    }

    /**
     * Starts over from page 1: it resets paging, empties the adapter and then asks the view model.
     * It runs on first load, on pull-to-refresh and on cancel events, and currentUser!! throws if
     * no user is stored.
     */
    private fun getRecords() {
        currentPage = 1
        totalPage = 0
        complainHistoryAdapter.clearDataAndNotify()
        propertyTransactionViewModel.getPropertyTransactionList(
            ObjectPrefsHelper.get()
                .currentUser!!.register_user_id, 2,
            complainHistoryType,
            currentPage
        )
    }
}
