/*
 * Drives the Settings tab and checks both the screen and what StorePreferences saved: the theme
 * switches, automatic downloads, the app language and the source link. Switches are picked by
 * their position among toggleable nodes: 0 for the system theme, 1 for dark and 2 for downloads.
 * Moving them on screen therefore breaks these tests. Saved values are read through a fresh
 * StorePreferences, and the theme is read by sampling one pixel of the drawn window.
 */
package com.dorronia.kords.settings

import android.app.LocaleManager
import android.content.Intent
import android.os.LocaleList
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.isEnabled
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.lifecycle.ViewModelProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.dorronia.kords.MainActivity
import com.dorronia.kords.drawWindow
import com.dorronia.kords.ui.theme.Blue500
import com.dorronia.kords.ui.theme.White
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.FixMethodOrder
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.junit.runners.MethodSorters
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The settings' DataStore is one per process and only these tests save to it, so the test of
 * its defaults runs first (name order).
 */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
class SettingsTabTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    /**
     * A getter, so every read builds a StorePreferences on the current activity, which exists only
     * once the rule has launched it.
     */
    private val store get() = StorePreferences(rule.activity)

    private fun openSettingsTab() {
        rule.onNodeWithText("Settings", useUnmergedTree = true).performClick()
        rule.waitForIdle()
    }

    /**
     * Saves go through DataStore off the main thread; each option and the app's theme collect it
     * on their own, so each follows once its own collector has the change.
     */
    private fun waitFor(condition: () -> Boolean) = rule.waitUntil(5_000, condition)

    private fun waitFor(text: String) = waitFor { rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    /**
     * Returns the enabled state instead of asserting it, so waitFor can poll it without an
     * exception ending the wait.
     */
    private fun switchEnabled(index: Int) = isEnabled().matches(switch(index).fetchSemanticsNode())

    private fun switch(index: Int) = rule.onAllNodes(isToggleable())[index]

    /**
     * first() takes the value stored now, or the default if nothing was saved; runBlocking makes
     * that read synchronous for the assert.
     */
    private fun stored(flow: StorePreferences.() -> Flow<Boolean>) =
        runBlocking { store.flow().first() }

    /**
     * The pixel at the centre column, a third of the way down, stands for the background that the
     * tests compare with White and Blue500.
     */
    private fun backgroundColor(): Int = rule.drawWindow().let { it.getPixel(it.width / 2, it.height / 3) }

    @Test
    fun a_storedDefaultsBeforeAnySave() {
        // The a_ prefix sorts before every other test name, so these are the values before any
        // save: system theme on, dark off, downloads on.
        assertEquals(true, stored { getUseSystemTheme })
        assertEquals(false, stored { getUseDarkTheme })
        assertEquals(true, stored { getAutoDownload })
    }

    @Test
    fun themeFollowsTheSwitchesAndDarkWaitsForSystemThemeOff() {
        openSettingsTab()
        // The test configuration has no night qualifier, so following the system gives the light
        // scheme's White background.
        waitFor { backgroundColor() == White.toArgb() }
        switch(1).assertIsNotEnabled()
        switch(0).performClick()
        waitFor("The app uses its own theme")
        waitFor { switchEnabled(1) }
        switch(1).assertIsEnabled().performClick()
        waitFor("Dark theme is on")
        assertEquals(false, stored { getUseSystemTheme })
        assertEquals(true, stored { getUseDarkTheme })
        // Blue500 is the dark scheme's background, reached only after both saves have come back
        // through DataStore.
        waitFor { backgroundColor() == Blue500.toArgb() }
        // Back to the system theme: the dark switch no longer decides.
        switch(0).performClick()
        waitFor("The app follows the system theme")
        waitFor { !switchEnabled(1) }
        switch(1).assertIsNotEnabled()
        waitFor { backgroundColor() == White.toArgb() }
    }

    @Test
    fun autoDownloadSwitchIsStored() {
        openSettingsTab()
        switch(2).performClick()
        waitFor("Downloads are manual")
        // Nothing earlier in name order saved this flag, so one click turns its default true into
        // false.
        assertEquals(false, stored { getAutoDownload })
    }

    @Test
    fun picksFrenchAsTheAppLanguage() {
        openSettingsTab()
        rule.onNodeWithText("English").performClick()
        rule.onNodeWithText("Français").performClick()
        rule.onNodeWithText("Français").assertExists()
        // The per-app locale goes through LocaleManager, a platform service from API 33 on, and
        // should read back as just fr.
        val locales = rule.activity.getSystemService(LocaleManager::class.java)!!.applicationLocales
        assertEquals(LocaleList.forLanguageTags("fr"), locales)
        val viewModel = ViewModelProvider(rule.activity)[SettingsViewModel::class.java]
        assertEquals("Français", viewModel.localeName)
    }

    @Test
    @Config(qualifiers = "fr-w360dp-h640dp-xhdpi")
    fun showsFrenchStringsInFrench() {
        rule.onNodeWithText("Paramètres", useUnmergedTree = true).performClick()
        rule.onNodeWithText("Apparence").assertExists()
        rule.onNodeWithText("Français").assertExists()
    }

    @Test
    fun sourceLinkOpensItsAddress() {
        openSettingsTab()
        // The text is on more than one node; the first one is scrolled into view before the click.
        rule.onAllNodesWithText("Kords Jetpack app").onFirst().performScrollTo().performClick()
        // Robolectric records started intents instead of running them, and nextStartedActivity
        // takes the one the link sent.
        val intent = shadowOf(rule.activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("https://gitlab.example/dev/app", intent.dataString)
    }
}
