/*
 * Picks one screen: editing comes first, then the list when no song is selected, otherwise the
 * selected song's display.
 */
package com.dorronia.kords.songs.screen

import androidx.compose.runtime.Composable
import com.dorronia.kords.songs.SongsViewModel

@Composable
fun MainSongScreen(viewModel: SongsViewModel) {
    when {
        viewModel.isEditingSong -> EditSongScreen(viewModel)
        viewModel.currentSong == null -> SongsListScreen(viewModel)
        else -> DisplaySongScreen(viewModel, viewModel.currentSong!!)
    }
}
