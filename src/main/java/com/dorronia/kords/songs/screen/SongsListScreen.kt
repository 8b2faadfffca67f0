/*
 * Draws the saved songs as a scrolling list with sorting controls and per-song edit and delete
 * actions. The list arrives already sorted from SongsViewModel.songs. The sort buttons call back
 * into the view model, which re-sorts, and the new list flows back in through observeAsState.
 * Tapping a row makes that song current, and the edit icon opens the editor through initEdition.
 * The delete icon only prepares the confirmation dialog, which is drawn last inside the Surface.
 * Apart from the observed list, every value shown here is read from the view model rather than
 * held by this composable.
 */
package com.dorronia.kords.songs.screen

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Sort
import androidx.compose.material.icons.filled.ArrowDownward
import androidx.compose.material.icons.filled.ArrowUpward
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.runtime.livedata.observeAsState
import com.dorronia.kords.R
import com.dorronia.kords.songs.SongsViewModel

/**
 * Recomposes whenever the songs, the sorting state or the delete dialog flag change, because each
 * is read as state here.
 */
@Composable
fun SongsListScreen(
    viewModel: SongsViewModel
) {
    val context =  LocalContext.current
    // observeAsState yields null until the LiveData first emits, so the list below stays blank
    // until then rather than showing an empty list.
    val songs by viewModel.songs.observeAsState()
    // The padding comes before clip, so the rounded corners apply to the surface inset by 20dp,
    // not to the outer bounds.
    Surface(
        Modifier
            .padding(20.dp)
            .clip(RoundedCornerShape(15.dp)),
        color = MaterialTheme.colorScheme.background
    ) {
        // The Column holds only the list, so the dialog below sits outside it and is layered above
        // it within the Surface.
        Column {
            // The list is built only once songs is non-null. An emitted empty list still shows the
            // sorting header, with no rows under it.
            songs?.let { songList ->
                LazyColumn(
                    modifier = Modifier
                        .fillMaxSize(),
                    contentPadding = PaddingValues(horizontal = 16.dp, vertical = 30.dp),
                    verticalArrangement = Arrangement.spacedBy(0.dp),
                ) {
                    // The sorting controls are the first lazy item, so they scroll away with the
                    // songs instead of staying pinned.
                    item {
                        // The full-width Box lets the sort-type button sit at the start while the
                        // order button is pinned to the end with align.
                        Box(
                            modifier = Modifier.fillMaxWidth(),
                            contentAlignment = Alignment.CenterStart
                        ) {
                            // Each tap moves to the next sort type in the view model's cycle and
                            // re-sorts the list.
                            OutlinedButton(
                                onClick = viewModel::updateSortingType,
                                shape = RoundedCornerShape(10.dp)
                            ) {
                                // A decorative icon: the label text beside it names the action.
                                Icon(
                                    Icons.AutoMirrored.Filled.Sort,
                                    contentDescription = null
                                )
                                // sortingType 1 means title and 2 means date. Any other value,
                                // including the default, is labelled as artist, so an unknown code
                                // never leaves the label empty.
                                val sortingLabel = when (viewModel.sortingType.value) {
                                    // Each label is a string resource, so it follows the app's
                                    // language on recomposition.
                                    1 -> stringResource(R.string.sorting_type_title)
                                    2 -> stringResource(R.string.sorting_type_date)
                                    else -> stringResource(R.string.sorting_type_artist)
                                }
                                // The chosen label is passed as the format argument of
                                // sorting_type_label, so the resource must hold one placeholder.
                                Text(
                                    text = stringResource(R.string.sorting_type_label, sortingLabel),
                                    modifier = Modifier.padding(horizontal = 10.dp),
                                    textAlign = TextAlign.Start,
                                    maxLines = 1,
                                    style = MaterialTheme.typography.labelLarge
                                )
                            }
                            // align works here because the button is a direct child of the Box. It
                            // overrides the Box's CenterStart for this child only.
                            TextButton(
                                onClick = viewModel::updateSortingOrder,
                                modifier = Modifier.align(Alignment.CenterEnd)
                            ) {
                                // The arrow shows the current direction, with up for ascending.
                                // Tapping toggles it through updateSortingOrder.
                                if (viewModel.sortAsc.value) {
                                    Icon(Icons.Default.ArrowUpward, contentDescription = null)
                                } else {
                                    Icon(Icons.Default.ArrowDownward, contentDescription = null)
                                }
                            }
                        }
                    }
                    // A spacer between the sort header and the first song. Its content lambda is
                    // the same object instance on every composition.
                    item(content = SongsListScreenSingletons.spacerLambda)
                    // Define items in the LazyColumn
                    items(songList) { song ->
                        TextButton(
                            modifier = Modifier
                                .fillMaxWidth()
                                .clip(RoundedCornerShape(10.dp)),
                            shape = RectangleShape,
                            onClick = { viewModel.setCurrentSong(song) },
                            colors = ButtonDefaults.buttonColors(
                                containerColor = MaterialTheme.colorScheme.surface,
                                contentColor = MaterialTheme.colorScheme.onSurface
                            )
                        ) {
                            // The Box puts title and artist at the start and the action icons at
                            // the end of the same row.
                            Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.CenterStart){
                                Column(
                                    modifier = Modifier.align(Alignment.CenterStart)
                                ) {
                                    // Shows the title in bold above the artist, each limited to
                                    // one line.
                                    Text(
                                        text = song.title,
                                        modifier = Modifier,
                                        fontWeight = FontWeight.Bold,
                                        textAlign = TextAlign.Start,
                                        maxLines = 1,
                                        style = MaterialTheme.typography.bodySmall,
                                    )
                                    Text(
                                        text = song.artist,
                                        modifier = Modifier,
                                        textAlign = TextAlign.Start,
                                        maxLines = 1,
                                        style = MaterialTheme.typography.labelLarge,
                                    )
                                }
                                // SpaceEvenly spreads the two icons across the Row's own width,
                                // which wraps around them.
                                Row(
                                    modifier = Modifier.align(Alignment.CenterEnd),
                                    horizontalArrangement = Arrangement.SpaceEvenly,
                                    verticalAlignment = Alignment.CenterVertically
                                ) {
                                    // The edit and delete buttons sit inside the row's own button.
                                    // A tap on an icon is handled by the inner button, so it does
                                    // not also select the song through setCurrentSong.
                                    TextButton(
                                        onClick = { viewModel.initEdition(song) }
                                    ) {
                                        // initEdition loads this song into the editor fields and
                                        // sets isEditingSong.
                                        Icon(Icons.Default.Edit, contentDescription = null)
                                    }
                                    // The delete icon only stores the song and raises the dialog
                                    // flag. The song is actually removed from the dialog shown at
                                    // the bottom, which reads the stored song back from the view
                                    // model.
                                    TextButton(
                                        onClick = {
                                            viewModel.setSongToDelete(song)
                                            viewModel.setShowDeleteSongDialog(true)
                                            println(song.title)
                                        }
                                    ) {
                                        Icon(Icons.Default.Delete, contentDescription = null)
                                    }
                                }
                            }
                        }
                        // With spacedBy(0.dp), this spacer alone separates the rows. Its 5dp
                        // vertical padding gives a 10dp gap.
                        Spacer(modifier = Modifier.padding(vertical = 5.dp))
                    }
                    // A spacer item after the last song. Like the first one, its content lambda is
                    // the same object instance on every composition.
                    item(content = SongsListScreenSingletons.bottomSpacerLambda)
                }
            }
        }
        //Dialog
        if (viewModel.showDeleteSongDialog) {
            // The context is read during composition and handed to the dialog, since the dialog
            // needs it outside this call.
            DeleteDialog(viewModel = viewModel, context = context)
        }
    }
}
