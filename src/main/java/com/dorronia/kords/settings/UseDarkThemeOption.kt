/*
 * Renders a settings row for the dark-theme preference: a bold label, an on/off status line and a
 * switch. Both preference flows from StorePreferences are collected as Compose state, so the row
 * recomposes whenever stored values change. Toggling saves the inverted value in a coroutine.
 * While the system-theme preference is true, the switch is disabled and both texts are dimmed.
 */
package com.dorronia.kords.settings

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.dorronia.kords.R
import kotlinx.coroutines.launch

@Composable
fun UseDarkThemeOption(
    dataStore: StorePreferences
) {
    val useDarkThemeLabel = stringResource(R.string.use_dark_theme)
    val onLabel = stringResource(R.string.use_dark_theme_on)
    val offLabel = stringResource(R.string.use_dark_theme_off)

    // The scope is cancelled when this row leaves composition, which also cancels any save still
    // running.
    val scope = rememberCoroutineScope()

    // Both flows read as true until they first emit, so the first frame shows dimmed text and a
    // checked, disabled switch.
    val useSystemTheme by dataStore.getUseSystemTheme.collectAsState(initial = true)
    val useDarkTheme by dataStore.getUseDarkTheme.collectAsState(initial = true)

    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 10.dp, horizontal = 0.dp)
    ) {
        Text(
            useDarkThemeLabel,
            Modifier.align(Alignment.TopStart),
            color = if (useSystemTheme) {
                // Dimming onSurface to 0.38 alpha keeps the label in step with the disabled
                // switch.
                MaterialTheme.colorScheme.onSurface.copy(alpha = 0.38f)
            } else {
                MaterialTheme.colorScheme.onBackground
            },
            fontWeight = FontWeight.Bold,
            style = MaterialTheme.typography.labelLarge,
        )
        Text(
            if (useDarkTheme) onLabel else offLabel,
            Modifier.align(Alignment.BottomStart),
            color = if (useSystemTheme) {
                MaterialTheme.colorScheme.onSurface.copy(alpha = 0.38f)
            } else {
                MaterialTheme.colorScheme.onBackground
            },
            style = MaterialTheme.typography.labelMedium,
        )
        Switch(
            checked = useDarkTheme,
            onCheckedChange = {
                scope.launch {
                    // This saves the negation of the collected value and ignores the callback's
                    // argument, so the switch moves only after the stored flow emits again.
                    dataStore.saveUseDarkTheme(!useDarkTheme)
                }
            },
            Modifier
                .align(Alignment.CenterEnd)
                .scale(0.9f),
            enabled = !useSystemTheme
        )
    }
}
