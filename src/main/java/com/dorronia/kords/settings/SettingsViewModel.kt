/*
 * Holds the settings screen's UI state and changes the app's language. localeSelection gives a
 * language tag to the platform LocaleManager and then sets localeName to that language's own name.
 * Before any selection, localeName starts from the default locale.
 */
package com.dorronia.kords.settings

import android.app.LocaleManager
import android.content.Context
import android.os.LocaleList
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import java.util.Locale

/** A language's name as it calls itself, capitalised: "Français", "English". */
private fun Locale.title(): String = getDisplayLanguage(this).replaceFirstChar { it.titlecase(this) }

class SettingsViewModel(private val settings: StorePreferences) : ViewModel() {
    var isDropdownVisible by mutableStateOf(false)
        private set
    var localeName by mutableStateOf(Locale.getDefault().title())
        private set
    /**
     * The setter is renamed for the JVM because it would otherwise clash with the setScreenVisible
     * function below.
     */
    @set:JvmName("assignScreenVisible")
    var isScreenVisible by mutableStateOf(false)
        private set

    fun changeDropdownState(visible: Boolean) {
        isDropdownVisible = visible
    }

    /** Sets the app's language through the platform's per-app language support. */
    fun localeSelection(context: Context, id: String) {
        // LocaleManager is a system service from API 33. When getSystemService returns null, the
        // ?. turns the assignment into a no-op.
        context.getSystemService(LocaleManager::class.java)?.applicationLocales = LocaleList.forLanguageTags(id)
        localeName = Locale.forLanguageTag(id).title()
    }

    fun setScreenVisible(visible: Boolean) {
        isScreenVisible = visible
    }
}
