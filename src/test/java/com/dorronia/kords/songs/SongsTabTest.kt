/*
 * Drives the Songs tab: building a song section by section, deleting sections, sorting the list,
 * opening a song with a chord preview, editing and deleting. Songs can be seeded into the app's
 * songs.db before the tab first reads it. A section is added by picking its type from a menu,
 * typing chords into the last text field and pressing the keyboard's Done key. Many buttons are
 * found by their place among clickable nodes, so these tests follow the screen's layout order.
 */
package com.dorronia.kords.songs

import android.view.inputmethod.EditorInfo
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.room.Room
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.dorronia.kords.MainActivity
import com.dorronia.kords.songs.database.Song
import com.dorronia.kords.songs.database.SongsDatabase
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class SongsTabTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    /** Stores songs in the app's database before the Songs tab first reads it. */
    private fun store(vararg songs: Song) {
        // Opens the file under the same name the app's database uses, and closes it once the
        // writes are done.
        val db = Room.databaseBuilder(rule.activity, SongsDatabase::class.java, "songs.db").build()
        runBlocking { songs.forEach { db.dao.upsert(it) } }
        db.close()
    }

    private fun waitFor(text: String) =
        rule.waitUntil(5_000) { rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    private fun openSongsTab() {
        rule.onNodeWithText("Songs").performClick()
        // Sort by artist shows once the list has loaded, as in AppStartTest.
        waitFor("Sort by artist")
    }

    /**
     * Stored with the section types Couplet and Refrain and lower-case chords; the song screen is
     * expected to show them as Verse 1, Chorus 1 and Am.
     */
    private val song = Song(title = "Riptide", artist = "Vance", structure = mapOf("Couplet 1" to listOf("am", "g", "c"), "Refrain 1" to listOf("f")))

    private fun addSection(type: String, chords: String) {
        rule.onNodeWithText("Choose type").performClick()
        // Requiring a click action picks the menu entry over any other node with the same text.
        rule.onNode(hasText(type) and hasClickAction()).performClick()
        // The last text field on screen takes the new section's chords.
        rule.onAllNodes(hasSetTextAction()).onLast().performTextInput(chords)
        pressDone()
    }

    /** The keyboard's Done key, sent to the focused field as the keyboard sends it. */
    private fun pressDone() = rule.runOnIdle {
        val view = rule.activity.window.decorView.findFocus()
        // The focused view must return an input connection, or the !! throws; IME_ACTION_DONE then
        // reaches the field's own Done handling.
        view.onCreateInputConnection(EditorInfo())!!.performEditorAction(EditorInfo.IME_ACTION_DONE)
    }

    @Test
    fun createsASongWithTwoSections() {
        openSongsTab()
        rule.onNodeWithContentDescription("Add").performClick()
        rule.onNodeWithText("Title").performTextInput("Hallelujah")
        rule.onNodeWithText("Artist").performTextInput("Cohen")
        addSection("Verse", "c am c am")
        addSection("Verse", "f g c g")
        // Verse 2 may lie below the visible rows, so the list is scrolled until that node is
        // composed.
        rule.onNode(hasScrollAction()).performScrollToNode(hasText("Verse 2"))
        rule.onNodeWithText("Verse 1").assertExists()
        // The header's buttons: back, then save.
        rule.onAllNodes(hasClickAction())[1].performClick()
        waitFor("Sort by artist")
        // Saving returns to the list, and the new song appears once Room has delivered it.
        waitFor("Hallelujah")
        rule.onNodeWithText("Cohen").assertExists()
    }

    @Test
    fun blankChordsAddNoSectionButAskToDelete() {
        openSongsTab()
        rule.onNodeWithContentDescription("Add").performClick()
        addSection("Intro", "c g")
        // The Intro row's delete button, cancelled: its target must not carry over.
        rule.onAllNodes(hasClickAction() and !hasSetTextAction())[2].performClick()
        rule.onNodeWithText("Cancel").performClick()
        // A blank chord entry adds no section and opens the delete dialog instead.
        addSection("Chorus", " ")
        rule.onNodeWithText("Delete this section?").assertExists()
        rule.onNodeWithText("Confirm").performClick()
        // Confirming removes neither Chorus, which was never added, nor Intro 1, so the cancelled
        // target was cleared.
        rule.onNodeWithText("Chorus 1").assertDoesNotExist()
        rule.onNodeWithText("Intro 1").assertExists()
    }

    @Test
    fun eachSectionRowKeepsItsChordsAndABlankedSectionIsDeleted() {
        openSongsTab()
        rule.onNodeWithContentDescription("Add").performClick()
        addSection("Intro", "c g")
        addSection("Solo", "am f")
        addSection("Outro", "d e")
        // The first row's delete button, after the header's back and save.
        rule.onAllNodes(hasClickAction() and !hasSetTextAction())[2].performClick()
        rule.onNodeWithText("Confirm").performClick()
        rule.onNodeWithText("Intro 1").assertDoesNotExist()
        // The row and its chords are both gone, while the rows after it keep their own chords.
        rule.onNodeWithText("c g").assertDoesNotExist()
        // A section's chords blanked and Done: the dialog deletes that section.
        rule.onNodeWithText("am f").performClick().performTextClearance()
        pressDone()
        rule.onNodeWithText("Confirm").performClick()
        rule.onNodeWithText("Solo 1").assertDoesNotExist()
        // Only the blanked section goes, and Outro keeps its chords.
        rule.onNodeWithText("Outro 1").assertExists()
        rule.onNodeWithText("d e").assertExists()
    }

    @Test
    fun sortsByTitleAndReverses() {
        store(
            Song(title = "B song", artist = "A artist", structure = emptyMap()),
            Song(title = "A song", artist = "B artist", structure = emptyMap()),
        )
        openSongsTab()
        fun titles() = rule.onAllNodesWithText(" song", substring = true).fetchSemanticsNodes()
            .map { it.config[androidx.compose.ui.semantics.SemanticsProperties.Text].first().text }
        // The default sort is by artist, so the song by A artist, B song, comes first.
        assertEquals(listOf("B song", "A song"), titles())
        rule.onNodeWithText("Sort by artist").performClick()
        // The button's label moves from artist to title, and the list follows.
        rule.onNodeWithText("Sort by title").assertExists()
        assertEquals(listOf("A song", "B song"), titles())
        // The second clickable node reverses the current order.
        rule.onAllNodes(hasClickAction())[1].performClick()
        assertEquals(listOf("B song", "A song"), titles())
    }

    @Test
    fun opensASongAndGlimpsesAChord() {
        store(song)
        openSongsTab()
        rule.onNodeWithText("Riptide", useUnmergedTree = true).performClick()
        rule.onNodeWithText("Verse 1").assertExists()
        rule.onNodeWithText("Chorus 1").assertExists()
        // am has two variants; the preview steps through them, and Close dismisses it.
        rule.onNodeWithText("Am").performClick()
        rule.onNodeWithText("Variant 1 of 2").performClick()
        rule.onNodeWithText("Variant 2 of 2").assertExists()
        rule.onNodeWithContentDescription("Close").performClick()
        rule.onNodeWithText("Variant 2 of 2").assertDoesNotExist()
    }

    @Test
    fun editsASongsTitle() {
        store(song)
        openSongsTab()
        rule.onNodeWithText("Riptide", useUnmergedTree = true).performClick()
        rule.onNodeWithContentDescription("Edit the song").performClick()
        rule.onNodeWithText("Edit song").assertExists()
        rule.onNodeWithText("Riptide").performTextReplacement("Riptide (live)")
        rule.onAllNodes(hasClickAction())[1].performClick()
        // Saving returns to the song view, recognised by its Edit button, once the update has come
        // back.
        rule.waitUntil(5_000) { rule.onAllNodesWithContentDescription("Edit the song").fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText("Riptide (live)").assertExists()
        rule.onNodeWithText("Verse 1").assertExists()
        // Cancel leaves the song view for the list, where only the new title remains.
        rule.onNodeWithContentDescription("Cancel").performClick()
        waitFor("Riptide (live)")
        rule.onNodeWithText("Riptide").assertDoesNotExist()
    }

    @Test
    fun deletesASongOnceConfirmed() {
        store(song)
        openSongsTab()
        rule.onNodeWithText("Riptide", useUnmergedTree = true).performClick()
        rule.onNodeWithContentDescription("Delete the song").performClick()
        rule.onNodeWithText("Confirm").performClick()
        rule.onNodeWithText("Sort by artist").assertExists()
        // Removal reaches the list through Room, so its absence is polled rather than asserted
        // once.
        rule.waitUntil(5_000) { rule.onAllNodesWithText("Riptide").fetchSemanticsNodes().isEmpty() }
    }
}
