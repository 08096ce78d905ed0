/*
 * Changes the user's nickname or avatar on the server. Only when the server answers true does it
 * also rewrite the user stored in ObjectPrefsHelper. Each change reports Loading and then one
 * Success or Fail through its LiveData.
 */
package com.zalrezo.proprietor.viewmodel

import android.net.Uri
import androidx.lifecycle.MutableLiveData
import com.zalrezo.proprietor.MyApp
import com.zalrezo.proprietor.extension.toRequestBody
import com.zalrezo.proprietor.http.RetrofitClient
import com.zalrezo.proprietor.http.convertData
import com.zalrezo.proprietor.util.prefutil.ObjectPrefsHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * 用户信息：昵称、头像
 */
class UserInfoViewModel : BaseViewModel() {

    /**
     * Success always holds true here, since a false answer is turned into Fail.
     */
    val nickname = MutableLiveData<LoadState<Boolean>>()

    /**
     * The Success data is the link of the new avatar.
     */
    val avatar = MutableLiveData<LoadState<String>>()

    /**
     * 修改昵称，成功后同时更新本地保存的用户
     */
    fun modifyNickname(userId: String, name: String) {
        // The body carries the keys "userId" and "nickName".
        val map = mutableMapOf<String, Any>("userId" to userId, "nickName" to name)
        launch({
            nickname.value = LoadState.Loading()
            val result = async {
                RetrofitClient.NET.modifyNickname(map.toRequestBody()).convertData()
            }.await()
            if (result) {
                // Changes nick_name on the stored object and assigns it back so that
                // ObjectPrefsHelper's setter runs; without a stored user it stays null.
                ObjectPrefsHelper.get().currentUser = ObjectPrefsHelper.get().currentUser?.apply { nick_name = name }
                nickname.value = LoadState.Success(result)
            } else {
                nickname.value = LoadState.Fail("修改昵称失败，请重试")
            }
        }, {
            nickname.value = LoadState.Fail(it.message ?: "修改昵称失败，请重试")
        })
    }

    /**
     * 修改头像：先上传图片，再把图片地址设为头像，成功后同时更新本地保存的用户
     *
     * Callers may be on an IO thread: launch runs the block on the main thread, so the LiveData
     * is set there; only the reading of the picture moves to IO.
     */
    fun modifyAvatar(userId: String, uri: Uri) {
        launch({
            avatar.value = LoadState.Loading()
            val part = withContext(Dispatchers.IO) {
                val bytes = MyApp.instance.contentResolver.openInputStream(uri)!!.use { it.readBytes() }
                // The file name is the Uri's last path segment, or "avatar.jpg" when the Uri has
                // none.
                MultipartBody.Part.createFormData(
                    "file", uri.lastPathSegment ?: "avatar.jpg", bytes.toRequestBody("image/*".toMediaTypeOrNull())
                )
            }
            // The upload must finish first because its link is the avatar value sent next; if the
            // upload throws, modifyAvatar is never called and the error path sets Fail.
            val link = async {
                RetrofitClient.NET.upload(part).convertData()
            }.await().link
            val map = mutableMapOf<String, Any>("userId" to userId, "avatar" to link)
            val result = async {
                RetrofitClient.NET.modifyAvatar(map.toRequestBody()).convertData()
            }.await()
            if (result) {
                // Follows the same pattern as the nickname: the update happens only on a true
                // answer, and the LiveData then gets the new link.
                ObjectPrefsHelper.get().currentUser = ObjectPrefsHelper.get().currentUser?.also { it.avatar = link }
                avatar.value = LoadState.Success(link)
            } else {
                avatar.value = LoadState.Fail("修改头像失败，请重试")
            }
        }, {
            avatar.value = LoadState.Fail(it.message ?: "修改头像失败，请重试")
        })
    }
}
