/*
 * Drives the in-home repair request form: the user picks a house, repair type, time, contact,
 * optional maintenance person and up to five photos, then submits. Location fields start from the
 * saved current house and are overwritten when another house is picked in the popup. Choices made
 * in other screens come back through onActivityResult, and network work goes through four view
 * models whose LiveData observers update the adapters or finish the activity. initData must run
 * initViewModel before getContact and getHouses, because those calls use the lateinit view models.
 * A SubmitInnerRepairCancel event either closes the form at once or asks first, depending on
 * whether anything was changed.
 */
package com.zalrezo.proprietor.view.fragment

import android.annotation.SuppressLint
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
import com.zalrezo.proprietor.bean.Contact
import com.zalrezo.proprietor.bean.House
import com.zalrezo.proprietor.bean.Housekeeper
import com.zalrezo.proprietor.bean.RepairType
import com.zalrezo.proprietor.event.RxBus
import com.zalrezo.proprietor.event.SubmitInnerRepairCancel
import com.zalrezo.proprietor.extension.onClick
import com.zalrezo.proprietor.extension.resString
import com.zalrezo.proprietor.extension.subscribeNext
import com.zalrezo.proprietor.extension.toast
import com.zalrezo.proprietor.util.WechatImagePicker
import com.zalrezo.proprietor.util.prefutil.ObjectPrefsHelper
import com.zalrezo.proprietor.view.AddContactActivity
import com.zalrezo.proprietor.view.MaintenanceManActivity
import com.zalrezo.proprietor.view.RepairTypesActivity
import com.zalrezo.proprietor.view.SubmitSuccessActivity
import com.zalrezo.proprietor.view.SubmitType
import com.zalrezo.proprietor.view.dialog.HouseSelectPopup
import com.zalrezo.proprietor.view.dialog.OkCancelDialog
import com.zalrezo.proprietor.view.dialog.TimeSelectPopup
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

import java.text.SimpleDateFormat
import java.util.Locale

import kotlinx.android.synthetic.main.fragment_inner_house_repair.*
import kotlinx.android.synthetic.main.fragment_inner_house_repair.view.*

class InnerHouseRepairFragment : BaseFragment() {

    // Lazy because requireContext needs the fragment attached; the adapter holds the contact the
    // user selects, and submitRepair reads that selection rather than the contact field.
    private val contactAdapter: ContactAdapter by lazy {
        ContactAdapter(requireContext())
    }

    // Capped at MAX_PICTURE_SIZE; its data holds the uploaded image links, not local paths, and is
    // sent as-is with the repair.
    private val selectPhotoAdapter: SelectPhotoAdapter by lazy {
        SelectPhotoAdapter(requireContext(), MAX_PICTURE_SIZE)
    }

    // All four view models are assigned only in initViewModel, so touching them earlier throws
    // UninitializedPropertyAccessException.
    private lateinit var contactViewModel: ContactViewModel
    private lateinit var houseInfoViewModel: HouseInfoViewModel
    private lateinit var uploadViewModel: UploadViewModel
    private lateinit var repairViewModel: RepairViewModel
    // Stays empty until the first successful house load; the house popup shows whatever list is
    // here when it opens.
    private var houseList: List<House> = mutableListOf()

    // These location fields are read when the fragment is constructed, so a saved current house
    // with non-null blockOrg and property is a precondition; otherwise the !! throws.
    private var orgId: String = ObjectPrefsHelper.get().currentHouse!!.blockOrg!!.orgId
    private var buildingId: String =
        ObjectPrefsHelper.get().currentHouse!!.property!!.buildingId
    private var unitId: String = ObjectPrefsHelper.get().currentHouse!!.property!!.unitId
    private var propertyId: String =
        ObjectPrefsHelper.get().currentHouse!!.property!!.houseid
    private var blockName: String = ObjectPrefsHelper.get().currentHouse!!.blockOrg!!.orgName
    private var buildingName: String =
        ObjectPrefsHelper.get().currentHouse!!.property!!.buildingName
    private var unitName: String = ObjectPrefsHelper.get().currentHouse!!.property!!.unitName
    private var propertyName: String =
        ObjectPrefsHelper.get().currentHouse!!.property!!.doornumber
    private var branchId: String =
        ObjectPrefsHelper.get().currentHouse!!.property!!.branchId
    private var branchName: String =
        ObjectPrefsHelper.get().currentHouse!!.property!!.branchName
    private var organId: String =
        ObjectPrefsHelper.get().currentHouse!!.property!!.organId
    private var organName: String =
        ObjectPrefsHelper.get().currentHouse!!.property!!.organName
    private var remark: String =
        ObjectPrefsHelper.get().currentHouse!!.property!!.remark

