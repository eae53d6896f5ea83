package com.renvavo.signalcheck.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.renvavo.signalcheck.ui.screens.ReadinessScreen

class ReadinessRoute(private val nav: NavHostController) {
    /**
     * Starting a new test swaps readiness back for the form, so switching between them doesn't pile
     * up copies for Back.
     */
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) =
        ReadinessScreen(
            onBack = { nav.popBackStack() },
            onOpenReport = { nav.navigate(Routes.report(it)) },
            onNewTest = {
                nav.navigate(Routes.LOCATION) { popUpTo(Routes.READINESS) { inclusive = true } }
            },
        )
}
