/*
 * Shows the current user's praise records as a paged list with pull-to-refresh and load-more.
 * initData connects one LiveData observer on PropertyTransactionViewModel, the RecyclerView
 * adapter and the two refresh listeners, then requests the first page. Every request, whether from
 * a refresh or from load-more, reports back through that one observer, which updates the list, the
 * empty-state layout and the paging counters. currentPage and totalPage are shared between the
 * load-more listener and the observer: the listener increments currentPage before it requests a
 * page, and the observer rolls it back if that request fails.
 */
package com.zalrezo.proprietor.view.fragment

import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zalrezo.proprietor.R
import com.zalrezo.proprietor.adapter.PraiseHistoryAdapter
import com.zalrezo.proprietor.extension.gone
import com.zalrezo.proprietor.extension.toast
import com.zalrezo.proprietor.extension.visible
import com.zalrezo.proprietor.util.prefutil.ObjectPrefsHelper
import com.zalrezo.proprietor.view.PraiseDetailActivity
import com.zalrezo.proprietor.viewmodel.LoadState
import com.zalrezo.proprietor.viewmodel.PropertyTransactionViewModel
import com.scwang.smart.refresh.layout.SmartRefreshLayout

class PraiseHistoryFragment : BaseFragment() {
    private lateinit var propertyTransactionViewModel: PropertyTransactionViewModel

    private var totalPage = 0
    private var currentPage = 1
    /**
     * Lazy, so requireContext() runs only on first use, after the fragment is attached; tapping an
     * item opens the detail screen with that item's callAcceptedId.
     */
    private val praiseHistoryAdapter: PraiseHistoryAdapter by lazy { PraiseHistoryAdapter(requireContext()) {
        PraiseDetailActivity.start(requireContext(), it.callAcceptedId) } }


    override fun initData() {
        propertyTransactionViewModel = ViewModelProvider(this).get(PropertyTransactionViewModel::class.java).also { viewModel ->
            viewModel.propertyTransactionList.observe(this) {
                val refreshLayout = requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
                // Both animations are stopped before the state is handled, so the spinner ends on
                // success and on failure alike.
                if (refreshLayout.isRefreshing) {
                    requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                }
                if (refreshLayout.isLoading) {
                    requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
                }
                when (it) {
                    is LoadState.Loading -> loading("加载中")
                    is LoadState.Success -> {
                        // A totalPage of 0 counts as "no records"; the list is cleared and the tip
                        // text is shown instead.
                        dismissLoading(); it.data!!.let {
                            data ->
                        if (data.totalPage == 0) {
                            requireView().findViewById<RelativeLayout>(R.id.noRecordLayout).visible()
                            requireView().findViewById<TextView>(R.id.tip).text = "暂无记录"
                            praiseHistoryAdapter.clearDataAndNotify()
                        }else {
                            requireView().findViewById<RelativeLayout>(R.id.noRecordLayout).gone()
                            currentPage = it.data!!.pageNumber
                            totalPage = it.data!!.totalPage
                            // addData appends, so pages build up across load-more calls; a refresh
                            // starts from an empty list only because getRecords clears the adapter
                            // first.
                            praiseHistoryAdapter.addData(it.data!!.list)
                            // Load-more stays off until a non-empty page has arrived.
                            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(true)
                        }
                    } }
                    is LoadState.Fail -> {
                        dismissLoading()
                        // A failed later page undoes the listener's increment and keeps the items
                        // already shown. For example, if page 3 fails, currentPage goes back to 2,
                        // so the next load-more asks for page 3 again.
                        if (currentPage != 1){
                            currentPage--
                            requireView().findViewById<RelativeLayout>(R.id.noRecordLayout).gone()
                            toast(it.msg)
                        }else{
                            currentPage = 1
                            totalPage = 0
                            requireView().findViewById<RelativeLayout>(R.id.noRecordLayout).visible()
                            requireView().findViewById<TextView>(R.id.tip).text = "获取记录失败，请刷新重试～"
                            praiseHistoryAdapter.clearDataAndNotify()
                            toast(it.msg)
                        }
                        }
                    else -> {

                    }
                }
            }
        }
        requireView().findViewById<RecyclerView>(R.id.praiseHistoryList).let {
            it.layoutManager = LinearLayoutManager(requireContext())
            it.adapter = praiseHistoryAdapter
        }

        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener {
            getRecords()
        }

        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnLoadMoreListener {
            // With currentPage 2 and totalPage 2, no request is sent and the load-more animation
            // is ended here.
            if ( currentPage >= totalPage) {
                toast("没有更多了")
                requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
            } else {
                currentPage++
                propertyTransactionViewModel.getPropertyTransactionList(ObjectPrefsHelper.get().currentUser!!.register_user_id, 1, null, currentPage)
            }
        }
        // Off until the observer sees a result with at least one page.
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(false)
        getRecords()
    }

    private fun getRecords() {
        // Resets paging and clears the adapter before the request, so a refresh always reloads
        // from page 1 and never appends to stale items.
        currentPage = 1
        totalPage = 0
        praiseHistoryAdapter.clearDataAndNotify()
        propertyTransactionViewModel.getPropertyTransactionList(ObjectPrefsHelper.get().currentUser!!.register_user_id, 1, null, currentPage)
    }


    override fun layoutResourceId(): Int = R.layout.fragment_praise_history
}
