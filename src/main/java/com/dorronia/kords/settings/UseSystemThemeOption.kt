/*
 * Renders a settings row that shows and toggles whether the system theme is used. The flag is read
 * from StorePreferences as Compose state and written back from a coroutine, so the row redraws
 * only after getUseSystemTheme emits the saved value.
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
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.dorronia.kords.R
import kotlinx.coroutines.launch

/**
 * The switch keeps no local state, and its position comes only from the collected store value.
 */
@Composable
fun UseSystemThemeOption(dataStore: StorePreferences) {
    // Composable that represents a switch to set whether the user wants to use the system's theme or not
    val scope = rememberCoroutineScope()
    // Shows the switch as on until the store emits its first value.
    val useSystemTheme = dataStore.getUseSystemTheme.collectAsState(initial = true).value

    // stringResource is composable, so the labels are resolved during composition and follow
    // locale changes.
    val title = stringResource(id = R.string.use_system_theme)
    val onText = stringResource(id = R.string.use_system_theme_on)
    val offText = stringResource(id = R.string.use_system_theme_off)

    // The Box overlays its children by alignment: title top-left, status bottom-left, switch
    // vertically centred at the right.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 10.dp)
    ) {
        // Configurations summary
        Text(
            text = title,
            modifier = Modifier.align(Alignment.TopStart),
            fontWeight = FontWeight.Bold,
            style = MaterialTheme.typography.labelLarge
        )
        Text(
            text = if (useSystemTheme) onText else offText,
            modifier = Modifier.align(Alignment.BottomStart),
            style = MaterialTheme.typography.labelMedium
        )
        // The argument passed to onCheckedChange is ignored and the current value is negated
        // instead, so a stored true saves false. The launch uses the remembered scope, which is
        // cancelled when the row leaves composition.
        Switch(
            checked = useSystemTheme,
            onCheckedChange = {
                scope.launch { dataStore.saveUseSystemTheme(!useSystemTheme) }
            },
            modifier = Modifier
                .align(Alignment.CenterEnd)
                .scale(0.9f),
            enabled = true
        )
    }
}
