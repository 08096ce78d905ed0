/*
 * Shows the detail of one repair request, whose id comes from the launching intent, and lets a
 * single waiting request be cancelled. onCreate sets the layout and status bar, then initView
 * registers both RepairViewModel observers before asking for the detail. The detail observer fills
 * the event timeline, description, appointment, staff, address, contact and photo views. The
 * cancel observer toasts the outcome; on success it posts CancelRepairEvent on RxBus and closes
 * the screen.
 */
package com.zalrezo.proprietor.view

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Layout
import android.text.SpannableString
import android.text.StaticLayout
import android.text.style.ForegroundColorSpan
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zalrezo.proprietor.R
import com.zalrezo.proprietor.adapter.HorizontalPhotoAdapter
import com.zalrezo.proprietor.adapter.RepairDetailNodeAdapter
import com.zalrezo.proprietor.bean.RepairRecord
import com.zalrezo.proprietor.event.CancelRepairEvent
import com.zalrezo.proprietor.event.RxBus
import com.zalrezo.proprietor.extension.gone
import com.zalrezo.proprietor.extension.onClick
import com.zalrezo.proprietor.extension.resColor
import com.zalrezo.proprietor.extension.toast
import com.zalrezo.proprietor.extension.visible
import com.zalrezo.proprietor.viewmodel.LoadState
import com.zalrezo.proprietor.viewmodel.RepairViewModel
import com.zalrezo.proprietor.util.AppUtil
import com.zalrezo.proprietor.util.prefutil.ObjectPrefsHelper
import com.zalrezo.proprietor.view.dialog.CancelRepairDialog
import com.gyf.immersionbar.ImmersionBar
import androidx.lifecycle.ViewModelProvider

class RepairDetailActivity : BaseActivity() {
    private lateinit var repairViewModel: RepairViewModel

