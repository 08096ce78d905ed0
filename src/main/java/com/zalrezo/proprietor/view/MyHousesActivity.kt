/*
 * Lists the houses bound to the user and lets them choose a default one. start passes two flags as
 * intent extras. Each onResume either shows the empty state or asks HouseInfoViewModel to load
 * houses. The houses observer puts the stored current house first; if none matches, it makes the
 * first house the default, and the defaultCommunityInfo observer then reloads the list. An
 * AuthSuccessEvent on the bus closes the screen at any point before destruction.
 */
package com.zalrezo.proprietor.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.zalrezo.proprietor.R
import com.zalrezo.proprietor.adapter.HouseAdapter
import com.zalrezo.proprietor.event.AuthSuccessEvent
import com.zalrezo.proprietor.event.FirstAuthEvent
import com.zalrezo.proprietor.event.RxBus
import com.zalrezo.proprietor.extension.gone
import com.zalrezo.proprietor.extension.onClick
import com.zalrezo.proprietor.extension.subscribeNext
import com.zalrezo.proprietor.extension.visible
import com.zalrezo.proprietor.util.prefutil.ObjectPrefsHelper
import com.zalrezo.proprietor.util.prefutil.isAuth
import com.zalrezo.proprietor.view.dialog.OkCancelDialog
import com.zalrezo.proprietor.viewmodel.HouseInfoViewModel
import com.zalrezo.proprietor.viewmodel.LoadState
import com.gyf.immersionbar.ImmersionBar
import com.trello.rxlifecycle4.android.ActivityEvent
import kotlinx.android.synthetic.main.activity_my_houses.*

class MyHousesActivity : BaseActivity() {
    companion object {
        private const val IS_AUTH_SUCCESS = "isAuthSuccess"
        private const val IS_FIRST_AUTH = "isFirstAuth"
        fun start(
            context: Context,
            isAuthSuccess: Boolean,
            isFirstAuth : Boolean
        ) {
            val intent = Intent(context, MyHousesActivity::class.java)
            intent.putExtra(IS_AUTH_SUCCESS, isAuthSuccess)
            intent.putExtra(IS_FIRST_AUTH, isFirstAuth)
            context.startActivity(intent)
        }
    }

    // Both flags come from the launch intent and are false when the extra is absent.
    private val isAuthSuccess by lazy { intent.getBooleanExtra(IS_AUTH_SUCCESS, false) }
    private val isFirstAuth by lazy { intent.getBooleanExtra(IS_FIRST_AUTH, false) }
    // The adapter passes the clicked house to this callback. Confirming the dialog makes that
    // house the default, and the list reloads once defaultCommunityInfo emits.
    private val houseAdapter by lazy {
        HouseAdapter(baseContext) {
            OkCancelDialog("设为当前地址后，报修等服务功能默认选取此地址，也可手动选择", null, {
                houseInfoViewModel.setDefaultCommunity(it.orgId, it.houseid)
            }).show(supportFragmentManager, "")
        }
    }
    // Assigned in initModelView during onCreate. The adapter callback and onResume both run after
    // onCreate, so it is set by the time they use it.
    private lateinit var houseInfoViewModel: HouseInfoViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_houses)
        with(ImmersionBar.with(this)) {
            statusBarColor(R.color.white)
            statusBarDarkFont(true)
            init()
        }

        // The subscription ends at DESTROY, so an event arriving after the activity is destroyed
        // does not call finish.
        RxBus.getDefaultBus().toAutoLifecycleObservable(
            this,
            AuthSuccessEvent::class.java,
            ActivityEvent.DESTROY
        ).subscribeNext {
            finish()
        }

        initView()
    }

    override fun onResume() {
        super.onResume()
        // The list is skipped only when stored auth and the launch flag are both false.
        if (!isAuth(this) && !isAuthSuccess) {
            noRecordLayout.visible()
            tip.text = "暂无绑定房屋"
        } else {
            // This runs on every resume, so returning from AddHouseActivity refreshes the list.
            houseInfoViewModel.getMyHouses()
        }

    }

    private fun initView() {
        initModelView()

        back.onClick {
            this.finish()
        }
        addHouse.onClick {
            AddHouseActivity.start(this)
        }

        goBind.onClick {
            AddHouseActivity.start(this)
        }

        houseList.run {
            layoutManager = LinearLayoutManager(baseContext)
            adapter = houseAdapter
        }
    }

    private fun initModelView() {
        houseInfoViewModel = ViewModelProvider(this).get(HouseInfoViewModel::class.java)
        // Fires after each default change. It reloads the houses and, on a first-auth launch,
        // posts FirstAuthEvent every time it fires.
        houseInfoViewModel.defaultCommunityInfo.observe(this, Observer {
            houseInfoViewModel.getMyHouses()
            if(isFirstAuth) {
                RxBus.getDefaultBus().post(FirstAuthEvent())
            }
        })
        houseInfoViewModel.myHouses.observe(this, Observer {
            if (it is LoadState.Success) {
                if (it.data.isNullOrEmpty()) {
                    noRecordLayout.visible()
                    tip.text = "暂无绑定房屋"
                } else {
                    noRecordLayout.gone()
                    // A house matches when its houseid equals the houseid of the current house
                    // stored in prefs.
                    val currentHouse =
                        it.data.find { it.houseid == ObjectPrefsHelper.get().currentHouse?.property?.houseid }
                    // For houses [A, B, C] with B current, the list becomes [B, A, C], and B is
                    // flagged as default.
                    if (currentHouse != null) {
                        // Show the current default house first
                        val houses = it.data.toMutableList()
                        houses.remove(currentHouse)
                        currentHouse.isDefault = true
                        houses.add(0, currentHouse)
                        houseAdapter.setData(houses)
                    } else {
                        // No house matches, so the list is not set here. The first house becomes
                        // the default, and the reload it triggers fills the list.
                        houseInfoViewModel.setDefaultCommunity(
                            it.data[0].orgId,
                            it.data[0].houseid
                        )
                    }
                }
            } else if (it is LoadState.Fail) {
                // Only the layout is shown, so tip keeps whatever text it had before.
                noRecordLayout.visible()
            }
        })
    }


}
