/*
 * Provides the spacing and action icons of the songs list as composable lambdas stored once in an
 * object, so each composition passes the same instances.
 */
package com.dorronia.kords.songs.screen

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal object SongsListScreenSingletons {
    /**
     * 20 dp separates consecutive entries, and LazyItemScope limits it to lazy list item content.
     */
    val spacerLambda: @Composable (LazyItemScope.() -> Unit) =
        {
            Spacer(Modifier.height(20.dp))
        }

    val editIconLambda: @Composable (RowScope.() -> Unit) =
        {
            Icon(Icons.Default.Edit, contentDescription = null)
        }

    val deleteIconLambda: @Composable (RowScope.() -> Unit) =
        {
            Icon(Icons.Default.Delete, contentDescription = null)
        }

    /**
     * The taller 128 dp spacer leaves empty space after the last entry, so that entry can scroll
     * up clear of the bottom edge.
     */
    val bottomSpacerLambda: @Composable (LazyItemScope.() -> Unit) =
        {
            Spacer(Modifier.height(128.dp))
        }
}
