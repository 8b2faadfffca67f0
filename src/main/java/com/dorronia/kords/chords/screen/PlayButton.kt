/*
 * Draws the button that starts chord playback, switching its label and disabling itself while a
 * chord plays. The caller owns the playing state and passes it in; clicks only reach the caller
 * through onPlay.
 */
package com.dorronia.kords.chords.screen

import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.VolumeUp
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import com.dorronia.kords.R

@Composable
fun PlayButton(isPlaying: Boolean, modifier: Modifier = Modifier, onPlay: () -> Unit) {
    // Disabling the button while playing means onPlay cannot fire again until the caller sets
    // isPlaying back to false.
    Button(modifier = modifier.padding(horizontal = 20.dp), enabled = !isPlaying, onClick = onPlay) {
        if (isPlaying) {
            // The content description is null because the text next to the icon already labels the
            // button.
            Icon(Icons.AutoMirrored.Filled.VolumeUp, null)
            Text(
                text = stringResource(id = R.string.playing_chord_button_text),
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
        } else {
            Text(
                text = stringResource(id = R.string.play_chord_button_text),
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
        }
    }
}
