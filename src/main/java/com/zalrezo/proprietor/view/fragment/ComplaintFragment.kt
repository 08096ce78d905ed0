/*
 * Lets the user file a complaint about a house by choosing the house, typing a description and
 * attaching up to five photos, then submitting it through PropertyTransactionViewModel. The house
 * fields start from the stored current house and are overwritten when the user picks another house
 * in the popup. Each chosen photo is uploaded on its own, and each returned link is appended to
 * the photo adapter, so the adapter's data is the link list sent on submit. A cancel event from
 * RxBus closes the activity, asking for confirmation first when the form has been changed. A
 * successful submit opens the success screen and finishes the host activity.
 */
package com.zalrezo.proprietor.view.fragment

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zalrezo.proprietor.R
import com.zalrezo.proprietor.adapter.AddPhotoListener
import com.zalrezo.proprietor.adapter.SelectPhotoAdapter
import com.zalrezo.proprietor.bean.House
import com.zalrezo.proprietor.bean.PropertyTransactionResult
import com.zalrezo.proprietor.bean.UploadResponse
import com.zalrezo.proprietor.event.RxBus
import com.zalrezo.proprietor.event.SubmitComplaintCancel
import com.zalrezo.proprietor.extension.onClick
import com.zalrezo.proprietor.extension.subscribeNext
import com.zalrezo.proprietor.extension.toast
import com.zalrezo.proprietor.util.WechatImagePicker
import com.zalrezo.proprietor.util.prefutil.ObjectPrefsHelper
import com.zalrezo.proprietor.view.SubmitSuccessActivity
import com.zalrezo.proprietor.view.SubmitType
import com.zalrezo.proprietor.view.dialog.HouseSelectPopup
import com.zalrezo.proprietor.view.dialog.OkCancelDialog
import com.zalrezo.proprietor.viewmodel.HouseInfoViewModel
import com.zalrezo.proprietor.viewmodel.LoadState
import com.zalrezo.proprietor.viewmodel.PropertyTransactionViewModel
import com.zalrezo.proprietor.viewmodel.UploadViewModel
import com.jakewharton.rxbinding4.widget.textChanges
import com.lxj.xpopup.XPopup
import com.qingmei2.rximagepicker.core.RxImagePicker
import com.trello.rxlifecycle4.android.FragmentEvent
import com.yuyh.library.imgsel.config.ISListConfig
import com.yuyh.library.imgsel.ui.ISListActivity
import io.reactivex.rxjava3.core.Observable

class ComplaintFragment : BaseFragment() {

    private lateinit var houseInfoViewModel: HouseInfoViewModel

    private lateinit var uploadViewModel: UploadViewModel

    private lateinit var propertyTransactionViewModel: PropertyTransactionViewModel

    private lateinit var rxImagePicker: WechatImagePicker

