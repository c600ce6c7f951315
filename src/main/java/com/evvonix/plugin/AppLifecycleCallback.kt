/*
 * Declares the listener contract through which subscribers receive each dispatched lifecycle
 * event.
 */
package com.evvonix.plugin

/**
 * Receives each [AppLifecycleEvent] dispatched while it is subscribed to a [Lifecycle].
 */
interface AppLifecycleCallback {
    fun onEvent(appLifecycleEvent: AppLifecycleEvent)
}
