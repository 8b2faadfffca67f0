/*
 * Holds the songs screens' state and edits songs through SongsDao. The DAO's LiveData feeds a
 * MediatorLiveData, which re-sorts on every emission and again whenever the sort type or direction
 * changes. Songs are created and edited through plain fields plus a SectionMap from section key to
 * space-separated chords. addStructItem numbers the sections, saveSong splits the chords and
 * upserts, and initEdition fills the fields back in from a stored song. Dialog and deletion flags
 * are plain Compose state that the screens read and set.
 */
package com.dorronia.kords.songs

import android.app.Application
import android.content.Context
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dorronia.kords.ChordPlayer
import com.dorronia.kords.R
import com.dorronia.kords.chords.database.Chord
import com.dorronia.kords.songs.database.Song
import com.dorronia.kords.songs.database.SongsDao
import kotlinx.coroutines.launch

/** Songs in the order of a sorting type (0 artist, 1 title, 2 date), ascending or not. */
fun sortSongs(songs: List<Song>, sortingType: Int, ascending: Boolean): List<Song> {
    // Artist and title compare without case, so "abba" and "ABBA" sort together. Any sorting type
    // other than 0 or 1 sorts by the stored millis.
    val sorted = when (sortingType) {
        0 -> songs.sortedWith(compareBy(String.CASE_INSENSITIVE_ORDER) { it.artist })
        1 -> songs.sortedWith(compareBy(String.CASE_INSENSITIVE_ORDER) { it.title })
        else -> songs.sortedBy { it.date }
    }
    // Descending order reverses the stable ascending list, so songs with equal keys also come out
    // in reverse order.
    return if (ascending) sorted else sorted.reversed()
}

