/*
 * Checks that ChordPlayer adds each fret of a fingering to its string's open note, and how long a
 * chord counts as playing. The test moves Robolectric's paused main looper forward by hand.
 */
package com.dorronia.kords

import android.os.Looper.getMainLooper
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.dorronia.kords.chords.database.Chord
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(AndroidJUnit4::class)
class ChordPlayerTest {
    private val player = ChordPlayer(Synth().apply { init() })

    @Test
    fun eachStringSoundsItsFretAboveTheOpenString() {
        // G4 C4 E4 A4 with C's fingering: only the A string is fretted, three frets up.
        assertEquals(listOf(67, 60, 64, 72), chordNotes(Chord("c", "0003")))
    }

    @Test
    fun playsUntilTheHeldChordIsReleased() {
        player.play(Chord("c", "0003"))
        assertTrue(player.isPlaying)
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500))
        assertTrue(player.isPlaying)
        // After 0.5 s the chord still sounds and after 2.5 s in all it has ended, so the hold lies
        // between these bounds.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertFalse(player.isPlaying)
    }

    @Test
    fun stopReleasesAtOnce() {
        player.play(Chord("c", "0003"))
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100))
        // No further looper time passes, so stop must clear isPlaying by itself.
        player.stop()
        assertFalse(player.isPlaying)
    }
}
