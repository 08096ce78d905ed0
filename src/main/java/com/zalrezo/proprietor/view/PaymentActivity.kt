/*
 * Shows the payment screen, with links to the housekeeper list and the bill detail, and a tip line
 * with two tappable parts. initView wires the click handlers and then calls initTip. initTip
 * builds the tip text followed by the phone number and attaches a ClickableSpan to the housekeeper
 * word and another to the number. It then sets this text on the tip TextView with
 * LinkMovementMethod so that taps reach the spans.
 */
package com.zalrezo.proprietor.view

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.zalrezo.proprietor.R
import com.zalrezo.proprietor.extension.onClick
import com.zalrezo.proprietor.util.AppUtil
import com.gyf.immersionbar.ImmersionBar

class PaymentActivity : BaseActivity() {

    companion object {

        fun start(context: Context) {
            context.startActivity(Intent(context, PaymentActivity::class.java))
        }

        private const val tipString = "温馨提示：暂时未开通发票功能，如需要请联系管家，或拨打联系电话"
        /**
         * Appended directly after tipString, so its span starts at tipString.length and the click
         * handler dials this same value.
         */
        private const val phone = "555-010-0100"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_payment)
        ImmersionBar.with(this)
                .statusBarColor(R.color.white) //状态栏颜色
                .statusBarDarkFont(true) //状态栏字体深色
                .init()
        initView()
    }

    private fun initView() {
        findViewById<ImageView>(R.id.back).onClick {
            finish()
        }

        findViewById<TextView>(R.id.contactHousekeeper).onClick {
            HousekeeperListActivity.start(this)
        }

        findViewById<TextView>(R.id.houseName).onClick {
        }

        findViewById<LinearLayout>(R.id.checkDetailLayout).onClick {
            BillDetailActivity.start(this)
        }

        // 温馨提示部分
        initTip()
    }

    private fun initTip() {
        val spannableString = SpannableStringBuilder()
                .append(tipString)
                .append(phone)

        val housekeeperClick = object : ClickableSpan() {
            override fun onClick(widget: View) {
                HousekeeperListActivity.start(this@PaymentActivity)
            }

            // super applies the default link style first, then the colour and the removed
            // underline override it.
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = Color.parseColor("#3E75D6")
                ds.isUnderlineText = false
            }
        }


        val phoneClick = object : ClickableSpan() {
            override fun onClick(widget: View) {
                AppUtil.callPhone(this@PaymentActivity, phone)
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = Color.parseColor("#3E75D6")
                ds.isUnderlineText = false
            }
        }

        // The first span covers the first occurrence of the two-character word in tipString, from
        // its index to that index plus 2. The second span covers the whole appended number: with L
        // = tipString.length and a 12-character phone, it runs from L to L+12.
        spannableString.setSpan(housekeeperClick, tipString.indexOf("管家"), tipString.indexOf("管家") + "管家".length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
        spannableString.setSpan(phoneClick, tipString.length, tipString.length + phone.length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)

        findViewById<TextView>(R.id.tip).apply {
            // A transparent highlight keeps a tap from painting a coloured background behind the
            // span.
            highlightColor = Color.TRANSPARENT
            text = spannableString
            // Without LinkMovementMethod the TextView does not send touches to the ClickableSpans,
            // so neither link would respond.
            movementMethod = LinkMovementMethod.getInstance()
        }
    }
}
