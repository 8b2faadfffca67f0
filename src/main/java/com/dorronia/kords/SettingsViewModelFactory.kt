/*
 * Builds a SettingsViewModel for a ViewModelProvider. It hands over the StorePreferences it was
 * given, so the view model uses that same settings store.
 */
package com.dorronia.kords

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.dorronia.kords.settings.SettingsViewModel
import com.dorronia.kords.settings.StorePreferences

class SettingsViewModelFactory(
    private val settings: StorePreferences,
): ViewModelProvider.NewInstanceFactory() {
    /**
     * modelClass is ignored and a SettingsViewModel is always returned, so this factory only suits
     * that class.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // The cast to T is not checked at runtime, because T is erased.
        @Suppress("UNCHECKED_CAST")
        return SettingsViewModel(
            settings = settings,
        ) as T
    }
}
