/*
 * Renders the screen for creating a new song or editing the current one. All of its state lives in
 * SongsViewModel: the screen reads it on each recomposition and writes back through the model's
 * setters and fields. Whether the screen creates or edits depends only on whether currentSong is
 * null, which picks the header text, what Back does and which saveSong call Done makes. Sections
 * come from struct and are shown as a scrollable list; each has a local chord draft and a delete
 * button. A new section is added by choosing a type from the dropdown and then typing chords into
 * the field below the list.
 */
package com.dorronia.kords.songs.screen

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.CompositingStrategy
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.dp
import com.dorronia.kords.R
import com.dorronia.kords.songs.SongsViewModel
import kotlinx.coroutines.launch

/**
 * Takes no navigation callbacks; leaving the screen and saving go through the view model.
 */
@Composable
fun EditSongScreen(viewModel: SongsViewModel) {
    // Pressing Done on any keyboard in this screen clears focus through this manager, which also
    // dismisses the keyboard.
    val focusManager = LocalFocusManager.current
    // Saving runs in this scope, which belongs to the composition and is cancelled if the screen
    // leaves it.
    val scope = rememberCoroutineScope()
    // Passed to saveSong and DeleteDialog.
    val context = LocalContext.current


    // Shared by the LazyColumn and its fade check, so canScrollForward reflects this list's real
    // scroll position.
    val listState = rememberLazyListState()

    // Animates between 0 and 1 whenever isScreenVisible changes, so the whole screen fades in or
    // out.
    val screenAlpha: Float by animateFloatAsState(
        targetValue = if (viewModel.isScreenVisible) 1f else 0f,
        label = "alpha"
    )

    // The children stack in a fixed order: header, the list taking all spare height, the
    // new-section entry, the dialog, and the add-section button at the bottom.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(20.dp)
            .graphicsLayer {
                // screenAlpha is read inside the layer block, so each animation frame only updates
                // the layer and does not recompose the Column.
                alpha = screenAlpha
            },
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Spacer(Modifier.height(30.dp))

        // Back is pinned to the start, Done to the end, and the title is centred between them.
        Box(Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
            // Both branches leave editing mode. Only when creating, with no currentSong, is the
            // draft also reset, so an unsaved new song is discarded while an existing song keeps
            // its fields.
            TextButton(
                onClick = {
                    if (viewModel.currentSong == null) {
                        viewModel.updateIsEditingSong(false)
                        viewModel.resetCreation()
                    } else {
                        viewModel.updateIsEditingSong(false)
                    }
                },
                modifier = Modifier.align(Alignment.CenterStart),
                content = EditSongScreenSingletons.backIconLambda
            )
            Text(
                text = if (viewModel.currentSong == null) stringResource(R.string.create_song_header) else stringResource(
                    R.string.edit_song_header
                ),
                modifier = Modifier.padding(20.dp)
            )
            // Both branches save the same title, artist and struct. Only the edit branch passes
            // currentSong, so the model can tell which song to update; the create branch relies on
            // saveSong's default for that argument.
            TextButton(
                onClick = {
                    scope.launch {
                        if (viewModel.currentSong == null) {
                            viewModel.saveSong(
                                viewModel.titleField,
                                viewModel.artistField,
                                viewModel.struct,
                                context
                            )
                        } else {
                            viewModel.saveSong(
                                viewModel.titleField,
                                viewModel.artistField,
                                viewModel.struct,
                                context,
                                viewModel.currentSong
                            )
                        }
                    }
                },
                modifier = Modifier.align(Alignment.CenterEnd),
                content = EditSongScreenSingletons.doneIconLambda
            )
        }

        // weight(1f) makes this surface take the height left over after the header and the bottom
        // controls, so the list scrolls inside it rather than pushing the add button off screen.
        Surface(
            modifier = Modifier
                .padding(top = 20.dp)
                .weight(1f)
                .fillMaxWidth()
                .clip(RoundedCornerShape(10.dp))
        ) {
            // Offscreen compositing gives the list its own buffer, so the DstIn gradient below
            // masks only the list's pixels and does not punch through to the surface behind it.
            LazyColumn(
                modifier = Modifier
                    .fillMaxWidth()
                    .graphicsLayer(compositingStrategy = CompositingStrategy.Offscreen)
                    .drawWithContent {
                        // The content must be drawn first, because DstIn keeps the already drawn
                        // pixels and scales them by the gradient's alpha.
                        drawContent()
                        // Only apply the fade if the list can actually be scrolled
                        if (listState.canScrollForward) {
                            // The gradient spans the list's full height. In a 500 px tall list,
                            // rows stay opaque down to 400 px and fade to nothing between 400 and
                            // 500 px. Once the list is scrolled to its end the check above fails
                            // and the fade is removed.
                            drawRect(
                                brush = Brush.verticalGradient(
                                    colorStops = arrayOf(
                                        0.8f to Color.Black,      // Fully visible until 80%
                                        1.0f to Color.Transparent // Fade to nothing at 100%
                                    )
                                ),
                                blendMode = BlendMode.DstIn      // Cut the "holes" in the alpha channel
                            )
                        }
                    },
                state = listState
            ) {
                // Title and artist share one list item, so they scroll together above the
                // sections.
                item {
                    OutlinedTextField(
                        value = viewModel.titleField,
                        onValueChange = { viewModel.updateTitleField(it) },
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(10.dp),
                        textStyle = MaterialTheme.typography.labelLarge,
                        label = EditSongScreenSingletons.createTitleLambda,
                        keyboardActions = KeyboardActions(onDone = { focusManager.clearFocus() }),
                        singleLine = true,
                        shape = RoundedCornerShape(10.dp)
                    )
                    OutlinedTextField(
                        value = viewModel.artistField,
                        onValueChange = { viewModel.updateArtistField(it) },
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 10.dp),
                        textStyle = MaterialTheme.typography.labelLarge,
                        label = EditSongScreenSingletons.artistFieldLambda,
                        keyboardActions = KeyboardActions(onDone = { focusManager.clearFocus() }),
                        singleLine = true,
                        shape = RoundedCornerShape(10.dp)
                    )
                }

                // Snapshot of struct's entries as (type, chords) pairs. Since struct is written by
                // section type, each type appears at most once in the list.
                val list = viewModel.struct.toList()
                // Rows are addressed by position in the snapshot, which is rebuilt whenever this
                // content runs again.
                items(list.size) { index ->
                    val (type, chords) = list[index]
                    // An entry whose type or chords is blank takes up no space in the list.
                    if (type.isNotBlank() && chords.isNotBlank()) {
                        // Holds a local draft of this section's chords. It is written back to
                        // struct only when Done is pressed, so text typed without pressing Done
                        // stays out of struct. Keyed on the section, so the draft stays with its
                        // section when a row above it is deleted.
                        var newChords by remember(type, chords) { mutableStateOf(chords) }
                        // A type such as "Refrain 2" splits into title "Refrain" and number " 2".
                        // A single word such as "Solo" gives an empty number. Only the second word
                        // is kept, and split always returns at least one part, so parts[0] exists.
                        val parts = type.split(" ")
                        val title = parts[0]
                        val number = if (parts.size > 1) " " + parts[1] else ""
                        // Maps the stored section words to localized names. An unknown title
                        // yields an empty header, and its number is dropped with it.
                        val composedTitle = when (title) {
                            "Couplet" -> stringResource(R.string.section_verse) + number
                            "Refrain" -> stringResource(R.string.section_chorus) + number
                            "Pont" -> stringResource(R.string.section_bridge) + number
                            "Solo" -> stringResource(R.string.section_solo) + number
                            "Intro" -> stringResource(R.string.section_intro) + number
                            "Outro" -> stringResource(R.string.section_outro) + number
                            else -> ""
                        }
                        Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.CenterStart) {
                            Text(
                                text = composedTitle,
                                modifier = Modifier.padding(start = 20.dp, top = 20.dp),
                                color = MaterialTheme.colorScheme.primary,
                                fontWeight = FontWeight.Bold,
                                style = MaterialTheme.typography.bodyMedium
                            )
                            // Delete records this section's type and its saved chords, not the
                            // draft, in the view model. DeleteDialog then reads them once
                            // showDeleteSectionDialog turns it on.
                            TextButton(
                                onClick = {
                                    viewModel.sectionToDelete = type
                                    viewModel.chordsToDelete = chords
                                    viewModel.showDeleteSectionDialog = true
                                },
                                modifier = Modifier.align(Alignment.CenterEnd),
                                content = EditSongScreenSingletons.deleteIconLambda
                            )
                        }

                        val itemColors = OutlinedTextFieldDefaults.colors(
                            unfocusedBorderColor = MaterialTheme.colorScheme.onPrimary,
                            focusedBorderColor = MaterialTheme.colorScheme.onPrimary,
                            focusedLabelColor = MaterialTheme.colorScheme.onPrimary,
                            unfocusedLabelColor = MaterialTheme.colorScheme.onPrimary,
                        )

                        // Typing changes only the local draft. struct is not touched until Done is
                        // pressed with non-blank text.
                        TextField(
                            value = newChords,
                            onValueChange = { newChords = it },
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(horizontal = 10.dp),
                            textStyle = MaterialTheme.typography.labelLarge,
                            placeholder = EditSongScreenSingletons.typeChordsTextLambda,
                            keyboardActions = KeyboardActions(
                                onDone = {
                                    if (newChords.isNotBlank()) {
                                        // Writing back changes the chords value for this type,
                                        // which is also a key of the draft's remember, so the
                                        // draft restarts from the value that was just saved.
                                        viewModel.struct[type] = newChords
                                        focusManager.clearFocus()
                                    } else {
                                        // Blank chords are never written back. Pressing Done opens
                                        // the delete dialog for this section instead.
                                        viewModel.sectionToDelete = type
                                        // The saved chords are recorded, not the blank draft the
                                        // user typed.
                                        viewModel.chordsToDelete = chords
                                        viewModel.showDeleteSectionDialog = true
                                    }
                                }
                            ),
                            singleLine = true,
                            colors = itemColors
                        )
                    }
                }
            // Added after every section row, so it always sits at the end of the list.
            item(content = EditSongScreenSingletons.spacerLambda)
            }
        }

        // The new-section entry appears only once currentSection is non-empty. Its label below
        // shows the stored value as it is, without the localized mapping the list headers use.
        if (viewModel.currentSection.isNotEmpty()) {
            Text(
                text = viewModel.currentSection,
                modifier = Modifier.padding(
                    start = 20.dp,
                    top = 16.dp,
                    bottom = 5.dp
                )
            )

            val colors = OutlinedTextFieldDefaults.colors(
                unfocusedBorderColor = MaterialTheme.colorScheme.onPrimary,
                focusedBorderColor = MaterialTheme.colorScheme.onPrimary,
                focusedLabelColor = MaterialTheme.colorScheme.onPrimary,
                unfocusedLabelColor = MaterialTheme.colorScheme.onPrimary,
            )

            // Unlike the section rows, this field writes every keystroke straight into
            // currentChords.
            TextField(
                value = viewModel.currentChords,
                onValueChange = { viewModel.updateCurrentChords(it) },
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(0.dp),
                textStyle = MaterialTheme.typography.labelLarge,
                placeholder = {
                    Icon(
                        modifier = Modifier.padding(10.dp),
                        imageVector = Icons.Default.Add,
                        contentDescription = stringResource(R.string.content_desc_add_section)
                    )
                },
                keyboardActions = KeyboardActions(
                    onDone = {
                        if (viewModel.currentChords.isNotBlank()) {
                            // addStructItem takes no arguments, so it works from the section and
                            // chords already stored in the view model.
                            viewModel.addStructItem()
                            focusManager.clearFocus()
                            println("not blank")
                        } else {
                            println("blank")
                            // A blank entry opens the delete dialog instead of adding an empty
                            // section. It has no target, so confirming only closes it.
                            viewModel.sectionToDelete = null
                            viewModel.showDeleteSectionDialog = true
                        }
                    }
                ),
                singleLine = true,
                shape = CircleShape,
                colors = colors
            )
        }

        // All three ways of opening the dialog set sectionToDelete before raising this flag. The
        // dialog is laid out as part of this Column whenever the flag is true.
        if (viewModel.showDeleteSectionDialog) {
            DeleteDialog(viewModel, context)
        }


        // The button only opens the menu. The DropdownMenu sits inside the button's content, so it
        // is anchored to the button and shifted by the given offset.
        OutlinedButton(
            onClick = {
                viewModel.updateStructDropdownState(true)
            },
            modifier = Modifier
                .padding(20.dp)
                .wrapContentWidth()
                .align(Alignment.CenterHorizontally)
        ) {
            Icon(
                imageVector = Icons.Default.Add,
                contentDescription = null
            )
            Spacer(modifier = Modifier.width(10.dp))
            Text(text = stringResource(R.string.create_song_choose_type))

            // Visibility follows sectionDropdownState. Dismissing the menu and picking an item
            // both set that state back to false.
            DropdownMenu(
                expanded = viewModel.sectionDropdownState,
                onDismissRequest = { viewModel.updateStructDropdownState(false) },
                modifier = Modifier.wrapContentWidth(),
                offset = DpOffset(12.dp, 8.dp),
                containerColor = MaterialTheme.colorScheme.surface
            ) {
                // Each entry of sectionTypes is shown under its localized name, but the
                // untranslated word is what gets passed to updateCurrentStructType. That keeps new
                // sections in the same form the header mapping above expects. An unknown word
                // appears as an empty menu item.
                viewModel.sectionTypes.forEach { category ->
                    val composedCategory = when (category) {
                        "Couplet" -> stringResource(R.string.section_verse)
                        "Refrain" -> stringResource(R.string.section_chorus)
                        "Pont" -> stringResource(R.string.section_bridge)
                        "Solo" -> stringResource(R.string.section_solo)
                        "Intro" -> stringResource(R.string.section_intro)
                        "Outro" -> stringResource(R.string.section_outro)
                        else -> ""
                    }
                    // Picking an item sets the current section type and closes the menu. The chord
                    // field above then appears because currentSection is no longer empty.
                    DropdownMenuItem(
                        text = {
                            Text(text = composedCategory)
                        },
                        onClick = {
                            viewModel.updateCurrentStructType(category)
                            viewModel.updateStructDropdownState(false)
                        }
                    )
                }
            }
        }
    }
}
