/*
 * A general message dialog with up to two buttons, whose title, message, labels and click
 * callbacks all come in through the constructor. An empty label hides that button together with
 * the shared spacer, so passing only one label yields a single button. Back presses and outside
 * touches cannot cancel it. A recreated instance closes itself in onCreate, because the texts and
 * callbacks are not saved.
 */
package com.zalrezo.proprietor.view.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.Space
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.zalrezo.proprietor.R
import com.zalrezo.proprietor.extension.gone
import com.zalrezo.proprietor.extension.onClick

class AppThemeDialog(
    private val titleText: String = "",
    private val messageText: String = "",
    private val leftText: String = "",
    private val rightText: String = "",
    private val leftCallback: (() -> Unit)? = null,
    private val rightCallback: (() -> Unit)? = null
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
        return inflater.inflate(R.layout.dialog_app_theme, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        isCancelable = false
        initView()
    }

    private fun initView() {
        requireView().findViewById<TextView>(R.id.title).text = titleText
        requireView().findViewById<TextView>(R.id.message).text = messageText
        // Either empty label hides the same spacer, so the spacer stays only when both buttons
        // show. With both labels empty, no button remains.
        if (leftText.isEmpty()) {
            requireView().findViewById<Button>(R.id.leftBtn).gone()
            requireView().findViewById<Space>(R.id.space).gone()
        } else {
            requireView().findViewById<Button>(R.id.leftBtn).text = leftText
        }
        if (rightText.isEmpty()) {
            requireView().findViewById<Button>(R.id.rightBtn).gone()
            requireView().findViewById<Space>(R.id.space).gone()
        } else {
            requireView().findViewById<Button>(R.id.rightBtn).text = rightText
        }
        // Listeners are attached even to hidden buttons. A null callback means the tap runs
        // nothing here, and this class never calls dismiss, so closing is up to the callbacks.
        requireView().findViewById<Button>(R.id.leftBtn).onClick { leftCallback?.invoke() }
        requireView().findViewById<Button>(R.id.rightBtn).onClick { rightCallback?.invoke() }
    }
}
