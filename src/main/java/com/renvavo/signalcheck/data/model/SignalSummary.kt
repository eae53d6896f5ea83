/*
 * Aggregates signal figures over a sample count; averages are Double, minimum and maximum stay
 * Int, and each may be null.
 */
package com.renvavo.signalcheck.data.model

data class SignalSummary(
    val operatorName: String?,
    val simSlot: Int?,
    val networkType: String,
    val avgDbm: Double?,
    val minDbm: Int?,
    val maxDbm: Int?,
    val dbmMetric: String,
    val avgRsrq: Double?,
    val avgSinr: Double?,
    val quality: SignalQuality,
    val samples: Int,
)
