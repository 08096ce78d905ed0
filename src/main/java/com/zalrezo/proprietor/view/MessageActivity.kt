/*
 * Lists the current user's message types through MessageTypeAdapter, loads them via
 * MessageViewModel on each onResume and again after a successful "all read", and opens
 * NoticeListActivity for a tapped type. The observers are registered in onCreate, before the first
 * onResume starts the load, so the load's Loading state already reaches them.
 */
package com.zalrezo.proprietor.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.zalrezo.proprietor.R
import com.zalrezo.proprietor.adapter.MessageTypeAdapter
import com.zalrezo.proprietor.extension.onClick
import com.zalrezo.proprietor.extension.toast
import com.zalrezo.proprietor.util.prefutil.ObjectPrefsHelper
import com.zalrezo.proprietor.viewmodel.LoadState
import com.zalrezo.proprietor.viewmodel.MessageViewModel
import com.gyf.immersionbar.ImmersionBar
import kotlinx.android.synthetic.main.activity_message.*

/**
 * 消息中心：各类消息的最新一条和未读数，点击进入该类消息列表
 */
class MessageActivity : BaseActivity() {
  private lateinit var messageViewModel: MessageViewModel
  // Lazy, so it is built when initView first attaches it; a click passes only the item's type to
  // NoticeListActivity.
  private val messageTypeAdapter by lazy {
    MessageTypeAdapter(applicationContext) {
      NoticeListActivity.start(this, it.type)
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_message)
    // Sets a white status bar with dark icons before the views are set up.
    ImmersionBar.with(this).run {
      statusBarColor(R.color.white)
      statusBarDarkFont(true)
      init()
    }
    initView()
  }

  override fun onResume() {
    super.onResume()
    // Also runs on return from a notice list, where messages may have been read.
    refreshData()
  }

  private fun initView() {
    messageViewModel = ViewModelProvider(this).get(MessageViewModel::class.java)
    messageViewModel.allMessageTypeInfo.observe(this, Observer {
      when (it) {
        is LoadState.Loading -> loading("加载中")
        is LoadState.Success -> {
          dismissLoading()
          // Success is expected to carry a list, and that list replaces all rows at once.
          messageTypeAdapter.setData(it.data!!)
        }
        is LoadState.Fail -> {
          dismissLoading()
          // A failed load leaves the previous rows in place and shows the error as a toast.
          toast(it.msg)
        }
      }
    })
    // The view model posts AllMessageReadEvent for the home badge; the counts here are reloaded.
    messageViewModel.setAllMessageReadLoadState.observe(this, Observer {
      when (it) {
        is LoadState.Success -> refreshData()
        is LoadState.Fail -> toast(it.msg)
        else -> {}
      }
    })
    with(messageTypeList) {
      layoutManager = LinearLayoutManager(context)
      adapter = messageTypeAdapter
    }
    back.onClick { finish() }
    allRead.onClick {
      // This call and refreshData both read the account of the user stored in ObjectPrefsHelper,
      // which must be present.
      messageViewModel.setAllMessageRead(ObjectPrefsHelper.get().currentUser!!.account)
    }
  }

  private fun refreshData() {
    messageViewModel.getAllMessageTypeInfo(ObjectPrefsHelper.get().currentUser!!.account)
  }

  companion object {
    fun start(context: Context) {
      context.startActivity(Intent(context, MessageActivity::class.java))
    }
  }
}
