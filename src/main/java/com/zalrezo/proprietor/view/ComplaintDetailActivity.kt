/*
 * Shows the detail of one complaint. On creation it sets up the timeline and photo lists and
 * attaches observers to a cancel result and a detail result from two view models. It then requests
 * the detail using the id taken from the intent. The detail observer fills the timeline,
 * addresses, contact and photos, and shows a cancel button only when there is exactly one waiting
 * event. Cancelling sends the reason from a dialog to the repair view model. A result of 1 posts a
 * CancelComplaintEvent on RxBus and closes the screen. Content longer than six lines is folded
 * behind a tap toggle.
 */
package com.zalrezo.proprietor.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Layout
import android.text.SpannableString
import android.text.Spanned
import android.text.StaticLayout
import android.text.style.ForegroundColorSpan
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.zalrezo.proprietor.R
import com.zalrezo.proprietor.adapter.HorizontalPhotoAdapter
import com.zalrezo.proprietor.adapter.RepairDetailNodeAdapter
import com.zalrezo.proprietor.bean.RepairRecord
import com.zalrezo.proprietor.event.CancelComplaintEvent
import com.zalrezo.proprietor.event.RxBus
import com.zalrezo.proprietor.extension.gone
import com.zalrezo.proprietor.extension.onClick
import com.zalrezo.proprietor.extension.resColor
import com.zalrezo.proprietor.extension.toast
import com.zalrezo.proprietor.extension.visible
import com.zalrezo.proprietor.util.AppUtil
import com.zalrezo.proprietor.util.prefutil.ObjectPrefsHelper
import com.zalrezo.proprietor.view.dialog.CancelRepairDialog
import com.zalrezo.proprietor.viewmodel.LoadState
import com.zalrezo.proprietor.viewmodel.PropertyTransactionViewModel
import com.zalrezo.proprietor.viewmodel.RepairViewModel
import com.gyf.immersionbar.ImmersionBar
import kotlinx.android.synthetic.main.activity_complaint_detail.*

class ComplaintDetailActivity : BaseActivity() {
    companion object {
        const val KEY_CALLACCEPTED_ID = "callAcceptedId"

        /**
         * Puts the id under KEY_CALLACCEPTED_ID, which callAcceptedId reads back when the screen
         * starts.
         */
        fun start(context: Context, callAcceptedId: String) {
            val intent = Intent(context, ComplaintDetailActivity::class.java)
            intent.putExtra(KEY_CALLACCEPTED_ID, callAcceptedId)
            context.startActivity(intent)
        }
    }

    private lateinit var repairViewModel: RepairViewModel
    // True while the timeline shows every event. Only the "more" click handler changes it; a new
    // detail delivery does not reset it.
    var isExpand = false
    private lateinit var propertyTransactionViewModel: PropertyTransactionViewModel

    internal val horizontalPhotoAdapter by lazy { HorizontalPhotoAdapter(this) }

    /**
     * 投诉id
     */
    internal val callAcceptedId by lazy {
        // Null when the screen was started without the extra; in that case the detail request at
        // the end of initView is skipped.
        intent.getStringExtra(KEY_CALLACCEPTED_ID)
    }

    internal val repairDetailNodeAdapter by lazy {
        // The adapter's callback value is handed straight to AppUtil.callPhone together with this
        // activity.
        RepairDetailNodeAdapter(baseContext) { data ->
            //拨打电话
            AppUtil.callPhone(this, data)

        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_complaint_detail)
        val immersionBar = ImmersionBar.with(this)
        immersionBar.statusBarColor(R.color.white)
        immersionBar.statusBarDarkFont(true)
        immersionBar.init()
        initView()
    }