    private val selectPhotoAdapter : SelectPhotoAdapter by lazy {
        SelectPhotoAdapter(requireContext(),MAX_PICTURE_SIZE)
    }
    /**
     * These fields are read once, when the fragment is constructed, from the stored current house;
     * the `!!` calls throw if no current house, blockOrg or property is stored. The house popup
     * replaces all of them together.
     */
    var orgId  = ObjectPrefsHelper.get().currentHouse!!.blockOrg!!.orgId
    var buildingId  = ObjectPrefsHelper.get().currentHouse!!.property!!.buildingId
    var unitId  = ObjectPrefsHelper.get().currentHouse!!.property!!.unitId
    var houseid  = ObjectPrefsHelper.get().currentHouse!!.property!!.houseid
    var branchId  = ObjectPrefsHelper.get().currentHouse!!.property!!.branchId
    var organId  = ObjectPrefsHelper.get().currentHouse!!.property!!.organId
    var organName  = ObjectPrefsHelper.get().currentHouse!!.property!!.organName
    var branchName  = ObjectPrefsHelper.get().currentHouse!!.property!!.branchName
    var orgName  = ObjectPrefsHelper.get().currentHouse!!.property!!.orgName
    var remark  = ObjectPrefsHelper.get().currentHouse!!.property!!.remark
    /**
     * Starts empty and is replaced only when myHouses reports Success, so a popup opened before
     * that shows an empty list.
     */
    var houseList: List<House> = ArrayList<House>()
    override fun initData() {
        // The subscription ends on DESTROY. Confirmation is asked only if the shown house name
        // differs from the stored one, the description is non-empty or any photo link has been
        // added; otherwise the activity closes at once.
        subscribeNext(RxBus.defaultBus.toAutoLifecycleObservable(this,SubmitComplaintCancel::class.java, FragmentEvent.DESTROY)){
            val houseName =  requireView().findViewById<TextView>(R.id.houseName).text
            val currentHouseName = ObjectPrefsHelper.get().currentHouse?.houseName
            if(currentHouseName != houseName || requireView().findViewById<EditText>(R.id.description).text.isNotEmpty() || selectPhotoAdapter.data.isNotEmpty() ){
                OkCancelDialog("是否确定取消投诉？", {
                    requireActivity().finish()
                }
                    , null, "确定", "取消").show(parentFragmentManager,"")
            }else{
                requireActivity().finish()
            }
        }
        houseInfoViewModel = ViewModelProvider(this).get(HouseInfoViewModel::class.java)
        // Loading and failure are ignored here; only a successful result updates houseList.
        houseInfoViewModel.myHouses.observe(this) {
            when (it) {
                is LoadState.Loading -> {

                }
                is LoadState.Success -> houseList = it.data!!
                is LoadState.Fail -> {

                }
            }
        }
        houseInfoViewModel.getMyHouses()


        uploadViewModel = ViewModelProvider(this).get(UploadViewModel::class.java)
        uploadViewModel.uploadState.observe(this) {
            when (it) {
                is LoadState.Loading -> {
                }
                is LoadState.Success -> {
                    // Each successful upload appends one link, so with several photos the links
                    // arrive one by one in the order their uploads finish.
                    selectPhotoAdapter.addData(it.data!!.link)
                }
                is LoadState.Fail -> {
                    toast(it.msg)
                }
            }
        }

        propertyTransactionViewModel = ViewModelProvider(this).get(PropertyTransactionViewModel::class.java)
        // The loading dialog is shown on Loading and dismissed on both Success and Fail, so a
        // failed submit leaves the form usable for another try.
        propertyTransactionViewModel.submitState.observe(this) {
            when (it) {
                is LoadState.Loading -> loading("提交中")
                is LoadState.Success -> {
                    dismissLoading()
                    // The callAcceptedId from the result is passed to the success screen before
                    // the host activity is finished.
                    SubmitSuccessActivity.start(requireContext(),SubmitType.COMPLAINT,it.data!!.callAcceptedId)
                    requireActivity().finish()
                }
                is LoadState.Fail -> {
                    dismissLoading()
                    toast(it.msg)
                }
            }
        }

        requireView().findViewById<TextView>(R.id.houseName).text = ObjectPrefsHelper.get().currentHouse!!.houseName

        // RxBinding's textChanges emits the current text on subscribe, so the counter is filled
        // immediately and then shows the length against 500 on every edit.
        requireView().findViewById<EditText>(R.id.description).textChanges()
            .subscribe{
                requireView().findViewById<TextView>(R.id.textCount).text = "${it.length} / 500"
            }

        rxImagePicker = RxImagePicker.create(WechatImagePicker::class.java)

        requireView().findViewById<RelativeLayout>(R.id.selectHouseLayout).onClick {

            // The callback copies every field of the chosen house into the fragment's fields, so a
            // later submit uses the selection instead of the stored current house.
            XPopup.Builder(requireContext()).isDestroyOnDismiss(true).asCustom(HouseSelectPopup(requireContext(),houseid){
                requireView().findViewById<TextView>(R.id.houseName).text = it.houseName
                orgId  = it.orgId
                buildingId  = it.buildingId
                unitId  = it.unitId
                houseid  = it.houseid
                branchId  = it.branchId
                organId  = it.organId
                organName  = it.organName
                branchName  = it.branchName
                orgName  = it.orgName
                remark  = it.remark
            }.apply {
                // The popup gets houseList as it is at click time, not a list that updates later.
                setData(houseList)
            }).show()

        }
        requireView().findViewById<RecyclerView>(R.id.pictureList).also {
            it.layoutManager = LinearLayoutManager(requireContext()).apply { orientation = LinearLayoutManager.HORIZONTAL }
            selectPhotoAdapter.setAddPhotoListener(object : AddPhotoListener {
                override fun addPhoto() {
                    //配置选择图片的各种信息
                    val config: ISListConfig = ISListConfig.Builder()
                        .multiSelect(true) // 是否多选
                        .rememberSelected(false) // 再次打开的时候是否记住上次选中记录
                        .maxNum(MAX_PICTURE_SIZE - selectPhotoAdapter.data.size) // 配置多选时的多选数量
                        .statusBarColor(Color.parseColor("#3F51B5")) // 状态栏颜色
                        .build()

                    //跳转到图片选择器
                    val intent = Intent(activity, ISListActivity::class.java)
                    intent.putExtra("config", config)
                    // The chosen paths come back in onActivityResult under REQUEST_LIST_CODE.
                    startActivityForResult(intent, REQUEST_LIST_CODE)
                }

            })
           it.adapter = selectPhotoAdapter
        }

        requireView().findViewById<TextView>(R.id.submit).onClick {
            val description = requireView().findViewById<EditText>(R.id.description)

            // Trimming means a description of only spaces is rejected with a toast and nothing is
            // sent.
            if (description.text.trim().isEmpty()) {
                toast("请输入投诉内容")
                return@onClick
            }
            // Throws if no current user is stored; the user's id and name are sent along with the
            // description, photo links and selected house fields.
            val user = ObjectPrefsHelper.get().currentUser!!
            propertyTransactionViewModel.submitPropertyTransaction(
                user.register_user_id,
                description.text.toString(),
                selectPhotoAdapter.data,
                2,
                null,null,orgId, buildingId , unitId, houseid, branchId, organId, organName, branchName, orgName, remark, user.register_user_name
                )
        }
    }

    override fun layoutResourceId(): Int = R.layout.fragment_complaint

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Results with any other request code, or a cancelled picker, are ignored.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_LIST_CODE) {
            // Each path in the "result" list starts its own upload; the `!!` throws if the intent
            // or its "result" extra is null.
            Observable.fromIterable(data?.getStringArrayListExtra("result")!!)
                .subscribe {
                    uploadViewModel.upload(it)
                }

        }

    }

    companion object {
        /**
         * The request code links startActivityForResult to onActivityResult, and MAX_PICTURE_SIZE
         * caps both the adapter and the picker's selection count.
         */
        private const val REQUEST_LIST_CODE = 17
        private const val MAX_PICTURE_SIZE = 5
    }
}
