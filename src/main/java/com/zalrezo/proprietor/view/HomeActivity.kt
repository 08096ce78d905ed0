/*
 * Main tabbed screen: a radio group switches a pager of three fragments, and a separate store
 * button opens the mall page in a web view. On creation it checks whether the user is logged in.
 * If so, it reports the login and fetches the default community. With no community set, it asks
 * for location and opens community selection. Otherwise it stores the house and loads the mall
 * address. Guests get the mall address for the tourist department. A token-invalid event sends the
 * user to login once, and two back presses within EXIT_TIMEOUT close the app.
 */
package com.zalrezo.proprietor.view

import android.Manifest
import android.content.Context
import android.content.Intent
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import android.view.KeyEvent
import android.widget.RadioGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.zalrezo.proprietor.AppConfig
import com.zalrezo.proprietor.MyApp
import com.zalrezo.proprietor.R
import com.zalrezo.proprietor.adapter.HomeFragmentPageAdapter
import com.zalrezo.proprietor.bean.MessageData
import com.zalrezo.proprietor.event.DefaultCommunityEvent
import com.zalrezo.proprietor.event.RxBus
import com.zalrezo.proprietor.event.TokenInvalidEvent
import com.zalrezo.proprietor.extension.observeOnUi
import com.zalrezo.proprietor.extension.onClick
import com.zalrezo.proprietor.extension.subscribeNext
import com.zalrezo.proprietor.extension.toast
import com.zalrezo.proprietor.util.AppUtil
import com.zalrezo.proprietor.util.LogUtil
import com.zalrezo.proprietor.util.prefutil.ObjectPrefsHelper
import com.zalrezo.proprietor.util.prefutil.PrefsHelper
import com.zalrezo.proprietor.util.prefutil.isLogin
import com.zalrezo.proprietor.view.dialog.LoginTipDialog
import com.zalrezo.proprietor.view.fragment.CommunityFragment
import com.zalrezo.proprietor.view.fragment.HomeFragment
import com.zalrezo.proprietor.view.fragment.MineFragment
import com.zalrezo.proprietor.viewmodel.BannerViewModel
import com.zalrezo.proprietor.viewmodel.HouseInfoViewModel
import com.zalrezo.proprietor.viewmodel.LoadState
import com.zalrezo.proprietor.viewmodel.LoginViewModel
import com.zalrezo.proprietor.viewmodel.MallViewModel
import com.gyf.immersionbar.ImmersionBar
import com.mpaas.mas.adapter.api.MPLogger
import com.tbruyelle.rxpermissions3.RxPermissions
import com.trello.rxlifecycle4.android.ActivityEvent
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.subjects.PublishSubject
import kotlinx.android.synthetic.main.activity_home.*
import java.util.concurrent.TimeUnit

class HomeActivity : BaseActivity() {

    /**
     * Set on the first TokenInvalidEvent and never reset, so later events in this instance are
     * ignored.
     */
    private var acceptTokenEvent = false

    /**
     * Assigned only after location permission is granted, so it stays null otherwise; onDestroy
     * checks it before removing updates.
     */
    var locationManager: LocationManager? = null

