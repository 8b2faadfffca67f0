/*
 * Shows the auto-download setting as a bold title with a switch at its end and a status line
 * beneath, all driven by the auto-download flow of StorePreferences. Toggling the switch does not
 * change it locally: it launches a write of the opposite value to the store, and the switch and
 * status text change only when the flow emits the stored value again. A 20dp spacer follows the
 * whole block.
 */
package com.dorronia.kords.settings

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.dorronia.kords.R

import kotlinx.coroutines.launch

@Composable
fun AutoDownloadOption (dataStore: StorePreferences) {
    // Labels are resolved from string resources on each composition, so they follow the current
    // locale.
    val title = stringResource(R.string.auto_download)
    val isOn = stringResource(R.string.auto_download_on)
    val isOff = stringResource(R.string.auto_download_off)

    // This scope belongs to this composition, so a pending save is cancelled if the setting leaves
    // the screen.
    val coroutineScope = rememberCoroutineScope()
    // Until the store emits, the switch shows on.
    val isAutoDownload = dataStore.getAutoDownload.collectAsState(initial = true).value

    Column (
        modifier = Modifier
            .fillMaxWidth(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.Start
    ) {
        // The title takes 80% of the width at the start, leaving the rest at the end for the
        // switch.
        Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.CenterEnd){
            Text(
                text = title,
                modifier = Modifier
                    .align(Alignment.CenterStart)
                    .fillMaxWidth(.8f),
                fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.labelLarge
            )

            Switch(
                checked = isAutoDownload,
                onCheckedChange = {
                    coroutineScope.launch {
                        // The new value is the inverse of the value read in this composition, not
                        // the lambda's argument; for example, while the switch shows true this
                        // saves false.
                        dataStore.saveAutoDownload(!isAutoDownload)
                    }
                },
                modifier = Modifier
                    .align(Alignment.CenterEnd)
                    .scale(.9f),
                enabled = true
            )
        }

        // The status line is picked from the same collected value, so it always agrees with the
        // switch.
        Text(
            text = if (isAutoDownload) isOn else isOff,
            modifier = Modifier
                .fillMaxWidth(.8f),
            style = MaterialTheme.typography.labelMedium
        )
    }

    // This spacer is emitted after the Column, so it adds its gap in the caller's layout.
    Spacer(modifier = Modifier.height(20.dp))
}
