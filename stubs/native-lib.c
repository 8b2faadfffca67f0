/*
 * Stand-in for the app's native library "native-lib": the sound synthesizer and the audio
 * device behind com.dorronia.kords.Synth. It makes no sound. It prints each call it gets on
 * standard output, and loadSf2 returns -1 for a soundfont path it cannot open, 0 otherwise.
 * The Maven build compiles it with gcc; the app finds it through java.library.path.
 */
#include <jni.h>
#include <stdio.h>

JNIEXPORT void JNICALL Java_com_dorronia_kords_Synth_init(JNIEnv *env, jobject self) {
    printf("synth: init\n");
    fflush(stdout);
}

JNIEXPORT jint JNICALL Java_com_dorronia_kords_Synth_loadSf2(JNIEnv *env, jobject self, jstring path) {
    const char *file_name = (*env)->GetStringUTFChars(env, path, NULL);
    FILE *file = fopen(file_name, "rb");
    printf("synth: loadSf2 %s%s\n", file_name, file ? "" : " (cannot open)");
    fflush(stdout);
    (*env)->ReleaseStringUTFChars(env, path, file_name);
    if (!file) {
        return -1;
    }
    fclose(file);
    return 0;
}

JNIEXPORT void JNICALL Java_com_dorronia_kords_Synth_noteOn(JNIEnv *env, jobject self, jint ch, jint key, jint vel) {
    printf("synth: noteOn ch=%d key=%d vel=%d\n", ch, key, vel);
    fflush(stdout);
}

JNIEXPORT void JNICALL Java_com_dorronia_kords_Synth_noteOff(JNIEnv *env, jobject self, jint ch, jint key) {
    printf("synth: noteOff ch=%d key=%d\n", ch, key);
    fflush(stdout);
}

JNIEXPORT void JNICALL Java_com_dorronia_kords_Synth_release(JNIEnv *env, jobject self) {
    printf("synth: release\n");
    fflush(stdout);
}
