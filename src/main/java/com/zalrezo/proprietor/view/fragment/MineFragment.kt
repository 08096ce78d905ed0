/*
 * Builds the profile page. Each time it resumes, it fills the header from stored user and house
 * data. It also sends most menu taps through a login check, and often a house-binding check,
 * before opening another screen. initData registers the click handlers, refreshes the community
 * name on each bus event and, only when logged in, creates the view models and keeps orderUrl
 * updated from the mall view model. The companion object caches one fragment and creates a new one
 * once the cached one has been added.
 */
package com.zalrezo.proprietor.view.fragment

import android.widget.Button
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.alipay.mobile.common.share.ShareContent
import com.alipay.mobile.framework.service.ShareService
import com.zalrezo.proprietor.AppConfig
import com.zalrezo.proprietor.MyApp
import com.zalrezo.proprietor.R
import com.zalrezo.proprietor.event.DefaultCommunityEvent
import com.zalrezo.proprietor.event.RxBus
import com.zalrezo.proprietor.extension.gone
import com.zalrezo.proprietor.extension.onClick
import com.zalrezo.proprietor.extension.resString
import com.zalrezo.proprietor.extension.subscribeNext
import com.zalrezo.proprietor.extension.visible
import com.zalrezo.proprietor.util.prefutil.ObjectPrefsHelper
import com.zalrezo.proprietor.util.prefutil.PrefsHelper
import com.zalrezo.proprietor.util.prefutil.isAuth
import com.zalrezo.proprietor.util.prefutil.isLogin
import com.zalrezo.proprietor.view.AboutUsActivity
import com.zalrezo.proprietor.view.AccountInfoActivity
import com.zalrezo.proprietor.view.AddHouseActivity
import com.zalrezo.proprietor.view.LoginActivity
import com.zalrezo.proprietor.view.MyCommunityEventsActivity
import com.zalrezo.proprietor.view.MyHousesActivity
import com.zalrezo.proprietor.view.PointsCenterActivity
import com.zalrezo.proprietor.view.RepairRecordsActivity
import com.zalrezo.proprietor.view.WebViewActivity
import com.zalrezo.proprietor.view.dialog.LoginTipDialog
import com.zalrezo.proprietor.view.dialog.OkCancelDialog
import com.zalrezo.proprietor.view.dialog.SharePopup
import com.zalrezo.proprietor.viewmodel.LoginViewModel
import com.zalrezo.proprietor.viewmodel.MallViewModel
import com.facebook.drawee.view.SimpleDraweeView
import com.lxj.xpopup.XPopup
import com.mpaas.framework.adapter.api.MPFramework
import com.trello.rxlifecycle4.android.FragmentEvent

class MineFragment : BaseFragment() {
    private lateinit var mallViewModel: MallViewModel
    /**
     * Assigned in initData only when the user is logged in at that moment, and read by the logout
     * confirmation.
     */
    private lateinit var loginViewModel: LoginViewModel
    /**
     * Empty until youZanOrderUrl emits. The order entry opens whatever value it holds at tap time.
     */
    var orderUrl: String = ""
    /**
     * Looked up from MPFramework and cast on first use, so no lookup happens unless a share is
     * triggered.
     */
    private val shareService: ShareService by lazy {
        MPFramework.getExternalService(ShareService::class.java.name) as ShareService
    }//分享服务

