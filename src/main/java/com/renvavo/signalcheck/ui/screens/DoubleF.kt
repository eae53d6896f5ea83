/*
 * Decimal settings control: get reads the value from AppSettings, set returns updated AppSettings.
 */
package com.renvavo.signalcheck.ui.screens

import com.renvavo.signalcheck.data.settings.AppSettings

internal class DoubleF(
    override val label: String,
    val get: (AppSettings) -> Double,
    val set: (AppSettings, Double) -> AppSettings,
) : Field
