package com.renvavo.signalcheck.ui.viewmodel

import kotlinx.coroutines.flow.SharingStarted

/** Stops upstream collection 5 s after the last subscriber leaves. */
internal val WhileUi: SharingStarted = SharingStarted.WhileSubscribed(5_000)
