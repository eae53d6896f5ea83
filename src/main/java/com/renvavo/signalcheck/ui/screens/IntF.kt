/*
 * Integer settings control that carries an allowed range alongside its get and set accessors over
 * AppSettings.
 */
package com.renvavo.signalcheck.ui.screens

import com.renvavo.signalcheck.data.settings.AppSettings
import kotlin.ranges.IntRange

internal class IntF(
    override val label: String,
    val range: IntRange,
    val get: (AppSettings) -> Int,
    val set: (AppSettings, Int) -> AppSettings,
) : Field
