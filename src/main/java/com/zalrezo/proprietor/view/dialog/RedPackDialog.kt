/*
 * Shows a transparent-backed dialog with a cover image and a close button, and takes all its
 * behaviour from constructor arguments. If the cover URL is null or empty, the cover falls back to
 * a bundled image. A tap on either view first dismisses the dialog, then runs the matching
 * callback. Because those arguments are not saved, an instance the system recreates closes itself
 * at once.
 */
package com.zalrezo.proprietor.view.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.DialogFragment
import com.zalrezo.proprietor.R
import com.zalrezo.proprietor.extension.onClick
import com.facebook.drawee.view.SimpleDraweeView

class RedPackDialog(
    private val coverUrl: String? = null,
    private val onClick: () -> Unit = {},
    private val onClose: () -> Unit = {}
) : DialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Rebuilt by the fragment manager after a restore, it has lost what it was given: it closes.
        if (savedInstanceState != null) dismissAllowingStateLoss()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The transparent window background lets the inflated layout's own shape show through.
        // This relies on the dialog already existing by the time the view is built.
        dialog!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return inflater.inflate(R.layout.dialog_red_pack, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With cancelling off, back presses and outside taps do nothing, so the close button and
        // the cover are the only ways out.
        isCancelable = false
        initView()
    }

    private fun initView() {
        coverUrl.let {
            // A null URL and "" both take the bundled-image branch.
            if (it.isNullOrEmpty()) {
                requireView().findViewById<SimpleDraweeView>(R.id.cover).setActualImageResource(R.mipmap.bg_dialog_red_pack)
            } else {
                requireView().findViewById<SimpleDraweeView>(R.id.cover).setImageURI(coverUrl)
            }
        }
        requireView().findViewById<ImageView>(R.id.close).onClick {
            dismiss()
            onClose()
        }
        requireView().findViewById<SimpleDraweeView>(R.id.cover).onClick {
            dismiss()
            onClick()
        }

    }
}
