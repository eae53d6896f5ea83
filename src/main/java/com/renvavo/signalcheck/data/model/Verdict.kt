/*
 * Holds a three-level outcome grade.
 */
package com.renvavo.signalcheck.data.model

/**
 * Ordinals follow declaration order: PASS is 0, WARNING is 1, FAIL is 2.
 */
enum class Verdict { PASS, WARNING, FAIL }
