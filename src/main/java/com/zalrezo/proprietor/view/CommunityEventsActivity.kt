/*
 * Lists the community events the logged-in user has not yet signed up for and links to the user's
 * own events. onCreate sets up the layout and status bar, then initView wires the clicks, an
 * event-bus subscription, the LiveData observer and the list. Every reload goes through
 * refreshData, which clears the adapter and asks the view model for data; the results arrive later
 * through the notSignEvents observer. Reloads happen once at startup, on pull-to-refresh, and
 * whenever a CommunityEventStatusChanged event is posted while the activity is alive.
 */
package com.zalrezo.proprietor.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.zalrezo.proprietor.R
import com.zalrezo.proprietor.adapter.CommunityEventAdapter2
import com.zalrezo.proprietor.event.CommunityEventStatusChanged
import com.zalrezo.proprietor.event.RxBus
import com.zalrezo.proprietor.extension.gone
import com.zalrezo.proprietor.extension.onClick
import com.zalrezo.proprietor.extension.subscribeNext
import com.zalrezo.proprietor.extension.visible
import com.zalrezo.proprietor.util.prefutil.ObjectPrefsHelper
import com.zalrezo.proprietor.util.prefutil.isLogin
import com.zalrezo.proprietor.view.dialog.LoginTipDialog
import com.zalrezo.proprietor.viewmodel.CommunityEventViewModel
import com.zalrezo.proprietor.viewmodel.LoadState
import com.gyf.immersionbar.ImmersionBar
import com.trello.rxlifecycle4.android.ActivityEvent
import kotlinx.android.synthetic.main.activity_community_events.*

class CommunityEventsActivity : BaseActivity() {
    private val communityEventAdapter2: CommunityEventAdapter2 by lazy {
        CommunityEventAdapter2(
            baseContext
        ) {
            // Tapping an item opens its detail page by event id; `this` here is the activity, not
            // the adapter context.
            CommunityEventDetailActivity.start(this, it.id)
        }
    }
    private lateinit var communityEventViewModel: CommunityEventViewModel
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_community_events)
        ImmersionBar.with(this)
            .statusBarColor(R.color.white)
            .statusBarDarkFont(true)
            .init()
        initView()
    }

    private fun initView() {
        back.onClick { finish() }
        // The subscription ends at DESTROY, so a status change posted elsewhere (for example after
        // signing up) reloads this list only while the activity exists.
        RxBus.defaultBus
            .toAutoLifecycleObservable(this, CommunityEventStatusChanged::class.java, ActivityEvent.DESTROY)
            .subscribeNext {
                refreshData()
            }
        myEventLayout.onClick {
            // Logged-out users get the login prompt dialog instead of their event list.
            if (isLogin(this)) {
                MyCommunityEventsActivity.start(this)
            } else{
                LoginTipDialog().show(supportFragmentManager, "")
            }
        }
        // Must be assigned before the first refreshData call at the end of initView, since
        // refreshData reads this lateinit field.
        communityEventViewModel = ViewModelProvider(this).get(CommunityEventViewModel::class.java)
        communityEventViewModel.notSignEvents.observe(this) {
            when (it) {
                is LoadState.Loading -> {
                    loading(message = "加载中")
                }
                is LoadState.Success -> {
                    dismissLoading()
                    // Success is assumed to carry a non-null list; an empty list shows the
                    // placeholder instead of rows.
                    if (it.data!!.isEmpty()) {
                        noMessageLayout.visible()
                        communityEventAdapter2.clearDataAndNotify()
                    } else {
                        noMessageLayout.gone()
                        communityEventAdapter2.setData(it.data)
                    }
                }
                is LoadState.Fail -> {
                    dismissLoading()
                    noMessageLayout.visible()
                    communityEventAdapter2.clearDataAndNotify()
                }
            }
        }
        communityEventList.layoutManager = LinearLayoutManager(communityEventList.context)
        communityEventList.adapter = communityEventAdapter2
        refreshLayout.setOnRefreshListener {
            refreshData()
            // The pull-to-refresh spinner stops as soon as the request is issued; the wait for
            // data is covered by the Loading dialog.
            refreshLayout.finishRefresh()
        }
        refreshData()
    }
    private fun refreshData() {
        // Clearing first means stale rows disappear even when the user is logged out and no
        // request follows.
        communityEventAdapter2.clearDataAndNotify()
        if (isLogin(this)) {
            // Needs a current user and a current house with a block organisation; any of them
            // being null throws here.
            communityEventViewModel.getNotSignCommunityEvent(
                ObjectPrefsHelper.get().currentUser!!.account,
                ObjectPrefsHelper.get().currentHouse!!.blockOrg!!.bladeDeptId
            )
        }
    }

    companion object {
        fun start(context: Context) {
            context.startActivity(
                Intent(
                    context,
                    CommunityEventsActivity::class.java
                )
            )
        }
    }
}
