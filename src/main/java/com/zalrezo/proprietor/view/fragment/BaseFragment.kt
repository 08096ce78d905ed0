/*
 * Subclasses supply a layout id and initData. The base inflates the layout, emits each
 * FragmentEvent into one BehaviorSubject and offers a loading dialog. Streams composed with
 * bindUntilEvent or bindToLifecycle complete when that subject emits their end event, so the
 * lifecycle callbacks and the transformers share the subject as their only link.
 */
package com.zalrezo.proprietor.view.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.zalrezo.proprietor.view.dialog.LoadingDialog
import com.trello.rxlifecycle4.LifecycleProvider
import com.trello.rxlifecycle4.LifecycleTransformer
import com.trello.rxlifecycle4.RxLifecycle
import com.trello.rxlifecycle4.android.FragmentEvent
import com.trello.rxlifecycle4.android.RxLifecycleAndroid
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.BehaviorSubject

/**
 * Inflates layoutResourceId() and calls initData() once the view exists. Like BaseActivity, it
 * pushes its lifecycle events into a subject so RxLifecycle transformers can end streams at a
 * chosen event.
 */
abstract class BaseFragment : Fragment(), LifecycleProvider<FragmentEvent> {

    /**
     * A BehaviorSubject replays the latest event, so a stream bound late still knows the current
     * stage.
     */
    private val lifecycleSubject = BehaviorSubject.create<FragmentEvent>()
    private var loadingDialog: LoadingDialog? = null

    abstract fun layoutResourceId(): Int

    /**
     * Runs from onViewCreated, so requireView() and the views of the layout are available.
     */
    abstract fun initData()

    /**
     * Runs on every onResume.
     */
    open fun doOnResume() {
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        lifecycleSubject.onNext(FragmentEvent.ATTACH)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        lifecycleSubject.onNext(FragmentEvent.CREATE)
    }

    /**
     * attachToRoot is false because the fragment manager adds the returned view to the container
     * itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(layoutResourceId(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        lifecycleSubject.onNext(FragmentEvent.CREATE_VIEW)
        // The event is emitted before initData, so a stream that initData binds until DESTROY_VIEW
        // ends with this view.
        initData()
    }

    override fun onStart() {
        super.onStart()
        lifecycleSubject.onNext(FragmentEvent.START)
    }

    override fun onResume() {
        super.onResume()
        lifecycleSubject.onNext(FragmentEvent.RESUME)
        doOnResume()
    }

    override fun onPause() {
        // Start-side events are emitted after super and end-side events from PAUSE onward before
        // it, so bound streams stop before the fragment's own teardown runs.
        lifecycleSubject.onNext(FragmentEvent.PAUSE)
        super.onPause()
    }

    override fun onStop() {
        lifecycleSubject.onNext(FragmentEvent.STOP)
        super.onStop()
    }

    override fun onDestroyView() {
        lifecycleSubject.onNext(FragmentEvent.DESTROY_VIEW)
        super.onDestroyView()
    }

    override fun onDestroy() {
        lifecycleSubject.onNext(FragmentEvent.DESTROY)
        super.onDestroy()
        // Drops the reference to the last dialog, so a later dismissLoading does nothing.
        loadingDialog = null
    }

    override fun onDetach() {
        lifecycleSubject.onNext(FragmentEvent.DETACH)
        super.onDetach()
    }

    /**
     * hide() exposes the events read-only, so callers cannot push events into the subject.
     */
    override fun lifecycle(): Observable<FragmentEvent> = lifecycleSubject.hide()

    override fun <T : Any?> bindUntilEvent(event: FragmentEvent): LifecycleTransformer<T> =
        RxLifecycle.bindUntilEvent(lifecycleSubject, event)

    /**
     * RxLifecycleAndroid picks the end event from the latest event; for example, CREATE_VIEW ends
     * at DESTROY_VIEW and RESUME ends at PAUSE.
     */
    override fun <T : Any?> bindToLifecycle(): LifecycleTransformer<T> =
        RxLifecycleAndroid.bindFragment(lifecycleSubject)

    /**
     * Each call replaces the held dialog, and only the latest one is dismissed later.
     */
    protected fun loading(message: String = "加载中") {
        loadingDialog = LoadingDialog(message).apply {
            // Shown in the child FragmentManager with the tag "", so the dialog belongs to this
            // fragment and not to the host activity.
            show(this@BaseFragment.childFragmentManager, "")
        }
    }

    protected fun dismissLoading() {
        loadingDialog?.dismiss()
    }
}
