/*
 * Pairs a title with an id; as a plain class, its instances compare by reference.
 */
package com.dorronia.kords.settings

class LanguageItem (
    val title:String,
    val id:String,
)
