/*
 * Shows a dialog for the chord whose name the SongsViewModel holds, and draws a fretboard diagram
 * of one variant of it. ChordGlimpse reads chordInDialogName, collects every matching chord
 * through findChord, and passes the variant at chordDialogResultId to ChordDiagram. Its buttons
 * cycle that index and play the variant that is shown. Closing the dialog clears the name, resets
 * the index to 0 and hides the dialog flag, so the next composition emits nothing. The player is
 * stopped when ChordGlimpse leaves composition.
 */
package com.dorronia.kords.songs.screen

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Card
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog

import com.dorronia.kords.chords.database.Chord
import com.dorronia.kords.chords.database.findChord
import com.dorronia.kords.chords.screen.PlayButton
import com.dorronia.kords.chords.screen.VisualizeButton
import com.dorronia.kords.songs.SongsViewModel

/**
 * Emits nothing while the view model's chord name is blank. Otherwise it renders a dialog driven
 * by chordInDialogName and chordDialogResultId, and writes both back when the dialog closes or the
 * variant cycles.
 */
@Composable
fun ChordGlimpse(viewModel: SongsViewModel) {
    // Ensure player is stopped when the composable leaves composition
    DisposableEffect(Unit) {
        // The effect is keyed on Unit and declared before the early return, so it is registered on
        // every composition. The stop runs only when ChordGlimpse itself leaves composition, not
        // on recomposition.
        onDispose {
            viewModel.player.stop()
        }
    }

    // read from viewModel
    val chordInDialogName = viewModel.chordInDialogName
    // Leaving here shows no dialog, but the dispose effect above stays in place.
    if (chordInDialogName.isBlank()) return

    // The lookup uses the lowercased name, while the title below renders the name as given.
    val chordName = chordInDialogName.lowercase()

    // get all matching chords for name
    val chordData = findChord(chordName)
    // With no match, the dialog still shows the title and close button, but no diagram or buttons.
    val chordExists = chordData.isNotEmpty()

    // The index is reset together with the name, so a later chord with fewer matches is not
    // indexed past the end of its list. The blank name makes the early return hide the dialog on
    // the next composition.
    Dialog(onDismissRequest = { viewModel.apply {
        showChordDialog = false
        chordDialogResultId = 0
        viewModel.chordInDialogName = ""
    } }) {
        Card(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp),
            shape = RoundedCornerShape(16.dp),
        ) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight(),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Box(
                    modifier = Modifier.padding(top = 16.dp, bottom = 16.dp).fillMaxWidth(),
                    contentAlignment = Alignment.Center
                )
                {
                    // The title is rendered through a fresh Chord's renderName, using the
                    // original, unlowered name.
                    Text(
                        Chord().renderName(chordInDialogName),
                        modifier = Modifier.fillMaxWidth(),
                        textAlign = TextAlign.Center
                    )
                    // Performs the same three resets as onDismissRequest. The button sits at the
                    // top end of the Box, over the centred title.
                    TextButton(
                        onClick = { viewModel.apply {
                            showChordDialog = false
                            chordDialogResultId = 0
                            viewModel.chordInDialogName = ""
                        } },
                        modifier = Modifier.align(Alignment.TopEnd),
                    ) { Icon(Icons.Default.Close, contentDescription = "Close") }
                }

                // draw chord diagram
                if (chordExists) ChordDiagram(chord = chordData[viewModel.chordDialogResultId])

                // chord buttons
                if (chordExists) Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(16.dp),
                    horizontalArrangement = Arrangement.SpaceEvenly,
                    verticalAlignment = Alignment.Top
                ) {
                    // visualizer
                    VisualizeButton(chordData.size > 1, chordData.size, viewModel.chordDialogResultId) {
                        viewModel.apply {
                            // Wraps with modulo. With 3 matches the index runs 0, 1, 2, 0. The
                            // first argument passed to VisualizeButton is true only when there is
                            // more than one variant.
                            chordDialogResultId = (chordDialogResultId + 1) % chordData.size
                        }
                    }

                    // play sound
                    // Plays the variant currently shown in the diagram.
                    PlayButton(viewModel.player.isPlaying) { viewModel.playChord(chordData[viewModel.chordDialogResultId]) }
                }
            }
        }
    }
}

/**
 * Draws the chord for the GCEA strings as four fret rows. A coloured circle carrying the fret
 * number is placed wherever a string's value equals that row's fret. Values from fingersToIntList
 * map to strings by position, one cell per value.
 */
@Composable
fun ChordDiagram(chord: Chord, modifier: Modifier = Modifier) {
    val fingers = chord.fingersToIntList()
    val activeFrets = fingers.filter { it > 0 }
    // Falls back to 1 when no string is fretted, for example when every value is 0.
    val lowestFret = activeFrets.minOrNull() ?: 1
    val highestFret = activeFrets.maxOrNull() ?: 1

    // Auto choose starting fret if chord uses higher frets
    val startFret = if (activeFrets.isEmpty() || highestFret <= 4) 1 else lowestFret
    val strings = listOf("G", "C", "E", "A")

    // Sizing
    val stringLabelSize = 40.dp
    val fretLabelSize = 30.dp

    Column(
        modifier = modifier.padding(12.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Open string indicator row
        if (fingers.contains(0)) {
            // This row appears only when at least one string is open. Its cells are the same 40dp
            // width as the headers, so each marker sits above its string.
            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                fingers.forEach { fret ->
                    Box(
                        modifier = Modifier.size(stringLabelSize),
                        contentAlignment = Alignment.Center
                    ) {
                        // Fretted strings still get an empty box, which keeps the columns aligned.
                        if (fret == 0) Text("○") // open string
                    }
                }
            }
        }

        // String labels GCEA
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            strings.forEach { // String headers (GCEA)
                Box(
                    modifier = Modifier.size(stringLabelSize),
                    contentAlignment = Alignment.Center
                ) {
                    Text(it, style = MaterialTheme.typography.bodyMedium)
                }
            }
        }

        // Draw 4 frets
        for (fret in startFret until startFret + 4) {
            // Each row begins with its fret number, followed by one cell per finger value.
            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = "$fret",
                    style = MaterialTheme.typography.labelLarge,
                    modifier = Modifier.padding(end = 10.dp)
                )
                fingers.forEach { fretOnString ->
                    Box(
                        modifier = Modifier.size(stringLabelSize),
                        contentAlignment = Alignment.Center
                    ) {
                        // startFret is always at least 1, so a value of 0, or any value below 1,
                        // never gets a circle. Each string is marked in at most one row.
                        if (fretOnString == fret) {
                            // The 30dp circle is centred inside the 40dp cell.
                            Box(
                                modifier = Modifier
                                    .size(fretLabelSize)
                                    .clip(CircleShape)
                                    .background(MaterialTheme.colorScheme.primary),
                                contentAlignment = Alignment.Center
                            ) {
                                Text(
                                    "$fret",
                                    color = MaterialTheme.colorScheme.onPrimary,
                                    style = MaterialTheme.typography.labelMedium
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}
