/*
 * Shows the people enrolled in one community event, identified by the id passed to start().
 * initView binds the list, observes applyInfo and then requests the enrolment info for the current
 * user and that event. When the request succeeds, the list is filled from the first record's other
 * entries, and a failure shows its message as a toast.
 */
package com.zalrezo.proprietor.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.zalrezo.proprietor.R
import com.zalrezo.proprietor.adapter.EnrollStaffAdapter
import com.zalrezo.proprietor.extension.onClick
import com.zalrezo.proprietor.extension.toast
import com.zalrezo.proprietor.util.prefutil.ObjectPrefsHelper
import com.zalrezo.proprietor.viewmodel.CommunityEventViewModel
import com.zalrezo.proprietor.viewmodel.LoadState
import com.gyf.immersionbar.ImmersionBar
import kotlinx.android.synthetic.main.activity_enroll_detail.*

class EnrollDetailActivity : BaseActivity() {
    // Read lazily from the extra that start() sets; opening the activity without it throws on
    // first use.
    private val activityId: String by lazy {
        intent.getStringExtra(
            KEY_ACTIVITY_ID
        )!!
    }
    private val enrollStaffAdapter: EnrollStaffAdapter by lazy {
        EnrollStaffAdapter(
            baseContext
        )
    }
    private lateinit var communityEventViewModel: CommunityEventViewModel
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_enroll_detail)
        ImmersionBar.with(this)
            .statusBarColor(R.color.white)
            .statusBarDarkFont(true)
            .init()
        initView()
    }

    private fun initView() {
        back.onClick { finish() }
        enrollStaffList.layoutManager = LinearLayoutManager(baseContext)
        enrollStaffList.adapter = enrollStaffAdapter

        communityEventViewModel = ViewModelProvider(this).get(CommunityEventViewModel::class.java)
        communityEventViewModel.applyInfo.observe(this) {
            when (it) {
                is LoadState.Loading -> loading()
                is LoadState.Success -> {
                    dismissLoading()
                    // Only the first record is used, so the result must hold at least one element;
                    // its other collection is copied into a mutable list for the adapter.
                    enrollStaffAdapter.setData(it.data!![0].other.toMutableList())
                }
                is LoadState.Fail -> {
                    dismissLoading()
                    // On failure the list keeps whatever it showed before.
                    it.msg.toast()
                }
            }
        }
        // Requires a logged-in user; a null current user throws before any request is made.
        communityEventViewModel.getEventApplyInfo(
            ObjectPrefsHelper.get().currentUser!!.account,
            activityId
        )
    }

    companion object {
        /**
         * Shared by start() when writing the extra and by activityId when reading it.
         */
        private const val KEY_ACTIVITY_ID = "activityId"
        fun start(context: Context, activityId: String) {
            val intent = Intent(context, EnrollDetailActivity::class.java)
            intent.putExtra(KEY_ACTIVITY_ID, activityId)
            context.startActivity(intent)
        }
    }
}
