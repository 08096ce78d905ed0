/*
 * Builds the home screen: an unread-message badge, a banner, a housekeeper strip, hot goods,
 * community events and messages, announcements and a red-pack entry, each fed by its own view
 * model. initData sets up the views, observers and RxBus subscriptions, then calls getData.
 * getData checks the network and the login and auth state, then asks each view model to load.
 * Results return through LiveData observers that show, hide or trim each section. Logged-in users
 * are keyed by the current user and house from ObjectPrefsHelper, and guests mostly by AppConfig
 * tourist ids.
 */
package com.zalrezo.proprietor.view.fragment

import android.graphics.Color
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zalrezo.proprietor.AppConfig
import com.zalrezo.proprietor.MyApp
import com.zalrezo.proprietor.R
import com.zalrezo.proprietor.adapter.BannerAdapter
import com.zalrezo.proprietor.adapter.CommunityEventAdapter
import com.zalrezo.proprietor.adapter.HomeCommunityMessageAdapter
import com.zalrezo.proprietor.adapter.HotGoodsAdapter
import com.zalrezo.proprietor.adapter.HousekeeperAdapter
import com.zalrezo.proprietor.bean.Announcement
import com.zalrezo.proprietor.bean.RedPackInfo
import com.zalrezo.proprietor.event.AllMessageReadEvent
import com.zalrezo.proprietor.event.CommunityEventStatusChanged
import com.zalrezo.proprietor.event.DefaultCommunityEvent
import com.zalrezo.proprietor.event.FirstAuthEvent
import com.zalrezo.proprietor.event.RxBus
import com.zalrezo.proprietor.extension.gone
import com.zalrezo.proprietor.extension.onClick
import com.zalrezo.proprietor.extension.subscribeNext
import com.zalrezo.proprietor.extension.toast
import com.zalrezo.proprietor.extension.visible
import com.zalrezo.proprietor.util.LogUtil
import com.zalrezo.proprietor.util.NetCheckUtil
import com.zalrezo.proprietor.util.prefutil.ObjectPrefsHelper
import com.zalrezo.proprietor.util.prefutil.PrefsHelper
import com.zalrezo.proprietor.util.prefutil.isAuth
import com.zalrezo.proprietor.util.prefutil.isLogin
import com.zalrezo.proprietor.view.AddHouseActivity
import com.zalrezo.proprietor.view.CommunityEventsActivity
import com.zalrezo.proprietor.view.CommunityMessagesActivity
import com.zalrezo.proprietor.view.HousekeeperListActivity
import com.zalrezo.proprietor.view.LoginActivity
import com.zalrezo.proprietor.view.MessageActivity
import com.zalrezo.proprietor.view.PaymentActivity
import com.zalrezo.proprietor.view.PraiseAndComplaintActivity
import com.zalrezo.proprietor.view.SJMJActivity
import com.zalrezo.proprietor.view.WebViewActivity
import com.zalrezo.proprietor.view.dialog.LoginTipDialog
import com.zalrezo.proprietor.view.dialog.RedPackDialog
import com.zalrezo.proprietor.viewmodel.BannerViewModel
import com.zalrezo.proprietor.viewmodel.CommunityAnnouncementViewModel
import com.zalrezo.proprietor.viewmodel.CommunityEventViewModel
import com.zalrezo.proprietor.viewmodel.CommunityViewModel
import com.zalrezo.proprietor.viewmodel.HousekeeperViewModel
import com.zalrezo.proprietor.viewmodel.LoadState
import com.zalrezo.proprietor.viewmodel.MallViewModel
import com.zalrezo.proprietor.viewmodel.MessageViewModel
import com.zalrezo.proprietor.viewmodel.RedPackViewModel
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.to.aboomy.pager2banner.Banner
import com.to.aboomy.pager2banner.IndicatorView
import com.trello.rxlifecycle4.android.FragmentEvent
import q.rorbin.badgeview.Badge
import q.rorbin.badgeview.QBadgeView

class HomeFragment : BaseFragment() {

