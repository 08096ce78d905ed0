/*
 * Shows a list of cities and returns the one the user taps to the activity that launched it. A
 * caller opens it through start with request code 3. The ViewModel's city list fills the adapter.
 * Tapping a row puts that row's value under KEY_CITY_CODE, sets RESULT_OK and finishes, while the
 * back icon finishes with no result set.
 */
package com.zalrezo.proprietor.view

import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zalrezo.proprietor.R
import com.zalrezo.proprietor.adapter.CityAdapter
import com.zalrezo.proprietor.extension.onClick
import com.zalrezo.proprietor.viewmodel.RegionViewModel
import com.gyf.immersionbar.ImmersionBar

class SelectCityActivity : BaseActivity() {

    companion object {
        /**
         * The caller must match this extra key and request code in onActivityResult, as
         * SelectCommunityActivity does.
         */
        const val KEY_CITY_CODE = "cityCode"
        const val REQUEST_CODE = 3

        fun start(activity: FragmentActivity) {
            activity.startActivityForResult(
                Intent(activity, SelectCityActivity::class.java),
                REQUEST_CODE
            )
        }
    }

    /**
     * Lazy, so the adapter and its tap callback are first built when initView assigns it to the
     * list.
     */
    private val cityAdapter by lazy {
        CityAdapter(baseContext, {
            setResult(RESULT_OK,Intent().apply {
                putExtra(KEY_CITY_CODE, it)
            })
            finish()
        })
    }

    private lateinit var regionViewModel: RegionViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_city)
        ImmersionBar.with(this)
            .statusBarColor(R.color.white)
            .statusBarDarkFont(true)
            .init()

        initView()
    }

    private fun initView() {
        findViewById<ImageView>(R.id.back).onClick {
            finish()
        }

        findViewById<RecyclerView>(R.id.cityList).apply {
            layoutManager = LinearLayoutManager(baseContext)
            adapter = cityAdapter
        }
        getCityList()
    }

    private fun getCityList() {
        regionViewModel = ViewModelProvider(this).get(RegionViewModel::class.java)
        // The observer is registered before the load call so the loaded list reaches the adapter,
        // and LiveData only delivers to it while this activity is at least started.
        regionViewModel.cityList.observe(this){
            cityAdapter.setData(it.regionList)
        }
        regionViewModel.getCityList()
    }

}
