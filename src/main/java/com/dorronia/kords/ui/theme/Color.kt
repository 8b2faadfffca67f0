/*
 * Defines fully opaque Compose colors for the app theme as 0xAARRGGBB longs: one white, six blues
 * and two greys.
 */
package com.dorronia.kords.ui.theme

import androidx.compose.ui.graphics.Color

val White = Color(0xFFFFFFFF)

val Blue50 = Color(0xFFE8F1FB)
val Blue100 = Color(0xFFAACCEE)
val Blue200 = Color(0xFF3385D7)
val Blue300 = Color(0xFF113355)
val Blue400 = Color(0xFF0D2944)
val Blue500 = Color(0xFF0A1F33)

val Grey300 = Color(0xFFABABAB)
val Grey700 = Color(0xFF555555)
