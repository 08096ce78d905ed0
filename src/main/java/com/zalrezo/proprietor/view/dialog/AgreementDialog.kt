/*
 * Shows a non-cancellable consent prompt whose sentence links to the privacy policy and user
 * agreement pages. Its disagree and agree buttons hand control back to the caller through the two
 * constructor callbacks. The callbacks live only in this instance, so onCreate closes any copy the
 * fragment manager recreates. The text and links are wired in onViewCreated, once the layout
 * returned by onCreateView exists.
 */
package com.zalrezo.proprietor.view.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.zalrezo.proprietor.AppConfig
import com.zalrezo.proprietor.R
import com.zalrezo.proprietor.extension.onClick
import com.zalrezo.proprietor.view.WebViewActivity

class AgreementDialog(
    private val disagreeCallback: () -> Unit = {},
    private val agreeCallback: () -> Unit = {}
) : DialogFragment() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Rebuilt by the fragment manager after a restore, it has lost what it was given: it closes.
        if (savedInstanceState != null) dismissAllowingStateLoss()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        //去掉window的背景
        val window = dialog!!.window!!
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // attachToRoot is false because the DialogFragment places the returned view inside its own
        // dialog.
        return inflater.inflate(R.layout.dialog_agreement, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Back presses and outside touches cannot close it, so only the two buttons lead anywhere.
        // Nothing in this class dismisses on those taps, which leaves closing to the callbacks.
        isCancelable = false
        requireView().run {
            findViewById<TextView>(R.id.disagree).onClick { disagreeCallback() }
            findViewById<TextView>(R.id.agree).onClick { agreeCallback() }
            SpannableStringBuilder().apply {
                append("请您在使用（或继续使用）我们的产品或服务前仔细阅读本《隐私权政策》及《用户协议》。")
                // The offsets are character indices into the appended sentence, end exclusive. 26
                // until 33 covers the bracketed privacy-policy title, seven characters including
                // both brackets. 34 until 40 covers the bracketed user-agreement title. Any change
                // to the wording must move these numbers.
                setSpan(object :ClickableSpan(){
                    override fun onClick(widget: View) {
                        WebViewActivity.start(this@AgreementDialog.context!!, AppConfig.privacy)
                    }

                    override fun updateDrawState(ds: TextPaint) {
                        // super applies the TextView's default link colour and underline, and both
                        // are then replaced with a fixed blue and no underline.
                        super.updateDrawState(ds)
                        ds.color = Color.parseColor("#2760E1")
                        ds.isUnderlineText = false
                    }
                },26,33,Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
                setSpan(object : ClickableSpan(){
                    override fun onClick(widget: View) {
                        WebViewActivity.start(this@AgreementDialog.context!!, AppConfig.userAgreement)
                    }

                    override fun updateDrawState(ds: TextPaint) {
                        super.updateDrawState(ds)
                        ds.color = Color.parseColor("#2760E1")
                        ds.isUnderlineText = false
                    }
                },34,40,Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
            }.let {
                findViewById<TextView>(R.id.protocol).apply {
                    highlightColor = Color.TRANSPARENT
                    text = it
                    // Without LinkMovementMethod the ClickableSpans never receive taps. The
                    // transparent highlight set above stops the tapped link from being tinted.
                    movementMethod = LinkMovementMethod.getInstance()
                }
            }
        }
    }
}
