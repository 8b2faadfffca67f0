/*
 * Holds the back, edit and delete icons of the song display screen as single composable lambdas
 * whose RowScope receiver fits row-based slots such as button content.
 */
package com.dorronia.kords.songs.screen

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

internal object DisplaySongScreenSingletons {
    /**
     * A null contentDescription leaves these icons unlabeled for screen readers, so any label must
     * come from the enclosing control.
     */
    val backIconLambda: @Composable (RowScope.() -> Unit) =
        {
            Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null)
        }

    val editIconLambda: @Composable (RowScope.() -> Unit) =
        {
            Icon(Icons.Default.Edit, contentDescription = null)
        }

    val deleteIconLambda: @Composable (RowScope.() -> Unit) =
        {
            Icon(Icons.Default.Delete, contentDescription = null)
        }
}
