/*
 * Lists the selectable theme choices, stored by name.
 */
package com.renvavo.signalcheck.data.settings

enum class ThemeMode {
    SYSTEM,
    LIGHT,
    DARK,
}
