/*
 * Prepares the native synthesizer, then builds the Compose UI with three bottom navigation tabs
 * and the view models behind them. onCreate must initialise the synth and load the soundfont
 * before a ChordPlayer wraps it. That single player is handed to both the chords and songs view
 * models, so they share one synth. The theme follows the system when the stored flag says so,
 * otherwise the stored dark flag. The Room database opens lazily, on first access of its dao.
 */
package com.dorronia.kords

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material.icons.outlined.Home
import androidx.compose.material.icons.outlined.PlayArrow
import androidx.compose.material.icons.outlined.Settings
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.room.Room
import com.dorronia.kords.chords.ChordsViewModel
import com.dorronia.kords.settings.SettingsViewModel
import com.dorronia.kords.settings.StorePreferences
import com.dorronia.kords.songs.SongsViewModel
import com.dorronia.kords.songs.database.SongsDatabase
import com.dorronia.kords.ui.theme.KordsJetpackTheme
import java.io.File

class MainActivity : ComponentActivity() {
    /**
     * Built on first use, which happens when the songs view model factory reads db.dao inside
     * setContent.
     */
    private val db by lazy { Room.databaseBuilder(applicationContext, SongsDatabase::class.java, "songs.db").build() }
    private val synth = Synth()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()

        synth.init()
        val sf2Name = "ukulele.sf2"
        val sf2File = File(filesDir, sf2Name)
        // The native synth loads the soundfont by path, so copy the bundled asset to internal storage once
        if (!sf2File.exists()) {
            assets.open(sf2Name).use { input ->
                sf2File.outputStream().use { output ->
                    input.copyTo(output)
                }
            }
        }
        synth.loadSf2(sf2File.absolutePath)
        val chordPlayer = ChordPlayer(synth)

        setContent {
            // Created inside setContent with the composition's context; the same instance feeds
            // the theme flags, the settings view model factory and MainScreen.
            val settings = StorePreferences(LocalContext.current)
            // Both flags default to true until stored values arrive, so the first frame follows
            // the system theme.
            val useSystemTheme = settings.getUseSystemTheme.collectAsState(true).value
            val useDarkTheme = settings.getUseDarkTheme.collectAsState(true).value

            val darkTheme = if (useSystemTheme) {
                isSystemInDarkTheme()
            } else {
                useDarkTheme
            }
            KordsJetpackTheme(darkTheme = darkTheme) {
                // The order of this list sets the tab order; only the settings tab has hasNews set
                // to true.
                val bottomNavItems = listOf(
                    BottomNavigationItem(
                        label = stringResource(R.string.chords_nav_item),
                        selectedIcon = Icons.Filled.Home,
                        unselectedIcon = Icons.Outlined.Home,
                        hasNews = false,
                    ),
                    BottomNavigationItem(
                        label = stringResource(R.string.songs_nav_item),
                        selectedIcon = Icons.Filled.PlayArrow,
                        unselectedIcon = Icons.Outlined.PlayArrow,
                        hasNews = false,
                    ),
                    BottomNavigationItem(
                        label = stringResource(R.string.settings_nav_item),
                        selectedIcon = Icons.Filled.Settings,
                        unselectedIcon = Icons.Outlined.Settings,
                        hasNews = true,
                    )
                )

                // viewModel keeps one instance per owner, so each factory is used only when no
                // instance exists yet, not again on every recomposition.
                val chordsViewModel =
                    viewModel<ChordsViewModel>(factory = ChordsViewModelFactory(context = this, player = chordPlayer))
                val settingsViewModel =
                    viewModel<SettingsViewModel>(factory = SettingsViewModelFactory(settings))
                val songsViewModel =
                    viewModel<SongsViewModel>(factory = SongsViewModelFactory(db = db.dao, application = application, player = chordPlayer))
                MainScreen(
                    items = bottomNavItems,
                    viewModel = chordsViewModel,
                    dataStore = settings,
                    settingsViewModel = settingsViewModel,
                    songsViewModel = songsViewModel,
                )
            }
        }
    }
}
