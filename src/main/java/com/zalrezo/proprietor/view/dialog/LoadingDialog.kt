package com.zalrezo.proprietor.view.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment

/**
 * 加载中对话框。Its content is a LoadingPopup (the loading layout: GIF and message), hosted as a
 * DialogFragment so it is shown and dismissed through the host's FragmentManager.
 */
class LoadingDialog(private val message: String = "加载中") : DialogFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = LoadingPopup(message, requireContext())
}
