package com.renvavo.signalcheck.ui.screens

/** One editable settings control, identified by its label. */
internal sealed interface Field { val label: String }
