package com.renvavo.signalcheck.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.renvavo.signalcheck.ui.screens.DashboardScreen

/**
 * Starting a test opens the location form first, while the test-in-progress card opens the
 * readiness screen directly.
 */
class DashboardRoute(private val nav: NavHostController) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) =
        DashboardScreen(
            onStartTest = { nav.navigate(Routes.LOCATION) },
            onOpenReadiness = { nav.navigate(Routes.READINESS) },
            onOpenSettings = { nav.navigate(Routes.SETTINGS) },
            onOpenReport = { nav.navigate(Routes.report(it)) },
        )
}
