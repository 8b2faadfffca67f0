/*
 * Test helper that waits for Compose to go idle, then draws the activity's decor view on the UI
 * thread into a new ARGB_8888 bitmap of the view's size.
 */
package com.dorronia.kords

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.activity.ComponentActivity
import androidx.compose.ui.test.junit4.AndroidComposeTestRule

/**
 * The activity's window as it is drawn now. (Under Robolectric, captureToImage waits for a draw
 * that never comes.)
 */
fun AndroidComposeTestRule<*, out ComponentActivity>.drawWindow(): Bitmap {
    waitForIdle()
    val view = activity.window.decorView
    val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
    runOnUiThread { view.draw(Canvas(bitmap)) }
    return bitmap
}
