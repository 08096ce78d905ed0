/*
 * Lets the user pick an ask type from a list loaded through PropertyTransactionViewModel and hands
 * the chosen item back to the caller as an activity result. Callers open it through one of the
 * start functions, which launch it for a result with REQUEST_CODE. onCreate styles the status bar
 * and then calls initView, which gets the view model, binds the adapter, observes the load state
 * and only then asks for the data. Tapping an item puts it in the result Intent under
 * KEY_SELECT_ASK_TYPE, sets RESULT_OK and closes the screen.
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
import com.zalrezo.proprietor.adapter.AskTypeAdapter
import com.zalrezo.proprietor.extension.onClick
import com.zalrezo.proprietor.extension.toast
import com.zalrezo.proprietor.viewmodel.LoadState
import com.zalrezo.proprietor.viewmodel.PropertyTransactionViewModel
import com.gyf.immersionbar.ImmersionBar

class AskTypesActivity : BaseActivity() {

    private lateinit var propertyTransactionViewModel: PropertyTransactionViewModel
    /**
     * Built lazily on first use in initView. The callback gets the tapped item, wraps it in a
     * result Intent and finishes the activity.
     */
    private val askTypeAdapter: AskTypeAdapter by lazy {
        AskTypeAdapter(baseContext) {
            Intent().apply {
                putExtra(KEY_SELECT_ASK_TYPE, it)
            }.run {
                setResult(Activity.RESULT_OK, this)
                finish()
            }
        }
    }

    companion object {
        /**
         * Callers match this against requestCode in onActivityResult and read the choice out of
         * the returned Intent with KEY_SELECT_ASK_TYPE.
         */
        const val REQUEST_CODE = 5
        const val KEY_SELECT_ASK_TYPE = "selectAskType"

        fun start(activity: FragmentActivity) {
            Intent(activity, AskTypesActivity::class.java).run {
                activity.startActivityForResult(this, REQUEST_CODE)
            }
        }

        /**
         * Launching through the fragment sends the result to that fragment's onActivityResult.
         */
        fun start(fragment: Fragment) {
            Intent(fragment.requireContext(), AskTypesActivity::class.java).run {
                fragment.startActivityForResult(this, REQUEST_CODE)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ask_types)

        ImmersionBar.with(this).run {
            statusBarColor(R.color.white)
            statusBarDarkFont(true)
        }.init()

        initView()
    }

    private fun initView() {
        propertyTransactionViewModel = ViewModelProvider(this).get(PropertyTransactionViewModel::class.java)

        // Finishing here sets no result, so the caller receives RESULT_CANCELED.
        findViewById<ImageView>(R.id.back).onClick {
            finish()
        }
        findViewById<RecyclerView>(R.id.askTypeList).run {
            layoutManager = LinearLayoutManager(baseContext)
            adapter = askTypeAdapter
        }
        // The observer is registered before getAskTypes runs, so it also sees the Loading state.
        // It is tied to this activity's lifecycle.
        propertyTransactionViewModel.askTypeLoadState.observe(this, Observer {
            when (it) {
                is LoadState.Loading -> {
                    loading()
                }

                is LoadState.Success -> {
                    dismissLoading()
                    // Passes the loaded types to the adapter. A Success state must carry non-null
                    // data here.
                    askTypeAdapter.setData(it.data!!)
                }

                is LoadState.Fail -> {
                    dismissLoading()
                    toast(it.msg)
                }
            }
        })

        propertyTransactionViewModel.getAskTypes()
    }
}
