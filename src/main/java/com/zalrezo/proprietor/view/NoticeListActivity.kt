/*
 * Shows one category of messages, chosen by an integer extra, as a paged list with pull-to-refresh
 * and load-more. Page requests go through MessageViewModel. Its messages LiveData feeds back into
 * the adapter, the empty/error layout and the currentPage/totalPage counters, which the refresh
 * and load-more listeners read. Tapping a row stores its position in index, asks the view model to
 * mark the notice read and opens a detail screen picked by the notice's type and type2. A later
 * success on the read-state LiveData then updates that row.
 */
package com.zalrezo.proprietor.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.zalrezo.proprietor.R
import com.zalrezo.proprietor.adapter.NoticeAdapter
import com.zalrezo.proprietor.bean.NoticeType
import com.zalrezo.proprietor.extension.gone
import com.zalrezo.proprietor.extension.onClick
import com.zalrezo.proprietor.extension.resString
import com.zalrezo.proprietor.extension.toast
import com.zalrezo.proprietor.extension.visible
import com.zalrezo.proprietor.util.prefutil.ObjectPrefsHelper
import com.zalrezo.proprietor.viewmodel.LoadState
import com.zalrezo.proprietor.viewmodel.MessageViewModel
import com.gyf.immersionbar.ImmersionBar
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.zalrezo.proprietor.util.AppUtil
import kotlinx.android.synthetic.main.activity_notice_list.*

