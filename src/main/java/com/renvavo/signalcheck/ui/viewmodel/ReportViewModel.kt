/*
 * Exposes one stored report, looked up by id, as a StateFlow of decoded details and offers share,
 * save and delete actions on it. Each export action reads the current details value and does
 * nothing while it is still null. The PDF actions go through withPdf, which builds the file on the
 * IO dispatcher and then runs an action that may return a message. Work is launched in
 * viewModelScope, so it is cancelled when the ViewModel is cleared.
 */
package com.renvavo.signalcheck.ui.viewmodel

import android.content.Context
import android.content.Intent
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.renvavo.signalcheck.data.repo.ReportCodec
import com.renvavo.signalcheck.data.repo.ReportDetails
import com.renvavo.signalcheck.di.AppContainer
import com.renvavo.signalcheck.ui.theme.headline
import com.renvavo.signalcheck.ui.theme.verdictOf
import com.renvavo.signalcheck.util.Fmt
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn

/** Holds a report's details and its PDF, CSV and delete actions. */
class ReportViewModel(private val c: AppContainer, private val id: Long) : ViewModel() {
    /**
     * Starts as null until the repository emits, and stays null when the report is missing,
     * because toDetails only runs on a non-null value.
     */
    val details: StateFlow<ReportDetails?> = c.reportRepository.observe(id)
        .map { it?.let(ReportCodec::toDetails) }
        .stateIn(viewModelScope, WhileUi, null)

    /**
     * Returns null after sharing, so onError is called only when building the PDF or sharing
     * throws.
     */
    fun sharePdf(onError: (String) -> Unit) = withPdf(onError) { file ->
        c.reportExporter.share(file, "application/pdf"); null
    }

    fun savePdf(onDone: (String) -> Unit) = withPdf(onDone) { file ->
        val uri = withContext(Dispatchers.IO) {
            c.reportExporter.saveToDownloads(file, "application/pdf")
        }
        // Both outcomes produce a message, so onDone is called on success and on failure alike.
        if (uri != null) "PDF saved to Downloads/ExdispSignalCheck" else "Could not save PDF"
    }

    fun shareCsv(onError: (String) -> Unit) {
        val d = details.value ?: return
        viewModelScope.launch {
            try {
                val file = withContext(Dispatchers.IO) {
                    // createCsv takes a list, so the one report is wrapped in a single-element
                    // list.
                    c.reportExporter.createCsv(listOf(d.report))
                }
                c.reportExporter.share(file, "text/csv")
            } catch (e: Exception) { onError("CSV export failed: ${e.message}") }
        }
    }

    /** Shares the report's summary as plain text through the share sheet. */
    fun shareText(context: Context, onError: (String) -> Unit) {
        val r = details.value?.report ?: return
        val send = Intent(Intent.ACTION_SEND).apply {
            type = "text/plain"
            putExtra(Intent.EXTRA_SUBJECT, r.location.displayName)
            putExtra(Intent.EXTRA_TEXT, "${r.location.displayName} · ${Fmt.dateTime(r.timestamp)}\n${verdictOf(r.verdict)?.headline() ?: r.verdict}: ${r.summary}")
        }
        try {
            // FLAG_ACTIVITY_NEW_TASK lets startActivity work when the context is not an Activity.
            context.startActivity(Intent.createChooser(send, "Share report").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        } catch (e: Exception) { onError("Share failed: ${e.message}") }
    }

    fun delete(onDeleted: () -> Unit) {
        // onDeleted runs only after the repository delete returns; if that call throws, onDeleted
        // is not called.
        viewModelScope.launch { c.reportRepository.delete(id); onDeleted() }
    }

    /** Builds the PDF from the current details, runs the action on it and passes any resulting message to onMessage. */
    private fun withPdf(
        onMessage: (String) -> Unit,
        action: suspend (File) -> String?,
    ) {
        val d = details.value ?: return
        viewModelScope.launch {
            val msg = try {
                val file = withContext(Dispatchers.IO) {
                    c.reportExporter.createPdf(d)
                }
                action(file)
            } catch (e: Exception) { "PDF export failed: ${e.message}" }
            // A null result means the action has nothing to report, so onMessage is skipped.
            msg?.let(onMessage)
        }
    }
}
