/*
 * Runs a desktop window whose title shows the latest lifecycle event. It ties one remembered
 * Lifecycle to the window's state and passes a block that prints a line on initialisation.
 */
package com.evvonix.plugin

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.window.Window
import androidx.compose.ui.window.application
import androidx.compose.ui.window.rememberWindowState

fun main() = application {
    val windowState = rememberWindowState()
    val coroutineScope = rememberCoroutineScope()
    // Remembered so that recompositions reuse one Lifecycle, bound to this window state and to a
    // scope that is cancelled when the composition leaves.
    val lifecycle = remember { Lifecycle(coroutineScope, windowState) }
    var message by remember { mutableStateOf("") }
    Window(onCloseRequest = ::exitApplication, state = windowState, title = message) {
        LifecycleEventObserver(
            lifecycle = lifecycle,
            onStart = { message = "App on Start" },
            onStop = { message = "App on Stop" },
            initializeBlock = { println("Initialization complete") }
        )
    }
}
