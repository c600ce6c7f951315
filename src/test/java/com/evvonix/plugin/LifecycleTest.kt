/*
 * Tests event dispatch in two ways. The plain tests drive a Lifecycle on a test scheduler, toggle
 * the window's minimised flag and record each callback's events in a shared log. The Compose test
 * checks that the observer calls the latest lambdas, initialises once and stops reacting once it
 * is removed from composition.
 */
package com.evvonix.plugin

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.Snapshot
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.runComposeUiTest
import androidx.compose.ui.window.WindowState
import kotlinx.coroutines.test.StandardTestDispatcher
import kotlinx.coroutines.test.TestScope
import kotlinx.coroutines.test.runTest
import kotlin.test.Test
import kotlin.test.assertEquals

class LifecycleTest {
    private val log = mutableListOf<String>()
    private val windowState = WindowState()

    private fun callback(name: String) = object : AppLifecycleCallback {
        override fun onEvent(appLifecycleEvent: AppLifecycleEvent) {
            // Entries read as the name and then the event, for example "a Start", because an
            // enum's toString gives the constant's name.
            log += "$name $appLifecycleEvent"
        }
    }

    private fun TestScope.minimize(isMinimized: Boolean) {
        windowState.isMinimized = isMinimized
        // Sends the write to snapshot observers right away, then runs the coroutines it woke
        // without moving virtual time, so the log is up to date when the call returns.
        Snapshot.sendApplyNotifications()
        testScheduler.runCurrent()
    }

    @Test
    fun dispatchesStartAndStopInSubscriptionOrderOnChangeOnly() = runTest {
        // backgroundScope is cancelled when the test body ends, so work launched there cannot keep
        // runTest waiting.
        val lifecycle = Lifecycle(backgroundScope, windowState)
        lifecycle.subscribe(callback("a"))
        lifecycle.subscribe(callback("b"))
        testScheduler.runCurrent()
        minimize(true)
        // This call changes nothing, so the expected log holds only one Stop pair.
        minimize(true)
        minimize(false)
        assertEquals(listOf("a Start", "b Start", "a Stop", "b Stop", "a Start", "b Start"), log)
    }

    @Test
    fun unsubscribedCallbackReceivesNothingMore() = runTest {
        val lifecycle = Lifecycle(backgroundScope, windowState)
        val a = callback("a")
        lifecycle.subscribe(a)
        lifecycle.subscribe(callback("b"))
        testScheduler.runCurrent()
        lifecycle.unsubscribe(a)
        // Removing a callback that was never subscribed must neither throw nor disturb b.
        lifecycle.unsubscribe(callback("never subscribed"))
        minimize(true)
        assertEquals(listOf("a Start", "b Start", "b Stop"), log)
    }

    @OptIn(ExperimentalTestApi::class)
    @Test
    fun observerCallsLatestCallbacksWhileInComposition() =
        runComposeUiTest(effectContext = StandardTestDispatcher()) {
            var name by mutableStateOf("first")
            var shown by mutableStateOf(true)
            val initializeBlock = { log += "init" }
            setContent {
                val coroutineScope = rememberCoroutineScope()
                val lifecycle = remember { Lifecycle(coroutineScope, windowState) }
                if (shown) {
                    // Captured on each recomposition, so the lambdas carry the current name. The
                    // later "second start" shows that the observer calls the newest lambdas.
                    val current = name
                    LifecycleEventObserver(
                        lifecycle = lifecycle,
                        onStart = { log += "$current start" },
                        onStop = { log += "$current stop" },
                        initializeBlock = initializeBlock
                    )
                }
            }
            waitForIdle()
            windowState.isMinimized = true
            waitForIdle()
            name = "second"
            waitForIdle()
            windowState.isMinimized = false
            waitForIdle()
            // The observer leaves composition, so the minimise after it adds nothing, and "init"
            // appears only once.
            shown = false
            waitForIdle()
            windowState.isMinimized = true
            waitForIdle()
            assertEquals(listOf("init", "first start", "first stop", "second start"), log)
        }
}
