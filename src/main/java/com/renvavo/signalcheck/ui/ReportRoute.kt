/*
 * Shows the report whose id is read from the back stack entry's arguments, with Back popping it.
 */
package com.renvavo.signalcheck.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.renvavo.signalcheck.ui.screens.ReportScreen

class ReportRoute(private val nav: NavHostController) {
    /**
     * The id is 0 when the entry has no arguments or no "id" key, since Bundle.getLong defaults to
     * 0.
     */
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) =
        ReportScreen(
            id = entry.arguments?.getLong("id") ?: 0L,
            onBack = { nav.popBackStack() },
        )
}
