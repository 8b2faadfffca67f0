/*
 * Supplies confirm and cancel button contents as composable lambdas held in an object, so callers
 * reuse one instance rather than getting a new one on each composition.
 */
package com.dorronia.kords.songs.screen

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.dorronia.kords.R

internal object DeleteDialogSingletons {
    /**
     * stringResource runs when the lambda composes, not when the object initializes, so the text
     * follows the current locale.
     */
    val confirmButtonLambda: @Composable (RowScope.() -> Unit) =
        {
            Text(
                text = stringResource(R.string.confirm_button_text),
                color = MaterialTheme.colorScheme.onPrimary
            )
        }

    val cancelButtonLambda: @Composable (RowScope.() -> Unit) =
        {
            Text(
                text = stringResource(R.string.cancel_button_text),
                color = MaterialTheme.colorScheme.onPrimary
            )
        }
}
