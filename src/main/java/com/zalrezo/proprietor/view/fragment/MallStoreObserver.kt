/*
 * Singleton observer that copies the loaded mall's url into PrefsHelper's storeUrl when a load
 * succeeds. Fail and every other state, null included, leave the stored value as it was.
 */
package com.zalrezo.proprietor.view.fragment

import androidx.lifecycle.Observer
import com.zalrezo.proprietor.bean.Mall
import com.zalrezo.proprietor.util.prefutil.PrefsHelper
import com.zalrezo.proprietor.viewmodel.LoadState

object MallStoreObserver : Observer<LoadState<Mall>> {
    override fun onChanged(state: LoadState<Mall>?) {
        when (state) {
            is LoadState.Fail -> {
            }
            is LoadState.Success -> {
                PrefsHelper.get().storeUrl = state.data!!.url
            }
            else -> {}
        }
    }
}
