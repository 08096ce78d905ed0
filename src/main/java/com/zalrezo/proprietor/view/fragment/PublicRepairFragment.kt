/*
 * Builds and submits a repair request for a shared area of a community, starting from the
 * community of the user's current house. initData wires the form: popups pick the community and
 * then a building and unit, separate activities return the repair type and new contacts, and an
 * image picker returns photo paths. Five view models load buildings, the user's houses, contacts,
 * photo uploads and the final submission, and their observers write results back into the
 * fragment's fields. submitRepair checks those fields and sends them to RepairViewModel. A cancel
 * event on RxBus asks for confirmation only when the form differs from its starting state.
 */
package com.zalrezo.proprietor.view.fragment

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.zalrezo.proprietor.R
import com.zalrezo.proprietor.adapter.AddPhotoListener
import com.zalrezo.proprietor.adapter.ContactAdapter
import com.zalrezo.proprietor.adapter.SelectPhotoAdapter
import com.zalrezo.proprietor.bean.Building
import com.zalrezo.proprietor.bean.Community
import com.zalrezo.proprietor.bean.Contact
import com.zalrezo.proprietor.bean.RepairRecord
import com.zalrezo.proprietor.bean.RepairType
import com.zalrezo.proprietor.bean.Unit
import com.zalrezo.proprietor.bean.UploadResponse
import com.zalrezo.proprietor.event.RxBus
import com.zalrezo.proprietor.event.SubmitPublicRepairCancel
import com.zalrezo.proprietor.extension.onClick
import com.zalrezo.proprietor.extension.resString
import com.zalrezo.proprietor.extension.subscribeNext
import com.zalrezo.proprietor.extension.toast
import com.zalrezo.proprietor.util.WechatImagePicker
import com.zalrezo.proprietor.util.prefutil.ObjectPrefsHelper
import com.zalrezo.proprietor.view.AddContactActivity
import com.zalrezo.proprietor.view.RepairTypesActivity
import com.zalrezo.proprietor.view.SubmitSuccessActivity
import com.zalrezo.proprietor.view.SubmitType
import com.zalrezo.proprietor.view.dialog.BuildingSelectPopup
import com.zalrezo.proprietor.view.dialog.CommunitySelectPopup
import com.zalrezo.proprietor.view.dialog.OkCancelDialog
import com.zalrezo.proprietor.viewmodel.CommunityViewModel
import com.zalrezo.proprietor.viewmodel.ContactViewModel
import com.zalrezo.proprietor.viewmodel.HouseInfoViewModel
import com.zalrezo.proprietor.viewmodel.LoadState
import com.zalrezo.proprietor.viewmodel.RepairViewModel
import com.zalrezo.proprietor.viewmodel.UploadViewModel
import com.jakewharton.rxbinding4.widget.textChanges
import com.lxj.xpopup.XPopup
import com.qingmei2.rximagepicker.core.RxImagePicker
import com.trello.rxlifecycle4.android.FragmentEvent
import com.yuyh.library.imgsel.config.ISListConfig
import com.yuyh.library.imgsel.ui.ISListActivity
import io.reactivex.rxjava3.core.Observable
import kotlinx.android.synthetic.main.fragment_public_repair.*

/**
 * 公共区域报修
 */
