package com.renvavo.signalcheck.data.model

/** Status of a single report row. */
enum class CheckStatus { PASS, WARNING, FAIL, INFO }
