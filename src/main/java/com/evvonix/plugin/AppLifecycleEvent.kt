/*
 * Defines the two lifecycle events that subscribed callbacks receive when an event is dispatched.
 */
package com.evvonix.plugin

/**
 * Events that [Lifecycle] dispatches: [Start] when the window is shown, [Stop] when it is minimised.
 */
enum class AppLifecycleEvent {
    Start,
    Stop
}
