/*
 * Holds a verdict, its summary text, the checks made and free-form notes.
 */
package com.renvavo.signalcheck.data.model

data class Recommendation(
    val verdict: Verdict,
    val summary: String,
    val checks: List<Check>,
    val notes: List<String>
)
