/*
 * Turns a Compose window's minimized flag into app lifecycle events: minimizing dispatches Stop
 * and restoring dispatches Start to callbacks held by a DefaultPlatformLifecyclePlugin.
 * Observation begins in the constructor, and callbacks are added or removed through subscribe and
 * unsubscribe.
 */
package com.evvonix.plugin

import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.window.WindowState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

class Lifecycle(private val coroutineScope: CoroutineScope, internal val windowState: WindowState) {
    private val platformLifecyclePlugin: DefaultPlatformLifecyclePlugin =
        DefaultPlatformLifecyclePlugin()

    init {
        startObserving()
    }

    private fun startObserving() {
        // Collection lives in coroutineScope, so cancelling that scope stops all further
        // dispatching.
        coroutineScope.launch {
            // snapshotFlow emits the current value first and then only on change, so an
            // unminimized window yields one Start at launch.
            snapshotFlow { windowState.isMinimized }.onEach {
                println("Receiving windowState.isMinimized = $it")
                when (it) {
                    true -> {
                        stopped()
                    }

                    false -> {
                        started()
                    }
                }
            }.launchIn(this)
        }
    }

    fun subscribe(appLifecycleCallback: AppLifecycleCallback) {
        platformLifecyclePlugin.subscribe(appLifecycleCallback)
    }

    internal fun started() {
        platformLifecyclePlugin.dispatchAppLifecycleEvent(AppLifecycleEvent.Start)
    }

    internal fun stopped() {
        platformLifecyclePlugin.dispatchAppLifecycleEvent(AppLifecycleEvent.Stop)
    }

    fun unsubscribe(appLifecycleCallback: AppLifecycleCallback) {
        platformLifecyclePlugin.unsubscribe(appLifecycleCallback)
    }
}
