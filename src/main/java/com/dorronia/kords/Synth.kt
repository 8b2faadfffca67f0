/*
 * Kotlin bindings to native synth functions; the companion init loads the native library first.
 */
package com.dorronia.kords

class Synth {
    companion object {
        init {
            System.loadLibrary("native-lib")
        }
    }

    external fun init()
    external fun loadSf2(path: String): Int
    external fun noteOn(ch: Int, key: Int, vel: Int)
    external fun noteOff(ch: Int, key: Int)
    external fun release()
}
