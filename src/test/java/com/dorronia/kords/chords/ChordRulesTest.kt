/*
 * Checks chord lookup and ChordsViewModel's input handling without a screen. findChord matches
 * table names exactly, while the view model lower-cases and trims what the user typed before
 * suggesting or searching.
 */
package com.dorronia.kords.chords

import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.dorronia.kords.ChordPlayer
import com.dorronia.kords.Synth
import com.dorronia.kords.chords.database.findChord
import kotlinx.coroutines.test.runTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class ChordRulesTest {
    /**
     * The Synth is never initialised here, as none of these tests plays a chord.
     */
    private val viewModel = ChordsViewModel(ApplicationProvider.getApplicationContext(), ChordPlayer(Synth()))

    @Test
    fun findChordGivesEveryVariantInTableOrderOrNothing() {
        assertEquals(listOf("0003", "5433"), findChord("c").map { it.fingers })
        // Upper-case C finds nothing, so any case folding must happen before findChord is called.
        assertEquals(emptyList<Any>(), findChord("C"))
    }

    @Test
    fun suggestionsAreTheNamesThatStartWithTheLowerCasedInput() = runTest {
        viewModel.changeTextInput("Db")
        viewModel.delaySuggestions()
        assertTrue(viewModel.suggestions.containsAll(listOf("db", "dbm", "dbm7", "dbmaj7")))
        assertTrue(viewModel.suggestions.all { it.startsWith("db") })
    }

    @Test
    fun searchIgnoresCaseAndSpacesAndNamesTheSharedFingerings() {
        viewModel.changeTextInput(" Am7 ")
        viewModel.searchChord()
        assertEquals("am7", viewModel.currentChord.name)
        // am7 and c6 share one fingering, so finding am7 lists c6 as its other name.
        assertEquals(listOf("c6"), viewModel.alternativeNames)
    }
}
