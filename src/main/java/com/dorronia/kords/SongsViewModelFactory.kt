/*
 * Builds SongsViewModel instances for a ViewModelProvider from the DAO, application and shared
 * chord player that this factory holds.
 */
package com.dorronia.kords

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.dorronia.kords.songs.SongsViewModel
import com.dorronia.kords.songs.database.SongsDao

class SongsViewModelFactory(
    private val db: SongsDao,
    private val application: Application,
    private val player: ChordPlayer,
): ViewModelProvider.NewInstanceFactory() {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Whatever modelClass is requested, a SongsViewModel is returned and cast to T.
        @Suppress("UNCHECKED_CAST")
        return SongsViewModel(
            db = db,
            application = application,
            player = player,
        ) as T
    }
}
