/*
 * Runs MainActivity under Robolectric on a 360 by 640 dp xhdpi screen and walks through the
 * Chords, Songs and Settings tabs in one test. It checks each tab's marker text and writes a PNG
 * of the window after each switch.
 */
package com.dorronia.kords

import android.graphics.Bitmap
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import java.io.File

/**
 * Starts the app and opens its three tabs as a user would. Each tab is also saved as a
 * screenshot in target/screens/, which is how the README's start command shows the app.
 */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class AppStartTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    private fun screenshot(name: String) {
        val bitmap = rule.drawWindow()
        // The path is relative to the working directory, so the absolute path is printed; mkdirs
        // creates target/screens on the first run.
        val file = File("target/screens/$name.png").absoluteFile
        file.parentFile!!.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screenshot: $file")
    }

    @Test
    fun startsOnChordsAndSwitchesTabs() {
        rule.onNodeWithText("Current chord:").assertExists()
        screenshot("chords")

        rule.onNodeWithText("Songs").performClick()
        // The song list shows once Room's LiveData, computed off the main thread, has emitted.
        rule.waitUntil(5_000) { rule.onAllNodesWithText("Sort by artist").fetchSemanticsNodes().isNotEmpty() }
        // The chord marker must be gone, which shows that the Songs tab replaced the Chords
        // content.
        rule.onNodeWithText("Current chord:").assertDoesNotExist()
        screenshot("songs")

        // Checked as absent before the click, so the later assertExists shows that the click is
        // what opened Settings.
        rule.onNodeWithText("Appearance").assertDoesNotExist()
        rule.onNodeWithText("Settings", useUnmergedTree = true).performClick()
        rule.onNodeWithText("Appearance").assertExists()
        screenshot("settings")

        // Going back to Chords shows its marker again, so switching works in both directions.
        rule.onNodeWithText("Chords").performClick()
        rule.onNodeWithText("Current chord:").assertExists()
    }
}