    override fun onResume() {
        super.onResume()

        // Runs on every resume, so a login or logout made in another screen shows up here when the
        // user comes back.
        val login = requireContext().isLogin()
        if (login) {
            // The !! throws if isLogin reports true while no current user is stored.
            requireView().findViewById<TextView>(R.id.name).text =
                ObjectPrefsHelper.get().currentUser!!.showName
            requireView().findViewById<TextView>(R.id.communityName).text =
                ObjectPrefsHelper.get().currentHouse?.blockOrg?.orgName ?: "暂无当前定位"
            requireView().findViewById<SimpleDraweeView>(R.id.avatar)
                .setImageURI(ObjectPrefsHelper.get().currentUser?.avatar)
            requireView().findViewById<Button>(R.id.logout).visible()
        }else if(!login){
            requireView().findViewById<TextView>(R.id.name).text = "立即登录"
            requireView().findViewById<TextView>(R.id.communityName).text = "暂无当前定位"
            requireView().findViewById<SimpleDraweeView>(R.id.avatar).setActualImageResource(R.mipmap.user_avatar_default)
            requireView().findViewById<Button>(R.id.logout).gone()
        }

        // Logged-in users get no action from tapping the name. Only logged-out users see the login
        // tip.
        requireView().findViewById<TextView>(R.id.name).onClick {
            if (!requireContext().isLogin()) {
                LoginTipDialog().show(parentFragmentManager,"")
            }

        }
    }
    override fun initData() {
        // The subscription ends at FragmentEvent.DESTROY. Each DefaultCommunityEvent rereads the
        // current house from prefs rather than from the event.
        RxBus.defaultBus.toAutoLifecycleObservable(
            this,
            DefaultCommunityEvent::class.java,
            FragmentEvent.DESTROY
        )
            .subscribeNext {
                requireView().findViewById<TextView>(R.id.communityName).text =
                    ObjectPrefsHelper.get().currentHouse?.blockOrg?.orgName ?: "暂无当前定位"
            }

        // On confirm, the device is logged out on the server (an empty token if none), both prefs
        // stores are cleared, the activity is finished, and LoginActivity starts as a cleared
        // task.
        requireView().findViewById<Button>(R.id.logout).onClick {
            OkCancelDialog("是否退出登录？", null, {
                loginViewModel.logoutDevice(MyApp.instance.deviceToken ?: "")
                ObjectPrefsHelper.get().clear()
                PrefsHelper.get().clear()
                requireActivity().finish()
                LoginActivity.startClearTask(requireActivity())
            }, "取消", "确定").show(parentFragmentManager, "")
        }
        // Three-way gate, also used by myHouse, myAppointment and avatarLayout: logged out shows
        // the login tip, logged in without a bound house offers to open AddHouseActivity, and
        // otherwise the target screen opens.
        requireView().findViewById<LinearLayout>(R.id.myRepairs).onClick {
            if (requireContext().isLogin()) {
                if (requireContext().isAuth()) {
                    RepairRecordsActivity.start(requireContext())
                } else {
                    OkCancelDialog("您还未绑定房屋，请先绑定", null, {
                        AddHouseActivity.start(requireContext())
                    }).show(parentFragmentManager, "")
                }
            } else {
                LoginTipDialog().show(parentFragmentManager,"")

            }
        }
        requireView().findViewById<LinearLayout>(R.id.myOrder).onClick {
            if (requireContext().isLogin()) {
                // The flag is cleared before the dialog shows, so the notice appears once even if
                // the user cancels. Later taps open the order page directly.
                if(PrefsHelper.get().isFirstGoYouZanOrder){
                    PrefsHelper.get().isFirstGoYouZanOrder = false
                    OkCancelDialog("查看订单功能需登录当前手机号的有赞账户", null, {
                        WebViewActivity.start(requireContext(), orderUrl)
                    }).show(parentFragmentManager, "")
                }else {
                    WebViewActivity.start(requireContext(), orderUrl)
                }
            } else {
                LoginTipDialog().show(parentFragmentManager,"")

            }
        }

        requireView().findViewById<LinearLayout>(R.id.myHouse).onClick {
            if (requireContext().isLogin()) {
                if (requireContext().isAuth()) {
                    MyHousesActivity.start(requireContext(), false, false)
                } else {
                    OkCancelDialog("您还未绑定房屋，请先绑定", null, {
                        AddHouseActivity.start(requireContext())
                    }).show(parentFragmentManager, "")
                }
            } else {
                LoginTipDialog().show(parentFragmentManager,"")


            }
        }

        requireView().findViewById<LinearLayout>(R.id.myAppointment).onClick {
            if (requireContext().isLogin()) {
                if (requireContext().isAuth()) {
                    MyCommunityEventsActivity.start(requireContext())
                } else {
                    OkCancelDialog("您还未绑定房屋，请先绑定", null, {
                        AddHouseActivity.start(requireContext())
                    }).show(parentFragmentManager, "")
                }

            } else {
                LoginTipDialog().show(parentFragmentManager,"")


            }
        }
        // The only entry with no login check.
        requireView().findViewById<LinearLayout>(R.id.aboutUs).onClick {
            AboutUsActivity.start(requireContext())
        }
        // Needs login but no house binding.
        requireView().findViewById<Button>(R.id.pointsCenter).onClick {
            if (requireContext().isLogin()) {
                    PointsCenterActivity.start(requireContext())

            } else {
                LoginTipDialog().show(parentFragmentManager,"")

            }
        }
        requireView().findViewById<RelativeLayout>(R.id.avatarLayout).onClick {
            if (requireContext().isLogin()) {
                if (requireContext().isAuth()) {
                    AccountInfoActivity.start(requireContext())
                } else {
                    OkCancelDialog("您还未绑定房屋，请先绑定", null, {
                        AddHouseActivity.start(requireContext())
                    }).show(parentFragmentManager, "")
                }
            } else {
                LoginTipDialog().show(parentFragmentManager,"")
            }
        }
        requireView().findViewById<LinearLayout>(R.id.shareLayout).onClick {
            // The popup is destroyed on dismiss, so each tap builds a fresh one. Its first
            // callback shares with type 8 and its second with type 16.
            XPopup.Builder(requireContext())
                .isDestroyOnDismiss(true)
                .asCustom(SharePopup(requireContext(),{
                    share(8)//微信好友
                },{
                    share(16)//微信朋友圈
                })
            )
                .show()
        }
        // Both view models are scoped to this fragment. The observer uses the fragment as its
        // lifecycle owner, so updates stop when it is destroyed.
        if (requireContext().isLogin()) {
            mallViewModel = ViewModelProvider(this).get(MallViewModel::class.java)
            mallViewModel.getYouZanOrder()

            mallViewModel.youZanOrderUrl.observe(this, Observer {
                orderUrl = it
            })
            loginViewModel = ViewModelProvider(this).get(LoginViewModel::class.java)
        }
    }



