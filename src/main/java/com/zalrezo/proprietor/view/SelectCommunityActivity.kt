/*
 * Lets a signed-in user choose a default community, finding candidates by the launch location or,
 * when none was passed, by a city picked in SelectCityActivity. Each non-empty load is cached in
 * communitys and shown through the adapter. The search box filters that cache, and submit sends
 * the selected community's orgId to the ViewModel, whose defaultCommunityInfo update closes the
 * screen. Both the back key and the logout text open a logout confirmation instead of leaving. An
 * empty result offers to pick another city.
 */
package com.zalrezo.proprietor.view

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.location.Location
import android.os.Bundle
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zalrezo.proprietor.R
import com.zalrezo.proprietor.adapter.CommunityAdapter
import com.zalrezo.proprietor.bean.Community
import com.zalrezo.proprietor.extension.observeOnUi
import com.zalrezo.proprietor.extension.onClick
import com.zalrezo.proprietor.util.LogUtil
import com.zalrezo.proprietor.util.prefutil.ObjectPrefsHelper
import com.zalrezo.proprietor.util.prefutil.PrefsHelper
import com.zalrezo.proprietor.view.dialog.OkCancelDialog
import com.zalrezo.proprietor.viewmodel.CommunityViewModel
import com.gyf.immersionbar.ImmersionBar
import com.jakewharton.rxbinding4.widget.textChanges
import java.util.concurrent.TimeUnit

class SelectCommunityActivity : BaseActivity() {

    companion object {

        private const val KEY_LOCATION = "key_location"

        fun start(context: Context, location: Location?) {
            context.startActivity(
                Intent(context, SelectCommunityActivity::class.java).apply {
                    putExtra(KEY_LOCATION, location)
                }
            )
        }
    }

    private val communityAdapter by lazy {
        CommunityAdapter(baseContext)
    }

    private val location by lazy {
        intent.getParcelableExtra<Location>(KEY_LOCATION)
    }

    private lateinit var communityViewModel: CommunityViewModel

    /**
     * Holds the full unfiltered list, so a search always filters the whole set rather than the
     * rows currently shown.
     */
    private var communitys: List<Community> = arrayListOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_community)
        ImmersionBar.with(this)
            .statusBarColor(R.color.white)
            .statusBarDarkFont(true)
            .init()

        initView()

    }

    @SuppressLint("CheckResult")
    private fun initView() {


        // Waits for a 1200 ms pause in typing, then keeps communities whose orgName contains the
        // query ignoring case, so "park" matches "Oak PARK". An empty query, as when the field is
        // cleared, shows the whole cached list again.
        findViewById<EditText>(R.id.searchInput).textChanges()
            .debounce(1200, TimeUnit.MILLISECONDS)
            .observeOnUi()
            .subscribe {
                if (it.isNotEmpty()) {
                    var filter = arrayListOf<Community>()
                    communitys.forEach { community ->
                        if (community.orgName.contains(it, true)) {
                            filter.add(community)
                        }
                    }
                    communityAdapter.setData(filter)
                } else {
                    communityAdapter.setData(communitys.toMutableList())
                }


            }
        findViewById<TextView>(R.id.logout).onClick {
            showTip()
        }
        findViewById<TextView>(R.id.selectCity).onClick {
            SelectCityActivity.start(this)
        }

        findViewById<RecyclerView>(R.id.communityList).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = communityAdapter
        }

        // Does nothing when no row is selected; the screen only closes once the
        // defaultCommunityInfo observer fires.
        findViewById<LinearLayout>(R.id.submitSelect).onClick {
            val community = communityAdapter.getSelectCommunity()
            community?.let {
                communityViewModel.setDefaultCommunity(it.orgId)
            }
        }

        initData()

    }

    private fun initData() {

        communityViewModel = ViewModelProvider(this).get(CommunityViewModel::class.java)
        communityViewModel.communityList.observe(this) {

            // An empty result clears the rows and offers to pick another city.
            if (it.blockOrgList.isEmpty()) {
                communityAdapter.clearAndNotify()
                showNoCommunityDialog()
            } else {

                LogUtil.error(Thread.currentThread().name,"xxxxxxxxxxx")
                communitys = it.blockOrgList
                communityAdapter.setData(it.blockOrgList.toMutableList())
                // The header shows the city of the first community in the list.
                findViewById<TextView>(R.id.cityName).text = it.blockOrgList[0].city
            }

        }
        communityViewModel.defaultCommunityInfo.observe(this) {
            finish()
        }


        location?.let {
            // Coordinates are passed as strings, longitude first.
            communityViewModel.getCommunityListByLocation(
                it.longitude.toString(),
                it.latitude.toString()
            )
        } ?: run {
            //获取位置信息为空时跳转到选择城市界面
            SelectCityActivity.start(this)
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a city picked in SelectCityActivity, meaning RESULT_OK with request code 3, reloads
        // the list. Backing out of that screen sets no result, so nothing changes. The extra read
        // here is the one SelectCityActivity puts under KEY_CITY_CODE.
        if (resultCode  == Activity.RESULT_OK && requestCode == SelectCityActivity.REQUEST_CODE) {
            communityViewModel.getCommunityListByCityCode(
                data!!.getStringExtra(SelectCityActivity.KEY_CITY_CODE)!!
            )
        }
    }

    /**
     * Back does not close this screen; it asks whether to log out.
     */
    override fun onBackPressed() {

        showTip()
    }

    private fun showNoCommunityDialog() {

        val dialog = OkCancelDialog(
            "我们获取了您的定位，目前暂未在该市开发小区，请选择其他城市", null, {
                SelectCityActivity.start(this)
            }, "取消", "选择城市"
        )
        dialog.show(supportFragmentManager, "")
    }


    private fun showTip() {
        // Confirming clears both preference stores, then opens the login screen through
        // startClearTask.
        val dialog = OkCancelDialog("确定是否退出登录？", {
            ObjectPrefsHelper.get().clear()
            PrefsHelper.get().clear()
            LoginActivity.startClearTask(this)
        }, null, "是", "否")
        dialog.show(
            supportFragmentManager
            , ""
        )
    }
}
