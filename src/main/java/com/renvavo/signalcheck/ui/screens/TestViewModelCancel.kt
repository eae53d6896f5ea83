/*
 * Wraps a TestViewModel as a plain function whose invocation calls its cancel method.
 */
package com.renvavo.signalcheck.ui.screens

import com.renvavo.signalcheck.ui.viewmodel.TestViewModel

/** Stops a running test. */
internal data class TestViewModelCancel(val viewModel: TestViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.cancel()
    }
}
