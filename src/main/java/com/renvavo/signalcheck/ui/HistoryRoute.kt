/*
 * Wires the history screen to navigation: picking a report pushes its report route, and comparing
 * pushes a compare route built from the selection.
 */
package com.renvavo.signalcheck.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.renvavo.signalcheck.ui.screens.HistoryScreen

class HistoryRoute(private val nav: NavHostController) {
    /**
     * The animation scope and back stack entry go unused here.
     */
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) =
        HistoryScreen(
            onOpenReport = { nav.navigate(Routes.report(it)) },
            onCompare = { nav.navigate(Routes.compare(it)) },
        )
}