    /**
     * Assigned only on the permission-granted path in getCommunityId; reading it before then
     * throws.
     */
    lateinit var locationProvider: String
    /**
     * Holds the back-button chain, which is added in onResume and cleared in onPause, so a new
     * chain exists only while the screen is resumed.
     */
    private val compositeDisposable: CompositeDisposable by lazy {
        CompositeDisposable()
    }
    /**
     * Receives one item per back press, from both onBackPressed and onKeyDown, and feeds the exit
     * chain built in onResume.
     */
    private val backButtonClickSource: PublishSubject<Boolean> by lazy {
        PublishSubject.create<Boolean>()
    }
    /**
     * Order must match the pager indices 0, 1 and 2 used by the radio buttons in initView.
     */
    private var fragmentList = ArrayList<Fragment>()
    private lateinit var mallViewModel: MallViewModel
    private lateinit var loginViewModel: LoginViewModel
    private lateinit var houseInfoViewModel: HouseInfoViewModel
    private lateinit var bannerViewModel: BannerViewModel
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)
        ImmersionBar.with(this).run {
            statusBarColor(R.color.bg_page)
            statusBarDarkFont(true)
            init()
        }

        if (isLogin()) {
            // The `!!` throws if no current user is stored while isLogin() is true.
            MPLogger.reportUserLogin(ObjectPrefsHelper.get().currentUser!!.user_id)
            Observable.timer(3000, TimeUnit.MILLISECONDS).subscribe {
                MPLogger.uploadAll()

            }
        }
        // The subscription is disposed automatically at DESTROY.
        RxBus.defaultBus.toAutoLifecycleObservable(this, TokenInvalidEvent::class.java, ActivityEvent.DESTROY).subscribeNext {
            if (!acceptTokenEvent) {
                toast("登录信息已过期，请重新登录")
                acceptTokenEvent = true
                LoginActivity.startClearTask(this);
                // The device is logged out, then both preference stores are wiped, and the
                // activity finishes after login has been started with a cleared task.
                ViewModelProvider(this).get(LoginViewModel::class.java).logoutDevice(MyApp.instance.deviceToken ?: "")
                ObjectPrefsHelper.get().clear()
                PrefsHelper.get().clear()
                this.finish()
            }
        }


        // Logged-in users take the community path, which reaches getMallInfo only once a default
        // house is known; guests load the mall info straight away.
        if (isLogin()) {
            getCommunityId()
        } else {
            getMallInfo()
        }

        initView()

        LogUtil.info("HomeActivity create")
        // Notification extras are read from the launching intent only here; onNewIntent just logs,
        // so extras on a reused instance are not dispatched.
        dispatchNotify()
    }

    /**
     * Opens a detail screen only when both extras are present. The type chooses the target and the
     * extra key. For example, TYPE_REPAIR with id "42" starts RepairDetailActivity with
     * KEY_REPAIR_ID = "42".
     */
    private fun dispatchNotify() {
        val notifyMessageId = intent.getStringExtra(KEY_NOTIFY_MESSAGE_ID)
        val notifyMessageType = intent.getStringExtra(KEY_NOTIFY_MESSAGE_TYPE)
        LogUtil.error("HomeActivity 接收数据 ${notifyMessageId ?: "空的"} ${notifyMessageType ?: "空的"}")

        if (notifyMessageId != null && notifyMessageType != null) {
            val intent = Intent()
            when (notifyMessageType) {
                MessageData.TYPE_REPAIR -> {
                    intent.setClass(this, RepairDetailActivity::class.java)
                    intent.putExtra(RepairDetailActivity.KEY_REPAIR_ID, notifyMessageId)
                }
                MessageData.TYPE_COMPLAINT -> {
                    intent.setClass(this, ComplaintDetailActivity::class.java)
                    intent.putExtra(ComplaintDetailActivity.KEY_CALLACCEPTED_ID, notifyMessageId);
                }
                MessageData.TYPE_NOTICE -> {

                    intent.setClass(this, AnnouncementDetailActivity::class.java)
                    intent.putExtra(AnnouncementDetailActivity.KEY_ANNOUNCEMENT_ID, notifyMessageId)
                }
                MessageData.TYPE_ACTIVITY -> {
                    intent.setClass(this, CommunityEventDetailActivity::class.java)
                    intent.putExtra(CommunityEventDetailActivity.KEY_COMMUNITY_EVENT_ID, notifyMessageId)
                }
                // TYPE_SHOP and TYPE_INFO both open WebViewActivity. The shop case passes the id
                // as an order id, while the info case passes a URL built from the id.
                MessageData.TYPE_SHOP -> {
                    intent.setClass(this, WebViewActivity::class.java)
                    intent.putExtra(WebViewActivity.KEY_ORDER_ID, notifyMessageId)
                }
                MessageData.TYPE_INFO -> {
                    intent.setClass(this, WebViewActivity::class.java)
                    intent.putExtra(WebViewActivity.KEY_URL, AppUtil.getCommunityMessageUrl(notifyMessageId))
                }
                MessageData.TYPE_CONSULT -> {
                    intent.setClass(this, AskDetailActivity::class.java)
                    intent.putExtra(AskDetailActivity.KEY_CALLACCEPTED_ID, notifyMessageId);
                }
                // Unknown type: there is no target to open
                else -> return
            }
            startActivity(intent)

        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        LogUtil.info("HomeActivity onNewIntent")
    }

    /**
     * Both observers are registered before their fetches start at the end of this method, so the
     * results reach them.
     */
    private fun getCommunityId() {
        houseInfoViewModel = ViewModelProvider(this).get(HouseInfoViewModel::class.java)
        houseInfoViewModel.defaultCommunityInfo.observe(this, Observer {
            // A null blockOrg is treated as having no default community, which leads the user to
            // choose one.
            if (it.blockOrg == null) {


                // The callback receives true only if both location permissions are granted; a
                // denial opens selection without a location.
                RxPermissions(this).request(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
                    .subscribe { authorized ->
                        if (authorized) {

                            locationManager = getSystemService(LOCATION_SERVICE) as LocationManager


                            locationManager?.let {
                                val providerList = it.getProviders(true)
                                // getProviders(true) lists only enabled providers. GPS is
                                // preferred over network, and if neither is enabled the provider
                                // is left blank.
                                locationProvider = when {
                                    providerList.contains(LocationManager.GPS_PROVIDER) -> {
                                        LocationManager.GPS_PROVIDER.also {
                                            LogUtil.info("GPS", "locationProvider")
                                        }
                                    }
                                    providerList.contains(LocationManager.NETWORK_PROVIDER) -> {
                                        LocationManager.NETWORK_PROVIDER.also {
                                            LogUtil.info("NETWORK", "locationProvider")
                                        }
                                    }
                                    else -> ""
                                }

                                // With no usable provider, selection opens with a null location.
                                if (locationProvider.isEmpty()) {
                                    getAddress(null)
                                    return@subscribe
                                }


                                // Uses a cached fix if one exists, which avoids waiting for a new
                                // one.
                                val location = locationManager?.getLastKnownLocation(locationProvider)

                                // Without a cached fix, updates are requested at most every 2000
                                // ms or 2 m. The first update opens selection through
                                // locationListener, which then stops the updates.
                                if (location == null) {
                                    locationManager?.requestLocationUpdates(locationProvider, 2000, 2F, locationListener)
                                } else {
                                    getAddress(location)
                                }
                            } ?: getAddress(null)
                        } else {
                            getAddress(null)
                        }
                    }


            } else {
                // Both scopes refer to the same helper instance. The house is stored before
                // getMallInfo because getMallInfo reads currentHouse.blockOrg when logged in.
                ObjectPrefsHelper.get().apply {
                    ObjectPrefsHelper.get().run {
                        currentHouse = it

                        // 根据商城编号获取对应的商城地址
                        getMallInfo()

                    }

                    // Posted after currentHouse is set, so subscribers see the new house.
                    RxBus.defaultBus.post(DefaultCommunityEvent())

                }

                // The storage permission result is not used here.
                RxPermissions(this).request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .subscribe { }

            }
        })

        // Advertising data is stored only on a Success state; other states leave the stored value
        // as it was.
        bannerViewModel = ViewModelProvider(this).get(BannerViewModel::class.java)
        bannerViewModel.advertisingInfo.observe(this, Observer {
            if (it is LoadState.Success) {
                ObjectPrefsHelper.get().advertisingInfo = it.data
            }
        })

        houseInfoViewModel.getDefaultCommunityInfo()
        bannerViewModel.getAdvertisingInfo()

        loginViewModel = ViewModelProvider(this).get(LoginViewModel::class.java)

    }

    /**
     * A null location means selection opens without position data.
     */
    fun getAddress(location: Location?) {
        SelectCommunityActivity.start(this, location)
    }


    override fun onResume() {
        super.onResume()
        // Debounce merges presses that come within 100 ms of each other, and each press that
        // survives shows the exit toast. timeInterval measures the gap from the previous press,
        // and skip(1) drops the first item, whose gap counts from subscription. Presses at 0 and
        // 1500 ms exit the app. Presses at 0 and 2500 ms only show the toast again.
        compositeDisposable.add(backButtonClickSource.debounce(100, TimeUnit.MILLISECONDS)
            .observeOnUi().doOnNext {
                toast(getString(R.string.toast_exit_app))
            }.timeInterval(TimeUnit.MILLISECONDS)
            .skip(1)
            .filter { t -> t.time() < EXIT_TIMEOUT }
            .subscribeNext {
                MyApp.instance.exit()
            })
    }

    private fun initView() {
        // Cleared first so a repeated call does not add the fragments twice.
        fragmentList.clear()

        fragmentList.add(HomeFragment.get())
        fragmentList.add(CommunityFragment.get())
        fragmentList.add(MineFragment.get())
        viewPager.adapter =
            HomeFragmentPageAdapter(
                fragmentList,
                supportFragmentManager
            )
        // A limit of 3 keeps all three pages alive, so switching tabs does not rebuild them.
        viewPager.offscreenPageLimit = 3
        // Tabs jump without animation and reapply the status bar; only the Mine tab uses a white
        // bar.
        radioGroup.setOnCheckedChangeListener { group, checkedId ->
            when (checkedId) {
                R.id.rbHome -> {
                    viewPager.setCurrentItem(0, false)
                    ImmersionBar.with(this).run {
                        statusBarColor(R.color.bg_page)
                        statusBarDarkFont(true)
                        init()
                    }
                }
                R.id.rbCommunity -> {
                    viewPager.setCurrentItem(1, false)
                    ImmersionBar.with(this).run {
                        statusBarColor(R.color.bg_page)
                        statusBarDarkFont(true)
                        init()
                    }
                }
                R.id.rbMine -> {
                    viewPager.setCurrentItem(2, false)
                    ImmersionBar.with(this).run {
                        statusBarColor(R.color.white)
                        statusBarDarkFont(true)
                        init()
                    }
                }
            }
        }

        // The store button is not a pager page. It opens whatever URL getMallInfo last saved, and
        // guests get the login prompt instead.
        rbStore.onClick {
            if (isLogin()) {
                WebViewActivity.start(this, PrefsHelper.get().storeUrl)
            } else {
                LoginTipDialog().show(supportFragmentManager, "")
            }
        }
    }

    /** 通过商城编号获取对应的商城地址 **/
    fun getMallInfo() {
        // A new observer is attached on each call. A Fail state is ignored, so the previous
        // storeUrl stays.
        mallViewModel = ViewModelProvider(this).get(MallViewModel::class.java)
        mallViewModel.mallLoadState.observe(this, Observer {
            when (it) {
                is LoadState.Fail -> {

                }
                is LoadState.Success -> {
                    // The `!!` throws if a Success state carries no data.
                    PrefsHelper.get().storeUrl = it.data!!.url
                }
                else -> {}
            }
        })

        if (isLogin()) {
            // Needs currentHouse and its blockOrg, which the community path sets before calling
            // here.
            mallViewModel.getMallInfo(ObjectPrefsHelper.get().currentHouse!!.blockOrg!!.bladeDeptId)
        } else {
            // 游客
            mallViewModel.getMallInfo(AppConfig.touristBladeDeptId)
        }


    }

    override fun onPause() {
        super.onPause()
        // clear() rather than dispose(), so the same container takes the new chain on the next
        // onResume.
        compositeDisposable.clear()

    }

    /**
     * Removes itself on the first fix, so selection opens once per update request.
     */
    internal val locationListener: LocationListener = object : LocationListener {
        override fun onLocationChanged(location: Location) {
            locationManager?.removeUpdates(this)
            getAddress(location)
        }
    }

    /**
     * super is not called, so back never closes the screen directly; it only feeds the exit chain.
     */
    override fun onBackPressed() {
        backButtonClickSource.onNext(true)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The saved store URL does not outlive this screen.
        PrefsHelper.get().storeUrl = ""
        if (null != locationManager) {
            locationManager?.removeUpdates(locationListener)
        }
    }

    /**
     * Back is consumed here as well. Other keys return false without going through super.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backButtonClickSource.onNext(true)
            return true
        }
        return false
    }

    companion object {
        /**
         * NEW_TASK with CLEAR_TASK starts a fresh task that holds only this screen.
         */
        fun startHomeActivity(context: Context) {
            val intent = Intent(context, HomeActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
            context.startActivity(intent)
        }

        /**
         * CLEAR_TOP with SINGLE_TOP removes the screens above an existing instance and reuses it
         * through onNewIntent.
         */
        fun backHomeActivity(context: Context) {
            val intent = Intent(context, HomeActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            context.startActivity(intent)
        }

        /**
         * Maximum gap in milliseconds between two back presses that exits the app.
         */
        private const val EXIT_TIMEOUT: Long = 2000

        /**
         * Intent extra keys that dispatchNotify reads on creation.
         */
        const val KEY_NOTIFY_MESSAGE_ID = "notifyMessageId"
        const val KEY_NOTIFY_MESSAGE_TYPE = "notifyMessageType"
    }

}
