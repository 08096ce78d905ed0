/*
 * Lets the user write a praise entry with up to five photos and submit it together with the stored
 * user and house details. Picked image paths come back through onActivityResult, each is handed to
 * UploadViewModel, and every successful upload's link is appended to the photo adapter. The submit
 * button sends the text, the adapter's links and fields read from ObjectPrefsHelper to
 * PropertyTransactionViewModel. A successful submit opens SubmitSuccessActivity and closes this
 * screen. initView calls initViewModel first, so both view models exist before any click or result
 * handler can use them.
 */
package com.zalrezo.proprietor.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zalrezo.proprietor.R
import com.zalrezo.proprietor.adapter.AddPhotoListener
import com.zalrezo.proprietor.adapter.SelectPhotoAdapter
import com.zalrezo.proprietor.bean.PropertyTransactionResult
import com.zalrezo.proprietor.bean.UploadResponse
import com.zalrezo.proprietor.extension.onClick
import com.zalrezo.proprietor.extension.toast
import com.zalrezo.proprietor.util.WechatImagePicker
import com.zalrezo.proprietor.util.prefutil.ObjectPrefsHelper
import com.zalrezo.proprietor.view.dialog.OkCancelDialog
import com.zalrezo.proprietor.viewmodel.LoadState
import com.zalrezo.proprietor.viewmodel.PropertyTransactionViewModel
import com.zalrezo.proprietor.viewmodel.UploadViewModel
import com.gyf.immersionbar.ImmersionBar
import com.jakewharton.rxbinding4.widget.textChanges
import com.qingmei2.rximagepicker.core.RxImagePicker
import com.yuyh.library.imgsel.config.ISListConfig
import com.yuyh.library.imgsel.ui.ISListActivity
import io.reactivex.rxjava3.core.Observable

class PraiseEditActivity : BaseActivity() {


    /**
     * Created on first access. Its data holds the uploaded links, not local paths, and both the
     * submit call and the leave-without-asking check read it.
     */
    private val selectPhotoAdapter by lazy { SelectPhotoAdapter(baseContext, MAX_PICTURE_SIZE, 1) }
    private lateinit var uploadViewModel: UploadViewModel
    private lateinit var propertyTransactionViewModel: PropertyTransactionViewModel
    private lateinit var rxImagePicker: WechatImagePicker

    companion object {
        /**
         * Caps photos per entry. The picker is asked only for the slots still free: with 2 photos
         * already uploaded, maxNum is 5 - 2 = 3.
         */
        private const val MAX_PICTURE_SIZE = 5
        /**
         * Tags the picker launch so onActivityResult can tell its result from any other.
         */
        private const val REQUEST_LIST_CODE: Int = 0x12
        /**
         * Passes no extras, because the screen reads everything it submits from ObjectPrefsHelper
         * and its own views.
         */
        fun start(context: Context) {
            val starter = Intent(context, PraiseEditActivity::class.java)
            context.startActivity(starter)
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_praise_edit)
        ImmersionBar.with(this).apply {
            statusBarColor(R.color.white)
            statusBarDarkFont(true)
            init()
        }

        // Runs after setContentView because initView looks up views in the inflated layout.
        initView()

    }

    private fun initViewModel() {
        uploadViewModel = ViewModelProvider(this).get(UploadViewModel::class.java)
        // Observed with the activity as lifecycle owner, so results are delivered only while this
        // screen is alive.
        uploadViewModel.uploadState.observe(this, Observer {
            when (it) {
                is LoadState.Success -> {
                    // Appends the server link. Upload progress is not shown, since every state
                    // other than Success and Fail is ignored.
                    selectPhotoAdapter.addData(it.data!!.link)
                }
                is LoadState.Fail -> toast(it.msg)
                else -> {}
            }
        })

        propertyTransactionViewModel =
            ViewModelProvider(this).get(PropertyTransactionViewModel::class.java)
        // Loading shows a blocking progress dialog, and both Success and Fail dismiss it before
        // acting.
        propertyTransactionViewModel.submitState.observe(this, Observer {
            when (it) {
                is LoadState.Loading -> loading("提交中")
                is LoadState.Success -> {
                    dismissLoading()
                    SubmitSuccessActivity.start(
                        this@PraiseEditActivity,
                        SubmitType.PRAISE,
                        it.data!!.callAcceptedId
                    )
                    // Finishing here keeps back navigation from the success screen from returning
                    // to a form that has already been sent.
                    finish()
                }
                is LoadState.Fail -> {
                    dismissLoading()
                    toast(it.msg)
                }
            }
        })
    }

