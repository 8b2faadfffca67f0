/*
 * Renders one song as a read-only page: a header strip with back, edit and delete buttons, then
 * the title and artist, then one horizontally scrolling row of chord buttons for each section of
 * the song's structure. Every action goes through the SongsViewModel: back clears the current
 * song, edit starts editing this song, delete records the song and raises a flag, and tapping a
 * chord stores its name and toggles another flag. DeleteDialog and ChordGlimpse are composed only
 * while those view model flags are true, so the view model's state alone decides whether they are
 * shown.
 */
package com.dorronia.kords.songs.screen

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.CompositingStrategy
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.dorronia.kords.R
import com.dorronia.kords.chords.database.Chord
import com.dorronia.kords.songs.SongsViewModel
import com.dorronia.kords.songs.database.Song

@Composable
fun DisplaySongScreen(
    viewModel: SongsViewModel,
    song: Song,
) {
    // LocalContext can only be read inside a composable, so the context is captured here and then
    // handed to DeleteDialog.
    val context = LocalContext.current

    Column(
        Modifier
            .fillMaxSize()
            .padding(20.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // A Box lets the back button and the edit/delete row be aligned separately, to opposite
        // ends of the same full-width strip.
        Box(
            modifier = Modifier.fillMaxWidth(),
            contentAlignment = Alignment.Center
        ) {
            TextButton(
                onClick = {
                    viewModel.resetCurrentSong()
                },
                modifier = Modifier.align(Alignment.CenterStart)
            ) {
                Icon(
                    imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                    contentDescription = stringResource(R.string.cancel)
                )
            }
            Row(
                modifier = Modifier.align(Alignment.CenterEnd),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top,
            ) {
                TextButton(
                    onClick = {
                        viewModel.initEdition(song)
                    }
                ) {
                    Icon(
                        tint = MaterialTheme.colorScheme.onBackground,
                        imageVector = Icons.Filled.Edit,
                        contentDescription = stringResource(R.string.edit_song),
                    )
                }
                // Both values are set in the same click, so the song to delete is already in place
                // when the dialog first composes.
                TextButton(
                    onClick = {
                        viewModel.setSongToDelete(song)
                        viewModel.setShowDeleteSongDialog(true)
                    }
                ) {
                    Icon(
                        tint = MaterialTheme.colorScheme.onBackground,
                        imageVector = Icons.Filled.Delete,
                        contentDescription = stringResource(R.string.delete_song),
                    )
                }
            }
        }

        // The dialog stays in the composition for as long as the view model's flag remains true.
        if (viewModel.showDeleteSongDialog) {
            DeleteDialog(viewModel, context)
        }

        Column(
            modifier = Modifier
                .align(Alignment.CenterHorizontally)
                .fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = song.title,
                modifier = Modifier
                    .align(Alignment.CenterHorizontally)
                    .padding(10.dp),
                fontStyle = FontStyle.Italic,
                fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.headlineMedium
            )
            Text(
                text = song.artist,
                modifier = Modifier
                    .align(Alignment.CenterHorizontally)
                    .padding(10.dp),
                fontWeight = FontWeight.Normal,
                style = MaterialTheme.typography.bodyMedium
            )
        }

        // Each structure entry is split into a section name and its chord list. A section with a
        // blank name or with no chords is skipped entirely, so it gets neither a header nor an
        // empty row. For example, a "verse" entry with an empty list shows nothing.
        song.structure.forEach { (partSection, list) ->
            if (!partSection.isBlank() && list.isNotEmpty()) {
                Text(
                    text = viewModel.getLocalizedSectionName(partSection),
                    modifier = Modifier.padding(start = 20.dp, top = 20.dp, bottom = 10.dp),
                    color = MaterialTheme.colorScheme.primary,
                    fontWeight = FontWeight.Bold,
                    style = MaterialTheme.typography.bodyMedium
                )

                // Each section's row keeps its own scroll state. The fade drawn below reads this
                // state to tell whether more chords lie past the visible end.
                val state = rememberLazyListState()

                // Offscreen compositing renders the row into its own layer. The DstIn blend then
                // masks only the row's pixels, rather than cutting through to whatever is drawn
                // behind the screen.
                LazyRow(
                    state = state,
                    modifier = Modifier
                        .padding(horizontal = 20.dp)
                        .fillMaxWidth()
                        .graphicsLayer(compositingStrategy = CompositingStrategy.Offscreen)
                        .drawWithContent {
                            drawContent()
                            // Fade out the trailing edge while more chords can be scrolled into view
                            if (state.canScrollForward) {
                                // DstIn keeps the drawn chords scaled by the gradient's alpha.
                                // They stay fully opaque up to 80% of the row's width and fade to
                                // transparent at the right edge. On a 300 px row, the fade covers
                                // roughly the last 60 px.
                                drawRect(
                                    brush = Brush.horizontalGradient(
                                        0.80f to Color.Black,
                                        1.00f to Color.Transparent
                                    ),
                                    blendMode = BlendMode.DstIn
                                )
                            }
                        }
                ) {
                    // The chord name is stored before the flag flips. Because the flag is toggled
                    // rather than set, tapping a chord while the glimpse is already shown hides it
                    // again.
                    items(list) { chord ->
                        TextButton(
                            onClick = {
                                viewModel.setChordInDialogName(chord)
                                viewModel.setShowChordDialog(!viewModel.showChordDialog)
                            },
                            modifier = Modifier.wrapContentWidth()
                        ) {
                            // A new Chord instance is created for each item, only to turn the
                            // stored chord value into its display name.
                            Text(
                                text = Chord().renderName(chord),
                                color = MaterialTheme.colorScheme.onBackground,
                                style = MaterialTheme.typography.bodySmall,
                                overflow = TextOverflow.Ellipsis
                            )
                        }
                    }
                }
            }
        }

        // ChordGlimpse is composed after all section rows and shows whichever chord name was
        // stored most recently.
        if (viewModel.showChordDialog) {
            ChordGlimpse(viewModel)
        }
    }
}
