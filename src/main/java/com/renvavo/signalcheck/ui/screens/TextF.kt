/*
 * Text settings control: get reads a string from AppSettings, set returns updated AppSettings.
 */
package com.renvavo.signalcheck.ui.screens

import com.renvavo.signalcheck.data.settings.AppSettings

internal class TextF(
    override val label: String,
    val get: (AppSettings) -> String,
    val set: (AppSettings, String) -> AppSettings,
) : Field
