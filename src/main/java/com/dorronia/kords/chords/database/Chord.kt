/*
 * Models a chord as a name plus a fingering string.
 */
package com.dorronia.kords.chords.database

/**
 * A chord fingering: [fingers] holds one fret a string, in the order G C E A ("0003" is C).
 */
data class Chord(
    val name: String = "",
    val fingers: String = "",
) {
    /** How a chord name reads on screen: the root letter upper case, the rest as typed. */
    fun renderName(name: String): String = name.replaceFirstChar { it.uppercaseChar() }

    /**
     * Every character must be a decimal digit, or digitToInt throws. For example, "0003" gives [0,
     * 0, 0, 3].
     */
    fun fingersToIntList(): List<Int> = fingers.map { it.digitToInt() }
}
