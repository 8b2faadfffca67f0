/*
 * Lays out the chord screen as one centered column that reads all of its state from
 * ChordsViewModel: a name search at the top, a row with the current chord's name and its
 * alternative names, a row with the visualize and play buttons, and an ID search at the bottom.
 * Clicks are handed to the view model, and playback stops when the screen leaves composition.
 */
package com.dorronia.kords.chords.screen

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import com.dorronia.kords.R
import com.dorronia.kords.chords.ChordsViewModel

@Composable
fun ChordScreen(viewModel: ChordsViewModel) {
    // Keyed on Unit, so the effect is set up once when the screen enters composition; onDispose
    // then stops the player when the screen leaves, so a chord does not keep sounding after
    // navigating away.
    DisposableEffect(Unit) {
        onDispose {
           viewModel.player.stop()
        }
    }

    Column(modifier = Modifier.fillMaxSize(), horizontalAlignment = Alignment.CenterHorizontally) {
        Spacer(modifier = Modifier.height(30.dp))
        SearchByName(viewModel)
        Row(
            Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = stringResource(id = R.string.current_chord_text),
                modifier = Modifier.padding(start = 20.dp),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.bodySmall
            )
            Text(
                text = viewModel.currentChord.name,
                modifier = Modifier.padding(horizontal = 10.dp),
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.bodyLarge
            )
            // Alternative names are joined with hyphens, so a list of "A" and "B" shows as "A-B";
            // an empty list shows empty text.
            Text(
                text = viewModel.alternativeNames.joinToString(separator = "-"),
                modifier = Modifier
                    .wrapContentWidth()
                    .padding(start = 6.dp),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.bodySmall
            )
        }
        Spacer(modifier = Modifier.height(height = 15.dp))
        Row(Modifier.fillMaxWidth(), Arrangement.Center, Alignment.Top) {
            // Gets the number of search results and the index being visualized; a click asks the
            // view model to change the visualized chord.
            VisualizeButton(
                show = viewModel.showVisualizeButton,
                resultsSize = viewModel.searchResult.size,
                resultIndex = viewModel.visualizedIndex,
                onClick = { viewModel.changeVisualizedChord() }
            )
            // The lambda reads currentChord only when clicked, so it plays whichever chord is
            // current at that moment rather than the one shown when the button was composed.
            PlayButton(
                isPlaying = viewModel.player.isPlaying,
                onPlay = { viewModel.playChord(viewModel.currentChord) }
            )
        }
        SearchByID(viewModel = viewModel)
    }
}