    // Null means no time chosen yet; both the quick-exit check and submit validation rely on that.
    // 0 is immediate, 1 is scheduled.
    private var appointmentType: Int? = null
    // Stays empty for immediate handling and only carries text for a scheduled time.
    private var appointmentTime: String = ""
    // Filled only at submit time from the adapter's selection.
    private var contact: Contact? = null
    private var maintenanceMan: Housekeeper? = null
    private var repairType: RepairType? = null

    private lateinit var rxImagePicker: WechatImagePicker

    override fun layoutResourceId(): Int = R.layout.fragment_inner_house_repair

    override fun initData() {
        // 订阅RxBus的SubmitInnerRepairCancel事件
        RxBus.defaultBus.toAutoLifecycleObservable(
            this,
            SubmitInnerRepairCancel::class.java,
            FragmentEvent.DESTROY
        ).subscribeNext {
            // 如果什么都没有填，可直接退出
            if (houseName.text == ObjectPrefsHelper.get().currentHouse!!.houseName &&
                repairType == null &&
                description.text.isEmpty() &&
                selectPhotoAdapter.data.isEmpty() &&
                appointmentType == null &&
                maintenanceMan == null &&
                contactAdapter.getSelectContact()?.phone == ObjectPrefsHelper.get().currentUser?.account
            ) {
                // The form counts as untouched only if every check holds, including the selected
                // contact's phone matching the user's account, so a different default contact
                // forces the confirm dialog.
                requireActivity().finish()
                return@subscribeNext
            }

            // 弹出对话框提醒用户
            OkCancelDialog(
                "是否确定取消报修？",
                {
                    // Only the confirm button closes the screen; null is passed for the cancel
                    // action.
                    requireActivity().finish()
                },
                null,
                "确定",
                "取消"
            ).show(parentFragmentManager, "")

        }

        // 设置监听器，当输入时改变字数统计
        description.textChanges()
            .subscribe {
                // Recomputed on every change; typing 12 characters shows "12 / 500". The 500 here
                // is fixed text only.
                textCount.text = "${it.length} / 500"
            }
        // Sets the same house name that the cancel check compares against, so an untouched form
        // matches.
        houseName.text = ObjectPrefsHelper.get().currentHouse!!.houseName

        // 选择图片
        rxImagePicker = RxImagePicker.create(WechatImagePicker::class.java)

        // 设置要显示图片的RecyclerView
        pictureList.apply {
            // Photos scroll horizontally; the contact list below uses the same layout.
            layoutManager = LinearLayoutManager(requireContext()).apply {
                orientation = LinearLayoutManager.HORIZONTAL
            }
            adapter = selectPhotoAdapter.apply {
                setAddPhotoListener(object : AddPhotoListener {
                    override fun addPhoto() {
                        // The picker limit shrinks as links are added: with 2 uploaded links it
                        // allows 3 more.
                        val config = ISListConfig.Builder()
                            .multiSelect(true)
                            .rememberSelected(false)
                            .maxNum(MAX_PICTURE_SIZE - selectPhotoAdapter.data.size) // 最多可选择的数量
                            .statusBarColor(Color.parseColor("#3F51B5"))
                            .build()
                        val intent = Intent(activity, ISListActivity::class.java)
                        // 跳转到图片选择器
                        intent.putExtra("config", config)
                        // Request code 7 is kept apart from 1, 2 and 4, which onActivityResult
                        // uses for the other pickers.
                        // Called on the fragment, whose onActivityResult gets the result.
                        this@InnerHouseRepairFragment.startActivityForResult(intent, REQUEST_LIST_CODE)
                    }
                })
            }
        }

        // 设置联系人RecyclerView
        contactList.apply {
            layoutManager = LinearLayoutManager(requireContext()).apply {
                orientation = LinearLayoutManager.HORIZONTAL
            }
            adapter = contactAdapter
        }

        // 选择维修人员
        selectMaintenanceLayout.onClick {
            // The chosen person is read back in onActivityResult under
            // MaintenanceManActivity.REQUEST_CODE.
            MaintenanceManActivity.start(this)
        }

        // 添加联系人
        addContactLayout.onClick {
            AddContactActivity.start(this)
        }

        // 选择房屋
        houseLayout.onClick {
            // propertyId is passed as the current choice; the callback replaces every location
            // field together, so submitRepair sends a consistent set for the new house.
            XPopup.Builder(requireContext())
                .isDestroyOnDismiss(true)
                .asCustom(HouseSelectPopup(requireContext(), propertyId) {
                    houseName.text = it.houseName
                    orgId = it.orgId
                    buildingId = it.buildingId
                    unitId = it.unitId
                    propertyId = it.houseid
                    blockName = it.orgName
                    buildingName = it.buildingName
                    unitName = it.unitName
                    propertyName = it.doornumber
                    branchId = it.branchId
                    branchName = it.branchName
                    organId = it.organId
                    organName = it.organName
                    remark = it.remark
                }.apply {
                    // The list is given at open time, so houses loaded after the popup opens do
                    // not appear in it.
                    setData(houseList)
                }).show()
        }

        // 选择预约时间
        timeSelectLayout.onClick {
            XPopup.Builder(requireContext())
                .isDestroyOnDismiss(true)
                .asCustom(TimeSelectPopup(requireContext()) { isDoNow, date, time ->
                    if (isDoNow) {
                        timeText.text = "立即处理"
                        appointmentType = 0
                        appointmentTime = ""

                    } else {
                        // For a scheduled slot, the label shown uses labelString while the stored
                        // value uses valueString, both after the date in yyyy-MM-dd form.
                        val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
                        timeText.text =
                            "${dateFormat.format(date)} ${time?.labelString}"
                        appointmentType = 1
                        appointmentTime =
                            "${dateFormat.format(date)} ${time?.valueString}"
                    }
                }).show()
        }

        // 选择报修类型
        repairTypeLayout.onClick {
            // RepairType.INNER_HOUSE here matches the category that submitRepair sends.
            RepairTypesActivity.start(this, RepairType.INNER_HOUSE)
        }

        // 提交报修
        submit.onClick {
            submitRepair()
        }

        // Order matters: the view models must exist before the loads below start.
        initViewModel()
        getContact()
        getHouses()
    }

