/*
 * Boolean settings control with help text: get reads the flag, set returns updated AppSettings.
 */
package com.renvavo.signalcheck.ui.screens

import com.renvavo.signalcheck.data.settings.AppSettings

internal class BoolF(
    override val label: String,
    val help: String,
    val get: (AppSettings) -> Boolean,
    val set: (AppSettings, Boolean) -> AppSettings,
) : Field
