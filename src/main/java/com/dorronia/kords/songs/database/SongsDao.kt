/*
 * Gives Room access to the songs table: an observed list of every row, plus upsert and delete.
 */
package com.dorronia.kords.songs.database

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Query
import androidx.room.Upsert

@Dao
interface SongsDao {
    @Query("SELECT * FROM songs")
    fun getAll(): LiveData<List<Song>>

    /** Inserts a new song (id 0) or updates the stored one. */
    @Upsert
    suspend fun upsert(song: Song)

    /**
     * Room finds the row by primary key, so only the id has to match.
     */
    @Delete
    suspend fun delete(song: Song)
}
