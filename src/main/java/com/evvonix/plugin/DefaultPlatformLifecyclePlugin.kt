/*
 * Keeps an ordered list of subscribers and delivers each dispatched event to every subscriber in
 * turn.
 */
package com.evvonix.plugin

/**
 * Holds the subscribed [AppLifecycleCallback]s of a [Lifecycle] and hands each dispatched event to
 * them in the order they subscribed.
 */
class DefaultPlatformLifecyclePlugin {
    private val appLifecycleCallbacks = mutableListOf<AppLifecycleCallback>()

    fun subscribe(appLifecycleCallback: AppLifecycleCallback) {
        // Duplicates are kept, so a callback subscribed twice receives each event twice.
        appLifecycleCallbacks.add(appLifecycleCallback)
    }

    fun unsubscribe(appLifecycleCallback: AppLifecycleCallback) {
        // Removes only the first matching entry; a callback that was never subscribed leaves the
        // list unchanged.
        appLifecycleCallbacks.remove(appLifecycleCallback)
    }

    // A copy, so a callback may unsubscribe while the event is being handed out.
    fun dispatchAppLifecycleEvent(appLifecycleEvent: AppLifecycleEvent) {
        appLifecycleCallbacks.toList().forEach { it.onEvent(appLifecycleEvent) }
    }
}