class PublicRepairFragment :BaseFragment(){
    // MAX_PICTURE_SIZE caps the photos both in the adapter and in the picker, and
    // REQUEST_LIST_CODE marks picker results in onActivityResult.
    companion object {
        private const val MAX_PICTURE_SIZE = 5
        private const val REQUEST_LIST_CODE = 8
    }
    private lateinit var communityViewModel: CommunityViewModel
    private lateinit var houseInfoViewModel: HouseInfoViewModel
    private lateinit var contactViewModel: ContactViewModel
    private lateinit var uploadViewModel:UploadViewModel
    private lateinit var repairViewModel: RepairViewModel
    private val contactAdapter:ContactAdapter by lazy{ ContactAdapter(requireContext()) }
    private val selectPhotoAdapter by lazy{ SelectPhotoAdapter(requireContext(), MAX_PICTURE_SIZE) }
    private var rxImagePicker: WechatImagePicker? = null
    // Replaced by the buildings observer. It stays empty until the first load returns, so opening
    // the building popup earlier shows no buildings.
    internal var buildings:List<Building> = arrayListOf()
    // Set in initData from the current house. Later replaced by whatever the community popup
    // returns.
    internal lateinit var selectCommunity: Community
    // Filled from the user's houses, with one entry per distinct orgId, and offered by the
    // community popup.
    internal var communityList = mutableListOf<Community>()
    // selectBuilding and selectUnit are set together by the building popup and cleared together
    // when the community changes.
    internal var selectBuilding: Building? = null
    internal var selectUnit: Unit? = null
    // Comes from the repair-type screen. A result without the extra sets it back to null.
    internal var repairType:RepairType? = null
    // Read from the contact adapter only when submitting.
    private var contact:Contact? = null

    override fun layoutResourceId() = R.layout.fragment_public_repair

    // initViewModel must run before the loads at the end of this method, because they use its
    // lateinit view models.
    override fun initData() {

        // The subscription is disposed when the fragment is destroyed.
        RxBus.defaultBus.toAutoLifecycleObservable(this,SubmitPublicRepairCancel::class.java,
            FragmentEvent.DESTROY)
            .subscribeNext {//取消报修
                // Any change from the initial form counts as unsaved work: another community, a
                // chosen building, unit or type, typed text, added photos, or a selected contact
                // whose phone is not the user's account. For example, a form with only a photo
                // added still asks for confirmation.
                if(selectCommunity.orgId!=ObjectPrefsHelper.get().currentHouse?.blockOrg?.orgId
                    ||selectBuilding!=null
                    ||selectUnit!=null
                    ||repairType!=null
                    ||!description.text.isNullOrEmpty()
                    ||selectPhotoAdapter.data.isNotEmpty()
                    ||contactAdapter.getSelectContact()?.phone!=ObjectPrefsHelper.get().currentUser?.account){
                    OkCancelDialog("是否确定取消报修？",{requireActivity().finish()},null,"确定","取消")
                        .show(parentFragmentManager,"")
                }else{
                    requireActivity().finish()
                }
            }
        // The !! here throws if the stored house has no community or property. The copied branch
        // and organ fields are sent later in submitRepair.
        selectCommunity = ObjectPrefsHelper.get().currentHouse?.blockOrg!!
        selectCommunity.branchId = ObjectPrefsHelper.get().currentHouse?.property?.branchId!!
        selectCommunity.branchName = ObjectPrefsHelper.get().currentHouse?.property?.branchName!!
        selectCommunity.organId = ObjectPrefsHelper.get().currentHouse?.property?.organId!!
        selectCommunity.organName = ObjectPrefsHelper.get().currentHouse?.property?.organName!!
        selectCommunity.remark = ObjectPrefsHelper.get().currentHouse?.property?.remark!!
        initViewModel()
        // Shows the current length against 500, for example "12 / 500".
        description.textChanges().subscribe {
            textCount.text = "${it.length} / 500"
        }
        community.text = selectCommunity.orgName
        // Picking another community clears building and unit and reloads that community's
        // buildings, so a unit from the old community cannot be submitted.
        communityLayout.onClick {
            XPopup.Builder(requireContext()).isDestroyOnDismiss(true)
                .asCustom(CommunitySelectPopup(requireContext(),selectCommunity.orgId,communityList){
                    selectCommunity = it
                    community.text = selectCommunity.orgName
                    buildingAndUnit.text = "请选择"
                    selectBuilding = null
                    selectUnit = null
                    getBuildings(selectCommunity.orgId)
                }).show()
        }
        // Receives the building list as it is at tap time.
        buildingLayout.onClick {
            XPopup.Builder(requireContext()).isDestroyOnDismiss(true)
                .asCustom(BuildingSelectPopup(requireContext(),buildings){
                        building, unit ->
                    buildingAndUnit.text = "${building.realBuildingName}${unit.realUnitName}"
                    selectBuilding = building
                    selectUnit = unit
                }).show()
        }
        repairTypeLayout.onClick {
            // The chosen type comes back through onActivityResult under
            // RepairTypesActivity.REQUEST_CODE.
            RepairTypesActivity.start(this,RepairType.PUBLIC)
        }
        rxImagePicker = RxImagePicker.create(WechatImagePicker::class.java)
        pictureList.layoutManager = LinearLayoutManager(requireContext()).apply { orientation = LinearLayoutManager.HORIZONTAL }
        selectPhotoAdapter.setAddPhotoListener(object : AddPhotoListener {
            override fun addPhoto() {
                // Only the free slots can be picked. With 2 photos already added, maxNum is 5 - 2
                // = 3.
                val config = ISListConfig.Builder()
                    .multiSelect(true)
                    .rememberSelected(false)
                    .maxNum(MAX_PICTURE_SIZE - selectPhotoAdapter.data.size)
                    .statusBarColor(Color.parseColor("#3F51B5"))
                    .build()
                // 跳转到图片选择器
                val intent = Intent(activity, ISListActivity::class.java)
                // 传入配置参数
                intent.putExtra("config", config)
                // Selected paths come back under the "result" extra with REQUEST_LIST_CODE.
                startActivityForResult(intent, REQUEST_LIST_CODE)
            }
        })
        pictureList.adapter = selectPhotoAdapter
        contactList.layoutManager = LinearLayoutManager(requireContext()).apply {
            orientation = LinearLayoutManager.HORIZONTAL
        }
        contactList.adapter = contactAdapter
        addContactLayout.onClick {
            AddContactActivity.start(this)
        }
        submit.onClick {
            submitRepair()
        }
        // These three loads fill buildings, communityList and the contact list through the
        // observers.
        getBuildings(selectCommunity.orgId)
        getMyCommunities()
        getContact()
    }

