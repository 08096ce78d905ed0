/*
 * Lists the maintenance workers for the currently stored house and hands the one the user picks
 * back to the screen that opened it. A caller launches it through either start helper with
 * startActivityForResult and REQUEST_CODE. onCreate styles the status bar and builds the view,
 * then a ViewModel is created whose workerList LiveData drives a loading dialog, the adapter's
 * data or a toast. When the adapter reports a chosen item, it is returned under
 * KEY_SELECT_MAINTENANCE with RESULT_OK and the screen closes.
 */
package com.zalrezo.proprietor.view

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zalrezo.proprietor.R
import com.zalrezo.proprietor.adapter.MaintenanceManAdapter
import com.zalrezo.proprietor.extension.onClick
import com.zalrezo.proprietor.extension.toast
import com.zalrezo.proprietor.util.AppUtil
import com.zalrezo.proprietor.util.prefutil.ObjectPrefsHelper
import com.zalrezo.proprietor.viewmodel.HousekeeperViewModel
import com.zalrezo.proprietor.viewmodel.LoadState
import com.gyf.immersionbar.ImmersionBar

class MaintenanceManActivity : BaseActivity() {
    companion object {
        /**
         * Both start overloads use this code, so a caller's onActivityResult can match it to
         * recognise the picked worker.
         */
        const val REQUEST_CODE = 1
        const val KEY_SELECT_MAINTENANCE="selectMaintenance"
        fun start(activity: FragmentActivity) {
            activity.startActivityForResult(Intent(activity, MaintenanceManActivity::class.java), REQUEST_CODE)
        }

        fun start(fragment: Fragment) {
            fragment.startActivityForResult(Intent(fragment.requireContext(), MaintenanceManActivity::class.java), REQUEST_CODE)
        }
    }

    private lateinit var housekeeperViewModel: HousekeeperViewModel
    /**
     * Built lazily on first use in initView. The first callback dials the phone number it
     * receives. The second sets the chosen item as the result and closes the screen.
     */
    private val maintenanceManAdapter by lazy {
        MaintenanceManAdapter(baseContext, { phone -> AppUtil.callPhone(this, phone) }) { item->
            setResult(Activity.RESULT_OK, Intent().apply {
                putExtra(KEY_SELECT_MAINTENANCE,item)
            })
            // setResult runs before finish so the item is set as the result before this screen
            // closes.
            finish()
        };
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_maintenance_man)
        ImmersionBar.with(this).apply {
            statusBarColor(R.color.white)
            statusBarDarkFont(true)
        }.init()
        initView()
    }

    private fun initView() {
        findViewById<ImageView>(R.id.back).onClick {
            finish()
        }
        findViewById<RecyclerView>(R.id.maintenanceList).apply {
            layoutManager = LinearLayoutManager(baseContext)
            adapter = maintenanceManAdapter
        }
        getMaintenanceMan()
    }


    private fun getMaintenanceMan() {
        // The observer is attached before getWorkerList starts the request, so the states the
        // request posts reach it.
        housekeeperViewModel =
            ViewModelProvider(this).get(HousekeeperViewModel::class.java).apply {
                workerList.observe(this@MaintenanceManActivity, Observer {
                    when (it) {
                        is LoadState.Loading -> {
                            loading("加载中")
                        }
                        is LoadState.Success -> {
                            dismissLoading()
                            // Each Success replaces the adapter's contents with the staffList it
                            // carries.
                            maintenanceManAdapter.setData(it.data!!.staffList)
                        }
                        is LoadState.Fail -> {
                            toast(it.msg)
                            dismissLoading()
                        }
                    }
                })
                // Requires a current house with both property and blockOrg stored. Their house id
                // and org id choose whose workers are loaded.
                getWorkerList(
                    ObjectPrefsHelper.get().currentHouse!!.property!!.houseid,
                    ObjectPrefsHelper.get().currentHouse!!.blockOrg!!.orgId
                )
            }


    }


}
