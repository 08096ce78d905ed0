/*
 * Confirmation dialog that shows a message with two buttons, labelled by default with the cancel
 * and ok string resources. Each button closes the dialog first and then runs its optional
 * callback, so a null callback simply closes it. The message, labels and callbacks exist only as
 * constructor fields.
 */
package com.zalrezo.proprietor.view.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.zalrezo.proprietor.R
import com.zalrezo.proprietor.extension.onClick
import com.zalrezo.proprietor.extension.resString

class OkCancelDialog(
    private val message: String = "",
    private val cancelCallback: (() -> Unit)? = null,
    private val okCallback: (() -> Unit)? = null,
    private val cancelText: String = resString(R.string.cancel),
    private val okText: String = resString(R.string.ok)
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
        // A transparent window background lets the inflated layout's own shape form the visible
        // dialog.
        dialog!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return inflater.inflate(R.layout.dialog_ok_cancel, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Back presses and outside touches do not close it, so one of the two buttons must be
        // tapped.
        isCancelable = false
        requireView().findViewById<TextView>(R.id.content).text = message
        requireView().findViewById<TextView>(R.id.cancel).text = cancelText
        requireView().findViewById<TextView>(R.id.ok).text = okText
        requireView().findViewById<TextView>(R.id.cancel).onClick {
            dismiss()
            cancelCallback?.invoke()
        }
        requireView().findViewById<TextView>(R.id.ok).onClick {
            dismiss()
            okCallback?.invoke()
        }
    }
}
