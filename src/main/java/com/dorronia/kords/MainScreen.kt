/*
 * Shows a bottom navigation bar whose saveable selected index decides which screen is displayed
 * and which view model is marked visible. Index 0 shows the chords screen, 1 the songs screen and
 * 2 the settings screen, switched with a cross-fade. A floating add button appears only on the
 * songs tab while no song is being edited or opened.
 */
package com.dorronia.kords

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.dorronia.kords.chords.ChordsViewModel
import com.dorronia.kords.chords.screen.ChordScreen
import com.dorronia.kords.settings.SettingsScreen
import com.dorronia.kords.settings.SettingsViewModel
import com.dorronia.kords.settings.StorePreferences
import com.dorronia.kords.songs.SongsViewModel
import com.dorronia.kords.songs.screen.MainSongScreen

@Composable
fun MainScreen(
    items: List<BottomNavigationItem>,
    viewModel: ChordsViewModel,
    dataStore: StorePreferences,
    settingsViewModel: SettingsViewModel,
    songsViewModel: SongsViewModel,
) {
    // Starts at 0 (the chords screen), and rememberSaveable keeps the index across configuration
    // changes such as rotation.
    val selectedItemIndex = rememberSaveable {
        mutableStateOf(0)
    }

    Scaffold(
        bottomBar = {
            NavigationBar(
                containerColor = MaterialTheme.colorScheme.surface,
                tonalElevation = 0.dp,
            ) {
                items.forEachIndexed { index, item ->
                    val selectedItem = selectedItemIndex.value == index

                    // On click, each view model is passed true only for its own index, so a click
                    // on index 1 makes only the songs view model visible; any index outside 0..2
                    // would set all three to false.
                    NavigationBarItem(
                        selected = selectedItem,
                        onClick = {
                            selectedItemIndex.value = index
                            viewModel.setScreenVisible(index == 0)
                            songsViewModel.setScreenVisible(index == 1)
                            settingsViewModel.setScreenVisible(index == 2)
                        },
                        icon = {
                            Icon(
                                imageVector = if (selectedItem) {
                                    // The selected state picks between the item's two icon
                                    // variants, and the item's label text is shown beside the
                                    // icon.
                                    item.selectedIcon
                                } else item.unselectedIcon,
                                contentDescription = null,
                            )
                        },
                        label = {
                            Text(item.label)
                        },
                    )
                }
            }
        },
        floatingActionButton = {
            if (selectedItemIndex.value == 1 && !songsViewModel.isEditingSong && songsViewModel.currentSong == null) {
                // Clearing the previous creation state before entering edit mode starts each new
                // song empty; once isEditingSong is true, the condition above hides this button.
                FloatingActionButton(
                    onClick = {
                        songsViewModel.resetCreation()
                        songsViewModel.updateIsEditingSong(true)
                    },
                ) {
                    Icon(
                        imageVector = Icons.Filled.Add,
                        contentDescription = stringResource(R.string.add),
                    )
                }
            }
        },
    ) { innerPadding ->
        Surface(
            modifier = Modifier.fillMaxSize(),
            color = MaterialTheme.colorScheme.background,
        ) {

        }

        // The Scaffold's inner padding keeps the screens clear of the navigation bar and the
        // floating button area, while the Surface above fills the whole space with the background
        // colour.
        Box(
            modifier = Modifier.padding(innerPadding),
        ) {
            // Keyed on the selected index, so changing tabs fades the old screen out and the new
            // one in over the same 500 ms.
            AnimatedContent(
                targetState = selectedItemIndex.value,
                transitionSpec = { fadeIn(tween(500)) togetherWith fadeOut(tween(500)) },
                label = "screen_transition",
            ) { targetIndex ->
                when (targetIndex) {
                    // The when has no else branch, so an index other than 0, 1 or 2 renders
                    // nothing.
                    0 -> ChordScreen(viewModel)

                    1 -> MainSongScreen(songsViewModel)

                    // Settings is the only screen that receives the preferences store as well as
                    // its view model.
                    2 -> SettingsScreen(
                        dataStore,
                        settingsViewModel,
                    )
                }
            }
        }
    }
}
