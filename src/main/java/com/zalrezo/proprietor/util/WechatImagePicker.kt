/*
 * Annotated interface for the rximagepicker library that declares two ways to get an image: taking
 * a photo with the camera, or picking from the gallery in WechatImagePickerActivity2, opened as an
 * activity rather than a fragment.
 */
package com.zalrezo.proprietor.util

import android.content.Context
import com.zalrezo.proprietor.view.WechatImagePickerActivity2
import com.qingmei2.rximagepicker.entity.Result
import com.qingmei2.rximagepicker.entity.sources.Camera
import com.qingmei2.rximagepicker.entity.sources.Gallery
import com.qingmei2.rximagepicker.ui.ICustomPickerConfiguration
import io.reactivex.rxjava3.core.Observable

/**
 * 选择图片
 */
interface WechatImagePicker {

    /**
     * 拍照
     */
    @Camera
    fun openCamera(context: Context): Observable<Result>

    /**
     * 从相册选择
     */
    @Gallery(
            componentClazz = WechatImagePickerActivity2::class,
            openAsFragment = false
    )
    /**
     * The ICustomPickerConfiguration argument carries settings for the custom gallery screen.
     */
    fun openGallery(context: Context, config: ICustomPickerConfiguration): Observable<Result>
}
