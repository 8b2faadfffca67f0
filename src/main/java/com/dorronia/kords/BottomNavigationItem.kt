/*
 * Describes one bottom navigation tab: its label, selected and unselected icons, and a news flag.
 */
package com.dorronia.kords

import androidx.compose.ui.graphics.vector.ImageVector

data class BottomNavigationItem(
    val label: String,
    val selectedIcon: ImageVector,
    val unselectedIcon: ImageVector,
    val hasNews: Boolean,
)
