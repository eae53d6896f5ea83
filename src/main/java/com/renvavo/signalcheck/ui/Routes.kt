/*
 * Navigation route patterns; report and compare fill the {id} and {ids} placeholders, so
 * compare(listOf(3, 7)) gives "compare/3,7".
 */
package com.renvavo.signalcheck.ui

object Routes {
    const val DASHBOARD = "dashboard"
    const val SPEED = "speed"
    const val LOCATION = "location"
    const val STABILITY = "stability"
    const val READINESS = "readiness"
    const val HISTORY = "history"
    const val REPORT = "report/{id}"
    const val COMPARE = "compare/{ids}"
    const val SETTINGS = "settings"
    const val SERVER = "server"

    fun report(id: Long) = "report/$id"
    fun compare(ids: List<Long>) = "compare/${ids.joinToString(",")}"
}
