/*
 * Builds a screen for writing a suggestion with attached photos and submitting it. Picked photos
 * come back through onActivityResult and are uploaded one by one. Each successful upload adds its
 * returned link to selectPhotoAdapter, and submit sends those links along with the text and stored
 * user and house details. A cancel event from RxBus closes the screen, asking for confirmation
 * first if anything has been entered. initData calls requireView, so it must run after the view
 * exists.
 */
package com.zalrezo.proprietor.view.fragment

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zalrezo.proprietor.R
import com.zalrezo.proprietor.adapter.AddPhotoListener
import com.zalrezo.proprietor.adapter.SelectPhotoAdapter
import com.zalrezo.proprietor.event.RxBus
import com.zalrezo.proprietor.event.SubmitAdviceCancel
import com.zalrezo.proprietor.extension.onClick
import com.zalrezo.proprietor.extension.subscribeNext
import com.zalrezo.proprietor.extension.toast
import com.zalrezo.proprietor.util.WechatImagePicker
import com.zalrezo.proprietor.util.prefutil.ObjectPrefsHelper
import com.zalrezo.proprietor.view.SubmitSuccessActivity
import com.zalrezo.proprietor.view.SubmitType
import com.zalrezo.proprietor.view.dialog.OkCancelDialog
import com.zalrezo.proprietor.viewmodel.LoadState
import com.zalrezo.proprietor.viewmodel.PropertyTransactionViewModel
import com.zalrezo.proprietor.viewmodel.UploadViewModel
import com.jakewharton.rxbinding4.widget.textChanges
import com.qingmei2.rximagepicker.core.RxImagePicker
import com.trello.rxlifecycle4.android.FragmentEvent
import com.yuyh.library.imgsel.config.ISListConfig
import com.yuyh.library.imgsel.ui.ISListActivity
import io.reactivex.rxjava3.core.Observable

class AdviceFragment : BaseFragment() {

    private lateinit var propertyTransactionViewModel: PropertyTransactionViewModel

    /**
     * Holds the links returned by successful uploads. The submit call sends these entries as the
     * image list, and their count limits how many more photos the picker allows.
     */
    internal val selectPhotoAdapter: SelectPhotoAdapter by lazy {
        SelectPhotoAdapter(requireContext(), 5)
    }

    private lateinit var uploadViewModel: UploadViewModel

    private var rxImagePicker: WechatImagePicker? = null

    override fun layoutResourceId(): Int {
        return R.layout.fragment_advice
    }

    override fun initData() {
        // The subscription ends at the fragment's DESTROY event. On OK the dialog finishes the
        // activity; the cancel action is null, so the user simply stays on the screen.
        RxBus.defaultBus
            .toAutoLifecycleObservable(this, SubmitAdviceCancel::class.java, FragmentEvent.DESTROY)
            .subscribeNext {
                val description = requireView().findViewById<EditText>(R.id.description)
                // Nothing entered yet: leave without asking
                if (description.text.isEmpty() && selectPhotoAdapter.data.isEmpty()) {
                    requireActivity().finish()
                } else {
                    OkCancelDialog(
                        "是否确定取消建议？",
                        { requireActivity().finish() },
                        null,
                        "确定",
                        "取消"
                    ).show(parentFragmentManager, "")
                }
            }

        uploadViewModel = ViewModelProvider(this).get(UploadViewModel::class.java)
        // Uploads finish one at a time, so picking three photos appends three links separately as
        // each upload succeeds; other states are ignored.
        uploadViewModel.uploadState.observe(this, Observer {
            when (it) {
                is LoadState.Success -> {
                    selectPhotoAdapter.addData(it.data!!.link)
                }
                is LoadState.Fail -> {
                    toast(it.msg)
                }
                else -> {}
            }
        })

        propertyTransactionViewModel =
            ViewModelProvider(this).get(PropertyTransactionViewModel::class.java)
        // On success this opens the result screen as ADVICE and then closes the host activity, so
        // the user cannot return to the filled form.
        propertyTransactionViewModel.submitState.observe(this, Observer {
            when (it) {
                is LoadState.Loading -> {
                    loading("提交中")
                }
                is LoadState.Success -> {
                    dismissLoading()
                    SubmitSuccessActivity.start(requireContext(), SubmitType.ADVICE)
                    requireActivity().finish()
                }
                is LoadState.Fail -> {
                    dismissLoading()
                    toast(it.msg)
                }
            }
        })

        // RxBinding emits the current text on subscribe and on every change, so the counter is
        // correct from the start; typing "abc" shows "3 / 500".
        requireView().findViewById<EditText>(R.id.description)
            .textChanges()
            .subscribe {
                requireView().findViewById<TextView>(R.id.textCount).text = "${it.length} / 500"
            }

        rxImagePicker = RxImagePicker.create(WechatImagePicker::class.java)

        val pictureList = requireView().findViewById<RecyclerView>(R.id.pictureList)

        val linearLayoutManager = LinearLayoutManager(requireContext())

        // Thumbnails scroll in a single horizontal row.
        linearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
        pictureList.layoutManager = linearLayoutManager
        selectPhotoAdapter.setAddPhotoListener(object : AddPhotoListener {
            override fun addPhoto() {
                val config = ISListConfig.Builder().multiSelect(true)
                    .rememberSelected(false)
                    .maxNum(5 - selectPhotoAdapter.data.size)
                    .statusBarColor(Color.parseColor("#3F51B5"))
                    .build()
                val intent = Intent(activity, ISListActivity::class.java)
                intent.putExtra("config", config)
                // Request code 9 must match the branch in onActivityResult, or picked photos are
                // never uploaded.
                startActivityForResult(intent, 9)
            }
        })
        pictureList.adapter = selectPhotoAdapter

        requireView().findViewById<TextView>(R.id.submit).onClick {
            val description = requireView().findViewById<EditText>(R.id.description)
            // Trimming rejects a whitespace-only suggestion, but the untrimmed text is what gets
            // sent.
            if (description.text.trim().isEmpty()) {
                toast("请输入建议内容")
                return@onClick
            }

            // Both the current user and the current house's property must be stored; the !!
            // operators throw if either is missing.
            val user = ObjectPrefsHelper.get().currentUser!!
            val recordInfo = description.text.toString()
            val imgUriList = selectPhotoAdapter.data
            val property = ObjectPrefsHelper.get().currentHouse!!.property!!
            // These arguments are passed by position, so their order must match the view model's
            // parameter list.
            propertyTransactionViewModel.submitPropertyTransaction(
                user.register_user_id,
                recordInfo,
                imgUriList,
                4,
                null,
                null,
                property.orgId,
                property.buildingId,
                property.unitId,
                property.houseid,
                property.branchId,
                property.organId,
                property.organName,
                property.branchName,
                property.orgName,
                property.remark,
                user.register_user_name
            )
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only OK results with code 9 are handled. Each path in the "result" list starts its own
        // upload, and data!! assumes the picker returned an intent.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                9 -> {
                    Observable.fromIterable(data!!.getStringArrayListExtra("result"))
                        .subscribe {
                            uploadViewModel.upload(it)
                        }
                }
            }
        }
    }
}
