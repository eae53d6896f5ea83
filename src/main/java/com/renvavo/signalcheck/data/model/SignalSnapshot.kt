/*
 * Holds one immutable reading of cellular signal and network state, where null fields and the
 * default labels and flags stand for values that were not obtained.
 */
package com.renvavo.signalcheck.data.model

/**
 * Every property has a default, so SignalSnapshot() with no arguments builds an empty reading
 * stamped with the current epoch time in milliseconds.
 */
data class SignalSnapshot(
    val timestamp: Long = System.currentTimeMillis(),
    val operatorName: String? = null,
    val operatorBrand: String? = null,
    val simSlot: Int? = null,
    val subscriptionId: Int? = null,
    val networkTypeLabel: String = "Not Available",
    val rat: Rat = Rat.UNKNOWN,
    val dbm: Int? = null,
    val dbmMetric: String = "dBm",
    val rsrq: Int? = null,
    val sinr: Int? = null,
    val level: Int? = null,
    val quality: SignalQuality = SignalQuality.UNKNOWN,
    val mobileDataConnected: Boolean = false,
    val hasPhonePermission: Boolean = false,
    val simReady: Boolean = false,
    val plmn: String? = null,
    val cid: Long? = null,
    val lac: Int? = null,
    val rsrp: Int? = null,
)
