/*
 * Shows one community event, chosen by an ID passed in the launching Intent, and sets up the
 * enroll button from the user's application state and the event's status codes. The page loads in
 * a fixed chain. initView attaches observers to eventDetail and applyInfo, then requests the
 * detail. A successful detail fills the views and requests the apply info. A successful apply info
 * picks the button's text, enabled state and click target. For open registration it also observes
 * isQuotaFull and calls checkApplyQuotaState. communityEvent is written by the first observer and
 * read with `!!` by the later ones, so that order must hold. The page also closes itself when a
 * CommunityEventStatusChanged arrives on RxBus before it is destroyed.
 */
package com.zalrezo.proprietor.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView

import com.zalrezo.proprietor.R
import com.zalrezo.proprietor.bean.CommunityEvent
import com.zalrezo.proprietor.event.CommunityEventStatusChanged
import com.zalrezo.proprietor.event.RxBus
import com.zalrezo.proprietor.extension.enableFalse
import com.zalrezo.proprietor.extension.enableTrue
import com.zalrezo.proprietor.extension.gone
import com.zalrezo.proprietor.extension.onClick
import com.zalrezo.proprietor.extension.subscribeNext
import com.zalrezo.proprietor.extension.toast
import com.zalrezo.proprietor.extension.visible
import com.zalrezo.proprietor.util.AppUtil
import com.zalrezo.proprietor.util.prefutil.ObjectPrefsHelper
import com.zalrezo.proprietor.util.prefutil.isAuth
import com.zalrezo.proprietor.view.dialog.OkCancelDialog
import com.zalrezo.proprietor.viewmodel.CommunityEventViewModel
import com.zalrezo.proprietor.viewmodel.LoadState
import com.facebook.drawee.view.SimpleDraweeView
import com.gyf.immersionbar.ImmersionBar
import com.trello.rxlifecycle4.android.ActivityEvent

import androidx.lifecycle.ViewModelProvider

import org.sufficientlysecure.htmltextview.HtmlHttpImageGetter
import org.sufficientlysecure.htmltextview.HtmlTextView

class CommunityEventDetailActivity : BaseActivity() {

    /**
     * Read lazily from the Intent. It is null if the activity was started without this extra, and
     * the `!!` uses in initView would then throw; start() always supplies it.
     */
    private val communityEventId by lazy { intent.getStringExtra(KEY_COMMUNITY_EVENT_ID) }

    companion object {
        const val KEY_COMMUNITY_EVENT_ID = "communityEventID"

        /**
         * Puts the ID under KEY_COMMUNITY_EVENT_ID, the same key communityEventId reads back.
         */
        fun start(context: Context, communityEventId: String) {
            context.startActivity(Intent(
                context,
                CommunityEventDetailActivity::class.java
            ).apply { putExtra(KEY_COMMUNITY_EVENT_ID, communityEventId) })
        }
    }

