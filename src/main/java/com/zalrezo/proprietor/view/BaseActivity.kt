/*
 * Republishes each Android lifecycle callback as an ActivityEvent on a BehaviorSubject, so
 * RxLifecycle can end Rx streams at a chosen event. It also manages one loading dialog that
 * subclasses show with loading() and hide with dismissLoading(). onDestroy emits DESTROY first,
 * then tears down the dialog, then calls super.
 */
package com.zalrezo.proprietor.view

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.zalrezo.proprietor.view.dialog.LoadingDialog
import com.trello.rxlifecycle4.LifecycleProvider
import com.trello.rxlifecycle4.LifecycleTransformer
import com.trello.rxlifecycle4.RxLifecycle
import com.trello.rxlifecycle4.android.ActivityEvent
import com.trello.rxlifecycle4.android.RxLifecycleAndroid
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.BehaviorSubject

open class BaseActivity : AppCompatActivity(), LifecycleProvider<ActivityEvent> {

    /**
     * A BehaviorSubject replays the latest event to new subscribers, so a stream bound later still
     * learns the current state.
     */
    private val lifecycleSubject = BehaviorSubject.create<ActivityEvent>()
    private var loadingDialog: LoadingDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        lifecycleSubject.onNext(ActivityEvent.CREATE)
    }

    override fun onStart() {
        super.onStart()
        lifecycleSubject.onNext(ActivityEvent.START)
    }

    override fun onResume() {
        super.onResume()
        lifecycleSubject.onNext(ActivityEvent.RESUME)
    }

    override fun onPause() {
        super.onPause()
        lifecycleSubject.onNext(ActivityEvent.PAUSE)
    }

    override fun onStop() {
        super.onStop()
        lifecycleSubject.onNext(ActivityEvent.STOP)
    }

    override fun onDestroy() {
        // Sent before super.onDestroy, so bound streams end while the activity is still intact.
        lifecycleSubject.onNext(ActivityEvent.DESTROY)
        // Dismissed while the fragment manager still holds the dialog; its state is saved by now.
        loadingDialog?.dismissAllowingStateLoss()
        loadingDialog = null
        super.onDestroy()
    }

    /**
     * hide() makes the events read-only for outside callers.
     */
    override fun lifecycle(): Observable<ActivityEvent> = lifecycleSubject.hide()

    override fun <T : Any?> bindUntilEvent(event: ActivityEvent): LifecycleTransformer<T> =
        RxLifecycle.bindUntilEvent(lifecycleSubject, event)

    /**
     * Ends the stream at the matching event. A stream subscribed after START ends at STOP, and one
     * subscribed after RESUME ends at PAUSE.
     */
    override fun <T : Any?> bindToLifecycle(): LifecycleTransformer<T> =
        RxLifecycleAndroid.bindActivity(lifecycleSubject)

    protected fun loading(message: String = "加载中") {
        // Only the newest dialog is kept in loadingDialog, and it is shown with an empty tag.
        loadingDialog = LoadingDialog(message).apply {
            show(supportFragmentManager, "")
        }
    }

    protected fun dismissLoading() {
        // Keeps the reference; onDestroy clears it later.
        loadingDialog?.dismiss()
    }
}
