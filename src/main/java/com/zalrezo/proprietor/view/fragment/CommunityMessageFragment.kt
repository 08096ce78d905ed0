/*
 * Shows community messages as a paged list, loaded through CommunityViewModel for the current
 * house's block department when logged in, or for the tourist department id otherwise. initData
 * connects the view model's result stream, the RecyclerView, the pull-to-refresh and load-more
 * listeners, and a bus subscription that reloads when the default community changes. currentPage
 * and totalPage are shared state: load-more advances the page before requesting it, and the
 * observer either overwrites both from the result or steps the page back on failure. refreshData
 * resets both and clears the list before asking for page 1.
 */
package com.zalrezo.proprietor.view.fragment

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager

import com.zalrezo.proprietor.AppConfig
import com.zalrezo.proprietor.R
import com.zalrezo.proprietor.adapter.CommunityMessageAdapter
import com.zalrezo.proprietor.event.DefaultCommunityEvent
import com.zalrezo.proprietor.event.RxBus
import com.zalrezo.proprietor.extension.gone
import com.zalrezo.proprietor.extension.subscribeNext
import com.zalrezo.proprietor.extension.toast
import com.zalrezo.proprietor.extension.visible
import com.zalrezo.proprietor.util.AppUtil
import com.zalrezo.proprietor.util.prefutil.ObjectPrefsHelper
import com.zalrezo.proprietor.util.prefutil.isLogin
import com.zalrezo.proprietor.view.WebViewActivity
import com.zalrezo.proprietor.view.dialog.LoginTipDialog
import com.zalrezo.proprietor.viewmodel.CommunityViewModel
import com.zalrezo.proprietor.viewmodel.LoadState
import com.trello.rxlifecycle4.android.FragmentEvent
import kotlinx.android.synthetic.main.fragment_community_message.*

class CommunityMessageFragment:BaseFragment() {

    // Advanced before each load-more request. The Fail branch moves it back if that page does not
    // arrive.
    private var currentPage = 1
    // Zero means no page count is known yet, so load-more ends at once because currentPage >=
    // totalPage.
    private var totalPage = 0
    private lateinit var communityViewModel: CommunityViewModel

    // Built lazily, on first use inside initData, because requireContext needs the fragment to be
    // attached. A tap opens the message page only for a logged-in user. Otherwise it shows the
    // login tip dialog.
    private val communityMessageAdapter by lazy {
        CommunityMessageAdapter(requireContext()){
            //点击item
            if(requireContext().isLogin())
                 WebViewActivity.start(requireContext(),AppUtil.getCommunityMessageUrl(it))
            else
                LoginTipDialog().show(parentFragmentManager,"")
        }
    }



    override fun layoutResourceId(): Int {
        return R.layout.fragment_community_message
    }

    override fun initData() {
        communityViewModel=ViewModelProvider(this).get(CommunityViewModel::class.java)

        communityViewModel.communityMessageList.observe(this,Observer{
            when(it){
                is LoadState.Loading -> loading("加载中")
                is LoadState.Success -> {
                    dismissLoading()
                    // A result with zero pages means there are no messages: the empty layout is
                    // shown and the list is cleared.
                    if (it.data!!.pages==0){
                        //没有数据
                        noMessageLayout.visible()
                        communityMessageAdapter.clearDataAndNotify()
                    }else{
                        //有数据
                        noMessageLayout.gone()
                        currentPage=it.data!!.current
                        totalPage=it.data!!.pages
                        // addData appends records, so pages build up across load-more calls. This
                        // is why refreshData clears the adapter before requesting page 1.
                        communityMessageAdapter.addData(it.data!!.records)
                        refreshLayout.setEnableLoadMore(true)
                    }
                }

                is LoadState.Fail ->{
                    //页码减一
                    dismissLoading()
                    // A failed later page steps back so the next load-more retries it. For
                    // example, if page 3 fails, currentPage becomes 2. A failed first page resets
                    // paging and empties the list.
                    if (currentPage!=1) {
                        currentPage--
                        toast(it.msg)
                    }
                    else{
                        currentPage=1
                        totalPage=0
                        communityMessageAdapter.clearDataAndNotify()
                        toast(it.msg)
                    }
                }

            }
        })
        with(communityMessageList){
            layoutManager=LinearLayoutManager(context)
            adapter=communityMessageAdapter
        }
        //下拉刷新
        refreshLayout.setOnRefreshListener {
            refreshData()
            refreshLayout.finishRefresh()
        }
        //加载更多
        refreshLayout.setOnLoadMoreListener {
            // With currentPage 2 and totalPage 2, only the "no more" toast shows and nothing is
            // requested.
            if (currentPage>=totalPage) toast("没有更多了")
            else{
                currentPage++
                if (requireContext().isLogin())
                    communityViewModel.getCommunityMessages(ObjectPrefsHelper.get().currentHouse!!.blockOrg!!.bladeDeptId, currentPage)
                else
                    communityViewModel.getCommunityMessages(AppConfig.touristBladeDeptId, currentPage)

            }
            // The load-more indicator stops right away instead of waiting for the response, which
            // arrives later through the observer.
            refreshLayout.finishLoadMore()
        }
        // Reload for the new current community, as the home page does.
        RxBus.defaultBus.toAutoLifecycleObservable(this, DefaultCommunityEvent::class.java, FragmentEvent.DESTROY).subscribeNext {
            // The subscription is tied to this fragment and is disposed at DESTROY.
            refreshData()
        }
        refreshData()


    }

    // Resets paging and clears the list, then requests page 1 for the logged-in house's department
    // or for the tourist department.
    private fun refreshData() {
        currentPage = 1
        totalPage = 0
        communityMessageAdapter.clearDataAndNotify()
        // A logged-in user without a current house is left with an empty list and no request,
        // which also keeps the currentHouse!! below from throwing.
        if (requireContext().isLogin() && ObjectPrefsHelper.get().currentHouse == null) return//已登录但还没有当前房产时不加载数据
        if (requireContext().isLogin())
            communityViewModel.getCommunityMessages(ObjectPrefsHelper.get().currentHouse!!.blockOrg!!.bladeDeptId, currentPage)
        else
            communityViewModel.getCommunityMessages(AppConfig.touristBladeDeptId, currentPage)

    }
}
