package com.renvavo.signalcheck.data.model

/**
 * One line in the report. The value is a string, not a double, so a row
 * can carry text as well as a number.
 */
data class Check(
    val name: String,
    val value: String,
    val target: String,
    val status: CheckStatus,
    val note: String? = null,
)
