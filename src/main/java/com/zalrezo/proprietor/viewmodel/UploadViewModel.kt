package com.zalrezo.proprietor.viewmodel

import androidx.lifecycle.MutableLiveData
import com.zalrezo.proprietor.bean.UploadResponse
import com.zalrezo.proprietor.http.RetrofitClient
import com.zalrezo.proprietor.http.convertData
import kotlinx.coroutines.async
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import java.io.File

/**
 * 上传图片
 */
class UploadViewModel : BaseViewModel() {

    /**
     * One Loading, then one Success or Fail per upload call; the Success data carries the link.
     */
    val uploadState = MutableLiveData<LoadState<UploadResponse>>()

    /**
     * 上传本地图片
     *
     * @param path 图片文件路径
     */
    fun upload(path: String) {
        val file = File(path)
        // The file goes out as the multipart part "file", under its own file name.
        val part = MultipartBody.Part.createFormData("file", file.name, file.asRequestBody("image/*".toMediaTypeOrNull()))
        launch({
            uploadState.value = LoadState.Loading()
            val result = async {
                RetrofitClient.NET.upload(part).convertData()
            }.await()
            uploadState.value = LoadState.Success(result)
        }, {
            uploadState.value = LoadState.Fail(it.message ?: "上传图片失败，请重试")
        })
    }
}
