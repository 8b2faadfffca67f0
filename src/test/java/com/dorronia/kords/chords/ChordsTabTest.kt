/*
 * Drives the Chords tab through the screen: suggestions while typing, the variant button that
 * cycles through a chord's fingerings, the Play button while a chord sounds, search by fingering
 * and an unknown name. search types into the field found by its label, then sends the IME action
 * to the node that now holds the typed text.
 */
package com.dorronia.kords.chords

import android.os.Looper.getMainLooper
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performImeAction
import androidx.compose.ui.test.performTextInput
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.dorronia.kords.MainActivity
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(AndroidJUnit4::class)
class ChordsTabTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    private fun search(field: String, text: String) {
        rule.onNodeWithText(field).performTextInput(text)
        rule.onNodeWithText(text).performImeAction()
    }

    @Test
    fun picksASuggestionAndShowsTheChordWithItsOtherNames() {
        rule.onNodeWithText("Search by name").performTextInput("c#m")
        // Suggestions do not show at once after typing, so the test polls for them for up to five
        // seconds.
        rule.waitUntil(5_000) { rule.onAllNodesWithText("c#m7").fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText("c#maj7").assertExists()
        rule.onNodeWithText("c#m7").performClick()
        // c#m7 shares its fingering with dbm7 and e6, which are shown joined as dbm7-e6.
        rule.onNodeWithText("dbm7-e6").assertExists()
        // With one variant the button counts 1 of 1 and is disabled, as there is nothing to step
        // to.
        rule.onNodeWithText("Variant 1 of 1").assertIsNotEnabled()
    }

    @Test
    fun stepsThroughTheVariantsAndBackToTheFirst() {
        search("Search by name", "c")
        rule.onNodeWithText("Variant 1 of 2").assertIsEnabled().performClick()
        rule.onNodeWithText("Variant 2 of 2").performClick()
        // c has two variants, so two clicks go from 1 to 2 and back to 1.
        rule.onNodeWithText("Variant 1 of 2").assertExists()
    }

    @Test
    fun playButtonIsDisabledWhileTheChordSounds() {
        search("Search by name", "g")
        rule.onNodeWithText("Play").performClick()
        rule.onNodeWithText("Playing").assertIsNotEnabled()
        // Two seconds of looper time end the chord, matching the bounds in ChordPlayerTest, and
        // the button then reads Play and is enabled again.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2))
        rule.onNodeWithText("Play").assertIsEnabled()
    }

    @Test
    fun findsAChordByItsFingering() {
        search("Search by ID", "0000")
        rule.onNodeWithText("c6").assertExists()
        rule.onNodeWithText("am7").assertExists()
    }

    @Test
    fun unknownNameShowsNoChordFound() {
        search("Search by name", "h7")
        rule.onNodeWithText("No chord found").assertExists()
        // With no match the counter reads 1 of 0 and stays disabled.
        rule.onNodeWithText("Variant 1 of 0").assertIsNotEnabled()
    }
}
