/*
 * Lists the doors of a community and opens one when the user taps it. onCreate styles the status
 * bar and calls initView, which wires the back button and the RecyclerView, then calls
 * getAllCommunityDoors. That method obtains the CommunityViewModel, observes both the door list
 * and the open-door result, and asks the view model for the list. Each tapped door id is kept in
 * openDoorId, so every retry dialog reopens the last tapped door. communityViewModel is only
 * assigned inside getAllCommunityDoors, so the adapter's tap callback depends on initView having
 * already run.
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
import com.zalrezo.proprietor.adapter.CommunityDoorsAdapter
import com.zalrezo.proprietor.extension.gone
import com.zalrezo.proprietor.extension.onClick
import com.zalrezo.proprietor.extension.toast
import com.zalrezo.proprietor.extension.visible
import com.zalrezo.proprietor.util.NetCheckUtil
import com.zalrezo.proprietor.view.dialog.OpenDoorFailedDialog
import com.zalrezo.proprietor.viewmodel.CommunityViewModel
import com.zalrezo.proprietor.viewmodel.LoadState
import com.gyf.immersionbar.ImmersionBar

class OpenDoorActivity : BaseActivity() {
    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, OpenDoorActivity::class.java))
        }
    }

    /**
     * Assigned at the start of getAllCommunityDoors; any read before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var communityViewModel: CommunityViewModel

    /**
     * Empty until the first tap, then overwritten by each tap; both retry paths read it at the
     * moment the dialog action runs.
     */
    var openDoorId: String = ""

    /**
     * Built on first access, which is the adapter assignment in initView; the callback receives
     * the id of the tapped door.
     */
    private val communityDoorsAdapter by lazy {
        CommunityDoorsAdapter(baseContext) {
            openDoorId = it
            // With no connection no request is sent at once; the dialog's action sends it instead.
            if (NetCheckUtil.isNetConnected(baseContext)) {
                communityViewModel.openDoor(openDoorId)
            } else {
                OpenDoorFailedDialog({
                    communityViewModel.openDoor(openDoorId)
                }).show(supportFragmentManager, "")
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_open_door)
        ImmersionBar.with(this)
                .statusBarColor(R.color.white) //状态栏颜色
                .statusBarDarkFont(true) //状态栏字体深色
                .init()
        initView()
    }

    private fun initView() {
        findViewById<ImageView>(R.id.back).onClick {
            finish()
        }

        findViewById<RecyclerView>(R.id.communityDoorsList).apply {
            layoutManager = LinearLayoutManager(baseContext)
            adapter = communityDoorsAdapter
        }

        getAllCommunityDoors()

    }

    private fun getAllCommunityDoors() {
        // ViewModelProvider(this) scopes the view model to this activity, so it is kept across
        // configuration changes while the observers below are registered again.
        communityViewModel = ViewModelProvider(this).get(CommunityViewModel::class.java)
        communityViewModel.apply {
            allCommunityDoors.observe(this@OpenDoorActivity, Observer {
                when (it) {
                    is LoadState.Loading -> {
                        loading("加载中")
                    }
                    is LoadState.Success -> {
                        dismissLoading()
                        // Both a null response and an empty list show the empty layout. The else
                        // branch runs only when data?.data is non-null and non-empty, so the !!
                        // below cannot meet null there.
                        if (it.data?.data.isNullOrEmpty()) {
                            findViewById<LinearLayout>(R.id.noRecordLayout).visible()
                            findViewById<LinearLayout>(R.id.doorContent).gone()
                        } else {
                            findViewById<LinearLayout>(R.id.noRecordLayout).gone()
                            findViewById<LinearLayout>(R.id.doorContent).visible()
                            communityDoorsAdapter.setData(it.data!!.data.toMutableList())
                        }

                    }
                    is LoadState.Fail -> {
                        // A failed load only hides the progress indicator and leaves both layouts
                        // as they were.
                        dismissLoading()
                    }
                }
            })

            // A failed open, or a door that answers false, shows the retry dialog, which reopens
            // the door held in openDoorId rather than one passed in.
            openDoorLoadState.observe(this@OpenDoorActivity, Observer { state ->
                when (state) {
                    is LoadState.Loading -> {
                        loading("开门中")
                    }
                    is LoadState.Success -> {
                        dismissLoading()
                        if (state.data == true) toast("开门成功")
                        else OpenDoorFailedDialog({ communityViewModel.openDoor(openDoorId) }).show(supportFragmentManager, "")
                    }
                    is LoadState.Fail -> {
                        dismissLoading()
                        OpenDoorFailedDialog({
                            communityViewModel.openDoor(openDoorId)
                        }).show(supportFragmentManager, "")
                    }
                }
            })


            // Inside apply, this is the view model, so this calls its method rather than the
            // activity's private function of the same name. It runs after both observers are
            // attached, so they receive the Loading and result states.
            this.getAllCommunityDoors()
        }
    }
}
