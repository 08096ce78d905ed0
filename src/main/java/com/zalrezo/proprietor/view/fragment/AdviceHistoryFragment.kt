/*
 * Shows a paged list of records fetched for the current user, with pull-to-refresh and load-more.
 * initData subscribes to the view model's transaction-list LiveData, wires the list and the
 * refresh layout, then asks for page 1 through getRecords. Each result reaches the observer, which
 * appends rows and stores currentPage and totalPage. The load-more listener reads those two fields
 * to decide whether to request the next page.
 */
package com.zalrezo.proprietor.view.fragment

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.zalrezo.proprietor.R
import com.zalrezo.proprietor.adapter.AdviceHistoryAdapter
import com.zalrezo.proprietor.extension.gone
import com.zalrezo.proprietor.extension.toast
import com.zalrezo.proprietor.extension.visible
import com.zalrezo.proprietor.util.prefutil.ObjectPrefsHelper
import com.zalrezo.proprietor.viewmodel.LoadState
import com.zalrezo.proprietor.viewmodel.PropertyTransactionViewModel
import kotlinx.android.synthetic.main.fragment_advice_history.*

/**
 * @Description: 意见反馈记录
 */
class AdviceHistoryFragment : BaseFragment() {

    private lateinit var propertyTransactionViewModel: PropertyTransactionViewModel
    // Lazy, so requireContext runs only on first use inside initData, after the fragment is
    // attached.
    private val adviceHistoryAdapter: AdviceHistoryAdapter by lazy {
        AdviceHistoryAdapter(requireContext())
    }
    // Shared by the observer and the load-more listener. totalPage 0 means nothing has been loaded
    // yet.
    private var currentPage = 1
    private var totalPage = 0
    override fun layoutResourceId(): Int = R.layout.fragment_advice_history

    override fun initData() {
        propertyTransactionViewModel = ViewModelProvider(this).get(PropertyTransactionViewModel::class.java)
        propertyTransactionViewModel.propertyTransactionList.observe(this, Observer {
            // Any incoming state, Loading included, ends a running refresh or load-more spinner.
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
                    // A totalPage of 0 counts as no records: the rows are cleared and the empty
                    // tip is shown.
                    if (it.data!!.totalPage == 0) {
                        noRecordLayout.visible()
                        tip.text = "暂无记录"
                        adviceHistoryAdapter.clearDataAndNotify()
                    } else {
                        noRecordLayout.gone()
                        // The page number comes from the response, not from the requested value.
                        currentPage = it.data.pageNumber
                        totalPage = it.data.totalPage
                        // Rows are appended. getRecords clears them before page 1, so a refresh
                        // does not stack on old rows.
                        adviceHistoryAdapter.addData(it.data.list.toMutableList())
                        refreshLayout.setEnableLoadMore(true)
                    }
                }
                is LoadState.Fail -> {
                    dismissLoading()
                    // A failed later page steps currentPage back while the loaded rows stay. For
                    // example, a failure on page 3 leaves currentPage at 2, so the next load-more
                    // asks for page 3 again.
                    if (currentPage != 1) {
                        noRecordLayout.gone()
                        --currentPage
                        toast(it.msg)
                    } else {
                        // A first-page failure resets paging and shows the retry tip in place of
                        // the list.
                        currentPage = 1
                        totalPage = 0
                        noRecordLayout.visible()
                        tip.text = "获取记录失败，请刷新重试～"
                        adviceHistoryAdapter.clearDataAndNotify()
                        toast(it.msg)
                    }
                }
            }
        })
        adviceHistoryList.layoutManager = LinearLayoutManager(requireContext())
        adviceHistoryList.adapter = adviceHistoryAdapter
        refreshLayout.setOnRefreshListener {
            getRecords()
        }
        refreshLayout.setOnLoadMoreListener {
            // With currentPage 3 and totalPage 3, nothing is requested. The spinner is stopped
            // here because no result will reach the observer.
            if (currentPage >= totalPage) {
                toast("没有更多了")
                refreshLayout.finishLoadMore()
            } else {
                // currentPage is raised before the request so that the Fail branch can undo it.
                ++currentPage
                propertyTransactionViewModel.getPropertyTransactionList(ObjectPrefsHelper.get().currentUser!!.register_user_id, 4, null, currentPage)
            }
        }
        // Load-more stays off until a page with records has arrived.
        refreshLayout.setEnableLoadMore(false)
        getRecords()
    }

    private fun getRecords() {
        // Paging is reset and the rows are cleared; the page-1 result then
        // refills the list.
        currentPage = 1
        totalPage = 0
        adviceHistoryAdapter.clearDataAndNotify()
        propertyTransactionViewModel.getPropertyTransactionList(ObjectPrefsHelper.get().currentUser!!.register_user_id, 4, null, currentPage)
    }
}
