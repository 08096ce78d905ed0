/*
 * Shows community events that have not been signed up for, as a pull-to-refresh list fed by the
 * notSignEvents LiveData of CommunityEventViewModel. initData wires the observer, two RxBus
 * subscriptions, the click handlers, the list and the refresh listener, then loads once through
 * refreshData. refreshData uses the logged-in user's account and house department, or the tourist
 * values when no one is logged in. Loading shows a dialog, Success fills the adapter or shows the
 * empty layout, and Fail toasts and shows the empty layout.
 */
package com.zalrezo.proprietor.view.fragment

import android.widget.LinearLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zalrezo.proprietor.AppConfig
import com.zalrezo.proprietor.R
import com.zalrezo.proprietor.adapter.CommunityEventAdapter2
import com.zalrezo.proprietor.event.CommunityEventStatusChanged
import com.zalrezo.proprietor.event.DefaultCommunityEvent
import com.zalrezo.proprietor.event.RxBus
import com.zalrezo.proprietor.extension.gone
import com.zalrezo.proprietor.extension.onClick
import com.zalrezo.proprietor.extension.subscribeNext
import com.zalrezo.proprietor.extension.toast
import com.zalrezo.proprietor.extension.visible
import com.zalrezo.proprietor.util.prefutil.ObjectPrefsHelper
import com.zalrezo.proprietor.util.prefutil.isLogin
import com.zalrezo.proprietor.view.CommunityEventDetailActivity
import com.zalrezo.proprietor.view.MyCommunityEventsActivity
import com.zalrezo.proprietor.view.dialog.LoginTipDialog
import com.zalrezo.proprietor.viewmodel.CommunityEventViewModel
import com.zalrezo.proprietor.viewmodel.LoadState
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.trello.rxlifecycle4.android.FragmentEvent

class CommunityEventFragment : BaseFragment() {
    private lateinit var communityEventViewModel: CommunityEventViewModel
    /**
     * Built lazily because requireContext() throws until the fragment is attached, and the first
     * access is in initData. The click lambda gets the tapped item and passes its id to the detail
     * screen, but only for a logged-in user.
     */
    private val communityEventAdapter2 by lazy {
        CommunityEventAdapter2(requireContext()) {
            if(requireContext().isLogin()){
                CommunityEventDetailActivity.start(requireContext(),it.id)
            }else{
                LoginTipDialog().show(parentFragmentManager,"")
            }
        }
    }

    override fun layoutResourceId(): Int {
        return R.layout.fragment_community_event
    }


    override fun initData() {
        communityEventViewModel = ViewModelProvider(this).get(CommunityEventViewModel::class.java)
        communityEventViewModel.notSignEvents.observe(this, Observer {
            // Success and Fail both close the dialog and finish the refresh animation, whether the
            // load came from a pull, the bus or refreshData.
            when (it) {
                is LoadState.Loading -> {
                    loading("加载中")
                }
                is LoadState.Success -> {
                    dismissLoading()
                    requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                    // data!! throws if a Success carries null data. An empty list clears the
                    // adapter and shows the empty layout rather than leaving old items.
                    if (it.data!!.isEmpty()) {
                        communityEventAdapter2.clearDataAndNotify()
                        requireView().findViewById<LinearLayout>(R.id.noMessageLayout).visible()
                    } else {
                        requireView().findViewById<LinearLayout>(R.id.noMessageLayout).gone()
                        communityEventAdapter2.setData(it.data)
                    }

                }
                is LoadState.Fail -> {
                    toast(it.msg)
                    requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                    dismissLoading()
                    requireView().findViewById<LinearLayout>(R.id.noMessageLayout).visible()
                    communityEventAdapter2.clearDataAndNotify()
                }
            }
        })

        // Runs on every CommunityEventStatusChanged until DESTROY. It skips refreshData's login
        // and house checks and does not clear the list, so currentUser, currentHouse and its
        // blockOrg must all be set or a !! throws.
        RxBus.defaultBus.toAutoLifecycleObservable(this, CommunityEventStatusChanged::class.java,FragmentEvent.DESTROY).subscribeNext {
            communityEventViewModel.getNotSignCommunityEvent(
                ObjectPrefsHelper.get().currentUser!!.account,
                ObjectPrefsHelper.get().currentHouse!!.blockOrg!!.bladeDeptId
            )
        }


        requireView().findViewById<LinearLayout>(R.id.myEventLayout).onClick {
            if(requireContext().isLogin()){
                MyCommunityEventsActivity.start(requireContext())
            }else{
                LoginTipDialog().show(parentFragmentManager,"")
            }
        }


        requireView().findViewById<RecyclerView>(R.id.communityEventList).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = communityEventAdapter2
        }

        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener {
           refreshData()
        }
        // Reload for the new current community, as the home page does.
        RxBus.defaultBus.toAutoLifecycleObservable(this, DefaultCommunityEvent::class.java, FragmentEvent.DESTROY).subscribeNext {
            refreshData()
        }

        // The first load comes last, once the observer and the list's adapter are in place to
        // receive it.
        refreshData()


    }
    /**
     * The list is cleared before any check, so old items vanish even when nothing is requested.
     * For example, a logged-in user with no current house gets an empty list and no request, and
     * the empty layout keeps its last state.
     */
    private fun refreshData(){
        communityEventAdapter2.clearDataAndNotify()
        // This check must come before the branch below, where currentHouse!! would otherwise
        // throw.
        if (requireContext().isLogin() && ObjectPrefsHelper.get().currentHouse == null) return//已登录但还没有当前房产时不加载数据
        if(requireContext().isLogin()){
            // Assumes currentUser is stored whenever isLogin() is true.
            communityEventViewModel.getNotSignCommunityEvent(
                ObjectPrefsHelper.get().currentUser!!.account,
                ObjectPrefsHelper.get().currentHouse!!.blockOrg!!.bladeDeptId
            )
        }else{
            // not logged in: load the events of the tourist department
            // by the tourist phone: an expired session clears the stored user before this tab is laid out
            communityEventViewModel.getNotSignCommunityEvent(
                AppConfig.touristPhone,
                AppConfig.touristBladeDeptId
            )
        }
    }
}
