/*
 * Declares the Room database of songs at schema version 1. It registers StructureConverter so the
 * structure map can be stored as text.
 */
package com.dorronia.kords.songs.database

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters

@Database(entities = [Song::class], version = 1, exportSchema = false)
@TypeConverters(StructureConverter::class)
abstract class SongsDatabase : RoomDatabase() {
    abstract val dao: SongsDao
}
