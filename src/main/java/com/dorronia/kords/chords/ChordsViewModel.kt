/*
 * Holds the chord search screen's state as Compose state and fills it from the in-memory chord
 * table. Text input, suggestions and both searches end in showResult, which stores the matches and
 * shows the first one. changeVisualizedChord then steps through those matches. showChord also
 * lists the other names that share the shown fingering. Playing is handed to the shared
 * ChordPlayer.
 */
package com.dorronia.kords.chords

import android.content.Context
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import com.dorronia.kords.ChordPlayer
import com.dorronia.kords.R
import com.dorronia.kords.chords.database.Chord
import com.dorronia.kords.chords.database.chordTable
import com.dorronia.kords.chords.database.findChord
import kotlinx.coroutines.delay

private const val SUGGESTIONS_DELAY_MS = 300L

class ChordsViewModel(private val context: Context, val player: ChordPlayer) : ViewModel() {
    var textInput by mutableStateOf("")
        private set
    var suggestions by mutableStateOf(listOf<String>())
        private set
    var showSuggestions by mutableStateOf(false)
    var searchResult by mutableStateOf(listOf<Chord>())
        private set
    var visualizedIndex by mutableIntStateOf(0)
        private set
    var currentChord by mutableStateOf(Chord())
        private set
    var alternativeNames by mutableStateOf(listOf<String>())
        private set
    var showVisualizeButton by mutableStateOf(false)
        private set
    /**
     * The setter is renamed for the JVM because it would otherwise clash with the setScreenVisible
     * function below.
     */
    @set:JvmName("assignScreenVisible")
    var isScreenVisible by mutableStateOf(true)
        private set

    fun changeTextInput(input: String) {
        textInput = input
    }

    /** After a short pause, the chord names that start with the input. */
    suspend fun delaySuggestions() {
        delay(SUGGESTIONS_DELAY_MS)
        // The input is read after the pause, so the text typed during it is the text that gets
        // matched.
        val input = textInput.trim().lowercase()
        // distinct keeps one entry for a name the table holds more than once. An empty input
        // matches every name.
        suggestions = chordTable.map { it.name }.distinct().filter { it.startsWith(input) }
    }

    fun searchChord() = showResult(findChord(textInput.trim().lowercase()))

    /** Finds the chord whose fingering (one fret a string, G C E A) is [id]. */
    fun searchChordById(id: String) = showResult(chordTable.filter { it.fingers == id.trim() }.take(1))

    /** Shows the next variant of the result, after the last one the first again. */
    fun changeVisualizedChord() {
        // With 3 matches the index goes 0, 1, 2, 0, and so on.
        visualizedIndex = (visualizedIndex + 1) % searchResult.size
        showChord(searchResult[visualizedIndex])
    }

    fun playChord(chord: Chord) = player.play(chord)

    fun setScreenVisible(visible: Boolean) {
        isScreenVisible = visible
    }

    private fun showResult(result: List<Chord>) {
        searchResult = result
        visualizedIndex = 0
        // Two or more matches make it possible to step through variants with
        // changeVisualizedChord.
        showVisualizeButton = result.size > 1
        if (result.isEmpty()) {
            // When nothing matches, the last result is replaced by a Chord whose name is the
            // not-found string and whose fingering is empty.
            currentChord = Chord(name = context.getString(R.string.no_chord_found_name))
            alternativeNames = emptyList()
        } else {
            showChord(result.first())
        }
    }

    private fun showChord(chord: Chord) {
        currentChord = chord
        // Collects the other names for the same fingering. The shown name is left out, and a name
        // listed several times appears once.
        alternativeNames = chordTable
            .filter { it.fingers == chord.fingers && it.name != chord.name }
            .map { it.name }
            .distinct()
    }
}
