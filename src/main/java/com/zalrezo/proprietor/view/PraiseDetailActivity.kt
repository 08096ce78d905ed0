/*
 * Shows one praise record, whose id comes from the launching intent. The detail observer is
 * registered on the view model before the fetch is requested, so it receives the result. Each
 * detail fills the content, the address, the formatted appointment time and a horizontal photo
 * strip. Launch it through start(), which stores the id under the key read here.
 */
package com.zalrezo.proprietor.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.zalrezo.proprietor.R
import com.zalrezo.proprietor.adapter.HorizontalPhotoAdapter
import com.zalrezo.proprietor.extension.gone
import com.zalrezo.proprietor.extension.onClick
import com.zalrezo.proprietor.extension.visible
import com.zalrezo.proprietor.util.AppUtil
import com.zalrezo.proprietor.viewmodel.PropertyTransactionViewModel
import com.gyf.immersionbar.ImmersionBar
import kotlinx.android.synthetic.main.activity_praise_detail.*

class PraiseDetailActivity : BaseActivity() {

    // Read on first use; the !! throws if the activity was opened without this extra.
    private val praiseId by lazy {
        intent.getStringExtra(KEY_PRAISE_ID)!!
    }

    private val horizontalPhotoAdapter by lazy {
        HorizontalPhotoAdapter(this)
    }

    private lateinit var propertyTransactionViewModel: PropertyTransactionViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_praise_detail)
        ImmersionBar.with(this)
            .statusBarColor(R.color.white)
            .statusBarDarkFont(true)
            .init()
        initView()
    }

    private fun initView() {
        back.onClick {
            finish()
        }
        photoList.layoutManager = LinearLayoutManager(baseContext).apply {
            orientation = LinearLayoutManager.HORIZONTAL
        }
        photoList.adapter = horizontalPhotoAdapter
        propertyTransactionViewModel =
            ViewModelProvider(this).get(PropertyTransactionViewModel::class.java)
        // Each emitted detail rewrites every field, and the photo strip is hidden when the image
        // list is null or empty.
        propertyTransactionViewModel.detail.observe(this, Observer { detail ->
            if (detail.repairInfo.imageList.isNullOrEmpty()) {
                photoList.gone()
            } else {
                photoList.visible()
                horizontalPhotoAdapter.setData(detail.repairInfo.imageList)
            }
            content.text = detail.repairInfo.content
            address.text = detail.repairInfo.address
            time.text =
                AppUtil.dateFormat2(detail.repairInfo.appointmentTime ?: "")
        })
        // Because of the !! above the id cannot be null here, so only an empty id skips the
        // request and leaves the layout's default text in place.
        if (praiseId.isNullOrEmpty()) {
            return
        }
        propertyTransactionViewModel.getPropertyTransactionDetail(praiseId)
    }

    companion object {

        private const val KEY_PRAISE_ID = "praiseId"

        /**
         * The id becomes the praiseId extra, which praiseId reads lazily once the activity starts.
         */
        fun start(context: Context, id: String) {
            val intent = Intent(context, PraiseDetailActivity::class.java)
            intent.putExtra(KEY_PRAISE_ID, id)
            context.startActivity(intent)
        }
    }
}
