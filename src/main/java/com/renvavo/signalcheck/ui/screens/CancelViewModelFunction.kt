package com.renvavo.signalcheck.ui.screens

import com.renvavo.signalcheck.ui.viewmodel.TestViewModel

import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Zero-argument callable bound to a receiver. The receiver must be a TestViewModel.
 */
internal class CancelViewModelFunction(receiver: Any) : FunctionReferenceImpl(
    0,
    receiver,
    TestViewModel::class.java,
    "cancel",
    "cancel()V",
    0,
), () -> Unit {
    /**
     * A receiver of any other type throws ClassCastException here.
     */
    override fun invoke() {
        (receiver as TestViewModel).cancel()
    }
}
