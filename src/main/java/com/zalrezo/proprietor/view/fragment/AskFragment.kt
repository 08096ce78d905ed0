/*
 * A form screen for sending a consultation request. The user picks a type in AskTypesActivity,
 * types a description and adds up to five photos. Each chosen photo is uploaded through
 * UploadViewModel, and each successful upload adds its returned link to the photo adapter. Submit
 * checks the type and description, then sends them with those links and the stored user and house
 * data through PropertyTransactionViewModel. A SubmitAskCancel event from RxBus closes the screen,
 * and asks for confirmation first if anything was entered. initData reads views, so it must run
 * after the fragment's view exists.
 */
package com.zalrezo.proprietor.view.fragment

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zalrezo.proprietor.R
import com.zalrezo.proprietor.adapter.AddPhotoListener
import com.zalrezo.proprietor.adapter.SelectPhotoAdapter
import com.zalrezo.proprietor.bean.AskType
import com.zalrezo.proprietor.event.RxBus
import com.zalrezo.proprietor.event.SubmitAskCancel
import com.zalrezo.proprietor.extension.onClick
import com.zalrezo.proprietor.extension.subscribeNext
import com.zalrezo.proprietor.extension.toast
import com.zalrezo.proprietor.util.WechatImagePicker
import com.zalrezo.proprietor.util.prefutil.ObjectPrefsHelper
import com.zalrezo.proprietor.view.AskTypesActivity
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
import kotlinx.android.synthetic.main.fragment_ask.*

class AskFragment : BaseFragment() {

    private lateinit var uploadViewModel: UploadViewModel

    private lateinit var propertyTransactionViewModel: PropertyTransactionViewModel

    // Created on first use, which needs an attached context. Its data holds uploaded links, not
    // local file paths, and that list is what submit sends.
    private val selectPhotoAdapter: SelectPhotoAdapter by lazy {
        SelectPhotoAdapter(requireContext(), MAX_PICTURE_SIZE)
    }

    // Null until AskTypesActivity returns a choice. A null value blocks submit.
    private var askType: AskType? = null

    override fun initData() {

        // The subscription is bound to this fragment and ends at DESTROY, so a cancel event after
        // that does nothing here.
        RxBus.defaultBus.toAutoLifecycleObservable(
            this,
            SubmitAskCancel::class.java,
            FragmentEvent.DESTROY
        ).subscribeNext {
            // Any single input counts as entered. For example, with no type and no text but one
            // uploaded photo, the dialog is still shown.
            if (askType != null || description.text.isNotEmpty() || selectPhotoAdapter.data.isNotEmpty()) {
                OkCancelDialog("是否确定取消咨询？", {
                    requireActivity().finish()
                }, null, "确定", "取消")
                    .show(parentFragmentManager, "")
            } else {
                requireActivity().finish()
            }
        }

        // Both ViewModels are scoped to this fragment, so their state lasts only as long as the
        // fragment does.
        uploadViewModel = ViewModelProvider(this).get(UploadViewModel::class.java)
        uploadViewModel.uploadState.observe(this) {
            when (it) {
                is LoadState.Success -> {
                    // Each selected file is uploaded on its own, so links are added in the order
                    // their uploads finish, not the order they were picked.
                    selectPhotoAdapter.addData(it.data!!.link)
                }
                is LoadState.Fail -> {
                    toast(it.msg)
                }
                else -> {}
            }
        }

        propertyTransactionViewModel =
            ViewModelProvider(this).get(PropertyTransactionViewModel::class.java)
        propertyTransactionViewModel.submitState.observe(this) {
            when (it) {
                is LoadState.Loading -> loading("提交中")
                is LoadState.Success -> {
                    dismissLoading()
                    // callAcceptedId may be null here. The host activity closes right after the
                    // success screen is started.
                    SubmitSuccessActivity.start(requireContext(), SubmitType.ASK, it.data?.callAcceptedId)
                    requireActivity().finish()
                }
                is LoadState.Fail -> {
                    dismissLoading()
                    toast(it.msg)
                }
            }
        }

        description.textChanges().subscribe {
            // Updates on every text change, including the first value that textChanges emits when
            // subscribed.
            textCount.text = "${it.length} / 500"
        }

        rxImagePicker = RxImagePicker.create(WechatImagePicker::class.java)

        val pictureList = requireView().findViewById<RecyclerView>(R.id.pictureList)
        // The horizontal layout shows the photos in one scrolling row.
        pictureList.layoutManager = LinearLayoutManager(requireContext()).apply {
            orientation = LinearLayoutManager.HORIZONTAL
        }
        pictureList.adapter = selectPhotoAdapter.apply {
            setAddPhotoListener(object : AddPhotoListener {
                override fun addPhoto() {

                    val config = ISListConfig.Builder()
                        .multiSelect(true)
                        .rememberSelected(false)
                        .maxNum(MAX_PICTURE_SIZE - selectPhotoAdapter.data.size)
                        .statusBarColor(Color.parseColor("#3F51B5"))
                        .build()

                    val intent = Intent(activity, ISListActivity::class.java)
                    intent.putExtra("config", config)
                    // The chosen paths come back in onActivityResult under REQUEST_LIST_CODE.
                    startActivityForResult(intent, REQUEST_LIST_CODE)
                }
            })
        }


        askTypeLayout.onClick {
            // The chosen type comes back in onActivityResult under AskTypesActivity.REQUEST_CODE.
            AskTypesActivity.start(this@AskFragment)
        }
        submit.onClick {

            if (askType == null) {
                toast("请选择咨询类型")
                return@onClick
            }

            // A description of only spaces counts as empty, but the untrimmed text is what gets
            // sent.
            if (description.text.trim().isEmpty()) {
                toast("请输入咨询内容")
                return@onClick
            }

            // The call requires a stored current user and a current house with a property. If any
            // of them is missing, the !! operators throw before anything is sent.
            propertyTransactionViewModel.submitPropertyTransaction(
                ObjectPrefsHelper.get().currentUser!!.register_user_id,
                description.text.toString(),
                selectPhotoAdapter.data,
                3,
                askType!!.typeId,
                askType!!.typeName,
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

        // Results that are not OK are ignored, so the previous type and photos stay as they were.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                AskTypesActivity.REQUEST_CODE -> {
                    // If the extra is missing, askType becomes null and the label falls back to
                    // its default text.
                    askType = data?.getParcelableExtra(AskTypesActivity.KEY_SELECT_ASK_TYPE)
                    requireView().findViewById<TextView>(R.id.askTypeText).text =
                        askType?.typeName ?: "请选择"
                }
                REQUEST_LIST_CODE -> {
                    // Each returned path starts its own upload. The adapter only grows as those
                    // uploads succeed.
                    Observable.fromIterable(data?.getStringArrayListExtra("result"))
                        .subscribe {
                            uploadViewModel.upload(it)
                        }
                }
            }
        }
    }

    companion object {
        /**
         * This limit sets both the adapter's capacity and, after subtracting the photos already
         * added, the picker's maxNum.
         */
        private const val MAX_PICTURE_SIZE = 5

        private const val REQUEST_LIST_CODE = 16
    }

    private var rxImagePicker: WechatImagePicker? = null

    override fun layoutResourceId() = R.layout.fragment_ask

}
