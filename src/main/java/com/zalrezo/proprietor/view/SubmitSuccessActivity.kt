/*
 * Shows a confirmation screen after a submission, picking its title, message and left button from
 * the SubmitType passed to start. onCreate posts a PropertyTransactionSuccessEvent on
 * RxBus.defaultBus, then initView fills the texts and wires the buttons. The optional id extra
 * lets the left button open the matching detail screen and close this one.
 */
package com.zalrezo.proprietor.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.zalrezo.proprietor.R
import com.zalrezo.proprietor.event.PropertyTransactionSuccessEvent
import com.zalrezo.proprietor.event.RxBus
import com.zalrezo.proprietor.extension.gone
import com.zalrezo.proprietor.extension.onClick
import com.zalrezo.proprietor.extension.visible
import com.gyf.immersionbar.ImmersionBar

class SubmitSuccessActivity : BaseActivity() {
    /**
     * Read lazily from the intent; start always puts this extra, so the cast needs the activity to
     * be opened through start.
     */
    private val submitType by lazy {
        intent.getSerializableExtra(KEY_SUBMIT_TYPE) as SubmitType
    }

    /**
     * Null when start was called without dataId.
     */
    private val id by lazy {
        intent.getStringExtra(KEY_ID)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_submit_success)
        ImmersionBar.with(this).apply {
            statusBarColor(R.color.white)
            statusBarDarkFont(true)
            init()
        }

        // Posted before the view is built, so default-bus subscribers learn of the success as soon
        // as this screen is created.
        RxBus.defaultBus.post(PropertyTransactionSuccessEvent())

        initView()
    }

    private fun initView() {
        findViewById<ImageView>(R.id.back).onClick {
            finish()
        }

        // Every SubmitType has a branch, so no else is needed. ADVICE shares the title with the
        // problem types but calls gone() on the left button, since no detail screen is opened for
        // it.
        when (submitType) {
            SubmitType.PRAISE -> {
                findViewById<TextView>(R.id.bigTitle).text = "发表成功"
                findViewById<TextView>(R.id.content).text = "我们已经收到您的表扬信，非常感谢对我们的认可与支持，我们会竭诚为您提供更好的服务！"
                findViewById<TextView>(R.id.leftBtn).visible()
            }
            SubmitType.COMPLAINT, SubmitType.ASK, SubmitType.REPAIR -> {
                findViewById<TextView>(R.id.bigTitle).text = "提交成功"
                findViewById<TextView>(R.id.content).text = "您的问题已受理，我们会尽快为您处理，请耐心等待～"
                findViewById<TextView>(R.id.leftBtn).visible()
            }
            SubmitType.ADVICE -> {
                findViewById<TextView>(R.id.bigTitle).text = "提交成功"
                findViewById<TextView>(R.id.content).text = "我们已经收到您的建议，非常感谢您对我们工作的认可与支持，我们会竭诚为您提供更好的服务！"
                findViewById<TextView>(R.id.leftBtn).gone()
            }
        }

        // With a null or empty id, the click returns early and this screen stays open. ADVICE
        // reaches the empty else branch.
        findViewById<TextView>(R.id.leftBtn).onClick {
            when (submitType){
                SubmitType.PRAISE -> {
                    if(id.isNullOrEmpty()) return@onClick
                    PraiseDetailActivity.start(this, id!!)
                    finish()
                }
                SubmitType.COMPLAINT -> {
                    if(id.isNullOrEmpty()) return@onClick
                    ComplaintDetailActivity.start(this, id!!)
                    finish()
                }
                SubmitType.ASK -> {
                    if(id.isNullOrEmpty()) return@onClick
                    AskDetailActivity.start(this, id!!)
                    finish()
                }
                SubmitType.REPAIR -> {
                    if(id.isNullOrEmpty()) return@onClick
                    RepairDetailActivity.start(this, id!!)
                    finish()
                }
                else -> {}
            }
        }

        findViewById<TextView>(R.id.rightBtn).onClick {
            finish()
            HomeActivity.backHomeActivity(this)
        }
    }

    companion object{
        private const val KEY_SUBMIT_TYPE = "submitType"
        private const val KEY_ID = "id"
        /**
         * dataId goes into the intent only when non-null, so the id read above is null for calls
         * that omit it.
         */
        fun start(context: Context, submitType: SubmitType, dataId: String? = null){
            Intent(context, SubmitSuccessActivity::class.java).apply {
                putExtra(KEY_SUBMIT_TYPE, submitType)
                if (dataId != null)
                    putExtra(KEY_ID, dataId)
            }.let {
                context.startActivity(it)
            }
        }
    }
}
