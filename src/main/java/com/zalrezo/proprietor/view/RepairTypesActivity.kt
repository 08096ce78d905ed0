/*
 * Lets the user pick a repair type from a list that RepairViewModel loads for the category the
 * caller passes in, and returns the pick as an activity result. start() puts the category in the
 * intent and launches for a result with REQUEST_CODE. initView observes the view model's LoadState
 * to show loading, fill the adapter or show a toast, and only then asks for the list. Tapping an
 * item puts it under KEY_SELECT_REPAIR_TYPE with RESULT_OK and finishes.
 */
package com.zalrezo.proprietor.view

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.zalrezo.proprietor.R
import com.zalrezo.proprietor.adapter.RepairTypeAdapter
import com.zalrezo.proprietor.bean.RepairType
import com.zalrezo.proprietor.extension.onClick
import com.zalrezo.proprietor.extension.toast
import com.zalrezo.proprietor.viewmodel.LoadState
import com.zalrezo.proprietor.viewmodel.RepairViewModel
import com.gyf.immersionbar.ImmersionBar
import kotlinx.android.synthetic.main.activity_repair_types.*

class RepairTypesActivity : BaseActivity() {

    // If the activity is launched without the extra, this is -1, which is passed unchanged to
    // getRepairTypeList.
    private val repairType: Int by lazy {
        intent.getIntExtra(KEY_REPAIR_TYPE, -1)
    }

    // The click lambda receives the tapped item as it, and that item becomes the result returned
    // to the caller.
    private val repairTypeAdapter: RepairTypeAdapter by lazy {
        RepairTypeAdapter(baseContext) {
            val intent = Intent()
            intent.putExtra(KEY_SELECT_REPAIR_TYPE, it)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }

    private lateinit var repairViewModel: RepairViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_repair_types)
        ImmersionBar.with(this)
            .statusBarColor(R.color.white)
            .statusBarDarkFont(true)
            .init()
        initView()
    }

    private fun initView() {
        // Scoping the view model to this activity keeps it and its loaded list across
        // configuration changes.
        repairViewModel = ViewModelProvider(this).get(RepairViewModel::class.java)
        onClick(back) { finish() }
        //数据列表
        repairTypeList.layoutManager = LinearLayoutManager(baseContext)
        repairTypeList.adapter = repairTypeAdapter
        //获取数据
        repairViewModel.repairTypeList.observe(this, object : Observer<LoadState<List<RepairType>>> {
            override fun onChanged(loadState: LoadState<List<RepairType>>?) {
                when (loadState) {
                    is LoadState.Loading -> {
                        loading()
                    }
                    is LoadState.Success -> {
                        dismissLoading()
                        // data!! throws if a Success arrives carrying null.
                        repairTypeAdapter.setData(loadState.data!!)
                    }
                    is LoadState.Fail -> {
                        dismissLoading()
                        toast(loadState.msg)
                    }
                    else -> {}
                }
            }
        })
        repairViewModel.getRepairTypeList(repairType)
    }

    companion object {

        /**
         * Callers compare this with the requestCode in onActivityResult to recognise the returned
         * selection.
         */
        const val REQUEST_CODE = 4

        const val KEY_SELECT_REPAIR_TYPE = "selectRepairType"

        private const val KEY_REPAIR_TYPE = "repairType"

        /**
         * There are two overloads so that the result goes back to whichever fragment or activity
         * called startActivityForResult.
         */
        fun start(fragment: Fragment, repairType: Int) {
            val intent = Intent(fragment.requireContext(), RepairTypesActivity::class.java)
            intent.putExtra(KEY_REPAIR_TYPE, repairType)
            fragment.startActivityForResult(intent, REQUEST_CODE)
        }

        fun start(activity: FragmentActivity, repairType: Int) {
            val intent = Intent(activity, RepairTypesActivity::class.java)
            intent.putExtra(KEY_REPAIR_TYPE, repairType)
            activity.startActivityForResult(intent, REQUEST_CODE)
        }

    }

}
