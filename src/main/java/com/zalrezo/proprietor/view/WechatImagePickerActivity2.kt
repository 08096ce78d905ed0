package com.zalrezo.proprietor.view

import android.content.Intent
import android.os.Bundle

/**
 * 相册选择界面，WechatImagePicker.openGallery 打开它。It lets the system gallery pick one image and
 * answers RESULT_OK with that image's Uri as the result Intent's data.
 */
class WechatImagePickerActivity2 : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // After a recreation the gallery is already open; its answer still arrives below.
        if (savedInstanceState == null) {
            startActivityForResult(Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_GALLERY)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        setResult(resultCode, data)
        finish()
    }

    companion object {
        private const val REQUEST_GALLERY = 1
    }
}
