/*
 * Lists the housekeepers of the currently selected house and lets the user call one. `onCreate`
 * sets a white status bar with dark icons, and `initView` attaches the adapter to the
 * `RecyclerView`. `getHouseKeepers` asks the view model to load the list, then maps each
 * `LoadState` it emits to a loading dialog, a filled list or a toast.
 */
package com.zalrezo.proprietor.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zalrezo.proprietor.R
import com.zalrezo.proprietor.adapter.HousekeeperVerticalAdapter
import com.zalrezo.proprietor.extension.onClick
import com.zalrezo.proprietor.extension.toast
import com.zalrezo.proprietor.util.AppUtil
import com.zalrezo.proprietor.util.prefutil.ObjectPrefsHelper
import com.zalrezo.proprietor.viewmodel.HousekeeperViewModel
import com.zalrezo.proprietor.viewmodel.LoadState
import com.gyf.immersionbar.ImmersionBar

/**
 * 管家列表
 */
class HousekeeperListActivity : BaseActivity() {

    private lateinit var housekeeperViewModel: HousekeeperViewModel
    /**
     * Built lazily on first use in `initView`. A phone number tapped in the adapter goes to
     * `AppUtil.callPhone`.
     */
    private val housekeeperVerticalAdapter by lazy {
        HousekeeperVerticalAdapter(baseContext){ phone ->
            AppUtil.callPhone(this, phone)
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_housekeeper_list)
        ImmersionBar.with(this).run {
            statusBarColor(R.color.white)
            statusBarDarkFont(true)
            init()
        }
        initView()
    }

    private fun initView() {
        findViewById<ImageView>(R.id.back).onClick {
            finish()
        }
        findViewById<RecyclerView>(R.id.housekeeperList).run {
            layoutManager = LinearLayoutManager(baseContext)
            adapter = housekeeperVerticalAdapter
        }
        getHouseKeepers()
    }

    private fun getHouseKeepers(){
        // The view model is scoped to this activity, but the request is issued on every
        // `onCreate`, so a recreated activity fetches the list again.
        housekeeperViewModel = ViewModelProvider(this).get(HousekeeperViewModel::class.java)
        // Requires a stored current house with non-null `property` and `blockOrg`; otherwise `!!`
        // throws before any request is made.
        housekeeperViewModel.getHousekeeperList(ObjectPrefsHelper.get().currentHouse!!.property!!.houseid, ObjectPrefsHelper.get().currentHouse!!.blockOrg!!.orgId)
        // The observer is bound to this activity's lifecycle, so updates arrive only while it is
        // active.
        housekeeperViewModel.housekeeperList.observe(this, Observer {
            when(it){
                is LoadState.Loading ->{
                    loading("加载中")
                }
                is LoadState.Success ->{
                    dismissLoading()
                    // A `Success` with null data throws here, because of `!!`.
                    housekeeperVerticalAdapter.setData(it.data!!.houseKeeperList)
                }
                is LoadState.Fail ->{
                    toast(it.msg)
                    dismissLoading()
                }
            }
        })
    }

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, HousekeeperListActivity::class.java))
        }
    }
}