    // 分享应用的名称和H5地址
    private fun share(shareType: Int) {
        // Shares a URL item whose title and content are both the app name, pointing at
        // AppConfig.h5Url, with "mine" as the last argument.
        shareService.silentShare(ShareContent().apply {
            contentType = "url"
            title = resString(R.string.app_name)
            content = resString(R.string.app_name)
            url = AppConfig.h5Url
        }, shareType, "mine")
    }

    override fun layoutResourceId(): Int {
        return R.layout.fragment_mine
    }


    override fun onDestroy() {
        super.onDestroy()
        // Released with the screen that held it, so that a later home screen gets a page of its own.
        if (instance === this) instance = null
    }

    companion object {
        /**
         * Cached fragment handed out by get(). onDestroy clears it only if it is still this same
         * object.
         */
        private var instance: MineFragment? = null

        private fun setInstance(fragment: MineFragment) {
            instance = fragment
        }

        private fun getInstance(): MineFragment? {
            // one activity only: a new HomeActivity gets a new one while the old one holds the last
            if (instance == null || instance!!.isAdded) {
                // Example: the first call creates A. While A is not added, later calls return A.
                // Once A is attached, the next call creates and caches B.
                instance = MineFragment()
            }
            return instance
        }


        /**
         * Synchronized so concurrent callers cannot both create a fragment. getInstance assigns a
         * new fragment whenever the cache is null, so the !! here never sees null.
         */
        @Synchronized
        fun get(): MineFragment {
            return getInstance()!!
        }
    }
}
