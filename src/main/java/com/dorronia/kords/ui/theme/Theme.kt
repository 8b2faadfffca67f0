/*
 * Maps the app's blue and grey palette onto Material 3 light and dark color schemes, then wraps
 * content in MaterialTheme using whichever scheme the caller's flag selects.
 */
package com.dorronia.kords.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable

/**
 * The light scheme's background is White and the dark one's is Blue500; SettingsTabTest samples
 * the drawn window for exactly these two colours.
 */
private val LightColors = lightColorScheme(
    primary = Blue200,
    onPrimary = White,
    primaryContainer = Blue100,
    onPrimaryContainer = Blue500,
    secondary = Blue300,
    onSecondary = White,
    secondaryContainer = Blue100,
    onSecondaryContainer = Blue500,
    background = White,
    onBackground = Blue500,
    surface = Blue50,
    onSurface = Blue500,
    surfaceVariant = Blue100,
    onSurfaceVariant = Grey700,
)

private val DarkColors = darkColorScheme(
    primary = Blue100,
    onPrimary = Blue500,
    primaryContainer = Blue300,
    onPrimaryContainer = Blue50,
    secondary = Blue200,
    onSecondary = White,
    secondaryContainer = Blue300,
    onSecondaryContainer = Blue50,
    background = Blue500,
    onBackground = Blue50,
    surface = Blue400,
    onSurface = Blue50,
    surfaceVariant = Blue300,
    onSurfaceVariant = Grey300,
)

@Composable
fun KordsJetpackTheme(darkTheme: Boolean, content: @Composable () -> Unit) {
    // Nothing here reads the system night mode, so the caller must settle the choice between the
    // system theme and the app's own theme before passing darkTheme.
    MaterialTheme(colorScheme = if (darkTheme) DarkColors else LightColors, content = content)
}
