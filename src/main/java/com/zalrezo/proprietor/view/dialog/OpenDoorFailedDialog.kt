/*
 * Dialog that reports a failed door opening and offers a retry. Tapping the retry row closes the
 * dialog and then runs retryOpen, which does nothing by default. The close icon only dismisses.
 * isCancelable is left at its default, so a back press can also close it without calling back.
 */
package com.zalrezo.proprietor.view.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.fragment.app.DialogFragment
import com.zalrezo.proprietor.R
import com.zalrezo.proprietor.extension.onClick

class OpenDoorFailedDialog(private val retryOpen: () -> Unit = {}) : DialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Rebuilt by the fragment manager after a restore, it has lost what it was given: it closes.
        if (savedInstanceState != null) dismissAllowingStateLoss()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // A transparent window background lets the layout's own shape form the dialog's outline.
        dialog!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return inflater.inflate(R.layout.dialog_open_door_failed, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    // Called from onViewCreated, after the view exists, because requireView throws if no view has
    // been created.
    private fun initView() {
        requireView().findViewById<LinearLayout>(R.id.retryOpenLayout).onClick {
            dismiss()
            retryOpen()
        }

        requireView().findViewById<ImageView>(R.id.close).onClick {
            dismiss()
        }
    }
}