    private lateinit var communityEventViewModel: CommunityEventViewModel
    /**
     * Set only in the eventDetail Success branch. The applyInfo and click handlers dereference it
     * with `!!`, which relies on apply info being requested only after this is assigned.
     */
    private var communityEvent: CommunityEvent? = null
    /**
     * True when the apply info returned non-empty data, meaning the user has already applied.
     */
    var isApply = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_community_event_detail)
        // Gives a white status bar with dark icons so they stay visible on it.
        ImmersionBar.with(this)
            .statusBarColor(R.color.white)
            .statusBarDarkFont(true)
            .init()

        // Close this page once the event's status changes elsewhere
        RxBus.defaultBus.toAutoLifecycleObservable(
            this,
            CommunityEventStatusChanged::class.java,
            ActivityEvent.DESTROY
        ).subscribeNext {
            finish()
        }

        // Runs after setContentView because initView looks up views in that layout.
        initView()
    }

    private fun initView() {
        findViewById<ImageView>(R.id.back).onClick { finish() }
        communityEventViewModel =
            ViewModelProvider(this).get(CommunityEventViewModel::class.java)

        // Success fills every detail view. Fail shows a toast. Loading shows the loading
        // indicator.
        communityEventViewModel.eventDetail.observe(this) {
            when (it) {
                is LoadState.Success -> {
                    // Throws if a Success arrives with null data.
                    communityEvent = it.data!!
                    findViewById<SimpleDraweeView>(R.id.cover).setImageURI(communityEvent!!.coverUrl)
                    findViewById<TextView>(R.id.eventTitle).text = communityEvent!!.title
                    findViewById<TextView>(R.id.profile).text = communityEvent!!.profile
                    // For example, an applyCount of 12 is shown as 12 followed by the fixed
                    // suffix.
                    findViewById<TextView>(R.id.peopleNumber).text =
                        "${communityEvent!!.applyCount}人参加"
                    // Both ends go through AppUtil.dateFormat and are joined by the fixed
                    // separator; the apply period below uses the same format.
                    findViewById<TextView>(R.id.actTime).text =
                        "${AppUtil.dateFormat(communityEvent!!.actStartTime)} 至 ${AppUtil.dateFormat(communityEvent!!.actEndTime)}"
                    findViewById<TextView>(R.id.applyTime).text =
                        "${AppUtil.dateFormat(communityEvent!!.applyStartTime)} 至 ${AppUtil.dateFormat(communityEvent!!.applyEndTime)}"
                    findViewById<TextView>(R.id.applyLimit).text = "${communityEvent!!.applyLimit}人"
                    findViewById<TextView>(R.id.address).text =
                        communityEvent!!.activityAddress
                    findViewById<HtmlTextView>(R.id.content).apply {
                        setOnClickATagListener { widget, spannedText, href -> false }
                        // The image getter loads images referenced in the description HTML into
                        // this view.
                        setHtml(
                            communityEvent!!.activityDescription,
                            HtmlHttpImageGetter(this)
                        )
                    }
                    dismissLoading()
                    // Requested only here, after communityEvent is set, because the applyInfo
                    // observer reads it. This also requires a logged-in current user, or the `!!`
                    // throws.
                    communityEventViewModel.getEventApplyInfo(
                        ObjectPrefsHelper.get().currentUser!!.account,
                        communityEventId!!
                    )
                }
                is LoadState.Fail -> {
                    // The apply info is never requested on this path, so the enroll button keeps
                    // its layout state.
                    toast(it.msg)
                    dismissLoading()
                }
                is LoadState.Loading -> loading()
            }

        }
        communityEventViewModel.applyInfo.observe(this) {
            when (it) {
                is LoadState.Success -> {
                    // The button is shown only on Success; any other state hides it in the else
                    // branch.
                    findViewById<TextView>(R.id.enroll).visible()
                    // Null or empty data counts as not applied; any non-empty data counts as
                    // applied.
                    isApply = !(it.data.isNullOrEmpty())
                    if (!isApply) {
                        // activeStatus 1 and 3 share the same path and hide the end icon. Status 2
                        // shows the icon and a disabled ended label. Other values leave the button
                        // unchanged.
                        when (communityEvent!!.activeStatus) {
                            1, 3 -> {
                                findViewById<ImageView>(R.id.isEndIcon).gone()
                                // applyStatus 1 checks the quota before enabling the button.
                                // Statuses 2 and 3 disable it with different labels.
                                when (communityEvent!!.applyStatus) {
                                    1 -> {
                                        // A new observer is attached each time this branch runs.
                                        // Inside it, `it` is the quota state, not the apply info.
                                        communityEventViewModel.isQuotaFull
                                            .observe(this) {
                                                // A true value disables the button with the quota
                                                // label. False enables it with the sign-up label.
                                                if (it.data!!) {
                                                    findViewById<TextView>(R.id.enroll)
                                                        .enableFalse()
                                                    findViewById<TextView>(R.id.enroll).text =
                                                        "名额已满"
                                                } else {
                                                    findViewById<TextView>(R.id.enroll)
                                                        .enableTrue()
                                                    findViewById<TextView>(R.id.enroll).text =
                                                        "我要报名"
                                                    findViewById<TextView>(R.id.enroll)
                                                        .onClick {
                                                            // Only users who pass isAuth go to
                                                            // EnrollSubmitActivity. Others get a confirm dialog
                                                            // whose OK action opens AddHouseActivity and closes
                                                            // this page.
                                                            if (isAuth()) {
                                                                EnrollSubmitActivity.start(
                                                                    this,
                                                                    communityEvent!!.id
                                                                )
                                                            } else {
                                                                OkCancelDialog(
                                                                    "您还未绑定房屋，请先绑定",
                                                                    null,
                                                                    {
                                                                        AddHouseActivity.start(
                                                                            this
                                                                        )
                                                                        finish()
                                                                    }).show(
                                                                    supportFragmentManager,
                                                                    ""
                                                                )
                                                            }
                                                        }
                                                }
                                            }
                                        // Called after the observer is attached so that it
                                        // receives the result.
                                        communityEventViewModel.checkApplyQuotaState(
                                            communityEvent!!.id
                                        )
                                    }
                                    2 -> {
                                        findViewById<TextView>(R.id.enroll).enableFalse()
                                        findViewById<TextView>(R.id.enroll).text = "报名已结束"
                                    }
                                    3 -> {
                                        findViewById<TextView>(R.id.enroll).enableFalse()
                                        findViewById<TextView>(R.id.enroll).text = "报名即将开始"
                                    }
                                }
                            }
                            2 -> {
                                findViewById<TextView>(R.id.enroll).enableFalse()
                                findViewById<TextView>(R.id.enroll).text = "报名已结束"
                                findViewById<ImageView>(R.id.isEndIcon).visible()
                            }
                        }
                    } else {
                        // An applicant can always press the button. The target depends on the
                        // status codes below.
                        findViewById<TextView>(R.id.enroll).enableTrue()
                        when (communityEvent!!.activeStatus) {
                            1, 3 -> {
                                findViewById<ImageView>(R.id.isEndIcon).gone()
                                when (communityEvent!!.applyStatus) {
                                    // While registration is open, an applicant goes to
                                    // EnrollEditActivity. Once registration has closed
                                    // (applyStatus 2), they go to the read-only
                                    // EnrollDetailActivity. Any other applyStatus sets no text and
                                    // no click target.
                                    1 -> {
                                        findViewById<TextView>(R.id.enroll).text = "查看报名详情"
                                        findViewById<TextView>(R.id.enroll).onClick {
                                            EnrollEditActivity.start(
                                                this,
                                                communityEvent!!.id
                                            )
                                        }
                                    }
                                    2 -> {
                                        findViewById<TextView>(R.id.enroll).text = "查看报名详情"
                                        findViewById<TextView>(R.id.enroll).onClick {
                                            EnrollDetailActivity.start(
                                                this,
                                                communityEvent!!.id
                                            )
                                        }
                                    }
                                }

                            }
                            // An ended event always leads to the read-only details and shows the
                            // end icon.
                            2 -> {
                                findViewById<TextView>(R.id.enroll).text = "查看报名详情"
                                findViewById<TextView>(R.id.enroll).onClick {
                                    EnrollDetailActivity.start(this, communityEvent!!.id)
                                }
                                findViewById<ImageView>(R.id.isEndIcon).visible()
                            }
                        }
                    }
                }
                else -> {
                    // Covers Loading and Fail, so the button stays hidden until a Success arrives.
                    findViewById<TextView>(R.id.enroll).gone()
                }
            }
        }
        // Issued last, once both observers are attached, and starts the whole load chain.
        communityEventViewModel.getCommunityDetailById(communityEventId!!)
    }
}