    /**
     * 初始化ViewModel
     */
    private fun initViewModel() {
        // 房屋信息ViewModel
        houseInfoViewModel = ViewModelProvider(this).get(HouseInfoViewModel::class.java)
        // 观察房屋信息变化
        houseInfoViewModel.myHouses.observe(this, Observer { loadState ->
            when (loadState) {
                is LoadState.Success -> {
                    // Each success replaces the list; Fail and Loading keep the previous one.
                    houseList = loadState.data!!
                }
                is LoadState.Fail -> {

                }
                is LoadState.Loading -> {

                }
            }
        })

        // 联系人ViewModel
        contactViewModel = ViewModelProvider(this).get(ContactViewModel::class.java)
        // A new contact list replaces the adapter data, dropping contacts appended earlier through
        // addData.
        contactViewModel.contacts.observe(this, Observer { list ->
            contactAdapter.setData(list.toMutableList())
        })

        // 上传图片ViewModel
        uploadViewModel = ViewModelProvider(this).get(UploadViewModel::class.java)
        uploadViewModel.uploadState.observe(this, Observer { loadState ->
            when (loadState) {
                is LoadState.Success -> {
                    // Each upload success appends one link, which raises the count used by the
                    // picker limit.
                    selectPhotoAdapter.addData(loadState.data!!.link)
                }
                is LoadState.Fail -> {
                    toast(loadState.msg)
                }
                is LoadState.Loading -> {

                }
            }
        })

        // 提交报修ViewModel
        repairViewModel = ViewModelProvider(this).get(RepairViewModel::class.java)
        // On success the success screen gets the returned callAcceptedId, and the hosting activity
        // is finished so the form cannot be sent again from it.
        repairViewModel.repairSubmitState.observe(this, Observer { loadState ->
            when (loadState) {
                is LoadState.Loading -> {
                    loading("提交中")
                }
                is LoadState.Success -> {
                    dismissLoading()
                    SubmitSuccessActivity.start(
                        requireContext(),
                        SubmitType.REPAIR,
                        loadState.data!!.callAcceptedId
                    )
                    requireActivity().finish()
                }
                is LoadState.Fail -> {
                    dismissLoading()
                    toast(loadState.msg)
                }
            }
        })

    }