    // Each observer is bound to this fragment's lifecycle. Each one only copies results into
    // fields or adapters.
    private fun initViewModel() {
        communityViewModel = ViewModelProvider(this).get(CommunityViewModel::class.java)
        communityViewModel.buildings.observe(this, Observer { result->
            buildings = result
        })
        houseInfoViewModel = ViewModelProvider(this).get(HouseInfoViewModel::class.java)
        houseInfoViewModel.myHouses.observe(this,Observer{ result ->
            when(result){
                is LoadState.Success ->{
                    // The nested loop skips houses whose orgId is already listed. Two houses in
                    // one community therefore add one entry. Fields that a house does not supply
                    // are set to "" or 0.
                    for(house in result.data!!){
                        var isExist = false
                        for(community in communityList){
                            if(community.orgId==house.orgId){
                                isExist = true
                            }
                        }
                        if(!isExist){
                            communityList.add(Community(
                                "",
                                0,
                                house.orgName,
                                house.orgId,
                                "",
                                "",
                                "",
                                "",
                                "",
                                "",
                                house.branchId,
                                house.branchName,
                                house.organId,
                                house.organName,
                                house.remark
                            ))
                        }
                    }
                }
                else -> {}
            }
        })
        //获取我的联系人
        contactViewModel = ViewModelProvider(this).get(ContactViewModel::class.java)
        // Replaces the adapter's whole contact list with each new emission.
        contactViewModel.contacts.observe(this, Observer { list ->
            contactAdapter.setData(list.toMutableList())
        })
        //上传图片
        uploadViewModel = ViewModelProvider(this).get(UploadViewModel::class.java)
        // Each successful upload appends its returned link, so the photo adapter holds uploaded
        // links rather than local paths. Those links are what submitRepair sends.
        uploadViewModel.uploadState.observe(this, Observer { result ->
            when(result){
                is LoadState.Success<UploadResponse>-> selectPhotoAdapter.addData(result.data!!.link)
                is LoadState.Fail -> toast(result.msg)
                else -> {}
            }
        })
        //提交故障
        repairViewModel = ViewModelProvider(this).get(RepairViewModel::class.java)
        // Loading shows a dialog. Success opens the success screen with the accepted id and closes
        // this activity. Failure hides the dialog and shows the message.
        repairViewModel.repairSubmitState.observe(this, Observer {
            when(it){
                is LoadState.Loading -> loading("提交中")
                is LoadState.Success<RepairRecord> -> {
                    dismissLoading()
                    SubmitSuccessActivity.start(requireContext(),SubmitType.REPAIR,it.data!!.callAcceptedId)
                    requireActivity().finish()
                }
                is LoadState.Fail -> {
                    dismissLoading()
                    toast(it.msg)
                }
            }
        })


    }
    private fun getContact(){
        contactViewModel.getContacts()
    }
    private fun getMyCommunities(){
        houseInfoViewModel.getMyHouses()
    }
    // Not private, unlike the other loaders. Results arrive through the buildings observer, not as
    // a return value.
    fun getBuildings(orgId:String){
        communityViewModel.getBuildingsByCommunityId(orgId)
    }

