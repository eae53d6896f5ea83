package com.renvavo.signalcheck.network

/** Mobile data could not be brought up or is not the active transport. */
class CellularUnavailableException(message: String) : Exception(message)
