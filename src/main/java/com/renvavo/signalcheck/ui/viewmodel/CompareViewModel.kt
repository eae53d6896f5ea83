/*
 * Loads the reports for the given ids in a single repository call and exposes them as UI state.
 */
package com.renvavo.signalcheck.ui.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.renvavo.signalcheck.data.db.TestReportEntity
import com.renvavo.signalcheck.di.AppContainer

import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.stateIn

class CompareViewModel(c: AppContainer, ids: List<Long>) : ViewModel() {
    /**
     * Stays null until getMany returns, so null means loading and not an empty result; the flow
     * emits only once.
     */
    val reports: StateFlow<List<TestReportEntity>?> =
        flow { emit(c.reportRepository.getMany(ids)) }.stateIn(viewModelScope, WhileUi, null)
}
