/*
 * Loading popup that shows an animated GIF through Glide and a message, using R.layout.loading
 * unless another layout is given; any layout passed in must contain the loading image and message
 * text ids.
 */
package com.zalrezo.proprietor.view.dialog

import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.zalrezo.proprietor.R
import com.lxj.xpopup.impl.LoadingPopupView

class LoadingPopup(
    messageString: String,
    context: Context,
    layoutId: Int = R.layout.loading
) : LoadingPopupView(context, layoutId) {

    init {
        Glide.with(context)
            .asGif()
            .load(R.mipmap.loading)
            .into(findViewById<ImageView>(R.id.loading))

        findViewById<TextView>(R.id.message).apply {
            text = messageString
        }
    }
}
