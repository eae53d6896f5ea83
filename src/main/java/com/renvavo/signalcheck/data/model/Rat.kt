package com.renvavo.signalcheck.data.model

/** Radio access technology. */
enum class Rat { NR, LTE, WCDMA, TDSCDMA, GSM, CDMA, UNKNOWN }
