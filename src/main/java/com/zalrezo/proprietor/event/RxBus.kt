package com.zalrezo.proprietor.event

import com.trello.rxlifecycle4.LifecycleProvider
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.PublishSubject
import io.reactivex.rxjava3.subjects.Subject

/**
 * App-wide event bus. Events are not sticky: a subscriber gets only what is posted after it
 * subscribes, on the thread that posts.
 */
class RxBus private constructor() {

    /**
     * Serialized, so posts from a service thread and from the main thread never overlap.
     */
    private val bus: Subject<Any> = PublishSubject.create<Any>().toSerialized()

    companion object {
        val defaultBus = RxBus()

        /**
         * The same bus, for callers that spell it as a call.
         */
        @JvmName("defaultBusOf")
        fun getDefaultBus() = defaultBus
    }

    fun post(event: Any) {
        bus.onNext(event)
    }

    /**
     * Emits the posted events of eventType; the subscriber must dispose of it itself.
     */
    fun <T : Any> toObservable(eventType: Class<T>): Observable<T> = bus.ofType(eventType)

    /**
     * Like toObservable, but the stream ends once provider reaches the until event (e.g.
     * FragmentEvent.DESTROY or ActivityEvent.DESTROY).
     */
    fun <T : Any, E> toAutoLifecycleObservable(
        provider: LifecycleProvider<E>,
        eventType: Class<T>,
        until: E
    ): Observable<T> = toObservable(eventType).compose(provider.bindUntilEvent(until))
}
