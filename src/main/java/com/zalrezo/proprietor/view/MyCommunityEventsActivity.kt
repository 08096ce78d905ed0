/*
 * Shows the signed-in user's signed community events in a refreshable list, with a back button and
 * an empty-state layout. onCreate sets up the status bar and subscribes to status-change events,
 * then calls initView, which creates the view model, observes signedEvents and starts the first
 * load. Every load goes through getSignedCommunityEvent with the current account, and only the
 * observer decides whether rows or the empty layout show. Tapping a row opens the detail screen
 * for that event's id.
 */
package com.zalrezo.proprietor.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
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
import com.zalrezo.proprietor.viewmodel.CommunityEventViewModel
import com.zalrezo.proprietor.viewmodel.LoadState
import com.gyf.immersionbar.ImmersionBar
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.trello.rxlifecycle4.android.ActivityEvent

class MyCommunityEventsActivity : BaseActivity() {
    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, MyCommunityEventsActivity::class.java))
        }
    }

    /**
     * Built on first access; the click callback receives the tapped item and passes its id to the
     * detail screen.
     */
    private val communityEventAdapter2: CommunityEventAdapter2 by lazy {
        CommunityEventAdapter2(baseContext) {
            CommunityEventDetailActivity.start(this@MyCommunityEventsActivity, it.id)
        }
    }
    private lateinit var communityEventViewModel: CommunityEventViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_community_events_mine)
        ImmersionBar.with(this)
                .statusBarColor(R.color.white)
                .statusBarDarkFont(true)
                .init()

        // Reload the signed events whenever an event's status changes, until the activity is destroyed
        RxBus.defaultBus.toAutoLifecycleObservable(this, CommunityEventStatusChanged::class.java, ActivityEvent.DESTROY)
                .subscribeNext {
                    // Events arrive only after onCreate, when initView has already assigned the
                    // view model. currentUser must be non-null here, or the !! throws.
                    communityEventViewModel.getSignedCommunityEvent(ObjectPrefsHelper.get().currentUser!!.account)
                }

        initView()
    }

    private fun initView() {
        findViewById<ImageView>(R.id.back).onClick {
            finish()
        }
        // Must be assigned before refreshData runs and before any bus event arrives, since both
        // read this lateinit field.
        communityEventViewModel = ViewModelProvider(this).get(CommunityEventViewModel::class.java)
        communityEventViewModel.signedEvents.observe(this, Observer {
            when (it) {
                is LoadState.Loading -> loading("加载中")
                is LoadState.Success -> {
                    dismissLoading()
                    // data must be non-null on Success or the !! throws; an empty list shows the
                    // empty layout and clears rows, otherwise the layout is hidden and the rows
                    // are replaced.
                    if (it.data!!.isEmpty()) {
                        findViewById<LinearLayout>(R.id.noMessageLayout).visible()
                        communityEventAdapter2.clearDataAndNotify()
                    } else {
                        findViewById<LinearLayout>(R.id.noMessageLayout).gone()
                        communityEventAdapter2.setData(it.data!!)
                    }
                }
                is LoadState.Fail -> {
                    dismissLoading()
                    // A failed load looks the same as an empty result: the empty layout shows and
                    // old rows are cleared.
                    findViewById<LinearLayout>(R.id.noMessageLayout).visible()
                    communityEventAdapter2.clearDataAndNotify()
                }
            }
        })

        findViewById<RecyclerView>(R.id.communityEventList).run {
            layoutManager = LinearLayoutManager(context)
            adapter = communityEventAdapter2
        }

        findViewById<SmartRefreshLayout>(R.id.refreshLayout).apply {
            setOnRefreshListener { refreshLayout ->
                refreshData()
                // finishRefresh runs as soon as refreshData returns, not when the observer gets a
                // result.
                findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
            }
        }

        refreshData()
    }

    private fun refreshData() {
        // Rows are cleared even when logged out, so a logged-out user sees an empty list and no
        // request is made.
        communityEventAdapter2.clearDataAndNotify()
        // When isLogin is true, currentUser is still assumed non-null by the !!.
        if (isLogin(this)) communityEventViewModel.getSignedCommunityEvent(ObjectPrefsHelper.get().currentUser!!.account)
    }
}
