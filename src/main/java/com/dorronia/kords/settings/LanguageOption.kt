/*
 * Renders a settings row where the user picks the app language from a dropdown. The view model
 * holds whether the menu is open and the name of the current locale. Tapping the row or its button
 * sets that flag to open the menu. Choosing an entry closes the menu, then passes the context and
 * the entry's language code to the view model.
 */
package com.dorronia.kords.settings

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.dp
import com.dorronia.kords.R

@Composable
fun LanguageOption(viewModel: SettingsViewModel) {
    val text = stringResource(R.string.change_language_text)
    // Each entry pairs the label shown in the menu with the code passed to localeSelection, for
    // example "en" for English; the list is rebuilt on every recomposition.
    val items = listOf(
        LanguageItem("Français", "fr"),
        LanguageItem("English", "en")
    )
    // The context is read here because LocalContext can only be read in composable scope, not
    // inside the onClick lambda that uses it.
    val context = LocalContext.current

    Column {
        // The whole full-width row opens the menu, not only the button, with the label aligned to
        // the start and the button to the end.
        Box(modifier = Modifier
            .fillMaxWidth()
            .clickable { viewModel.changeDropdownState(true) }, contentAlignment = Alignment.CenterEnd ) {
            Text(
                text = text,
                modifier = Modifier
                    .padding(horizontal = 0.dp, vertical = 5.dp)
                    .align(Alignment.CenterStart),
                fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.labelLarge
            )

            TextButton(
                onClick = {
                    viewModel.changeDropdownState(true)
                },
                modifier = Modifier.width(130.dp),
                shape = RectangleShape
            ) {
                Text(text = viewModel.localeName, style = MaterialTheme.typography.labelLarge)
                // Only the view model's flag controls the menu, so onDismissRequest must reset it
                // or the menu stays expanded.
                DropdownMenu(
                    expanded = viewModel.isDropdownVisible,
                    onDismissRequest = { viewModel.changeDropdownState(false) },
                    modifier = Modifier,
                    offset = DpOffset(0.dp, 10.dp),
                    containerColor = MaterialTheme.colorScheme.surface
                ) {
                    items.forEach { item ->
                        DropdownMenuItem(
                            text = { Text(item.title) },
                            onClick = {
                                viewModel.changeDropdownState(false)
                                viewModel.localeSelection(context, item.id)
                            },
                        )
                    }
                }
            }
        }
    }
    // The spacer sits outside the Column, so it adds a 10 dp gap after the row in the caller's
    // layout.
    Spacer(modifier = Modifier.height(10.dp))
}
