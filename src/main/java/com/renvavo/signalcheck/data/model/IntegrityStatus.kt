package com.renvavo.signalcheck.data.model

/**
 * How the integrity of a download was checked, with the label shown in
 * the report.
 */
enum class IntegrityStatus(val label: String) {
    /**
     * Each label is the text printed in the report.
     */
    VERIFIED_SHA256("SHA-256 verified"),
    SIZE_MATCH("Size matches server"),
    MISMATCH("Mismatch"),
    NOT_CHECKED("Not checked"),
}
