/*
 * Hosts the whole Compose interface. onCreate takes the shared container from the application,
 * collects the stored settings to choose the theme, and provides the container to every screen
 * through LocalAppContainer. AppNavigation owns one NavController, which the bottom bar and the
 * NavHost share. Tapping a tab and the screens' own navigate or popBackStack calls therefore all
 * act on the same back stack. The bar lists only the topLevel entries; the other routes are
 * reached from inside screens and leave every tab unselected.
 */
package com.renvavo.signalcheck

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Dns
import androidx.compose.material.icons.filled.History
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.Speed
import androidx.compose.material.icons.filled.Timeline
import androidx.compose.material3.Icon
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument
import com.renvavo.signalcheck.data.settings.AppSettings
import com.renvavo.signalcheck.ui.DashboardRoute
import com.renvavo.signalcheck.ui.HistoryRoute
import com.renvavo.signalcheck.ui.LocalAppContainer
import com.renvavo.signalcheck.ui.LocationFormRoute
import com.renvavo.signalcheck.ui.ReadinessRoute
import com.renvavo.signalcheck.ui.ReportRoute
import com.renvavo.signalcheck.ui.Routes
import com.renvavo.signalcheck.ui.screens.CompareScreen
import com.renvavo.signalcheck.ui.screens.ServerTestScreen
import com.renvavo.signalcheck.ui.screens.SettingsScreen
import com.renvavo.signalcheck.ui.screens.SpeedTestScreen
import com.renvavo.signalcheck.ui.screens.StabilityTestScreen
import com.renvavo.signalcheck.ui.theme.SignalCheckTheme

/** Launcher activity: the Compose UI over every route, with a bottom bar to the top-level screens. */
class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The cast requires the application class to be SignalCheckApp; any other class makes it
        // throw ClassCastException at launch.
        val container = (application as SignalCheckApp).container
        setContent {
            // AppSettings() is the value used until the settings flow first emits, and collection
            // pauses while the activity is below STARTED.
            val settings by container.settingsRepository.settings.collectAsStateWithLifecycle(AppSettings())
            CompositionLocalProvider(LocalAppContainer provides container) {
                // A change of themeMode in the store recomposes from here, so the whole tree is
                // re-themed without restarting the activity.
                SignalCheckTheme(settings.themeMode) { AppNavigation() }
            }
        }
    }
}

/**
 * The list order is the tab order in the bar; each entry is a route, its label and its icon.
 */
private val topLevel = listOf(
    Triple(Routes.DASHBOARD, "Dashboard", Icons.Filled.Home),
    Triple(Routes.SPEED, "Speed", Icons.Filled.Speed),
    Triple(Routes.STABILITY, "Stability", Icons.Filled.Timeline),
    Triple(Routes.SERVER, "Server", Icons.Filled.Dns),
    Triple(Routes.HISTORY, "History", Icons.Filled.History),
)

@Composable
private fun AppNavigation() {
    val nav = rememberNavController()
    // Held as state so the selected tab follows every navigation, including back presses and
    // navigation started inside screens.
    val current by nav.currentBackStackEntryAsState()
    Scaffold(
        bottomBar = {
            NavigationBar {
                topLevel.forEach { (route, label, icon) ->
                    NavigationBarItem(
                        selected = current?.destination?.route == route,
                        onClick = {
                            nav.navigate(route) {
                                // Pops everything above the start destination and saves it, so
                                // each tab keeps its own stack that restoreState can bring back on
                                // the next tap.
                                popUpTo(nav.graph.findStartDestination().id) { saveState = true }
                                // Tapping the tab already on top reuses that entry instead of
                                // stacking a second copy of it.
                                launchSingleTop = true
                                // Restoring the dashboard would bring back the screens just popped above it.
                                restoreState = route != Routes.DASHBOARD
                            }
                        },
                        icon = { Icon(icon, contentDescription = null) },
                        label = { Text(label) },
                    )
                }
            }
        },
    ) { padding ->
        NavHost(nav, startDestination = Routes.DASHBOARD, modifier = Modifier.padding(padding)) {
            // The route factories receive nav so that their screens can navigate on their own.
            composable(Routes.DASHBOARD) { DashboardRoute(nav)(this, it) }
            composable(Routes.SPEED) { SpeedTestScreen() }
            composable(Routes.STABILITY) { StabilityTestScreen() }
            composable(Routes.SERVER) { ServerTestScreen() }
            composable(Routes.HISTORY) { HistoryRoute(nav)(this, it) }
            composable(Routes.LOCATION) { LocationFormRoute(nav)(this, it) }
            composable(Routes.READINESS) { ReadinessRoute(nav)(this, it) }
            // The id argument is declared as a Long, so the entry's arguments carry it as a Long
            // rather than a string.
            composable(Routes.REPORT, listOf(navArgument("id") { type = NavType.LongType })) {
                ReportRoute(nav)(this, it)
            }
            // ids arrives as one comma-separated string, and parts that are not numbers are
            // dropped. For example, "3,x,7" gives [3, 7]. A missing argument becomes "", which
            // splits to [""] and so gives an empty list.
            composable(Routes.COMPARE) { entry ->
                val ids = entry.arguments?.getString("ids").orEmpty().split(",").mapNotNull { it.toLongOrNull() }
                CompareScreen(ids = ids, onBack = { nav.popBackStack() })
            }
            // Settings and Compare only pop, so leaving them returns to whichever screen opened
            // them.
            composable(Routes.SETTINGS) { SettingsScreen(onBack = { nav.popBackStack() }) }
        }
    }
}
