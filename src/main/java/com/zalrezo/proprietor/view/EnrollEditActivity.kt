/*
 * Shows the current user's enrollment for one community event and lets them change or cancel it.
 * On creation it wires the views, observes two streams from CommunityEventViewModel (apply info
 * and cancel state), then asks for the apply info of the current account and activity id. A
 * successful load keeps the first EnrollStaff and fills the list with its other entries. The
 * modify button opens EnrollModifyActivity, and an OK result from it reloads the info. Cancelling
 * goes through a confirmation dialog; on success it posts CommunityEventStatusChanged on RxBus and
 * closes the screen.
 */
package com.zalrezo.proprietor.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.zalrezo.proprietor.R
import com.zalrezo.proprietor.adapter.EnrollStaffAdapter
import com.zalrezo.proprietor.bean.EnrollStaff
import com.zalrezo.proprietor.event.CommunityEventStatusChanged
import com.zalrezo.proprietor.event.RxBus
import com.zalrezo.proprietor.extension.onClick
import com.zalrezo.proprietor.extension.toast
import com.zalrezo.proprietor.util.prefutil.ObjectPrefsHelper
import com.zalrezo.proprietor.viewmodel.CommunityEventViewModel
import com.zalrezo.proprietor.viewmodel.LoadState
import com.gyf.immersionbar.ImmersionBar
import com.zalrezo.proprietor.view.dialog.OkCancelDialog

class EnrollEditActivity : BaseActivity() {

    private val enrollStaffAdapter by lazy { EnrollStaffAdapter(this) }
    private lateinit var communityEventViewModel: CommunityEventViewModel
    /**
     * Read lazily from the extra that start() puts in the intent; a launch without that extra
     * throws on first access.
     */
    val activityId by lazy { intent.getStringExtra(KEY_ACTIVITY_ID)!! }

    private lateinit var enrollStaff: EnrollStaff

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_enroll)
        ImmersionBar.with(this).apply {
            statusBarColor(R.color.white)
            statusBarDarkFont(true)
            init()
        }
        initView()
    }

    private fun initView() {
        findViewById<ImageView>(R.id.back).onClick { finish() }
        findViewById<RecyclerView>(R.id.enrollStaffList).apply {
            layoutManager = LinearLayoutManager(baseContext)
            adapter = enrollStaffAdapter
        }
        findViewById<TextView>(R.id.modify).onClick {
            // enrollStaff is set only after a successful load; until then the tap does nothing.
            if (::enrollStaff.isInitialized) EnrollModifyActivity.start(this, activityId, enrollStaff)
        }
        findViewById<TextView>(R.id.cancelEnroll).onClick {
            // The lambda runs only when the user confirms, so the view model assigned further down
            // is already set by then.
            OkCancelDialog("是否要取消报名？", null, {
                communityEventViewModel.cancelEnroll(
                    ObjectPrefsHelper.get().currentUser!!.account,
                    activityId
                )
            }).show(supportFragmentManager, "")
        }
        // The view model is scoped to this activity, so both observers are bound to its lifecycle.
        communityEventViewModel = ViewModelProvider(this).get(CommunityEventViewModel::class.java).apply {
            applyInfo.observe(this@EnrollEditActivity, Observer { state ->
                when(state) {
                    is LoadState.Loading -> loading()
                    is LoadState.Success -> {
                        dismissLoading()
                        // Only the first element of the result is used, so the load expects at
                        // least one entry; it is kept for the modify button.
                        enrollStaff = state.data!![0]
                        // The list shows the other entries of that first record, copied into a
                        // mutable list for the adapter.
                        enrollStaffAdapter.setData(state.data!![0].other.toMutableList())
                    }
                    is LoadState.Fail -> {
                        dismissLoading()
                        toast(state.msg)
                    }
                }
            })
            cancelState.observe(this@EnrollEditActivity, Observer { state ->
                when(state) {
                    is LoadState.Loading -> loading("取消中")
                    is LoadState.Success -> {
                        dismissLoading()
                        toast("取消报名成功")
                        // Subscribers to the default bus are told the event's status changed
                        // before this screen closes.
                        RxBus.defaultBus.post(CommunityEventStatusChanged())
                        finish()
                    }
                    is LoadState.Fail -> {
                        dismissLoading()
                        toast(state.msg)
                    }
                }
            })
        }
        // A logged-in user is required here; a null current user throws instead of loading.
        ObjectPrefsHelper.get().currentUser!!.let {
            communityEventViewModel.getEventApplyInfo(it.account, activityId)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a RESULT_OK from the modify screen reloads the enrollment info; any other result
        // leaves the shown data as it is.
        if (resultCode == Activity.RESULT_OK && requestCode == EnrollModifyActivity.REQUEST_CODE) {
            ObjectPrefsHelper.get().currentUser!!.let {
                communityEventViewModel.getEventApplyInfo(it.account, activityId)
            }
        }
    }

    companion object {

        private const val KEY_ACTIVITY_ID = "activityId"

        /**
         * Puts the activity id under KEY_ACTIVITY_ID, the key that activityId reads back.
         */
        fun start(context: Context, activityId: String) {
            val intent = Intent(context, EnrollEditActivity::class.java)
            intent.putExtra(KEY_ACTIVITY_ID, activityId)
            context.startActivity(intent)
        }
    }
}
