/*
 * Draws a chord search field with a dropdown of up to three name suggestions, both driven by state
 * held in ChordsViewModel. SearchByName trims the view model's suggestions and passes them to
 * Suggestions, and the two share the showSuggestions flag and the focus manager. Typing stores the
 * text, shows the dropdown for non-blank input and launches delaySuggestions. Pressing search or
 * picking a suggestion runs searchChord, hides the dropdown and clears focus.
 */
package com.dorronia.kords.chords.screen

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Close
import androidx.compose.material.icons.rounded.Search
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.MenuItemColors
import androidx.compose.material3.SearchBarDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.window.PopupProperties

import com.dorronia.kords.chords.ChordsViewModel

import kotlinx.coroutines.launch

@Composable
fun SearchByName(viewModel: ChordsViewModel) {
    val manager = LocalFocusManager.current
    // Coroutines launched here are cancelled when SearchByName leaves composition. Each keystroke
    // launches a new delaySuggestions call, and nothing here cancels the earlier ones.
    val scope = rememberCoroutineScope()
    // This is recomputed on every recomposition. For example, ["Cmaj7","C","Cm","C","Cm7"] becomes
    // ["Cmaj7","C","Cm","Cm7"] after distinct, then ["C","Cm","Cm7","Cmaj7"] after the stable sort
    // by length, and take(3) leaves ["C","Cm","Cm7"].
    val matchingChords = viewModel.suggestions.distinct().sortedBy { it.length }.take(3)

    // Inside this subtree, anything styled with bodyLarge gets labelLarge instead. The rest of the
    // typography is unchanged.
    MaterialTheme(typography = MaterialTheme.typography.copy(bodyLarge = MaterialTheme.typography.labelLarge)) {
        Column(
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // expanded is fixed to false and the expand callback does nothing, so the field stays
            // a plain input. The dropdown is controlled only by showSuggestions. Input that is
            // only spaces hides the dropdown.
            SearchBarDefaults.InputField(
                query = viewModel.textInput,
                onQueryChange = { newQuery ->
                    viewModel.changeTextInput(newQuery)
                    viewModel.showSuggestions = newQuery.isNotBlank()
                    scope.launch { viewModel.delaySuggestions() }
                },
                onSearch = {
                    viewModel.searchChord()
                    viewModel.showSuggestions = false
                    manager.clearFocus()
                },
                expanded = false,
                onExpandedChange = {},
                modifier = Modifier
                    .width(250.dp)
                    .clip(RoundedCornerShape(10.dp)),
                placeholder = { Text("Search by name") },
                leadingIcon = {
                    Icon(
                        Icons.Rounded.Search,
                        contentDescription = "Search Icon"
                    )
                },
                trailingIcon = {
                    if (viewModel.textInput.isNotEmpty()) {
                        // The clear button appears only while there is text. Clearing empties the
                        // input and hides suggestions without calling searchChord.
                        IconButton(
                            onClick = {
                                viewModel.changeTextInput("")
                                viewModel.showSuggestions = false
                            }
                        ) {
                            Icon(
                                Icons.Rounded.Close,
                                contentDescription = "Clear Search Icon"
                            )
                        }
                    }
                }
            )

            Suggestions(viewModel = viewModel, matchingChords = matchingChords, focusManager = manager)
        }
    }

    // This spacer sits outside the Column, so it is laid out by whichever parent calls
    // SearchByName.
    Spacer(modifier = Modifier.height(20.dp))
}

@Composable
fun Suggestions(viewModel: ChordsViewModel, matchingChords: List<String>, focusManager: FocusManager) {
    // The dropdown opens only when the flag is set and at least one match exists. An empty list
    // keeps it closed even when the flag is true.
    val expanded = viewModel.showSuggestions && matchingChords.isNotEmpty()
    // Because the popup is not focusable, the text field keeps focus and typing can continue while
    // suggestions are shown. Dismissing the popup only clears the flag.
    DropdownMenu(
        expanded = expanded,
        onDismissRequest = { viewModel.showSuggestions = false },
        modifier = Modifier.width(190.dp),
        properties = PopupProperties(
            focusable = false
        ),
        offset = DpOffset(x = 30.dp, y = 0.dp),
        containerColor = MaterialTheme.colorScheme.surface
    ) {
        for (chord in matchingChords) {
            // The text is set before searchChord, so the search runs once textInput already holds
            // the chosen name. Icon and disabled colors match the surface container.
            DropdownMenuItem(
                text = {
                    Text(
                        text = chord,
                        style = MaterialTheme.typography.bodySmall
                    )
                },
                onClick = {
                    viewModel.changeTextInput(chord)
                    viewModel.searchChord()
                    focusManager.clearFocus()
                    viewModel.showSuggestions = false
                },
                colors = MenuItemColors(
                    textColor = MaterialTheme.colorScheme.onSurface,
                    leadingIconColor = MaterialTheme.colorScheme.surface,
                    trailingIconColor = MaterialTheme.colorScheme.surface,
                    disabledTextColor = MaterialTheme.colorScheme.surface,
                    disabledLeadingIconColor = MaterialTheme.colorScheme.surface,
                    disabledTrailingIconColor = MaterialTheme.colorScheme.surface,
                )
            )
        }
    }
}
