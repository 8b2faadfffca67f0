/*
 * Turns a chord into MIDI notes and plays them on a synth as a timed strum. chordNotes adds each
 * string's fret to its open note, so "0003" gives 67, 60, 64, 72. play starts a main-thread
 * coroutine that strikes the notes one after another, holds them, then releases them, and
 * isPlaying tells Compose about it. play first calls stop, so only one chord sounds at a time.
 */
package com.dorronia.kords

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.dorronia.kords.chords.database.Chord
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/** MIDI notes of the open strings in standard ukulele tuning: G4 C4 E4 A4. */
private val OPEN_STRINGS = listOf(67, 60, 64, 69)
private const val CHANNEL = 0
private const val VELOCITY = 100
/**
 * Four strings take 4 × 60 = 240 ms to strum, then the chord rings another 1000 ms before release.
 */
private const val STRUM_MS = 60L
private const val HOLD_MS = 1000L

/** The MIDI note each string sounds for this chord: its fret added to the open string. */
fun chordNotes(chord: Chord): List<Int> =
    chord.fingersToIntList().zip(OPEN_STRINGS) { fret, open -> open + fret }

/**
 * Plays chords on the synth: strums the strings one by one, holds the chord, then releases it.
 */
class ChordPlayer(private val synth: Synth) {
    var isPlaying by mutableStateOf(false)
        private set

    private val scope = MainScope()
    private var job: Job? = null
    /**
     * Notes that have been struck and not yet released, so whichever comes first, stop or the end
     * of the hold, sends noteOff for exactly these.
     */
    private val sounding = mutableListOf<Int>()

    fun play(chord: Chord) {
        stop()
        isPlaying = true
        job = scope.launch {
            for (note in chordNotes(chord)) {
                synth.noteOn(CHANNEL, note, VELOCITY)
                sounding += note
                delay(STRUM_MS)
            }
            delay(HOLD_MS)
            releaseNotes()
        }
    }

    /** Releases the sounding notes at once. */
    fun stop() {
        // Cancelling interrupts the coroutine at its current delay. That is why releaseNotes is
        // called here: the coroutine never reaches its own release, and the notes already struck
        // must still be switched off.
        job?.cancel()
        job = null
        releaseNotes()
    }

    private fun releaseNotes() {
        sounding.forEach { synth.noteOff(CHANNEL, it) }
        sounding.clear()
        isPlaying = false
    }
}