    /**
     * Holds one shared HomeFragment. It is created on the first get() call and returned on later
     * calls while no activity holds it, until it is destroyed.
     */
    companion object {
        /**
         * Cleared by onDestroy only while it still points at the fragment being destroyed;
         * getInstance replaces it once the held fragment is added.
         */
        private var instance: HomeFragment? = null
        private fun setInstance(fragment: HomeFragment) {
            instance = fragment
        }

        private fun getInstance(): HomeFragment? {
            // A fragment can be in one activity only: a new HomeActivity gets a new one while the
            // old activity still holds the last.
            if (null == instance || instance!!.isAdded) {
                instance = HomeFragment()
            }
            return instance
        }

        /**
         * Synchronized so two callers cannot both see a null or added instance and each build
         * their own. The !! holds because getInstance assigns a new fragment whenever the field is
         * null.
         */
        @Synchronized
        fun get(): HomeFragment {
            return getInstance()!!
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Released with the screen that held it, so that a later home screen gets a page of its own.
        if (instance === this) instance = null
    }

    private lateinit var redPackViewModel: RedPackViewModel
    private lateinit var messageBadge: Badge

    // 是否第一次认证
    private var isFirstAuth: Boolean = false
    /**
     * Latest red-pack data from the view model. It is null until the first emission, and while it
     * or its appUrl is null the red-pack icon and dialog open nothing.
     */
    private var redPackInfo: RedPackInfo? = null

    private lateinit var messageViewModel: MessageViewModel
    private lateinit var housekeeperViewModel: HousekeeperViewModel
    /**
     * Each adapter comes from its provider class, which is given this fragment, and is built on
     * first access when initData attaches it to its list.
     */
    private val housekeeperAdapter by lazy { HousekeeperAdapterProvider(this)() }
    private lateinit var mallViewModel: MallViewModel
    private val hotGoodsAdapter by lazy {
        HotGoodsAdapterProvider(this)()
    }
    private lateinit var communityEventViewModel: CommunityEventViewModel
    private val communityEventAdapter by lazy {
        CommunityEventAdapterProvider(this)()
    }
    private lateinit var communityViewModel: CommunityViewModel
    private val communityMessageAdapter by lazy {
        CommunityMessageAdapterProvider(this)()
    }
    private lateinit var communityAnnouncementViewModel: CommunityAnnouncementViewModel
    private lateinit var bannerViewModel: BannerViewModel
    private val bannerAdapter by lazy {
        BannerAdapterProvider(this)()
    }
    /**
     * Set by the moreHotGoodsUrl observer. While it is still empty, the hot-sale header shows a
     * toast instead of opening a page.
     */
    private var moreHotGoodsUrl: String="";

    override fun layoutResourceId() = R.layout.fragment_home

    override fun initData() {
        LogUtil.error("HomeFragment调用了 initData")
        // Assigned before anything else because the unread-count observer and the
        // AllMessageReadEvent handler write to this lateinit badge, and reading it before
        // assignment throws.
        messageBadge = QBadgeView(requireContext())
            .bindTarget(requireView().findViewById<RelativeLayout>(R.id.messageLayout))
            .setBadgeTextSize(10f, true)
            .setBadgeBackgroundColor(Color.parseColor("#DF2626"))
            .setGravityOffset(15f, 0f, true)
            .stroke(Color.WHITE, 2f, true)

        // Must run before getData at the end of this method, since every loader calls one of the
        // lateinit view models set up there.
        initViewModel()

        // Every subscription here ends on FragmentEvent.DESTROY. When the default community
        // changes, the header name is reread from the current house, with a fixed fallback text,
        // and all sections reload.
        RxBus.defaultBus.toAutoLifecycleObservable(this, DefaultCommunityEvent::class.java, FragmentEvent.DESTROY).subscribeNext {
            requireView().findViewById<TextView>(R.id.communityName).text =
                ObjectPrefsHelper.get().currentHouse?.blockOrg?.orgName ?: "暂无当前定位"
            getData()
        }

        // Guests reload with the tourist ids, as getData does.
        RxBus.defaultBus.toAutoLifecycleObservable(this, CommunityEventStatusChanged::class.java, FragmentEvent.DESTROY).subscribeNext {
            getCommunityEvents()
        }

        // The flag makes the next red-pack emission open the dialog instead of just revealing the
        // icon.
        RxBus.defaultBus.toAutoLifecycleObservable(this, FirstAuthEvent::class.java, FragmentEvent.DESTROY).subscribeNext {
            isFirstAuth = true
            //第一次认证获取红包数据
            getRedPackInfo()
        }

        // Zeroes the badge locally without asking the server for a new count.
        RxBus.defaultBus.toAutoLifecycleObservable(this, AllMessageReadEvent::class.java, FragmentEvent.DESTROY).subscribeNext {
            messageBadge.setBadgeNumber(0)
        }

        onClick(requireView().findViewById<ImageView>(R.id.redPack)) {
            if (redPackInfo?.appUrl != null) {
                WebViewActivity.start(requireContext(), redPackInfo!!.appUrl)
            }
        }

        // finishRefresh is called straight after the requests are sent, so the spinner stops
        // without waiting for them; results arrive later through the observers.
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener{
            getData()
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
        }


        // Guests see a fixed guest label. Logged-in users see the current house's org name, or the
        // fallback text when there is none.
        if (isLogin(requireContext())) {
            requireView().findViewById<TextView>(R.id.communityName).text =
                ObjectPrefsHelper.get().currentHouse?.blockOrg?.orgName ?: "暂无当前定位"
        } else {
            requireView().findViewById<TextView>(R.id.communityName).text =
                    "游客身份"
        }

        onClick(requireView().findViewById<LinearLayout>(R.id.communityLayout)) {
            MyHousesClick(this)(it)
        }

        // Opens the store URL kept in PrefsHelper. Guests get the login tip dialog instead.
        onClick(requireView().findViewById<ImageView>(R.id.youZanStoreLayout)) {
            if (isLogin(requireContext())) {
                WebViewActivity.start(requireContext(), PrefsHelper.get().storeUrl)
            } else {
                LoginTipDialog().show(parentFragmentManager, "")
            }
        }

        onClick(requireView().findViewById<RelativeLayout>(R.id.messageLayout)) {
            MessageClick(this)(it)
        }

        onClick(requireView().findViewById<LinearLayout>(R.id.openDoorLayout)) {
            HomeOpenDoorClick(this)(it)
        }

        onClick(requireView().findViewById<LinearLayout>(R.id.repairLayout)) {
            HomeRepairClick(this)(it)
        }

        onClick(requireView().findViewById<RelativeLayout>(R.id.moreHousekeeperLayout)) {
            //查看更多管家
            HomeHousekeeperClick(this)(it)
        }

        onClick(requireView().findViewById<LinearLayout>(R.id.askAndAdviceLayout)) {
            AdviceAndAskClick(this)(it)
        }

        onClick(requireView().findViewById<LinearLayout>(R.id.praiseAndComplaintLayout)) {
            PraiseAndComplaintClick(this)(it)
        }

        onClick(requireView().findViewById<LinearLayout>(R.id.sjmjLayout)) {
            SJMJActivity.start(requireContext())
        }


        onClick(requireView().findViewById<LinearLayout>(R.id.paymentLayout)) {
            // 物业缴费
            PaymentActivity.start(requireContext())
        }


        // Checks in order: is there a URL at all, then is the user logged in. With no URL, even
        // guests only get the toast.
        onClick(requireView().findViewById<RelativeLayout>(R.id.hotSaleLayout)) {
            if (moreHotGoodsUrl.isNotEmpty()) {
                if (isLogin(requireContext())) {
                    WebViewActivity.start(requireContext(), moreHotGoodsUrl)
                } else {
                    LoginTipDialog().show(parentFragmentManager, "")
                }
            } else {
                toast("暂无更多热销商品")
            }

        }


        // The lists load for guests with tourist ids, but both "more" links here need login and
        // show LoginTipDialog otherwise.
        onClick(requireView().findViewById<RelativeLayout>(R.id.moreCommunityEvent)) {
            //更多社区活动
            if (isLogin(requireContext())) {
                CommunityEventsActivity.start(requireContext())
            } else {
                LoginTipDialog().show(parentFragmentManager, "")
            }

        }

        onClick(requireView().findViewById<RelativeLayout>(R.id.moreCommunityMessage)) {
            //更多社区消息
            if (isLogin(requireContext())) {
                CommunityMessagesActivity.start(requireContext())
            } else {
                LoginTipDialog().show(parentFragmentManager, "")
            }

        }



        // The housekeeper, hot-goods and event lists scroll sideways. The message list below uses
        // the default vertical layout.
        requireView().findViewById<RecyclerView>(R.id.housekeeperList).let {
            it.layoutManager = LinearLayoutManager(requireContext()).apply {
                orientation = RecyclerView.HORIZONTAL
            }
            it.adapter = housekeeperAdapter
        }

        requireView().findViewById<RecyclerView>(R.id.hotGoodsList).let {
            it.layoutManager = LinearLayoutManager(requireContext()).apply {
                orientation = RecyclerView.HORIZONTAL
            }
            it.adapter = hotGoodsAdapter
        }

        requireView().findViewById<RecyclerView>(R.id.communityEventList).let {
            it.layoutManager = LinearLayoutManager(requireContext()).apply {
                orientation = RecyclerView.HORIZONTAL
            }
            it.adapter = communityEventAdapter
        }

        requireView().findViewById<RecyclerView>(R.id.communityMessageList).let {
            it.layoutManager = LinearLayoutManager(it.context)
            it.adapter = communityMessageAdapter
        }

        val indicatorView = IndicatorView(requireContext()).apply {
            setIndicatorColor(Color.WHITE)
            setIndicatorSelectorColor(Color.WHITE)
            setIndicatorRatio(1F)
            setIndicatorRadius(2F)
            setIndicatorSelectedRatio(3F)
            setIndicatorSelectedRadius(2F)
            setIndicatorStyle(3)
        }

        requireView().findViewById<Banner>(R.id.banner).apply {
            setIndicator(indicatorView)
            setAdapter(bannerAdapter)
        }

        // A logged-in user without a current house gets no load at all, because the logged-in
        // loaders dereference currentHouse with !! and would throw.
        if (isLogin(requireContext()) && ObjectPrefsHelper.get().currentHouse == null) {//已登录但还没有当前房产时不加载数据
            return
        }

        getData()
    }

    /**
     * Every view model is scoped to this fragment, and every observer uses the fragment as its
     * lifecycle owner. Loading states are ignored, so a section keeps its last look until Success
     * or Fail arrives.
     */
    private fun initViewModel() {
        messageViewModel = ViewModelProvider(this).get(MessageViewModel::class.java)
        messageViewModel.unreadMessageCount.observe(this) {
            messageBadge.setBadgeNumber(it)
        }

        housekeeperViewModel = ViewModelProvider(this).get(HousekeeperViewModel::class.java)
        // The header and list are shown or hidden together. A Fail hides them just like an empty
        // list does.
        housekeeperViewModel.housekeeperList.observe(this) {
            when (it) {
                is LoadState.Success -> {
                    if (it.data!!.houseKeeperList.isNotEmpty()) {
                        requireView().findViewById<RelativeLayout>(R.id.moreHousekeeperLayout).visible()
                        requireView().findViewById<RecyclerView>(R.id.housekeeperList).visible()
                        // At most ten housekeepers are shown. For example, with 14 returned,
                        // subList(0, 10) passes the first ten; with 7, the whole list is passed.
                        if (it.data!!.houseKeeperList.size <= 10) {
                            housekeeperAdapter.setData(it.data!!.houseKeeperList)
                        } else {
                            housekeeperAdapter.setData(it.data!!.houseKeeperList.subList(0, 10))
                        }
                    } else {
                        requireView().findViewById<RelativeLayout>(R.id.moreHousekeeperLayout).gone()
                        requireView().findViewById<RecyclerView>(R.id.housekeeperList).gone()
                    }
                }
                is LoadState.Loading -> {

                }
                is LoadState.Fail -> {
                    requireView().findViewById<RelativeLayout>(R.id.moreHousekeeperLayout).gone()
                    requireView().findViewById<RecyclerView>(R.id.housekeeperList).gone()
                }
            }
        }

        mallViewModel = ViewModelProvider(this).get(MallViewModel::class.java)
        // This stream carries items directly rather than a LoadState, so only emptiness decides
        // whether the hot-sale header and list are shown.
        mallViewModel.hotGoodsList.observe(this) {
            if (it.items.isNotEmpty()) {
                hotGoodsAdapter.setData(it.items)
                requireView().findViewById<RelativeLayout>(R.id.hotSaleLayout).visible()
                requireView().findViewById<RecyclerView>(R.id.hotGoodsList).visible()
            } else {
                requireView().findViewById<RelativeLayout>(R.id.hotSaleLayout).gone()
                requireView().findViewById<RecyclerView>(R.id.hotGoodsList).gone()
            }
        }

        mallViewModel.moreHotGoodsUrl.observe(this) {
            moreHotGoodsUrl = it
        }

        // A loaded mall stores its URL for the store entry.
        mallViewModel.mallLoadState.observe(this, MallStoreObserver)

        communityViewModel = ViewModelProvider(this).get(CommunityViewModel::class.java)
        // An empty or failed result hides the whole message section. Otherwise at most three
        // records are passed: five become the first three, and two pass unchanged.
        communityViewModel.communityMessageList.observe(this) {
            when (it) {
                is LoadState.Success -> {

                    if (it.data!!.records.isEmpty()) {
                        requireView().findViewById<LinearLayout>(R.id.communityMessageLayout).gone()
                    } else {
                        requireView().findViewById<LinearLayout>(R.id.communityMessageLayout)
                            .visible()
                        if (it.data!!.records.size > 3) {
                            communityMessageAdapter.setData(it.data!!.records.subList(0, 3))
                        } else {
                            communityMessageAdapter.setData(it.data!!.records)
                        }
                    }
                }
                is LoadState.Loading -> {

                }
                is LoadState.Fail -> {
                    requireView().findViewById<LinearLayout>(R.id.communityMessageLayout).gone()
                }
            }
        }

        communityEventViewModel = ViewModelProvider(this).get(CommunityEventViewModel::class.java)
        // Same three-item cap as the messages. Only Success and Fail change the view.
        communityEventViewModel.notSignEvents.observe(this) {
            if (it is LoadState.Success) {
                if (it.data!!.isEmpty()) {
                    requireView().findViewById<LinearLayout>(R.id.communityEventLayout).gone()
                } else {
                    requireView().findViewById<LinearLayout>(R.id.communityEventLayout).visible()
                    if (it.data!!.size > 3) {
                        communityEventAdapter.setData(it.data!!.subList(0, 3))
                    } else {
                        communityEventAdapter.setData(it.data!!)
                    }
                }
            } else if (it is LoadState.Fail) {
                requireView().findViewById<LinearLayout>(R.id.communityEventLayout).gone()
            }
        }

        bannerViewModel = ViewModelProvider(this).get(BannerViewModel::class.java)
        // The banner is hidden on failure or on an empty list. Otherwise the adapter receives the
        // full list with no cap.
        bannerViewModel.banner.observe(this) {
            if (it is LoadState.Success) {
                if (it.data!!.isEmpty()) {
                    requireView().findViewById<Banner>(R.id.banner).gone()
                } else {
                    requireView().findViewById<Banner>(R.id.banner).visible()
                    bannerAdapter.setData(it.data!!)
                }
            } else if (it is LoadState.Fail) {
                requireView().findViewById<Banner>(R.id.banner).gone()
            }
        }

        redPackViewModel = ViewModelProvider(this).get(RedPackViewModel::class.java)
        // Every emission replaces redPackInfo. After a first authentication the dialog shows once
        // and the flag resets; at all other times the icon is made visible, even when appUrl is
        // null.
        redPackViewModel.redPackInfo.observe(this) {
            this.redPackInfo = it
            if (isFirstAuth) {
                showRedPackDialog()
                isFirstAuth = false
            } else {
                requireView().findViewById<ImageView>(R.id.redPack).visible()
            }
        }

        communityAnnouncementViewModel =
            ViewModelProvider(this).get(CommunityAnnouncementViewModel::class.java)
        // Announcements fill the notice strip; an empty list hides it.
        communityAnnouncementViewModel.announcements.observe(this, AnnouncementObserver(this))

    }

    /**
     * Uses the first image entry's value, or null when imgPath is null or empty. The first
     * callback opens the page and reveals the icon only when appUrl is set. The second callback
     * always reveals the icon.
     */
    private fun showRedPackDialog() {
        val imgPath = redPackInfo?.imgPath?.getOrNull(0)?.value
        RedPackDialog(imgPath, {
            if (redPackInfo?.appUrl != null) {
                WebViewActivity.start(requireContext(), redPackInfo!!.appUrl)
                requireView().findViewById<ImageView>(R.id.redPack).visible()
            }
        }, {
            requireView().findViewById<ImageView>(R.id.redPack).visible()
        }).show(parentFragmentManager, "")
    }

    /**
     * Only the unread count is refreshed on resume, and only for logged-in, authenticated users,
     * matching the branch in getData where the count is first requested.
     */
    override fun doOnResume() {

        if (isLogin(requireContext()) && isAuth(requireContext())) {
            getUnreadMessage()
        }

    }

    /**
     * Stops before any request when there is no network, so every section keeps what it last
     * showed.
     */
    private fun getData() {
        LogUtil.error("HomeFragment调用了 getData")
        if (!NetCheckUtil.isNetConnected(MyApp.instance.applicationContext)) {
            toast("当前网络不可用，请检查网络后重试")
            return
        }

        // Authenticated users also load housekeepers, the unread count and red-pack info.
        // Unauthenticated users instead get a tip whose tap runs AddHouseAction and whose close
        // button hides it.
        if (isLogin(requireContext())) {
            if (isAuth(requireContext())) {
                requireView().findViewById<LinearLayout>(R.id.noAuthTipLayout).gone()
                getHousekeepers()
                getUnreadMessage()
                getRedPackInfo()
            } else {
                requireView().findViewById<LinearLayout>(R.id.noAuthTipLayout).visible()
                onClick(requireView().findViewById<ImageView>(R.id.close)) {
                    requireView().findViewById<LinearLayout>(R.id.noAuthTipLayout).gone()
                }
                onClick(requireView().findViewById<LinearLayout>(R.id.noAuthTipLayout)) {
                    AddHouseAction(this)()
                }
            }
            // Both logged-in cases hide the login tip and load the five sections that guests also
            // see.
            requireView().findViewById<LinearLayout>(R.id.noLoginTipLayout).gone()
            getHotGoods()
            getBanner()
            getCommunityEvents()
            getSomeCommunityMessages()
            getNotices()
        } else {
            // Guests see a tip that opens LoginActivity when tapped. The same five sections then
            // load, each loader switching to guest ids by itself.
            requireView().findViewById<LinearLayout>(R.id.noLoginTipLayout).visible()
            onClick(requireView().findViewById<ImageView>(R.id.closeLoginTip)) {
                requireView().findViewById<LinearLayout>(R.id.noLoginTipLayout).gone()
            }
            onClick(requireView().findViewById<LinearLayout>(R.id.noLoginTipLayout)) {
                LoginActivity.start(requireContext())
            }
            getHotGoods()
            getBanner()
            getCommunityEvents()
            getSomeCommunityMessages()
            getNotices()
        }
    }

    private fun getUnreadMessage() {
        messageViewModel.getUnreadMessageCount()
    }

    private fun getHousekeepers() {
        // Needs a current house with both property and blockOrg. A missing one throws, so getData
        // calls this only for authenticated users.
        val houseid = ObjectPrefsHelper.get().currentHouse!!.property!!.houseid
        val orgId = ObjectPrefsHelper.get().currentHouse!!.blockOrg!!.orgId
        housekeeperViewModel.getHousekeeperList(houseid, orgId)
    }

    private fun getRedPackInfo() {
        // Needs both a current user and a current house with blockOrg. Besides getData, the
        // FirstAuthEvent handler calls this directly.
        val account = ObjectPrefsHelper.get().currentUser!!.account
        val bladeDeptId = ObjectPrefsHelper.get().currentHouse!!.blockOrg!!.bladeDeptId
        redPackViewModel.getRedPackInfo(account, bladeDeptId)
    }

    private fun getHotGoods() {
        // The hot goods, the more-goods URL and the mall info are all requested with the same
        // bladeDeptId. Guests pass an empty string rather than a tourist id.
        if (isLogin(requireContext())) {
            mallViewModel.getHotGoods(ObjectPrefsHelper.get().currentHouse!!.blockOrg!!.bladeDeptId)
            mallViewModel.getMoreHotGoods(ObjectPrefsHelper.get().currentHouse!!.blockOrg!!.bladeDeptId)
            mallViewModel.getMallInfo(ObjectPrefsHelper.get().currentHouse!!.blockOrg!!.bladeDeptId)
        } else {
            mallViewModel.getHotGoods("")
            mallViewModel.getMoreHotGoods("")
            mallViewModel.getMallInfo("")
        }
    }

    private fun getCommunityEvents() {
        // Logged-in users are identified by account and bladeDeptId. Guests use the tourist phone
        // and tourist bladeDeptId from AppConfig.
        if (isLogin(requireContext())) {
            val account = ObjectPrefsHelper.get().currentUser!!.account
            val bladeDeptId = ObjectPrefsHelper.get().currentHouse!!.blockOrg!!.bladeDeptId
            communityEventViewModel.getNotSignCommunityEvent(account, bladeDeptId)
        } else {
            communityEventViewModel.getNotSignCommunityEvent(AppConfig.touristPhone, AppConfig.touristBladeDeptId)
        }
    }

    private fun getSomeCommunityMessages() {
        if (isLogin(requireContext())) {
            val bladeDeptId = ObjectPrefsHelper.get().currentHouse!!.blockOrg!!.bladeDeptId
            // Only one request is made here. The message observer then trims what comes back to
            // three records.
            communityViewModel.getCommunityMessages(bladeDeptId, 1)
        } else {
            communityViewModel.getCommunityMessages(AppConfig.touristBladeDeptId, 1)
        }
    }

    private fun getNotices() {
        if (isLogin(requireContext())) {
            // Unlike the other loaders, each missing field falls back to an empty string instead
            // of throwing, so this cannot fail on a house that lacks blockOrg.
            val branchId = ObjectPrefsHelper.get().currentHouse?.branchId ?: ""
            val organId = ObjectPrefsHelper.get().currentHouse?.organId ?: ""
            val orgId = ObjectPrefsHelper.get().currentHouse?.blockOrg?.orgId ?: ""
            communityAnnouncementViewModel.getAnnouncementList(branchId, organId, orgId)
        } else {
            communityAnnouncementViewModel.getAnnouncementList(AppConfig.touristBranchId,
                AppConfig.touristOrganId,
                AppConfig.touristOrgId)
        }

    }

    private fun getBanner() {
        // Guests load the banner for the tourist bladeDeptId. Logged-in users need blockOrg on the
        // current house.
        if (isLogin(requireContext())) {
            val bladeDeptId = ObjectPrefsHelper.get().currentHouse!!.blockOrg!!.bladeDeptId
            bannerViewModel.getBanner(bladeDeptId)
        } else {
            bannerViewModel.getBanner(AppConfig.touristBladeDeptId)
        }
    }
}