class SongsViewModel(
    private val db: SongsDao,
    private val application: Application,
    val player: ChordPlayer,
) : ViewModel() {
    /**
     * Kept as MutableState so that the list screen's label recomposes when it changes.
     */
    val sortingType = mutableStateOf(0)
    val sortAsc = mutableStateOf(true)
    private val allSongs = db.getAll()

    /**
     * The sorting state is not a source here, so a sort change has to call resort itself.
     */
    private val sortedSongs = MediatorLiveData<List<Song>>().apply { addSource(allSongs) { resort() } }

    /** Every song, in the order that [sortingType] and [sortAsc] give. */
    val songs: LiveData<List<Song>> = sortedSongs

    // The setters of the states that have a set function are named apart from it for the JVM.
    @set:JvmName("assignCurrentSong")
    var currentSong by mutableStateOf<Song?>(null)
        private set
    var isEditingSong by mutableStateOf(false)
        private set
    @set:JvmName("assignScreenVisible")
    var isScreenVisible by mutableStateOf(false)
        private set

    // The song being created or edited.
    var titleField by mutableStateOf("")
        private set
    var artistField by mutableStateOf("")
        private set
    /**
     * Maps a section key to its chord text, such as "Couplet 1" to "C G Am F", in the order the
     * sections were added.
     */
    val struct = SectionMap()
    val sectionTypes = listOf("Intro", "Couplet", "Refrain", "Pont", "Solo", "Outro")
    var sectionDropdownState by mutableStateOf(false)
        private set
    /**
     * The internal key of the section type chosen in the dropdown. currentSection holds its
     * translated name.
     */
    private var currentStructType = ""
    var currentSection by mutableStateOf("")
        private set
    var currentChords by mutableStateOf("")
        private set

    // Deleting.
    @set:JvmName("assignSongToDelete")
    var songToDelete by mutableStateOf<Song?>(null)
    @set:JvmName("assignShowDeleteSongDialog")
    var showDeleteSongDialog by mutableStateOf(false)
    var showDeleteSectionDialog by mutableStateOf(false)
    var sectionToDelete by mutableStateOf<String?>(null)
    var chordsToDelete by mutableStateOf<String?>(null)

    // The chord shown in ChordGlimpse.
    @set:JvmName("assignChordInDialogName")
    var chordInDialogName by mutableStateOf("")
    @set:JvmName("assignShowChordDialog")
    var showChordDialog by mutableStateOf(false)
    var chordDialogResultId by mutableIntStateOf(0)

    fun updateSortingType() {
        // Cycles 0, 1, 2, then back to 0.
        sortingType.value = (sortingType.value + 1) % 3
        resort()
    }

    fun updateSortingOrder() {
        sortAsc.value = !sortAsc.value
        resort()
    }

    private fun resort() {
        // Does nothing before the DAO's first emission, while allSongs.value is still null.
        allSongs.value?.let { sortedSongs.value = sortSongs(it, sortingType.value, sortAsc.value) }
    }

    fun setCurrentSong(song: Song) {
        currentSong = song
    }

    fun resetCurrentSong() {
        currentSong = null
    }

    fun updateIsEditingSong(editing: Boolean) {
        isEditingSong = editing
    }

    fun setScreenVisible(visible: Boolean) {
        isScreenVisible = visible
    }

    fun resetCreation() {
        titleField = ""
        artistField = ""
        struct.clear()
        currentStructType = ""
        currentSection = ""
        currentChords = ""
    }

    fun updateTitleField(title: String) {
        titleField = title
    }

    fun updateArtistField(artist: String) {
        artistField = artist
    }

    fun updateStructDropdownState(visible: Boolean) {
        sectionDropdownState = visible
    }

    fun updateCurrentStructType(type: String) {
        currentStructType = type
        currentSection = getLocalizedSectionName(type)
    }

    fun updateCurrentChords(chords: String) {
        currentChords = chords
    }

    /** Adds the typed chords as the next section of the chosen type: "Couplet 2" after "Couplet 1". */
    fun addStructItem() {
        // With keys "Couplet 1" and "Couplet 3", numbers is [1, 3] and the new key is "Couplet 4".
        // With no Couplet key yet, it is "Couplet 1". Keys without a numeric second part are
        // skipped.
        val numbers = struct.keys.map { it.split(" ") }
            .filter { it[0] == currentStructType }
            .mapNotNull { it.getOrNull(1)?.toIntOrNull() }
        // Assigning by index goes through put, which raises SectionMap's version. The typed chords
        // are then cleared for the next section.
        struct["$currentStructType ${(numbers.maxOrNull() ?: 0) + 1}"] = currentChords
        currentChords = ""
    }

    /** Stores a new song, or [currentSong] updated when it is given, then ends editing. */
    suspend fun saveSong(
        title: String,
        artist: String,
        struct: Map<String, String>,
        context: Context,
        currentSong: Song? = null,
    ) {
        // "C  G Am" becomes [C, G, Am]. Splitting on single spaces leaves empty pieces where
        // spaces repeat, and the blank filter drops them.
        val structure = struct.mapValues { (_, chords) -> chords.split(" ").filter { it.isNotBlank() } }
        // An update keeps the song's id, so upsert replaces the stored row, and it refreshes the
        // date. A new song takes id 0 and the current time as its defaults.
        val song = currentSong?.copy(title = title, artist = artist, structure = structure, date = System.currentTimeMillis())
            ?: Song(title = title, artist = artist, structure = structure)
        db.upsert(song)
        // Only when editing does currentSong become the stored copy, so that it matches what was
        // saved.
        if (currentSong != null) this.currentSong = song
        isEditingSong = false
    }

    /** Opens the edit screen filled from [song]. */
    fun initEdition(song: Song) {
        // Clears any half-typed creation first so its sections do not mix with this song's.
        resetCreation()
        titleField = song.title
        artistField = song.artist
        // Joins the chords with single spaces, reversing saveSong's split. putAll raises the
        // version once.
        struct.putAll(song.structure.mapValues { (_, chords) -> chords.joinToString(" ") })
        currentSong = song
        isEditingSong = true
    }

    fun setSongToDelete(song: Song) {
        songToDelete = song
    }

    fun setShowDeleteSongDialog(show: Boolean) {
        showDeleteSongDialog = show
    }

    fun deleteSong(song: Song, context: Context) {
        // Runs in viewModelScope. currentSong is cleared at once, without waiting for the delete,
        // and it is matched by id so that an older copy of the shown song still counts.
        viewModelScope.launch { db.delete(song) }
        if (currentSong?.id == song.id) currentSong = null
    }

    /** A section key such as "Couplet 2" as it reads in the app's language: "Verse 2". */
    fun getLocalizedSectionName(key: String): String {
        // "Couplet 2" splits into [Couplet, 2], so number is " 2" and the result is the verse
        // string followed by " 2".
        val parts = key.split(" ")
        val number = if (parts.size > 1) " " + parts[1] else ""
        // An unlisted name returns an empty string straight away, dropping the number too.
        val name = when (parts[0]) {
            "Couplet" -> R.string.section_verse
            "Refrain" -> R.string.section_chorus
            "Pont" -> R.string.section_bridge
            "Solo" -> R.string.section_solo
            "Intro" -> R.string.section_intro
            "Outro" -> R.string.section_outro
            else -> return ""
        }
        return application.getString(name) + number
    }

    fun setChordInDialogName(name: String) {
        chordInDialogName = name
    }

    fun setShowChordDialog(show: Boolean) {
        showChordDialog = show
    }

    fun playChord(chord: Chord) = player.play(chord)
}
