/*
 * Shows a confirmation dialog for deleting either a song or a section, driven by two boolean flags
 * on the view model. Confirming deletes the pending song, or removes the pending section from
 * struct, and then clears the flag. Dismissing only clears the flag and leaves the pending targets
 * as they are.
 */
package com.dorronia.kords.songs.screen

import android.content.Context
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import com.dorronia.kords.R
import com.dorronia.kords.songs.SongsViewModel

@Composable
fun DeleteDialog(viewModel: SongsViewModel, context: Context) {
    if (viewModel.showDeleteSongDialog || viewModel.showDeleteSectionDialog) {
        // When both flags are true, the song branch is used and only showDeleteSongDialog is
        // cleared, so the section dialog shows on the next recomposition.
        val isSongDialog = viewModel.showDeleteSongDialog
        val title = if (isSongDialog) stringResource(R.string.delete_song_dialog_header)
        else stringResource(R.string.delete_section_dialog_header)
        val text = if (isSongDialog) stringResource(R.string.delete_song_dialog_text)
        else stringResource(R.string.delete_section_dialog_text)

        // Keyed on isSongDialog so that the cached lambda changes branch with the dialog type,
        // while the pending targets are read when the button is clicked.
        val onConfirm = remember(isSongDialog, viewModel, context) {
            {
                if (isSongDialog) {
                    viewModel.songToDelete?.let {
                        viewModel.deleteSong(it, context)
                        viewModel.songToDelete = null
                    }
                    viewModel.showDeleteSongDialog = false
                } else {
                    val name = viewModel.sectionToDelete
                    val chords = viewModel.chordsToDelete
                    // If either pending value is null, nothing is removed but the dialog still
                    // closes.
                    if (name != null && chords != null) {
                        viewModel.struct.remove(name, chords)
                    }
                    viewModel.showDeleteSectionDialog = false
                }
            }
        }

        val onDismiss = remember(isSongDialog, viewModel) {
            {
                if (isSongDialog) viewModel.showDeleteSongDialog = false
                else viewModel.showDeleteSectionDialog = false
            }
        }

        AlertDialog(
            onDismissRequest = onDismiss,
            confirmButton = {
                Button(onClick = onConfirm, content = DeleteDialogSingletons.confirmButtonLambda)
            },
            dismissButton = {
                Button(onClick = onDismiss, content = DeleteDialogSingletons.cancelButtonLambda)
            },
            title = { Text(title) },
            text = { Text(text, style = MaterialTheme.typography.bodySmall) })
    }
}
