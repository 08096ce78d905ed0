/*
 * Shows the detail of one request whose id arrives as an intent extra, and lets the user cancel it
 * under the conditions checked below. onCreate sets up the status bar and calls initView. initView
 * wires both lists, registers observers on two activity-scoped view models, and only then asks for
 * the detail, so the answer finds an observer in place. Each delivered detail fills the event
 * nodes, the cancel button, the appointment, staff, address, contact and photo sections, and hands
 * the description to initContent, which folds text longer than six lines behind a tap toggle. A
 * confirmed cancel goes from the dialog to repairViewModel; success posts CancelAskEvent on the
 * bus and closes the screen.
 */
package com.zalrezo.proprietor.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Layout
import android.text.Spannable
import android.text.SpannableString
import android.text.StaticLayout
import android.text.style.ForegroundColorSpan
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zalrezo.proprietor.R
import com.zalrezo.proprietor.adapter.HorizontalPhotoAdapter
import com.zalrezo.proprietor.adapter.RepairDetailNodeAdapter
import com.zalrezo.proprietor.bean.RepairRecord
import com.zalrezo.proprietor.event.CancelAskEvent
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

class AskDetailActivity:BaseActivity() {

    companion object{
        const val KEY_CALLACCEPTED_ID = "callAcceptedId"
        /**
         * Opens this screen for the given id, which the screen later reads back lazily under
         * KEY_CALLACCEPTED_ID.
         */
        fun start(context: Context,callAcceptedId:String){
            val intent = Intent(context,AskDetailActivity::class.java)
            intent.putExtra(KEY_CALLACCEPTED_ID,callAcceptedId)
            context.startActivity(intent)
        }
    }

    /**
     * True while the node list shows every event rather than the first two; only the more-row
     * click handler flips it.
     */
    var isExpand = false

    val horizontalPhotoAdapter  by lazy {
        HorizontalPhotoAdapter(this)
    }

    /**
     * Null when the screen was started without the extra; in that case no detail is requested and
     * the screen stays unfilled.
     */
    val callAcceptedId by lazy{
        intent.getStringExtra(KEY_CALLACCEPTED_ID)
    }

    private lateinit var propertyTransactionViewModel: PropertyTransactionViewModel

