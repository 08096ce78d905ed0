/*
 * Loads one announcement by its id through CommunityAnnouncementViewModel and renders it. The
 * observer is attached before getAnnouncementDetail is called, so the Loading, Success and Fail
 * states it then emits all reach the screen. Loading shows a spinner, Success fills in the title,
 * the HTML body, the sender, the publisher and the time, and Fail shows the message as a toast.
 */
package com.zalrezo.proprietor.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.zalrezo.proprietor.R
import com.zalrezo.proprietor.bean.Announcement
import com.zalrezo.proprietor.extension.onClick
import com.zalrezo.proprietor.extension.toast
import com.zalrezo.proprietor.viewmodel.CommunityAnnouncementViewModel
import com.zalrezo.proprietor.viewmodel.LoadState
import com.gyf.immersionbar.ImmersionBar
import kotlinx.android.synthetic.main.activity_announcement_detail.*
import org.sufficientlysecure.htmltextview.HtmlHttpImageGetter

class AnnouncementDetailActivity : BaseActivity() {
    companion object {
        const val KEY_ANNOUNCEMENT_ID = "announcementId"
        fun start(context: Context, announcementId: String) {
            val intent = Intent(context, AnnouncementDetailActivity::class.java)
            intent.putExtra(KEY_ANNOUNCEMENT_ID, announcementId)
            context.startActivity(intent)
        }
    }

    /**
     * Read lazily on first use inside onCreate; a missing extra becomes an empty string, which is
     * still sent to the view model.
     */
    private val announcementId by lazy { intent.getStringExtra(KEY_ANNOUNCEMENT_ID) ?: "" }
    private lateinit var communityAnnouncementViewModel: CommunityAnnouncementViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_announcement_detail)
        ImmersionBar.with(this).statusBarColor(R.color.white).statusBarDarkFont(true).init()

        initView()
    }

    private fun initView() {

        // The provider is scoped to this activity, so the same view model instance is returned
        // after a configuration change.
        communityAnnouncementViewModel = ViewModelProvider(this).get(CommunityAnnouncementViewModel::class.java)
        communityAnnouncementViewModel.announcementDetail.observe(this, Observer<LoadState<Announcement>> {
            when (it) {
                is LoadState.Loading -> {
                    loading()
                }
                is LoadState.Success -> {
                    dismissLoading()
                    // Success is assumed to carry data; a null payload throws here.
                    it.data!!.let {
                        titleText.text = it.title
                        // The description is rendered as HTML, and HtmlHttpImageGetter loads image
                        // sources over HTTP into the content view.
                        content.setHtml(
                            it.description,
                            HtmlHttpImageGetter(content)
                        )
                        sendFrom.text = it.sendFrom
                        // A fixed label is put in front of the publisher's name.
                        publishPerson.text = "发布人：" + it.personname
                        time.text = it.createtime
                    }
                }
                is LoadState.Fail -> {
                    dismissLoading()
                    toast(it.msg)
                }
            }
        })

        // The request goes out only after the observer above is registered.
        communityAnnouncementViewModel.getAnnouncementDetail(announcementId)

        back.onClick {
            finish()
        }
    }
}
