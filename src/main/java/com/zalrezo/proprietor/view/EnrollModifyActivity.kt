/*
 * Lets the user edit the participants of an existing enrollment and submit the changes. A caller
 * opens it with start, passing an activity id and an EnrollStaff, and later matches the result by
 * REQUEST_CODE. The list adapter is filled from enrollStaff.other. Submitting checks each
 * participant in order and stops at the first failure. It then sends the list, with house and user
 * data from ObjectPrefsHelper, to the view model, whose submitState shows loading and closes the
 * screen with RESULT_OK on success.
 */
package com.zalrezo.proprietor.view

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zalrezo.proprietor.R
import com.zalrezo.proprietor.adapter.EnrollStaffEditAdapter
import com.zalrezo.proprietor.bean.EnrollStaff
import com.zalrezo.proprietor.bean.Participant
import com.zalrezo.proprietor.extension.onClick
import com.zalrezo.proprietor.extension.toast
import com.zalrezo.proprietor.util.prefutil.ObjectPrefsHelper
import com.zalrezo.proprietor.viewmodel.CommunityEventViewModel
import com.zalrezo.proprietor.viewmodel.LoadState
import com.gyf.immersionbar.ImmersionBar

class EnrollModifyActivity : BaseActivity() {
    private val enrollStaffEditAdapter: EnrollStaffEditAdapter by lazy { EnrollStaffEditAdapter(this) }

    private lateinit var communityEventViewModel: CommunityEventViewModel

    /**
     * Both extras are read lazily and throw if absent. enrollStaff is first read when the list is
     * set up, and activityId only when submitting.
     */
    private val activityId: String by lazy { intent.getStringExtra(KEY_ACTIVITY_ID)!! }
    private val enrollStaff: EnrollStaff by lazy { intent.getParcelableExtra<EnrollStaff>(KEY_ENROLL_STAFF)!! }

    companion object {
        private const val KEY_ACTIVITY_ID = "activityId"
        private const val KEY_ENROLL_STAFF = "enrollStaff"

        /**
         * The launching Activity compares this against the request code in onActivityResult to
         * recognise this screen's result.
         */
        const val REQUEST_CODE = 6

        fun start(context: Activity, activityId: String, enrollStaff: EnrollStaff) {
            context.startActivityForResult(
                Intent(context, EnrollModifyActivity::class.java)
                    .putExtra(KEY_ACTIVITY_ID, activityId)
                    .putExtra(KEY_ENROLL_STAFF, enrollStaff),
                REQUEST_CODE
            )
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_enroll_modify)
        ImmersionBar.with(this).run {
            statusBarColor(R.color.white)
            statusBarDarkFont(true)
            init()
        }
        initView()
    }

    private fun initView() {
        //ViewModel
        communityEventViewModel = ViewModelProvider(this).get(CommunityEventViewModel::class.java).apply {
            //处理数据
            submitState.observe(this@EnrollModifyActivity,{
                // Loading shows a progress indicator. Success and Fail both dismiss it first, and
                // Fail shows the view model's message.
                when(it){
                    is LoadState.Loading -> loading()
                    is LoadState.Success -> {
                        dismissLoading()
                        toast("修改成功")
                        // The result is set before finish so that the caller receives RESULT_OK.
                        setResult(Activity.RESULT_OK)
                        finish()
                    }
                    is LoadState.Fail -> {
                        dismissLoading()
                        toast(it.msg)
                    }
                }

            })
        }
        findViewById<ImageView>(R.id.back).onClick {
            finish()
        }

        findViewById<TextView>(R.id.submit).onClick {
            // commit starts false and only a fully passed loop leaves it true. An empty list never
            // enters the loop, so nothing is submitted.
            var commit = false
            for(i in 0 until enrollStaffEditAdapter.data.size){
                val participant = enrollStaffEditAdapter.data[i]

                if (participant.applicantName.isEmpty()) {
                    toast("参与人${i+1}的姓名不能为空")
                    commit=false
                    break
                }
                // commit is set true after the name check, and each later failing check resets it
                // before breaking.
                commit = true
                if (participant.sex < 0) {
                    toast("请选择参与人${i+1}的性别")
                    commit=false
                    break
                }
                // Accepts exactly 11 digits, where the first is 1 and the second is 3 to 9. For
                // example, 13812345678 passes and 12812345678 fails.
                val phoneRegex = """^(1[3-9])\d{9}$""".toRegex()
                if (!phoneRegex.matches(participant.phone)) {
                    toast("请正确填写参与人${i+1}的电话")
                    commit=false
                    break
                }

                // 身份证号码正则表达式
                val cardIdRegex = """^[1-9][0-9]{5}(18|19|20)[0-9]{2}((0[1-9])|(10|11|12))(([0-2][1-9])|10|20|30|31)[0-9]{3}([0-9]|(X|x))""".toRegex()
                // matches needs the whole string to fit. That means 18 characters: six digits
                // starting non-zero, a year from 18xx to 20xx, a month from 01 to 12, a day, three
                // digits, then a digit or X/x.
                if (!cardIdRegex.matches(participant.cardId)) {
                    toast("请正确填写参与人${i+1}的身份证号")
                    commit=false
                    break
                }
            }
            // The !! calls throw if the current house, its blockOrg, its houseName or the current
            // user is missing.
            if (commit) {
                //提交修改
                communityEventViewModel.submitEnroll(
                    ObjectPrefsHelper.get().currentHouse!!.blockOrg!!.bladeDeptId,
                    activityId,
                    ObjectPrefsHelper.get().currentHouse?.houseName!!,
                    ObjectPrefsHelper.get().currentUser!!.account,
                    enrollStaffEditAdapter.data,
                    enrollStaff.id
                )
            }
        }

        //添加参与人
        findViewById<LinearLayout>(R.id.addEnrollStaff).onClick {
            // Adds a blank participant, which fails validation on submit until its fields are
            // filled in.
            enrollStaffEditAdapter.addData(Participant("","",-1,""))
        }

        //参与人列表
        findViewById<RecyclerView>(R.id.enrollStaffList).apply {
            layoutManager = LinearLayoutManager(baseContext)
            // toMutableList gives the adapter its own list, so added or edited rows are what get
            // submitted.
            adapter = enrollStaffEditAdapter.apply { data = enrollStaff.other.toMutableList() }
        }
    }
}
