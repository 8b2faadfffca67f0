/*
 * Builds a ChordsViewModel for a ViewModelProvider. It passes along the context and the
 * ChordPlayer it was given, so the view model shares that player and does not build its own.
 */
package com.dorronia.kords

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.dorronia.kords.chords.ChordsViewModel

class ChordsViewModelFactory(
    private val context: Context,
    private val player: ChordPlayer,
): ViewModelProvider.NewInstanceFactory() {
    /**
     * modelClass is ignored and a ChordsViewModel is always returned, so this factory only suits
     * that class.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // The cast to T is not checked at runtime, because T is erased.
        @Suppress("UNCHECKED_CAST")
        return ChordsViewModel(
            context = context,
            player = player,
        ) as T
    }
}
