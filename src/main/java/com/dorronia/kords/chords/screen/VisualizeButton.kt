/*
 * Draws a button labelled with the selected result's position among all results, enabled only
 * while show is true.
 */
package com.dorronia.kords.chords.screen

import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextOverflow

import com.dorronia.kords.R

@Composable
fun VisualizeButton(show: Boolean, resultsSize: Int, resultIndex: Int, modifier: Modifier = Modifier, onClick: () -> Unit) {
    Button(modifier = modifier, enabled = show, onClick = { onClick() }) {
        // The plural form follows resultsSize; resultIndex is zero-based, so index 0 of 3 results
        // is formatted with arguments 1 and 3.
        Text(
            text = LocalContext.current.resources.getQuantityString(
                R.plurals.visualize_button_text,
                resultsSize,
                resultIndex + 1,
                resultsSize
            ),
            maxLines = 1,
            overflow = TextOverflow.Ellipsis
        )
    }
}
