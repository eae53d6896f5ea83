/*
 * Supplies the app's Material 3 look and maps report results to display colours and wording.
 * SignalCheckTheme picks the dark or light colour scheme from the saved ThemeMode and wraps the
 * content in MaterialTheme with the shared typography. The extension functions give Verdict,
 * CheckStatus and SignalQuality one shared severity palette, so the same level shows in the same
 * colour on every screen. verdictOf turns a stored enum name back into a Verdict.
 */
package com.renvavo.signalcheck.ui.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Typography
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight

import com.renvavo.signalcheck.data.model.CheckStatus
import com.renvavo.signalcheck.data.model.SignalQuality
import com.renvavo.signalcheck.data.model.Verdict
import com.renvavo.signalcheck.data.settings.ThemeMode

/**
 * Brand colours, used directly as primary and secondary only in the light scheme.
 */
val BrandBlue = Color(0xFF1E5EFF)
val BrandTeal = Color(0xFF00BFA6)

/**
 * Status colours live outside the colour schemes, so they stay the same in light and dark mode.
 */
val PassGreen = Color(0xFF16A34A)
val WarnAmber = Color(0xFFD97706)
val FailRed = Color(0xFFDC2626)
val InfoSlate = Color(0xFF64748B)
val GoodLime = Color(0xFF65A30D)
val SubtleText = Color(0xFF7A8194)

/**
 * Any colour role not set here keeps the lightColorScheme default.
 */
private val LightColors = lightColorScheme(
    primary = BrandBlue,
    onPrimary = Color.White,
    primaryContainer = Color(0xFFDCE6FF),
    onPrimaryContainer = Color(0xFF0A1F5C),
    secondary = BrandTeal,
    onSecondary = Color.White,
    background = Color(0xFFF4F6FA),
    onBackground = Color(0xFF12151C),
    surface = Color.White,
    onSurface = Color(0xFF12151C),
    surfaceVariant = Color(0xFFE9ECF3),
    onSurfaceVariant = Color(0xFF5B6275),
    outline = Color(0xFFC7CCD8),
    outlineVariant = Color(0xFFE1E4EB),
    surfaceContainerLowest = Color.White,
    surfaceContainerLow = Color(0xFFF8F9FC),
    surfaceContainer = Color(0xFFF1F3F8),
    surfaceContainerHigh = Color(0xFFEBEEF4),
    surfaceContainerHighest = Color(0xFFE5E8EF)
)

/**
 * The dark scheme uses lighter tints of blue and teal instead of the brand constants, paired with
 * deep on-colours for contrast on dark surfaces.
 */
private val DarkColors = darkColorScheme(
    primary = Color(0xFF7FA2FF),
    onPrimary = Color(0xFF00194F),
    primaryContainer = Color(0xFF1B3A8A),
    onPrimaryContainer = Color(0xFFDCE6FF),
    secondary = Color(0xFF4FE3CB),
    onSecondary = Color(0xFF00382F),
    background = Color(0xFF0B0F16),
    onBackground = Color(0xFFE6E9F0),
    surface = Color(0xFF141A24),
    onSurface = Color(0xFFE6E9F0),
    surfaceVariant = Color(0xFF222A37),
    onSurfaceVariant = Color(0xFFA5ADBD),
    outline = Color(0xFF3A4352),
    outlineVariant = Color(0xFF2A3240),
    surfaceContainerLowest = Color(0xFF0B0F16),
    surfaceContainerLow = Color(0xFF111620),
    surfaceContainer = Color(0xFF151B26),
    surfaceContainerHigh = Color(0xFF1B2230),
    surfaceContainerHighest = Color(0xFF222A37)
)

/**
 * Copies the default Typography and bolds only display medium, headline small and title large;
 * every other style keeps its default.
 */
private val AppTypography = Typography().let { base ->
    base.copy(
        displayMedium = base.displayMedium.copy(fontWeight = FontWeight.Bold),
        headlineSmall = base.headlineSmall.copy(fontWeight = FontWeight.SemiBold),
        titleLarge = base.titleLarge.copy(fontWeight = FontWeight.SemiBold)
    )
}

@Composable
fun SignalCheckTheme(mode: ThemeMode, content: @Composable () -> Unit) {
    // SYSTEM follows the device's dark setting, while LIGHT and DARK ignore it.
    val dark = when (mode) {
        ThemeMode.SYSTEM -> isSystemInDarkTheme()
        ThemeMode.LIGHT -> false
        ThemeMode.DARK -> true
    }
    MaterialTheme(
        colorScheme = if (dark) DarkColors else LightColors,
        typography = AppTypography,
        content = content
    )
}

/**
 * The three verdict levels reuse the check colours, so PASS, WARNING and FAIL look the same at
 * both levels.
 */
fun Verdict.color(): Color = when (this) {
    Verdict.PASS -> PassGreen
    Verdict.WARNING -> WarnAmber
    Verdict.FAIL -> FailRed
}

fun Verdict.headline(): String = when (this) {
    Verdict.PASS -> "Suitable for Installation"
    Verdict.WARNING -> "Installation May Require Improvement"
    Verdict.FAIL -> "Installation Not Recommended"
}

fun CheckStatus.color(): Color = when (this) {
    CheckStatus.PASS -> PassGreen
    CheckStatus.WARNING -> WarnAmber
    CheckStatus.FAIL -> FailRed
    CheckStatus.INFO -> InfoSlate
}

/**
 * Signal quality has five steps: GOOD gets lime to sit between green and amber, and UNKNOWN shares
 * the neutral slate used for INFO checks.
 */
fun SignalQuality.color(): Color = when (this) {
    SignalQuality.EXCELLENT -> PassGreen
    SignalQuality.GOOD -> GoodLime
    SignalQuality.FAIR -> WarnAmber
    SignalQuality.POOR -> FailRed
    SignalQuality.UNKNOWN -> InfoSlate
}

// Returns null when the name matches no verdict.
fun verdictOf(name: String?): Verdict? = Verdict.entries.firstOrNull { it.name == name }
