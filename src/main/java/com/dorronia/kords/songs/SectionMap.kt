/*
 * Makes a LinkedHashMap observable by Compose. Reads of size, entries and get go through a version
 * counter kept in Compose state, so any composable that reads them subscribes to that counter.
 * put, putAll, remove and clear raise the counter, and those readers then recompose.
 */
package com.dorronia.kords.songs

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.setValue

/**
 * A song's sections being edited, section key to chords, in the order they were added. Reads
 * and writes go through a Compose state, so the screens that read it follow its changes.
 */
class SectionMap : LinkedHashMap<String, String>() {
    /**
     * Only the act of reading this counter matters to Compose. Its numeric value is never used.
     */
    private var version by mutableIntStateOf(0)

    /**
     * version.let reads the state to register the read and then returns the map's own value.
     */
    override val size: Int
        get() = version.let { super.size }
    override val entries: MutableSet<MutableMap.MutableEntry<String, String>>
        get() = version.let { super.entries }

    override fun get(key: String): String? = version.let { super.get(key) }

    override fun put(key: String, value: String): String? = super.put(key, value).also { version++ }

    override fun putAll(from: Map<out String, String>) = super.putAll(from).also { version++ }

    override fun remove(key: String, value: String): Boolean = super.remove(key, value).also { version++ }

    override fun clear() = super.clear().also { version++ }
}
