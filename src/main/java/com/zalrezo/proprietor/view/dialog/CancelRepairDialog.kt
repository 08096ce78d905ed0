/*
 * Asks the user to confirm cancelling a repair, an inquiry or a complaint, and collects an
 * optional reason shown with a live character count. The type given at construction picks the
 * message and hint text. Confirming dismisses the dialog and hands the typed reason to
 * confirmCancel. Both arguments exist only in the constructor, so onCreate closes any instance
 * rebuilt from saved state.
 */
package com.zalrezo.proprietor.view.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.zalrezo.proprietor.R
import com.zalrezo.proprietor.extension.onClick
import com.jakewharton.rxbinding4.widget.textChanges

/**
 * Both parameters have defaults, so a bare CancelRepairDialog() shows the repair wording and
 * ignores the reason.
 */
class CancelRepairDialog(private val type: Int = TYPE_REPAIR, private val confirmCancel: (description: String) -> Unit = {}) :
    DialogFragment() {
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
        // The window's own background is made transparent, so only what the inflated layout draws
        // is visible.
        dialog!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return inflater.inflate(R.layout.dialog_cancel_repair, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        // Back presses and taps outside no longer close the dialog, which leaves only the cancel
        // and ok buttons.
        isCancelable = false
    }

    private fun initView() {
        // A type outside the three constants matches no branch and keeps the layout's own text and
        // hint.
        when (type) {
            TYPE_REPAIR -> {
                requireView().findViewById<TextView>(R.id.content).text = "取消后，此报修不再受理，是否确定？"
                requireView().findViewById<EditText>(R.id.description).hint = "选填，可以填写您取消报修的原因"
            }
            TYPE_ASK -> {
                requireView().findViewById<TextView>(R.id.content).text = "取消后，此咨询不再受理，是否确定？"
                requireView().findViewById<EditText>(R.id.description).hint = "选填，可以填写您取消咨询的原因"
            }
            TYPE_COMPLAINT -> {
                requireView().findViewById<TextView>(R.id.content).text = "取消后，此投诉不再受理，是否确定？"
                requireView().findViewById<EditText>(R.id.description).hint = "选填，可以填写您取消投诉的原因"
            }
        }
        requireView().findViewById<EditText>(R.id.description).textChanges().subscribe {
            // Shows the current length against 100, so a reason of 37 characters reads "37 / 100".
            requireView().findViewById<TextView>(R.id.textCount).text = "${it.length} / 100"
        }
        requireView().findViewById<TextView>(R.id.cancel).onClick {
            dismiss()
        }
        requireView().findViewById<TextView>(R.id.ok).onClick {
            dismiss()
            // The reason is passed on exactly as typed, without trimming.
            confirmCancel.invoke(requireView().findViewById<EditText>(R.id.description).text.toString())
        }
    }

    companion object {
        const val TYPE_REPAIR = 0
        const val TYPE_ASK = 1
        const val TYPE_COMPLAINT = 2
    }
}
