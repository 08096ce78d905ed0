/*
 * Shows the signed-in user's avatar and display name, and lets the user replace the avatar with a
 * camera shot or a gallery pick, or open nickname editing. Both values are reread from
 * ObjectPrefsHelper's current user in every onResume, so edits made on other screens appear on
 * return. An avatar change runs as one chain: bottom-list choice, runtime permission request,
 * image picker, loading dialog, then modifyAvatar on UserInfoViewModel. The outcome comes back
 * through the avatar LiveData observer set up in initView, which closes the dialog and either
 * shows the new image or toasts the failure message.
 */
package com.zalrezo.proprietor.view

import android.Manifest
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.zalrezo.proprietor.R
import com.zalrezo.proprietor.extension.observeOnIo
import com.zalrezo.proprietor.extension.observeOnUi
import com.zalrezo.proprietor.extension.onClick
import com.zalrezo.proprietor.extension.toast
import com.zalrezo.proprietor.util.prefutil.ObjectPrefsHelper
import com.zalrezo.proprietor.viewmodel.LoadState
import com.zalrezo.proprietor.viewmodel.UserInfoViewModel
import com.gyf.immersionbar.ImmersionBar
import com.lxj.xpopup.XPopup
import com.qingmei2.rximagepicker.core.RxImagePicker
import com.qingmei2.rximagepicker.entity.Result
import com.qingmei2.rximagepicker.ui.BasicImagePicker
import com.tbruyelle.rxpermissions3.RxPermissions
import io.reactivex.rxjava3.core.Observable
import kotlinx.android.synthetic.main.activity_account_info.*

class AccountInfoActivity : BaseActivity() {

    companion object {
        /**
         * Plain launch with no extras; the screen reads everything it shows from preferences.
         */
        fun start(context: Context) {
            context.startActivity(Intent(context, AccountInfoActivity::class.java))
        }
    }

    private lateinit var userInfoViewModel: UserInfoViewModel
    // Created once with the activity and shared by the camera and gallery paths.
    private val imagePicker: BasicImagePicker = RxImagePicker.create()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_account_info)

        ImmersionBar.with(this)
            .statusBarColor(R.color.white)
            .statusBarDarkFont(true)
            .init()

        initView()
    }

    // Refreshing here rather than in onCreate also picks up a nickname saved in NicknameActivity
    // when the user comes back.
    override fun onResume() {
        super.onResume()
        avatar.setImageURI(ObjectPrefsHelper.get().currentUser?.avatar)
        nickname.text = ObjectPrefsHelper.get().currentUser!!.showName
    }

    private fun initView() {
        back.onClick {
            finish()
        }

        // Scoped to this activity, and the observer is tied to its lifecycle, so results are only
        // delivered while the screen is active.
        userInfoViewModel = ViewModelProvider(this).get(UserInfoViewModel::class.java)
        userInfoViewModel.avatar.observe(this, Observer {
            when (it) {
                is LoadState.Loading -> {
                    // loading dialog is shown when the picked image is emitted
                }
                is LoadState.Success -> {
                    // Closes the dialog that the picker chain opened when the image arrived.
                    dismissLoading()
                    avatar.setImageURI(it.data)
                    toast("上传成功")
                }
                is LoadState.Fail -> {
                    dismissLoading()
                    toast(it.msg)
                }
            }
        })

        avatarLayout.onClick {
            XPopup.Builder(this)
                .asBottomList(
                    "",
                    arrayOf("拍照", "相册")
                ) { position, _ ->
                    when (position) {
                        // Position 0 is the first list entry (camera), position 1 the second
                        // (gallery).
                        0 -> {
                            // flatMap turns the permission result into the picker's stream; a
                            // denial toasts a hint and yields an empty stream, so no loading
                            // dialog appears and no upload starts.
                            RxPermissions(this)
                                .request(Manifest.permission.CAMERA)
                                .flatMap {
                                    if (it) {
                                        imagePicker.openCamera(this)
                                    } else {
                                        toast("请在设置中打开相机权限")
                                        Observable.empty()
                                    }
                                }
                        }
                        1 -> {
                            RxPermissions(this)
                                .request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                .flatMap {
                                    if (it) {
                                        imagePicker.openGallery(this)
                                    } else {
                                        toast("请在设置中打开存储权限")
                                        Observable.empty()
                                    }
                                }
                        }
                        else -> {
                            // Any other position also yields an empty stream, so the shared chain
                            // below does nothing.
                            Observable.empty()
                        }
                    }
                        .observeOnUi()
                        .doOnNext {
                            // Runs once for each picked image, after observeOnUi and before the
                            // switch to observeOnIo, so the dialog is shown only when there is
                            // something to upload.
                            loading("上传中")
                        }
                        .observeOnIo()
                        .subscribe { t: Result ->
                            userInfoViewModel.modifyAvatar(
                                ObjectPrefsHelper.get().currentUser!!.user_id, t.uri
                            )
                        }
                }
                .show()
        }

        nicknameLayout.onClick {
            // Passes the name currently on screen so the editor can start from it.
            NicknameActivity.start(this, nickname.text.toString())
        }
    }
}
