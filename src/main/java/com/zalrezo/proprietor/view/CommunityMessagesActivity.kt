/*
 * Shows a static page whose only behaviour is the back button, under a white status bar with dark
 * icons.
 */
package com.zalrezo.proprietor.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.zalrezo.proprietor.R
import com.zalrezo.proprietor.extension.onClick
import com.gyf.immersionbar.ImmersionBar
import kotlinx.android.synthetic.main.activity_community_messages.*

class CommunityMessagesActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_community_messages)
        ImmersionBar.with(this)
            .statusBarColor(R.color.white)
            .statusBarDarkFont(true)
            .init()
        back.onClick { finish() }
    }

    companion object {
        /**
         * The Intent carries no extras, so the page shows the same content however it is opened.
         */
        fun start(context: Context) {
            context.startActivity(
                Intent(
                    context,
                    CommunityMessagesActivity::class.java
                )
            )
        }
    }
}
