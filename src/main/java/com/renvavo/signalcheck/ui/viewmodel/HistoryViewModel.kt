package com.renvavo.signalcheck.ui.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.renvavo.signalcheck.data.db.TestReportEntity
import com.renvavo.signalcheck.di.AppContainer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class HistoryViewModel(private val c: AppContainer) : ViewModel() {

    val reports: StateFlow<List<TestReportEntity>?> =
        c.reportRepository.observeAll()
            .stateIn(viewModelScope, WhileUi, null)

    /** Exports the selected reports (all of them when none are selected) as CSV and shares the file. */
    fun exportCsv(ids: List<Long>, onDone: (String?) -> Unit) {
        viewModelScope.launch {
            // onDone is only called with a message when nothing was shared
            val msg = try {
                // An empty ids list means export every report, not none.
                val list = if (ids.isEmpty()) c.reportRepository.getAll() else c.reportRepository.getMany(ids)
                if (list.isEmpty()) {
                    "No reports to export"
                } else {
                    // Only file creation runs on Dispatchers.IO; share then runs back on
                    // viewModelScope's main dispatcher.
                    val file = withContext(Dispatchers.IO) { c.reportExporter.createCsv(list) }
                    c.reportExporter.share(file, "text/csv")
                    null
                }
            } catch (e: Exception) {
                "CSV export failed: ${e.message}"
            }
            // A successful share stays silent, so callers hear back only for the empty case or a
            // failure.
            if (msg != null) onDone(msg)
        }
    }
}
