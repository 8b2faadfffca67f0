/*
 * Collects reusable pieces of the song editing screen, namely toolbar icons, section labels and
 * list spacers, each stored once in an object as a composable lambda. The receiver type decides
 * where each can go: RowScope for row slots, LazyItemScope for lazy list items, and no receiver
 * for plain content slots.
 */
package com.dorronia.kords.songs.screen

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Done
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.dorronia.kords.R

internal object EditSongScreenSingletons {
    /**
     * The AutoMirrored arrow flips in right-to-left layouts, and with no contentDescription its
     * label must come from the enclosing control.
     */
    val backIconLambda: @Composable (RowScope.() -> Unit) =
        {
            Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null)
        }

    val doneIconLambda: @Composable (RowScope.() -> Unit) =
        {
            Icon(Icons.Default.Done, contentDescription = null)
        }

    /**
     * The labels share labelLarge and a 5 dp bottom gap that separates them from whatever follows.
     */
    val createTitleLambda: @Composable (() -> Unit) =
        {
            Text(
                text = stringResource(R.string.create_song_title),
                modifier = Modifier.padding(bottom = 5.dp),
                style = MaterialTheme.typography.labelLarge
            )
        }

    val artistFieldLambda: @Composable (() -> Unit) =
        {
            Text(
                text = stringResource(R.string.create_song_artist_field),
                modifier = Modifier.padding(bottom = 5.dp),
                style = MaterialTheme.typography.labelLarge
            )
        }

    val deleteIconLambda: @Composable (RowScope.() -> Unit) =
        {
            Icon(Icons.Default.Delete, contentDescription = null)
        }

    val typeChordsLambda: @Composable (() -> Unit) =
        {
            Text(
                text = stringResource(R.string.create_song_type_chords),
                modifier = Modifier.padding(bottom = 5.dp),
                style = MaterialTheme.typography.labelLarge
            )
        }

    /**
     * Fixed 20 dp gap; the LazyItemScope receiver means it can only be passed as lazy list item
     * content.
     */
    val spacerLambda: @Composable (LazyItemScope.() -> Unit) =
        {
            Spacer(Modifier.height(20.dp))
        }

    /**
     * Same string as typeChordsLambda but with no bottom padding, so any gap must come from the
     * surrounding layout.
     */
    val typeChordsTextLambda: @Composable (() -> Unit) =
        {
            Text(
                text = stringResource(R.string.create_song_type_chords),
                style = MaterialTheme.typography.labelLarge
            )
        }
}