    // Results with any other result code, such as a cancel, are ignored.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when(resultCode){
            Activity.RESULT_OK -> {
                when(requestCode){
                    REQUEST_LIST_CODE -> {
                        val list = data?.getStringArrayListExtra("result")
                        // Each path is uploaded separately. Photos appear one by one as their
                        // uploads succeed.
                        Observable.fromIterable(list)
                            .subscribe {
                                uploadViewModel.upload(it)
                            }
                    }
                    AddContactActivity.REQUEST_CODE -> {
                        val selectContact = data?.getParcelableExtra<Contact>(AddContactActivity.KEY_ADD_CONTACT)
                        // The !! throws if the result carries no contact.
                        contactAdapter.addData(selectContact!!)
                    }
                    RepairTypesActivity.REQUEST_CODE -> {
                        repairType = data?.getParcelableExtra(RepairTypesActivity.KEY_SELECT_REPAIR_TYPE)
                        // Falls back to the "please select" text when the type is null.
                        repairTypeName.text = repairType?.name?:resString(R.string.please_select)
                    }
                }

            }
        }
    }
    // The checks run in form order, and the first missing item shows a toast and stops the submit.
    // Description text made only of spaces counts as empty.
    private fun submitRepair() {
        if(selectBuilding==null||selectUnit==null){
            toast("请选择楼号和单元")
            return
        }
        if(repairType == null){
            toast("请选择报修类型")
            return
        }
        if(description.text.trim().isEmpty()){
            toast("请输入问题描述")
            return
        }
        contact = contactAdapter.getSelectContact()
        if(contact==null){
            toast("请选择联系人")
            return
        }

        // Sends the current user's id and account, plus the uploaded photo links;
        // currentUser!! throws if no user is stored.
        repairViewModel.submitRepair(ObjectPrefsHelper.get().currentUser!!.register_user_id, ObjectPrefsHelper.get().currentUser!!.account,RepairType.PUBLIC,repairType!!.repairType,repairType!!.name
        ,selectCommunity.orgId,selectBuilding!!.buildingId,selectUnit!!.unitId,"",description.text.toString(),-1,"",contact!!.name,contact!!.phone,selectCommunity.orgName,selectBuilding!!.buildingName,selectUnit!!.unitName,"",selectCommunity.branchId,selectCommunity.branchName
        ,selectCommunity.organId,selectCommunity.organName,selectCommunity.remark,
        selectPhotoAdapter.data,null, null)
    }
}
