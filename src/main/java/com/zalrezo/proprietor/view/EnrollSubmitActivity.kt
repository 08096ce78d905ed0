/*
 * Lets the user enter one or more participants and enroll them in the community event whose id
 * arrives in the launching intent. initView connects the view model's submitState to a loading
 * indicator, a success dialog or an error toast. It then hooks the back, add-participant and
 * submit buttons to the participant list adapter. Submitting checks every row in order, and only
 * if all pass does it send the adapter's whole list, with the current house and user from
 * ObjectPrefsHelper, to CommunityEventViewModel.submitEnroll.
 */
package com.zalrezo.proprietor.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zalrezo.proprietor.R
import com.zalrezo.proprietor.adapter.EnrollStaffEditAdapter
import com.zalrezo.proprietor.bean.Participant
import com.zalrezo.proprietor.event.CommunityEventStatusChanged
import com.zalrezo.proprietor.event.RxBus
import com.zalrezo.proprietor.extension.onClick
import com.zalrezo.proprietor.extension.toast
import com.zalrezo.proprietor.util.prefutil.ObjectPrefsHelper
import com.zalrezo.proprietor.view.dialog.OkCancelDialog
import com.zalrezo.proprietor.viewmodel.CommunityEventViewModel
import com.zalrezo.proprietor.viewmodel.LoadState
import com.gyf.immersionbar.ImmersionBar

class EnrollSubmitActivity : BaseActivity() {

    private lateinit var communityEventViewModel: CommunityEventViewModel
    /**
     * The adapter holds the editable participant rows, and its data list is both the list that
     * gets checked and the list that gets submitted.
     */
    private val enrollStaffEditAdapter by lazy { EnrollStaffEditAdapter(this) }
    /**
     * This is read on first use, at the first submit whose rows all pass, and the !! throws if the
     * intent lacks the extra.
     */
    private val activityId by lazy { intent.getStringExtra(KEY_ACTIVITY_ID)!! }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_enroll_submit)
        ImmersionBar.with(this).apply {
            statusBarColor(R.color.white)
            statusBarDarkFont(true)
        }.init()
        initView()
    }

    private fun initView() {
        communityEventViewModel = ViewModelProvider(this)[CommunityEventViewModel::class.java]
        // The LiveData is observed with this activity as lifecycle owner, so updates stop once it
        // is destroyed.
        communityEventViewModel.submitState.observe(this) {
            when (it) {
                is LoadState.Loading -> {
                    loading()
                }
                is LoadState.Success<*> -> {
                    dismissLoading()
                    // Both callbacks post CommunityEventStatusChanged on the default RxBus before
                    // finishing, so subscribers hear of the new enrollment whichever button is
                    // pressed, and the second one also opens MyCommunityEventsActivity.
                    OkCancelDialog(
                        "报名成功，您报名的活动可以在\"我的活动\"页查看",
                        {
                            RxBus.defaultBus.post(CommunityEventStatusChanged())
                            finish()
                        },
                        {
                            RxBus.defaultBus.post(CommunityEventStatusChanged())
                            finish()
                            MyCommunityEventsActivity.start(this)
                        },
                        "取消",
                        "去查看"
                    ).show(supportFragmentManager, "")
                }
                is LoadState.Fail -> {
                    dismissLoading()
                    toast(it.msg)
                }
            }
        }
        findViewById<ImageView>(R.id.back).onClick {
            finish()
        }
        findViewById<TextView>(R.id.submit).onClick {
            // Stops at the first invalid participant; an empty list never submits
            var checked = false
            // checked is reset at the start of each pass and set only after all four checks pass,
            // so a break on any row leaves it false and nothing is sent.
            for ((index, participant) in enrollStaffEditAdapter.data.withIndex()) {
                checked = false
                if (participant.applicantName.isEmpty()) {
                    toast("参与人${index + 1}的姓名不能为空")
                    break
                }
                // New rows start with sex -1, which stands for no choice made yet.
                if (participant.sex < 0) {
                    toast("请选择参与人${index + 1}的性别")
                    break
                }
                // matches must cover the whole string, which means 11 digits: a 1, then 3 to 9,
                // then nine more digits. For example, 13812345678 passes and 12812345678 fails.
                if (participant.phone.matches(Regex("^(1[3-9])\\d{9}$")).not()) {
                    toast("请正确填写参与人${index + 1}的电话")
                    break
                }
                // matches must fit all 18 characters: a six-digit area code not starting with 0, a
                // year from 1800 to 2099, a month from 01 to 12, a day, three digits and a final
                // digit or X/x.
                if (participant.cardId.matches(Regex("^[1-9][0-9]{5}(18|19|20)[0-9]{2}((0[1-9])|(10|11|12))(([0-2][1-9])|10|20|30|31)[0-9]{3}([0-9]|(X|x))")).not()) {
                    toast("请正确填写参与人${index + 1}的身份证号")
                    break
                }
                checked = true
            }
            if (checked) {
                // The dept id comes from the current house's block org, while the house name and
                // account come from the stored current house and user, and the last argument is
                // null.
                communityEventViewModel.submitEnroll(
                    ObjectPrefsHelper.get().currentHouse!!.blockOrg!!.bladeDeptId,
                    activityId,
                    ObjectPrefsHelper.get().currentHouse?.houseName!!,
                    ObjectPrefsHelper.get().currentUser!!.account,
                    enrollStaffEditAdapter.data,
                    null
                )
            }
        }
        findViewById<LinearLayout>(R.id.addEnrollStaff).onClick {
            // This appends a blank row with empty strings and sex -1, which fails the checks until
            // the user fills it in.
            enrollStaffEditAdapter.addData(Participant("", "", -1, ""))
        }
        findViewById<RecyclerView>(R.id.enrollStaffList).apply {
            layoutManager = LinearLayoutManager(baseContext)
            // One blank row is seeded before the adapter is attached, so the screen opens with one
            // participant form.
            enrollStaffEditAdapter.addData(Participant("", "", -1, ""))
            adapter = enrollStaffEditAdapter
        }
    }

    companion object {

        private const val KEY_ACTIVITY_ID = "activityId"

        /**
         * The activity id is put under KEY_ACTIVITY_ID, which is where the lazy activityId reads
         * it from.
         */
        fun start(context: Context, activityId: String){
            val starter = Intent(context, EnrollSubmitActivity::class.java)
                .putExtra(KEY_ACTIVITY_ID, activityId)
            context.startActivity(starter)
        }

    }

}
