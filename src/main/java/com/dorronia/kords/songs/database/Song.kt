/*
 * Defines the stored song row and how Room keeps its section map in one text column.
 * StructureConverter writes the map as nested JSON arrays. It reads them back with associate,
 * which keeps the array order.
 */
package com.dorronia.kords.songs.database

import androidx.room.Entity
import androidx.room.PrimaryKey
import androidx.room.TypeConverter
import org.json.JSONArray

/**
 * A song: [structure] maps each section key ("Couplet 2") to its chord names, in the order the
 * sections were added; [date] is when it was last saved.
 */
@Entity(tableName = "songs")
data class Song(
    @PrimaryKey(autoGenerate = true) val id: Int = 0,
    val title: String,
    val artist: String,
    val structure: Map<String, List<String>>,
    val date: Long = System.currentTimeMillis(),
)

/** Stores a song's structure as a JSON array of [key, [chords]] pairs, which keeps its order. */
@JvmSuppressWildcards
class StructureConverter {
    @TypeConverter
    fun fromStructure(structure: Map<String, List<String>>): String =
        JSONArray(structure.map { (key, chords) -> JSONArray(listOf(key, JSONArray(chords))) }).toString()

    @TypeConverter
    fun toStructure(text: String): Map<String, List<String>> {
        val sections = JSONArray(text)
        return (0 until sections.length()).associate { i ->
            val section = sections.getJSONArray(i)
            val chords = section.getJSONArray(1)
            // [["Couplet 1",["C","G"]]] reads back as {Couplet 1=[C, G]}. If a key repeats, its
            // last chords win.
            section.getString(0) to (0 until chords.length()).map { chords.getString(it) }
        }
    }
}