    /**
     * Whatever value the adapter passes to its callback goes to AppUtil.callPhone, with this
     * activity as the context.
     */
    val repairDetailNodeAdapter by lazy {
        RepairDetailNodeAdapter(baseContext){
            AppUtil.callPhone(this@AskDetailActivity,it)
        }
    }
    private lateinit var repairViewModel: RepairViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ask_detail)
        ImmersionBar.with(this)
            .statusBarColor(R.color.white)
            .statusBarDarkFont(true)
            .init()
        initView()
    }

    private fun initView() {
        findViewById<ImageView>(R.id.back).onClick {
            finish()
        }
        findViewById<RecyclerView>(R.id.nodeList).apply {
            layoutManager = LinearLayoutManager(baseContext)
            adapter = repairDetailNodeAdapter
        }
        findViewById<RecyclerView>(R.id.photoList).apply {
            layoutManager = LinearLayoutManager(baseContext).apply {
                orientation = LinearLayoutManager.HORIZONTAL
            }
            adapter = horizontalPhotoAdapter

        }
        // Registered before the detail is requested, so this observer already exists by the time
        // the cancel button can appear.
        repairViewModel = ViewModelProvider(this).get(RepairViewModel::class.java)
        repairViewModel.cancelResult.observe(this,{
            when(it){
                is LoadState.Loading ->{

                }
                is LoadState.Success ->{
                    // A Success whose data is 1 counts as cancelled; any other value only shows
                    // it.msg, and the screen stays open.
                    if(it.data == 1){
                        toast("取消成功")
                        // Listeners on the default bus receive CancelAskEvent before this screen
                        // finishes.
                        RxBus.getDefaultBus().post(CancelAskEvent())
                        finish()
                    }else{
                        toast(it.msg)
                    }
                }
                is LoadState.Fail ->{
                    toast(it.msg)
                }
            }
        })
        propertyTransactionViewModel = ViewModelProvider(this).get(PropertyTransactionViewModel::class.java)
        propertyTransactionViewModel.detail.observe(this,{

            // A null or empty event list leaves the node list, more row and cancel button as they
            // already were.
            if(!it.eventList.isNullOrEmpty()){
                // With three or more events, only the first two are shown at first. For example,
                // five events show indices 0 and 1, and expanding passes indices 2 to 4 to
                // loadMore.
                if(it.eventList.size > 2){
                    findViewById<TextView>(R.id.cancel).gone()
                    repairDetailNodeAdapter.setData(it.eventList.subList(0,2))
                    findViewById<LinearLayout>(R.id.more).visible()
                    findViewById<TextView>(R.id.moreText).text = "查看更多"
                    findViewById<ImageView>(R.id.moreIcon).setImageResource(R.mipmap.icon_repair_expand)
                    // The click handler captures this delivery's list, so each toggle slices those
                    // same events; isExpand picks the direction.
                    findViewById<LinearLayout>(R.id.more).onClick { _ ->
                        if(isExpand){
                            isExpand = false
                            findViewById<TextView>(R.id.moreText).text = "查看更多"
                            findViewById<ImageView>(R.id.moreIcon).setImageResource(R.mipmap.icon_repair_expand)
                            repairDetailNodeAdapter.setData(it.eventList.subList(0,2))
                        }else{
                            isExpand = true
                            findViewById<TextView>(R.id.moreText).text = "收起全部"
                            findViewById<ImageView>(R.id.moreIcon).setImageResource(R.mipmap.icon_repair_pack_up)
                            // Expanding passes only the tail, from index 2 to the end, rather than
                            // the whole list.
                            repairDetailNodeAdapter.loadMore(it.eventList.subList(2,it.eventList.size))
                        }
                    }
                }else{
                    findViewById<LinearLayout>(R.id.more).gone()
                    repairDetailNodeAdapter.setData(it.eventList)
                    // Cancelling is offered only when there is exactly one event and it is still
                    // waiting. With two events the button is hidden.
                    if(it.eventList.size == 1 && it.eventList[0].state == RepairRecord.WAITING){
                        findViewById<TextView>(R.id.cancel).visible()
                        findViewById<TextView>(R.id.cancel).onClick {
                            CancelRepairDialog(CancelRepairDialog.TYPE_ASK){
                                // callAcceptedId cannot be null here, because the detail that
                                // reveals this button is only requested for a non-empty id. A
                                // current user must also be stored, or the second !! throws. The
                                // third argument is the value the dialog hands to its callback.
                                repairViewModel.cancelRepair(callAcceptedId!!,
                                    ObjectPrefsHelper.get().currentUser!!.register_user_name,
                                    it
                                )
                            }.apply {
                                this.show(supportFragmentManager,"")
                            }
                        }
                    }else{
                        findViewById<TextView>(R.id.cancel).gone()
                    }
                }
            }
            // Posted, so that the view has its width: a detail redelivered to a recreated screen comes before layout.
            findViewById<TextView>(R.id.content).post { initContent(it.repairInfo.content) }
            findViewById<TextView>(R.id.appointmentTime).text = AppUtil.dateFormat(it.repairInfo.appointmentTime)
            val staffUserName = it.repairInfo.staffUserName
            // The staff row is only made visible when a name is present.
            if(!staffUserName.isNullOrEmpty()){
                findViewById<LinearLayout>(R.id.staffLayout).visible()
                findViewById<TextView>(R.id.staffName).text = staffUserName
            }
            findViewById<TextView>(R.id.address).text = it.repairInfo.address
            // The contact row appears if either part exists, and a missing part prints as empty.
            // For example, a name alone gives "Name | ".
            if(it.repairInfo.contactName.isNullOrEmpty() && it.repairInfo.contactPhoneNumber.isNullOrEmpty()){
                findViewById<LinearLayout>(R.id.contactLayout).gone()
            }else{
                findViewById<LinearLayout>(R.id.contactLayout).visible()
                findViewById<TextView>(R.id.contactInfo).text = "${it.repairInfo.contactName.orEmpty()} | ${it.repairInfo.contactPhoneNumber.orEmpty()}"
            }
            if(it.repairInfo.imageList.isNullOrEmpty()){
                findViewById<TextView>(R.id.imageTitle).gone()
                findViewById<RecyclerView>(R.id.photoList).gone()
            }else{
                findViewById<TextView>(R.id.imageTitle).visible()
                findViewById<RecyclerView>(R.id.photoList).visible()
                // The title carries the image count; three images give 图片预览（3张）.
                findViewById<TextView>(R.id.imageTitle).text = "图片预览（${it.repairInfo.imageList.size}张）"
                horizontalPhotoAdapter.setData(it.repairInfo.imageList)
            }
        })
        if(!callAcceptedId.isNullOrEmpty()){
            propertyTransactionViewModel.getPropertyTransactionDetail(callAcceptedId!!)
        }
    }

    /**
     * Measures content with the TextView's own paint and current width, which is why it needs a
     * laid-out view. Six lines or fewer show plain text with the click listener removed, so a
     * shorter redelivery drops an earlier toggle.
     */
    fun initContent(content:String){
        findViewById<TextView>(R.id.content).text = content
        val layout = StaticLayout(content, findViewById<TextView>(R.id.content).paint, findViewById<TextView>(R.id.content).width, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false)
        if(layout.lineCount>6){
            // The full form: the whole text, two spaces, then the two-character 收起, which is
            // coloured.
            val collapseString = "${content}  收起"
            val collapse = SpannableString(collapseString)
            collapse.setSpan(ForegroundColorSpan(resColor(R.color.appThemeYellow)), collapseString.length - 2, collapseString.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            // 获取到第6行结束字符的偏移量，匹配展开，收起的位置
            val offset = layout.getLineStart(6)-1
            // The shortened text is cut three characters before the seventh line starts, then
            // given the five-character suffix. For example, a seventh line starting at 120 gives
            // offset 119 and keeps 117 characters, 122 in all.
            val expansionString =  content.substring(0,offset-2)+"...展开"
            val expansion = SpannableString(expansionString)
            // 设置文本内相应位置变色
            expansion.setSpan(ForegroundColorSpan(resColor(R.color.appThemeYellow)), expansionString.length - 5, expansionString.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            // 设置文本开始部分
            findViewById<TextView>(R.id.content).text = expansion
            findViewById<TextView>(R.id.content).onClick {
                // isSelected holds the toggle state: true means the shortened text is showing, so
                // a tap swaps to the full text, and the next tap swaps back.
                if (findViewById<TextView>(R.id.content).isSelected){
                    findViewById<TextView>(R.id.content).text = collapse
                    findViewById<TextView>(R.id.content).isSelected = false
                }else{
                    findViewById<TextView>(R.id.content).text = expansion
                    findViewById<TextView>(R.id.content).isSelected = true
                }
            }
            // 设置默认
            findViewById<TextView>(R.id.content).isSelected = true
        }else{
            findViewById<TextView>(R.id.content).text = content
            findViewById<TextView>(R.id.content).setOnClickListener(null)
        }
    }

}