    private val horizontalPhotoAdapter by lazy { HorizontalPhotoAdapter(this) }
    /**
     * Read lazily from the intent extra that start() sets; null if the activity was launched
     * without it, and then no detail is requested.
     */
    private val repairId by lazy { intent.getStringExtra(KEY_REPAIR_ID) }
    private val repairDetailNodeAdapter by lazy {
        // The adapter's callback receives a value from a timeline row and hands it to
        // AppUtil.callPhone with this activity.
        RepairDetailNodeAdapter(baseContext) { AppUtil.callPhone(this, it) }
    }
    /**
     * Whether the timeline shows all events (true) or only the first two; the "more" click flips
     * it.
     */
    var isExpand = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_repair_detail)
        ImmersionBar.with(this).apply {
            statusBarColor(R.color.white)
            statusBarDarkFont(true)
        }.init()
        initView()
    }


    @SuppressLint("SetTextI18n")
    private fun initView() {
        findViewById<ImageView>(R.id.back).onClick { finish() }
        findViewById<RecyclerView>(R.id.nodeList).apply {
            layoutManager = LinearLayoutManager(baseContext)
            adapter = repairDetailNodeAdapter
        }
        findViewById<RecyclerView>(R.id.photoList).apply {
            val layoutManager = LinearLayoutManager(baseContext)
            layoutManager.orientation = LinearLayoutManager.HORIZONTAL
            this.layoutManager = layoutManager
            adapter = horizontalPhotoAdapter
        }
        // Scoped to this activity, so the same view model and its last values survive recreation
        // and are delivered again to the new observers.
        repairViewModel = ViewModelProvider(this).get(RepairViewModel::class.java)
        repairViewModel.repairDetailInfo.observe(this, Observer { info ->
            info!! // the view model sets it only from a loaded detail
            if (!info.eventList.isNullOrEmpty()) {
                // With more than two events the cancel button is hidden and only two rows show;
                // e.g. with 5 events, rows 0 and 1 show, and expanding appends rows 2 to 4.
                if (info.eventList.size > 2) {
                    findViewById<TextView>(R.id.cancel).gone()
                    repairDetailNodeAdapter.setData(info.eventList.subList(0, 2))
                    findViewById<LinearLayout>(R.id.more).visible()
                    findViewById<TextView>(R.id.moreText).text = "查看更多"
                    findViewById<ImageView>(R.id.moreIcon).setImageResource(R.mipmap.icon_repair_expand)
                    // Set again on every delivery, so the click always uses the latest info
                    // captured here.
                    findViewById<LinearLayout>(R.id.more).onClick {
                        if (isExpand) {
                            isExpand = false
                            findViewById<TextView>(R.id.moreText).text = "查看更多"
                            findViewById<ImageView>(R.id.moreIcon).setImageResource(R.mipmap.icon_repair_expand)
                            // Collapsing replaces the adapter's data with the first two events.
                            repairDetailNodeAdapter.setData(info.eventList.subList(0, 2))

                        } else {
                            isExpand = true
                            findViewById<TextView>(R.id.moreText).text = "收起全部"
                            findViewById<ImageView>(R.id.moreIcon).setImageResource(R.mipmap.icon_repair_pack_up)
                            // Expanding appends the rest rather than replacing, which relies on
                            // the adapter holding exactly the first two events at this point.
                            repairDetailNodeAdapter.loadMore(
                                info.eventList.subList(
                                    2,
                                    info.eventList.size
                                )
                            )
                        }
                    }
                } else {
                    findViewById<LinearLayout>(R.id.more).gone()
                    repairDetailNodeAdapter.setData(info.eventList)
                    // Cancel is offered only for a single event that is still waiting.
                    if (info.eventList.size == 1 && info.eventList[0].state == RepairRecord.WAITING) {
                        findViewById<TextView>(R.id.cancel).apply {
                            visible()
                            onClick {
                                // The dialog's result is passed as the third argument to
                                // cancelRepair, with the repair id and the stored user's name;
                                // both are asserted non-null.
                                CancelRepairDialog(CancelRepairDialog.TYPE_REPAIR) {
                                    repairViewModel.cancelRepair(
                                        repairId!!,
                                        ObjectPrefsHelper.get().currentUser!!.register_user_name,
                                        it
                                    )
                                }.show(
                                    supportFragmentManager,
                                    ""
                                )
                            }
                        }
                    } else {
                        findViewById<TextView>(R.id.cancel).gone()
                    }
                }
            }
            findViewById<TextView>(R.id.type).text = info.repairInfo.repairTypeName
            // Posted, so that the view has its width: a detail redelivered to a recreated screen comes before layout.
            findViewById<TextView>(R.id.questionDesc).post { initContent(info.repairInfo.content) }
            // An empty appointment time hides the whole time row, label included.
            if (info.repairInfo.appointmentTime.isEmpty()) {
                findViewById<LinearLayout>(R.id.timeLayout).gone()
            } else {
                findViewById<LinearLayout>(R.id.timeLayout).visible()
                findViewById<TextView>(R.id.appointmentTime).text =
                    info.repairInfo.getRepairAppointmentTime()
            }
            // The staff row appears only once a staff name is present.
            if (!info.repairInfo.staffUserName.isNullOrEmpty()) {
                findViewById<LinearLayout>(R.id.staffLayout).visible()
                findViewById<TextView>(R.id.staffName).text =
                    info.repairInfo.staffUserName
            } else {
                findViewById<LinearLayout>(R.id.staffLayout).gone()
            }
            findViewById<TextView>(R.id.address).text = info.repairInfo.address
            // Missing parts become empty, e.g. no name and phone 123 gives " | 123".
            findViewById<TextView>(R.id.contactInfo).text =
                info.repairInfo.contactName.orEmpty() + " | " + info.repairInfo.contactPhoneNumber.orEmpty()
            // The title includes the photo count, e.g. 3 images gives 图片预览（3张）.
            if (info.repairInfo.imageList.isNullOrEmpty()) {
                findViewById<TextView>(R.id.imageTitle).gone()
                findViewById<RecyclerView>(R.id.photoList).gone()
            } else {
                findViewById<TextView>(R.id.imageTitle).visible()
                findViewById<RecyclerView>(R.id.photoList).visible()
                findViewById<TextView>(R.id.imageTitle).text =
                    "图片预览" + "（${info.repairInfo.imageList.size}张）"
                horizontalPhotoAdapter.setData(info.repairInfo.imageList)
            }
        })
        // Loading needs no UI here; only a Success whose data is 1 counts as cancelled, and any
        // other Success shows the returned message.
        repairViewModel.cancelResult.observe(this, Observer {
            when (it) {
                is LoadState.Loading -> {
                }
                is LoadState.Success -> {
                    if (it.data == 1) {
                        toast("取消成功")
                        // Posted before finish() so that other RxBus subscribers can react to the
                        // cancellation.
                        RxBus.defaultBus.post(CancelRepairEvent())
                        finish()
                    } else {
                        toast(it.msg)
                    }
                }
                is LoadState.Fail -> toast(it.msg)
            }
        })
        // Requested after both observers are registered, so the result reaches them.
        if (!repairId.isNullOrEmpty()) {
            repairViewModel.getRepairDetail(repairId!!)
        }


    }


    /**
     * Measures the content with the TextView's own paint and width through a StaticLayout; over
     * six lines it folds the text to six lines with a tap toggle, otherwise it shows the text
     * plainly.
     */
    private fun initContent(content: String) {
        var notElipseString: SpannableString? = null
        var elipseString: SpannableString? = null
        findViewById<TextView>(R.id.questionDesc).text = content
        val tv = findViewById<TextView>(R.id.questionDesc)
        val paint = tv.paint
        val width = tv.width
        val staticLayout = StaticLayout(
            content, paint, width,
            Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false
        )
        if (staticLayout.lineCount > 6) {
            /*展开文案*/
            notElipseString = SpannableString(content + "  收起")
            notElipseString.setSpan(
                ForegroundColorSpan(resColor(R.color.appThemeYellow)),
                notElipseString.length - 2,
                notElipseString.length,
                SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            // The start of the seventh line minus one is the last character index of line six.
            // E.g. if line seven starts at 120, offset is 119, content[0, 117) is kept, and "..."
            // plus "展开" follow.
            val offset = staticLayout.getLineStart(6) - 1
            /*收起文案*/
            elipseString =
                SpannableString(content.substring(0, offset - 2) + "..." + "展开")
            // The span covers the last five characters, the three dots and the two-character
            // label.
            elipseString.setSpan(
                ForegroundColorSpan(resColor(R.color.appThemeYellow)),
                elipseString.length - 5,
                elipseString.length,
                SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            findViewById<TextView>(R.id.questionDesc).text = elipseString
            // isSelected stands for "showing the folded text": a tap while selected shows the full
            // text and clears it, and a tap while not selected folds the text again.
            findViewById<TextView>(R.id.questionDesc).onClick {
                if (findViewById<TextView>(R.id.questionDesc).isSelected) {
                    findViewById<TextView>(R.id.questionDesc).text = notElipseString
                    findViewById<TextView>(R.id.questionDesc).isSelected = false
                } else {
                    findViewById<TextView>(R.id.questionDesc).text = elipseString
                    findViewById<TextView>(R.id.questionDesc).isSelected = true
                }

            }
            // Starts folded, to match the folded text set above.
            findViewById<TextView>(R.id.questionDesc).isSelected = true
        } else {
            findViewById<TextView>(R.id.questionDesc).text = content
            // Removes a toggle left by an earlier, longer description, so short text cannot be
            // swapped for old spannables.
            findViewById<TextView>(R.id.questionDesc).setOnClickListener(null)
        }
    }

    companion object {
        const val KEY_REPAIR_ID = "repairId"
        /**
         * Starts this screen with the repair id stored under KEY_REPAIR_ID, the key repairId reads
         * back.
         */
        fun start(context: Context, repairId: String) {
            val intent = Intent(context, RepairDetailActivity::class.java)
            intent.putExtra(KEY_REPAIR_ID, repairId)
            context.startActivity(intent)
        }
    }
}
