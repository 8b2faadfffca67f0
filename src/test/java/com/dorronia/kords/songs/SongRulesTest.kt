/*
 * Checks song rules without a screen: how SongsViewModel numbers sections within their type, that
 * Room keeps a song's structure in insertion order, and sortSongs' three keys in both directions.
 * Each test gets a fresh in-memory SongsDatabase, which is closed after it.
 */
package com.dorronia.kords.songs

import android.app.Application
import android.os.Looper.getMainLooper
import androidx.lifecycle.LiveData
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.dorronia.kords.ChordPlayer
import com.dorronia.kords.Synth
import com.dorronia.kords.songs.database.Song
import com.dorronia.kords.songs.database.SongsDatabase
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

@RunWith(AndroidJUnit4::class)
class SongRulesTest {
    private val context = ApplicationProvider.getApplicationContext<Application>()
    /**
     * Kept in memory, so no test sees another test's rows or the app's own database file.
     */
    private val db = Room.inMemoryDatabaseBuilder(context, SongsDatabase::class.java).build()

    @After
    fun close() = db.close()

    /** Room computes LiveData off the main thread and hands it to the main looper. */
    private fun <T> LiveData<T>.await(): T {
        // observeForever makes the LiveData active so Room runs its query. The loop then idles the
        // main looper to deliver the posted value, trying 500 times 10 ms apart (about five
        // seconds) before failing.
        observeForever {}
        repeat(500) {
            shadowOf(getMainLooper()).idle()
            // The return leaves await itself, not just the lambda, as soon as a value has arrived.
            value?.let { return it }
            Thread.sleep(10)
        }
        error("no value")
    }

    @Test
    fun sectionsAreNumberedWithinTheirType() {
        val viewModel = SongsViewModel(db.dao, context, ChordPlayer(Synth()))
        for ((type, chords) in listOf("Couplet" to "c g", "Refrain" to "f", "Couplet" to "am")) {
            viewModel.updateCurrentStructType(type)
            viewModel.updateCurrentChords(chords)
            viewModel.addStructItem()
        }
        // Each type counts on its own: Couplet, Refrain, Couplet become Couplet 1, Refrain 1,
        // Couplet 2.
        assertEquals(listOf("Couplet 1" to "c g", "Refrain 1" to "f", "Couplet 2" to "am"), viewModel.struct.toList())
        // Adding a section clears the chords input.
        assertEquals("", viewModel.currentChords)
    }

    @Test
    fun structureComesBackFromTheDatabaseInTheOrderItWasAdded() {
        // The keys are not in alphabetical order, so a map that came back sorted would fail the
        // comparison.
        val structure = linkedMapOf("Refrain 1" to listOf("f", "c"), "Couplet 1" to listOf("am"), "Intro 1" to listOf("g", "d7"))
        runBlocking { db.dao.upsert(Song(title = "Song", artist = "Artist", structure = structure)) }
        assertEquals(structure.toList(), db.dao.getAll().await().single().structure.toList())
    }

    @Test
    fun sortsByArtistTitleOrDateEitherWay() {
        val first = Song(title = "b", artist = "A", structure = emptyMap(), date = 3)
        val second = Song(title = "C", artist = "b", structure = emptyMap(), date = 1)
        val third = Song(title = "a", artist = "c", structure = emptyMap(), date = 2)
        val songs = listOf(second, third, first)
        // Key 0 is artist, 1 is title and 2 is date, and true means ascending. The title order a,
        // b, C puts a before C, so title sorting ignores case. Dates 1, 2, 3 give second, third,
        // first, and that order is reversed when the flag is false.
        assertEquals(listOf(first, second, third), sortSongs(songs, 0, true))
        assertEquals(listOf(third, first, second), sortSongs(songs, 1, true))
        assertEquals(listOf(second, third, first), sortSongs(songs, 2, true))
        assertEquals(listOf(first, third, second), sortSongs(songs, 2, false))
    }
}