class NoticeListActivity : BaseActivity() {
  internal lateinit var messageViewModel: MessageViewModel
  private var currentPage = 1
  private var totalPage = 0
  // Falls back to -1 when the extra is absent; no branch below matches that value, so the title
  // stays as laid out and a tap only marks the notice read.
  private val messageType by lazy { intent.getIntExtra(KEY_TYPE_MESSAGE, -1) }
  private val noticeAdapter by lazy {
    // The lambda uses messageViewModel, so it must not be invoked before initViewModel has
    // assigned that lateinit property.
    NoticeAdapter(applicationContext) { notice, index ->
      this.index = index
      messageViewModel.setMessageRead(notice.id)
      when (messageType) {
        // repair message
        NoticeType.TYPE_REPAIR -> {
          RepairDetailActivity.start(this, notice.messageId)
        }
        // store message
        NoticeType.TYPE_YOUZAN_STORE -> {
          WebViewActivity.startWithOrderId(this, notice.messageId)
        }
        // announcement
        NoticeType.TYPE_ANNOUNCEMENT -> {
          AnnouncementDetailActivity.start(this, notice.messageId)
        }
        // community interaction
        NoticeType.TYPE_COMMUNITY -> {
          when (notice.type2) {
            NoticeType.TYPE2_COMMUNITY_INFORMATION -> {
              WebViewActivity.start(this, AppUtil.getCommunityMessageUrl(notice.messageId))
            }
            NoticeType.TYPE2_COMMUNITY_EVENT -> {
              CommunityEventDetailActivity.start(this, notice.messageId)
            }
          }
        }
        // other: complaint or inquiry
        NoticeType.TYPE_OTHER ->
          when (notice.type2) {
            NoticeType.TYPE2_COMPLAINT -> {
              ComplaintDetailActivity.start(this, notice.messageId)
            }
            NoticeType.TYPE2_ASK -> {
              AskDetailActivity.start(this, notice.messageId)
            }
          }
      }
    }
  }
  // Position of the last tapped row, -1 until a tap; each tap overwrites it, so a read-state
  // success applies to the most recently tapped row.
  internal var index = -1

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_notice_list)
    ImmersionBar.with(this).run {
      statusBarColor(R.color.white)
      statusBarDarkFont(true)
      init()
    }
    initView()
  }

  private fun initViewModel() {
    messageViewModel = ViewModelProvider(this).get(MessageViewModel::class.java)
    messageViewModel.messages.observe(this, Observer {
      // Both spinners are stopped before the state is examined, so a refresh or load-more gesture
      // ends whatever the state is, Loading included.
      if (refreshLayout.isRefreshing)
        refreshLayout.finishRefresh()
      if (refreshLayout.isLoading)
        refreshLayout.finishLoadMore()
      when (it) {
        is LoadState.Loading -> loading("加载中")
        is LoadState.Success -> {
          dismissLoading()
          // A response reporting zero pages is treated as an empty list and shows the placeholder
          // instead of rows.
          if (it.data!!.pages == 0) {
            noMessageLayout.visible()
            tip.text = "暂无消息"
            noticeAdapter.clearDataAndNotify()
          } else {
            noMessageLayout.gone()
            currentPage = it.data!!.current
            totalPage = it.data!!.pages
            // Records are appended; refreshData clears the adapter before asking for page 1, so a
            // refresh replaces the list instead of duplicating it.
            noticeAdapter.addData(it.data!!.records)
            // Load-more stays disabled from initView until the first non-empty page arrives.
            refreshLayout.setEnableLoadMore(true)
          }
        }
        is LoadState.Fail -> {
          dismissLoading()
          // A failed later page undoes the increment made in onLoadMore: if page 3 fails,
          // currentPage drops back to 2 and the rows already shown are kept.
          if (currentPage != 1) {
            noMessageLayout.gone()
            currentPage--
            toast(it.msg)
          } else {
            currentPage = 1
            totalPage = 0
            noMessageLayout.visible()
            tip.text = "获取失败，请刷新重试～"
            noticeAdapter.clearDataAndNotify()
            toast(it.msg)
          }
        }
      }
    })
    messageViewModel.setMessageReadLoadState.observe(this, Observer {
      when (it) {
        is LoadState.Success -> {
          if (index >= 0)
            noticeAdapter.refreshReadState(index)
        }
        else -> {}
      }
    })
  }

  private fun initView() {
    // Runs first because the refreshData call at the end of this method uses the lateinit
    // messageViewModel.
    initViewModel()
    when (messageType) {
      NoticeType.TYPE_REPAIR -> {
        titleText.text = resString(R.string.repair_message)
      }
      NoticeType.TYPE_YOUZAN_STORE -> {
        titleText.text = resString(R.string.store_message)
      }
      NoticeType.TYPE_ANNOUNCEMENT -> {
        titleText.text = resString(R.string.message_notice)
      }
      NoticeType.TYPE_COMMUNITY -> {
        titleText.text = resString(R.string.community_interact)
      }
      NoticeType.TYPE_OTHER -> {
        titleText.text = resString(R.string.message_other)
      }
    }
    with(noticeList) {
      layoutManager = LinearLayoutManager(context)
      adapter = noticeAdapter
    }
    back.onClick { finish() }
    refreshLayout.run {
      setOnRefreshListener(object : OnRefreshListener {
        override fun onRefresh(layout: RefreshLayout) {
          refreshData()
        }
      })
      setOnLoadMoreListener(object : OnLoadMoreListener {
        override fun onLoadMore(layout: RefreshLayout) {
          // Example: after page 3 of 3 has loaded, currentPage equals totalPage, so no request is
          // sent and the spinner is closed here directly.
          if (currentPage >= totalPage) {
            toast("没有更多了")
            refreshLayout.finishLoadMore()
          } else {
            currentPage++
            messageViewModel.getMessage(
              messageType,
              ObjectPrefsHelper.get().currentUser!!.account,
              currentPage
            )
          }
        }
      })
      setEnableLoadMore(false)
    }
    refreshData()
  }

  private fun refreshData() {
    currentPage = 1
    totalPage = 0
    noticeAdapter.clearDataAndNotify()
    // currentUser!! throws if no user is stored, so this screen assumes a signed-in user.
    messageViewModel.getMessage(
      messageType,
      ObjectPrefsHelper.get().currentUser!!.account,
      currentPage
    )
  }

  companion object {
    private const val KEY_TYPE_MESSAGE = "messageType"
    /**
     * The type value drives both the title chosen in initView and how a tapped row is routed.
     */
    fun start(context: Context, type: Int) {
      val intent = Intent(context, NoticeListActivity::class.java)
      intent.putExtra(KEY_TYPE_MESSAGE, type)
      context.startActivity(intent)
    }
  }
}
