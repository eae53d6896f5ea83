/*
 * Wires the location form to navigation: Back pops the form, and a started test moves on to
 * readiness with the form removed from the back stack.
 */
package com.renvavo.signalcheck.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.renvavo.signalcheck.ui.screens.LocationFormScreen

class LocationFormRoute(private val nav: NavHostController) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) =
        LocationFormScreen(
            onBack = { nav.popBackStack() },
            onStarted = {
                // Replace the location form with the readiness screen on the back stack
                nav.navigate(Routes.READINESS) {
                    // Inclusive pops the form entry itself, so Back from readiness skips past the
                    // form.
                    popUpTo(Routes.LOCATION) { inclusive = true }
                }
            },
        )
}
