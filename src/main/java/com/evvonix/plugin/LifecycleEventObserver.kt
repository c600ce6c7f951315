package com.evvonix.plugin

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberUpdatedState

/**
 * Composable responsible for binding any [AppLifecycleEvent] to any event, respectively
 * [onStart] and [onStop] actions. The [initializeBlock] can be used for initializing at least,
 * passed [lifecycle] observed is [DisposableEffect]-tied with its exit.
 *
 * Example of usage:
 *```
 * LifecycleEventObserver(
 *      lifecycle = lifecycle,
 *      onStart = {
 *          message = "App on Start"
 *      },
 *      onStop = {
 *          message = "App on Stop"
 *      },
 *      initializeBlock = {
 *          note = "Initialization complete"
 *      }
 *  )
 *```
 * @param lifecycle Main Lifecycle object.
 * @param onStart Callback representing any internal action executed in any foreground state.
 * @param onStop Callback representing any internal action executed in any background state.
 * @param initializeBlock Callback used for any initialization purpose plus, needs to be key.
 */
@Composable
fun LifecycleEventObserver(
    lifecycle: Lifecycle,
    onStart: () -> Unit,
    onStop: () -> Unit,
    initializeBlock: () -> Unit
) {
    // Keep the latest callbacks without restarting the effect
    val currentOnStart by rememberUpdatedState(onStart)
    val currentOnStop by rememberUpdatedState(onStop)

    // Keyed on initializeBlock and lifecycle: a new value for either disposes the old
    // subscription, reruns initializeBlock and subscribes again. New onStart/onStop lambdas do not
    // restart it.
    DisposableEffect(initializeBlock, lifecycle) {
        // Runs before subscribing, once per effect start.
        initializeBlock()

        // One observer per effect run, kept so onDispose unsubscribes the exact instance that was
        // subscribed.
        val observer = object : AppLifecycleCallback {
            override fun onEvent(appLifecycleEvent: AppLifecycleEvent) {
                if (appLifecycleEvent == AppLifecycleEvent.Start) {
                    currentOnStart()
                } else if (appLifecycleEvent == AppLifecycleEvent.Stop) {
                    currentOnStop()
                }
            }

        }
        lifecycle.subscribe(observer)

        onDispose {
            // Removes the callback when leaving composition or when a key changes, so stale
            // callbacks are not invoked.
            lifecycle.unsubscribe(observer)
            println("LifecycleEventObserver::Disposing LifecycleEventObserver")
        }
    }
}