    private fun initView() {
        back.onClick { finish() }
        nodeList.layoutManager = LinearLayoutManager(baseContext)
        nodeList.adapter = repairDetailNodeAdapter

        photoList.layoutManager = LinearLayoutManager(baseContext).apply {
            orientation = LinearLayoutManager.HORIZONTAL
        }
        photoList.adapter = horizontalPhotoAdapter
        /**
         * 取消投诉
         */
        repairViewModel = ViewModelProvider(this).get(RepairViewModel::class.java)
        // Loading does nothing. Success with data 1 means the cancel went through; any other data
        // value, or Fail, only shows the message and leaves the screen open.
        repairViewModel.cancelResult.observe(this, Observer {
            when (it) {
                is LoadState.Loading -> {
                }
                is LoadState.Success -> {
                    if (it.data == 1) {
                        toast("取消成功")
                        RxBus.getDefaultBus().post(CancelComplaintEvent())
                        finish()
                    } else {
                        toast(it.msg)
                    }
                }
                is LoadState.Fail -> {
                    toast(it.msg)
                }
            }
        })
        /**
         * 报修详情（物业事件详情）
         */
        propertyTransactionViewModel =
            ViewModelProvider(this).get(PropertyTransactionViewModel::class.java)
        propertyTransactionViewModel.detail.observe(this, Observer {
            if (!it.eventList.isNullOrEmpty()) {
                // With more than two events the timeline starts collapsed at the first two. For
                // example, with 5 events, indices 0–1 are shown, tapping appends 2–4 through
                // loadMore, and tapping again restores 0–1 through setData.
                if (it.eventList.size > 2) {
                    cancel.gone()
                    repairDetailNodeAdapter.setData(it.eventList.subList(0, 2))
                    more.visible()
                    moreText.text = "查看更多"
                    moreIcon.setImageResource(R.mipmap.icon_repair_expand)
                    // The listener captures this delivered detail, so each new delivery replaces
                    // it with one that slices the newer event list.
                    more.onClick { _ ->
                        if (isExpand) {
                            isExpand = false
                            moreText.text = "查看更多"
                            moreIcon.setImageResource(R.mipmap.icon_repair_expand)
                            repairDetailNodeAdapter.setData(it.eventList.subList(0, 2))
                        } else {
                            isExpand = true
                            moreText.text = "收起全部"
                            moreIcon.setImageResource(R.mipmap.icon_repair_pack_up)
                            repairDetailNodeAdapter.loadMore(
                                it.eventList.subList(
                                    2,
                                    it.eventList.size
                                )
                            )
                        }
                    }
                } else {
                    //更多不显示
                    more.gone()
                    //全部显示数据
                    repairDetailNodeAdapter.setData(it.eventList)

                    // The cancel button appears only when there is exactly one event and it is still
                    // waiting.
                    if (it.eventList.size == 1 && it.eventList[0].state == RepairRecord.WAITING) {
                        cancel.visible()
                        //取消按钮的点击事件
                        cancel.onClick {
                            // callAcceptedId and the current user are asserted non-null here, so
                            // cancelling assumes the screen has an id and a logged-in user. The
                            // dialog's reason is passed on as the third argument.
                            CancelRepairDialog(CancelRepairDialog.TYPE_COMPLAINT) { reason ->
                                repairViewModel.cancelRepair(
                                    callAcceptedId!!,
                                    ObjectPrefsHelper.get().currentUser!!.register_user_name,
                                    reason
                                )
                            }.show(supportFragmentManager, "")
                        }
                    } else {
                        cancel.gone()
                    }


                }
            }

            //投诉详情内容
            // Posted, so that the view has its width: a detail redelivered to a recreated screen comes before layout.
            content.post { initContent(it.repairInfo.content) }
            //预约时间
            appointmentTime.text = AppUtil.dateFormat(it.repairInfo.appointmentTime)
            //员工姓名
            if (!it.repairInfo.staffUserName.isNullOrEmpty()) {
                // The staff row is only ever made visible here; a later detail without a staff
                // name does not hide it again.
                staffLayout.visible()
                staffName.text = it.repairInfo.staffUserName
            }

            //地址
            address.text = it.repairInfo.address

            //联系信息
            if (it.repairInfo.contactName.isNullOrEmpty() && it.repairInfo.contactPhoneNumber.isNullOrEmpty()) {
                contactLayout.gone()
            } else {
                contactLayout.visible()

                // orEmpty keeps a missing part blank rather than printing "null". For example, a
                // name with no phone number shows as "A | ".
                contactInfo.text = "${it.repairInfo.contactName.orEmpty()} | ${it.repairInfo.contactPhoneNumber.orEmpty()}"
            }

            //图片
            if (it.repairInfo.imageList.isNullOrEmpty()) {
                imageTitle.gone()
                photoList.gone()
            } else {
                imageTitle.visible()
                photoList.visible()
                // The title carries the image count, for example 3 images gives "图片预览（3张）".
                imageTitle.text = "图片预览（${it.repairInfo.imageList.size}张）"
                horizontalPhotoAdapter.setData(it.repairInfo.imageList)

            }


        })
        // The request is made only after both observers are attached, so its result reaches the
        // detail observer.
        if (!callAcceptedId.isNullOrEmpty()) {
            propertyTransactionViewModel.getPropertyTransactionDetail(callAcceptedId!!)
        }

    }

    // Measures the text with a StaticLayout at the TextView's current width. This width is 0
    // before layout, which is why the call is posted.
    internal fun initContent(text: String) {
        content.text = text
        val paint = content.paint
        val width = content.width
        val myStaticLayout = StaticLayout(
            text,
            paint,
            width,
            Layout.Alignment.ALIGN_NORMAL,
            1.0f,
            0.0f,
            false
        )
        val lineCount: Int = myStaticLayout.lineCount
        // Builds two versions of the text. The unfolded one is the full text plus two spaces and
        // 收起, with the last two characters coloured. The folded one is cut where the seventh line
        // begins.
        if (lineCount > 6) {
            val notElipseString = "$text  收起"
            val spUnfold = SpannableString(notElipseString)
            spUnfold.setSpan(
                ForegroundColorSpan(resColor(R.color.appThemeYellow)),
                notElipseString.length - 2,
                notElipseString.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            // getLineStart(6) is the character offset where the seventh line starts.
            val lineEnd = myStaticLayout.getLineStart(6)
            // Drops three characters before that offset to make room for "..." and 展开. For
            // example, an offset of 120 keeps text[0,117), giving a 122-character string whose
            // last five characters (117–122, "...展开") are coloured below.
            val subStr = text.substring(0, lineEnd - 1 - 2) + "..." + "展开"
            val spFold = SpannableString(subStr)
            spFold.setSpan(
                ForegroundColorSpan(resColor(R.color.appThemeYellow)),
                subStr.length - 5,
                subStr.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            content.text = spFold
            content.onClick {
                // isSelected acts as the fold flag: true means the folded text is showing, so a
                // tap unfolds it, and a second tap folds it again.
                if (content.isSelected) {
                    content.text = spUnfold
                    content.isSelected = false
                } else {
                    content.text = spFold
                    content.isSelected = true
                }
            }
            // Starts folded, matching the folded text set above.
            content.isSelected = true
        } else {
            content.text = text
            // Removes any toggle left over from earlier, longer content, so short text is not
            // swapped on tap.
            content.setOnClickListener(null)
        }
    }
}
