/*
 * Builds one instance of each app-wide service from the application context and wires them
 * together through constructor arguments. Property initializers run top to bottom, so the
 * database, settings repository and scope must be declared before the repositories and runner that
 * take them.
 */
package com.renvavo.signalcheck.di

import android.content.Context
import com.renvavo.signalcheck.data.db.AppDatabase
import com.renvavo.signalcheck.data.repo.ReportRepository
import com.renvavo.signalcheck.data.settings.SettingsRepository
import com.renvavo.signalcheck.network.CellularNetworkProvider
import com.renvavo.signalcheck.report.ReportExporter
import com.renvavo.signalcheck.telephony.SignalRepository
import com.renvavo.signalcheck.testing.TestRunner
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/**
 * Manual dependency container holding the app-wide singletons.
 */
class AppContainer(context: Context) {

    /**
     * Keeping only the application context means no passed-in Activity is held for the container's
     * lifetime.
     */
    private val appContext = context.applicationContext

    /** App-wide coroutine scope. */
    val appScope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    val database: AppDatabase = AppDatabase.build(appContext)
    /**
     * Built from the single database instance above.
     */
    val reportRepository: ReportRepository = ReportRepository(database.reportDao())
    val settingsRepository: SettingsRepository = SettingsRepository(appContext)
    val cellularNetworkProvider: CellularNetworkProvider = CellularNetworkProvider(appContext)

    /**
     * Runs on appScope, whose SupervisorJob stops one failed child coroutine from cancelling the
     * others.
     */
    val signalRepository: SignalRepository = SignalRepository(
        context = appContext,
        settingsRepository = settingsRepository,
        scope = appScope
    )

    val reportExporter: ReportExporter = ReportExporter(appContext)

    /**
     * Receives the same signal and settings repositories held by this container.
     */
    val testRunner: TestRunner = TestRunner(
        context = appContext,
        cellular = cellularNetworkProvider,
        signalRepository = signalRepository,
        settingsRepository = settingsRepository,
        reportRepository = reportRepository,
        scope = appScope
    )
}
