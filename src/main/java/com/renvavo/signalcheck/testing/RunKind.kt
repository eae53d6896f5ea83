package com.renvavo.signalcheck.testing

/** What kind of run is in progress. */
enum class RunKind { COMPLETE, SPEED, STABILITY, SERVER }