    override fun onBackPressed() {
        val description = findViewById<EditText>(R.id.description)
        // Closes without asking only when no text has been typed and no photo uploaded.
        // Whitespace-only text counts as content here, unlike the trimmed check on submit.
        if (description.text.isEmpty() && selectPhotoAdapter.data.isEmpty()) {
            finish()
        } else {
            // The confirm action finishes the screen. The cancel action is null, so cancelling
            // just closes the dialog.
            OkCancelDialog("是否确定取消表扬？",
                {
                    finish()
                }, null, "确定", "取消").show(supportFragmentManager, "")
        }
    }


    private fun initView() {
        initViewModel()

        // Repeats the onBackPressed check so the toolbar arrow and the system back button behave
        // the same.
        findViewById<ImageView>(R.id.back).onClick {
            val description = findViewById<EditText>(R.id.description)
            if (description.text.isEmpty() && selectPhotoAdapter.data.isEmpty()) {
                finish()
            } else {
                OkCancelDialog("是否确定取消表扬？",
                    {
                        finish()
                    }, null, "确定", "取消").show(supportFragmentManager, "")
            }
        }
        findViewById<EditText>(R.id.description).textChanges()
            .subscribe {
                // Recomputed on every edit, e.g. typing "abc" shows "3 / 500".
                findViewById<TextView>(R.id.textCount).text = "${it.length} / 500"
            }

        rxImagePicker = RxImagePicker.create(WechatImagePicker::class.java)

        findViewById<RecyclerView>(R.id.pictureList).apply {
            layoutManager = LinearLayoutManager(baseContext).apply {
                orientation = LinearLayoutManager.HORIZONTAL
            }
            selectPhotoAdapter.setAddPhotoListener(object : AddPhotoListener {
                override fun addPhoto() {
                    val config = ISListConfig.Builder()
                        .multiSelect(true)
                        // 是否记住上次选中记录
                        .rememberSelected(false)
                        // 选择图片上限
                        .maxNum(MAX_PICTURE_SIZE - selectPhotoAdapter.data.size)
                        // 状态栏颜色
                        .statusBarColor(Color.parseColor("#3F51B5"))
                        .build()
                    val intent = Intent(
                        baseContext,
                        ISListActivity::class.java
                    )
                    // The picker reads its settings from the "config" extra. The chosen paths
                    // return in onActivityResult under "result".
                    intent.putExtra("config", config)
                    this@PraiseEditActivity.startActivityForResult(
                        intent,
                        REQUEST_LIST_CODE
                    )
                }
            })
            adapter = selectPhotoAdapter
        }

        findViewById<TextView>(R.id.submit).onClick {
            val description = findViewById<EditText>(R.id.description)
            // Trimming rejects blank or whitespace-only input, but the untrimmed text is what gets
            // sent.
            if (description.text.trim().isEmpty()) {
                toast("请输入表扬内容")
                return@onClick
            }
            // Arguments are positional, so their order must match the view model's parameters.
            // Each !! throws if no current user, house or property has been stored.
            propertyTransactionViewModel.submitPropertyTransaction(
                ObjectPrefsHelper.get().currentUser!!.register_user_id,
                description.text.toString(),
                selectPhotoAdapter.data,
                1,
                null,
                null,
                ObjectPrefsHelper.get().currentHouse!!.property!!.orgId,
                ObjectPrefsHelper.get().currentHouse!!.property!!.buildingId,
                ObjectPrefsHelper.get().currentHouse!!.property!!.unitId,
                ObjectPrefsHelper.get().currentHouse!!.property!!.houseid,

                ObjectPrefsHelper.get().currentHouse!!.property!!.branchId,
                ObjectPrefsHelper.get().currentHouse!!.property!!.organId,
                ObjectPrefsHelper.get().currentHouse!!.property!!.organName,
                ObjectPrefsHelper.get().currentHouse!!.property!!.branchName,
                ObjectPrefsHelper.get().currentHouse!!.property!!.orgName,
                ObjectPrefsHelper.get().currentHouse!!.property!!.remark,
                ObjectPrefsHelper.get().currentUser!!.register_user_name

            )
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Ignores cancelled picks and any other request code.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_LIST_CODE) {
            Observable
                .fromIterable(data?.getStringArrayListExtra("result"))
                .subscribe {
                    uploadViewModel.upload(it)
                }
        }
    }


}
