/*
 * Shows the current chord's diagram above a field for searching by fingering. The typed ID is kept
 * locally and survives configuration changes through rememberSaveable. Only when the user searches
 * is it passed to searchChordById. That call updates currentChord, and the diagram above follows
 * the change.
 */
package com.dorronia.kords.chords.screen

import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.SearchBarDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.unit.dp

import com.dorronia.kords.chords.ChordsViewModel
import com.dorronia.kords.songs.screen.ChordDiagram

/**
 * The current chord's fingering, and a field to find a chord by it (its ID: one fret a string,
 * G C E A, e.g. 0003).
 */
@Composable
fun SearchByID(viewModel: ChordsViewModel) {
    // Read during composition so that the search callback can clear focus from the field.
    val manager = LocalFocusManager.current
    var idInput by rememberSaveable { mutableStateOf("") }

    // Redraws whenever currentChord changes, because it is Compose state held in the view model.
    ChordDiagram(chord = viewModel.currentChord)
    // expanded stays false and expansion requests are ignored, so the field works on its own,
    // without a surrounding SearchBar.
    SearchBarDefaults.InputField(
        query = idInput,
        onQueryChange = { idInput = it },
        onSearch = {
            viewModel.searchChordById(it)
            manager.clearFocus()
        },
        expanded = false,
        onExpandedChange = {},
        modifier = Modifier
            .width(250.dp)
            .clip(RoundedCornerShape(10.dp)),
        placeholder = { Text("Search by ID") },
        leadingIcon = { Icon(Icons.Rounded.Search, contentDescription = "Search ID Icon") }
    )
}