    /**
     * 处理各选择页面返回的结果，选择图片后上传
     * @param requestCode Int
     * @param resultCode Int
     * @param data Intent?
     */
    @SuppressLint("CheckResult")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Any non-OK result is ignored, so backing out of a picker keeps the earlier choice.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                REQUEST_LIST_CODE -> {
                    // 获取选择图片的路径集合
                    val list = data?.getStringArrayListExtra("result")
                    // Each returned path starts its own upload; results arrive one by one through
                    // uploadState.
                    Observable.fromIterable(list)
                        .subscribe {
                            uploadViewModel.upload(it) // 上传图片
                        }
                }
                // 获取维修人员并显示
                MaintenanceManActivity.REQUEST_CODE -> {
                    // A result without KEY_SELECT_MAINTENANCE clears the choice and shows the
                    // placeholder again.
                    maintenanceMan =
                        data?.getParcelableExtra(MaintenanceManActivity.KEY_SELECT_MAINTENANCE)
                    // realName is shown, or the placeholder when nothing came back.
                    requireView().maintenance.text = maintenanceMan?.realName
                        ?: resString(R.string.please_select)
                }
                // 获取添加的联系人并显示
                AddContactActivity.REQUEST_CODE -> {
                    val contact = data?.getParcelableExtra<Contact>(AddContactActivity.KEY_ADD_CONTACT)
                    // Requires the extra to be present, or the !! throws; the contact is appended
                    // to the current list.
                    contactAdapter.addData(contact!!)
                }
                // 获取选择的报修类型并显示
                RepairTypesActivity.REQUEST_CODE -> {
                    // Same pattern as the maintenance person: a missing extra resets the type and
                    // label.
                    repairType =
                        data?.getParcelableExtra(RepairTypesActivity.KEY_SELECT_REPAIR_TYPE)
                    requireView().repairTypeName.text =
                        repairType?.name ?: resString(R.string.please_select)
                }
            }
        }
    }

    /**
     * 向服务器请求所有的联系人
     */
    private fun getContact() {
        contactViewModel.getContacts()
    }

    /**
     * 向服务器请求所有绑定的房屋
     */
    private fun getHouses() {
        houseInfoViewModel.getMyHouses()
    }

    /**
     * 向服务器提交报修信息
     */
    private fun submitRepair() {
        // Checks run in a fixed order and stop at the first gap: with both type and description
        // missing, only the type message shows. Photos and maintenance person are optional.
        if (repairType == null) {
            toast("请选择报修类型")
            return
        }
        // Trimming rejects whitespace-only text, but the untrimmed text is what gets sent.
        if (description.text.trim().isEmpty()) {
            toast("请输入问题描述")
            return
        }
        if (appointmentType == null) {
            toast("请选择处理时间")
            return
        }
        contact = contactAdapter.getSelectContact()
        if (contact == null) {
            toast("请选择联系人")
            return
        }

        // Arguments are positional and must follow the order of RepairViewModel.submitRepair. The
        // location values come from the saved house or the last popup choice, and the maintenance
        // fields may be null.
        repairViewModel.submitRepair(
            ObjectPrefsHelper.get().currentUser!!.register_user_id,
            ObjectPrefsHelper.get().currentUser!!.account,
            RepairType.INNER_HOUSE,
            repairType!!.repairType,
            repairType!!.name,
            orgId,
            buildingId,
            unitId,
            propertyId,
            description.text.toString(),
            appointmentType!!,
            appointmentTime,
            contact!!.name,
            contact!!.phone,
            blockName,
            buildingName,
            unitName,
            propertyName,
            branchId,
            branchName,
            organId,
            organName,
            remark,
            selectPhotoAdapter.data,
            maintenanceMan?.userId,
            maintenanceMan?.realName
        )
    }

    companion object {
        /**
         * Caps both the adapter and the picker's remaining count.
         */
        private const val MAX_PICTURE_SIZE = 5
        /** 图片选择的请求码 */
        private const val REQUEST_LIST_CODE = 7
    }
}
