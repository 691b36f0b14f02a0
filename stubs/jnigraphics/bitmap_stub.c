/*
 * Stand-in for the NDK's libjnigraphics on this machine, which has no NDK: it is built into
 * libndklibrary.so and implements AndroidBitmap_getInfo/lockPixels/unlockPixels through the
 * Bitmap's Java methods, so the library runs on the JVM (Robolectric). Only ARGB_8888 bitmaps are
 * supported, and only one bitmap is locked at a time.
 */
#include <stdlib.h>
#include <android/bitmap.h>

/* The one locked bitmap: a global ref to it, its size and its R,G,B,A copy. */
static jobject locked_bitmap = NULL;
static int locked_width = 0;
static int locked_height = 0;
static uint8_t* locked_pixels = NULL;

/* How copyPixelsFromBuffer lays out a pixel's bytes on this runtime (A,R,G,B unpremultiplied in
 * Robolectric's LEGACY graphics, B,G,R,A premultiplied in its NATIVE graphics on x86-64): the
 * offsets of R, G, B and A and whether colours are premultiplied; layout_known is 0 until probed. */
static int layout_known = 0;
static int offset_r, offset_g, offset_b, offset_a, premultiplied;

/* Turns a pending Java exception into an error result. */
static int check_exception(JNIEnv* env) {
    if ((*env)->ExceptionCheck(env)) {
        (*env)->ExceptionClear(env);
        return 1;
    }
    return 0;
}

/* Calls an int-returning no-argument method of the bitmap. */
static jint call_int(JNIEnv* env, jobject bitmap, const char* name) {
    jclass cls = (*env)->GetObjectClass(env, bitmap);
    jint value = (*env)->CallIntMethod(env, bitmap, (*env)->GetMethodID(env, cls, name, "()I"));
    (*env)->DeleteLocalRef(env, cls);
    return value;
}

/* Calls getPixels or setPixels(int[], 0, width, 0, 0, width, height). */
static void call_pixels(JNIEnv* env, jobject bitmap, const char* name, jintArray colors, int w, int h) {
    jclass cls = (*env)->GetObjectClass(env, bitmap);
    jmethodID m = (*env)->GetMethodID(env, cls, name, "([IIIIIII)V");
    (*env)->CallVoidMethod(env, bitmap, m, colors, 0, w, 0, 0, w, h);
    (*env)->DeleteLocalRef(env, cls);
}

/* Returns Bitmap.Config.ARGB_8888. */
static jobject argb_config(JNIEnv* env) {
    jclass cls = (*env)->FindClass(env, "android/graphics/Bitmap$Config");
    if (cls == NULL) return NULL;
    jobject argb = (*env)->GetStaticObjectField(env, cls,
            (*env)->GetStaticFieldID(env, cls, "ARGB_8888", "Landroid/graphics/Bitmap$Config;"));
    (*env)->DeleteLocalRef(env, cls);
    return argb;
}

/* Learns the layout from copyPixelsToBuffer of a 2x1 bitmap, an opaque 0xFF102030 and a
 * half-transparent white; returns 0 or an error result. */
static int probe_layout(JNIEnv* env) {
    const jint colors[2] = { (jint) 0xFF102030, (jint) 0x80FFFFFF };
    uint8_t bytes[8] = { 0 };
    jclass cls = (*env)->FindClass(env, "android/graphics/Bitmap");
    jobject argb = argb_config(env);
    jintArray array = (*env)->NewIntArray(env, 2);
    if (check_exception(env) || cls == NULL || argb == NULL || array == NULL) return ANDROID_BITMAP_RESULT_JNI_EXCEPTION;
    (*env)->SetIntArrayRegion(env, array, 0, 2, colors);
    jobject probe = (*env)->CallStaticObjectMethod(env, cls, (*env)->GetStaticMethodID(env, cls, "createBitmap",
            "([IIILandroid/graphics/Bitmap$Config;)Landroid/graphics/Bitmap;"), array, 2, 1, argb);
    jobject buffer = (*env)->NewDirectByteBuffer(env, bytes, 8);
    if (check_exception(env) || probe == NULL || buffer == NULL) return ANDROID_BITMAP_RESULT_JNI_EXCEPTION;
    (*env)->CallVoidMethod(env, probe, (*env)->GetMethodID(env, cls, "copyPixelsToBuffer", "(Ljava/nio/Buffer;)V"), buffer);
    if (check_exception(env)) return ANDROID_BITMAP_RESULT_JNI_EXCEPTION;
    (*env)->DeleteLocalRef(env, buffer);
    (*env)->DeleteLocalRef(env, probe);
    (*env)->DeleteLocalRef(env, array);
    (*env)->DeleteLocalRef(env, argb);
    (*env)->DeleteLocalRef(env, cls);
    offset_r = offset_g = offset_b = offset_a = -1;
    for (int k = 0; k < 4; k++) {
        if (bytes[k] == 0x10) offset_r = k;
        if (bytes[k] == 0x20) offset_g = k;
        if (bytes[k] == 0x30) offset_b = k;
        if (bytes[k] == 0xFF) offset_a = k;
    }
    if (offset_r < 0 || offset_g < 0 || offset_b < 0 || offset_a < 0) return ANDROID_BITMAP_RESULT_BAD_PARAMETER;
    // premultiplied white at alpha 0x80 has R near 0x80, unpremultiplied 0xFF
    premultiplied = bytes[4 + offset_r] < 0xC0;
    layout_known = 1;
    return 0;
}

int AndroidBitmap_getInfo(JNIEnv* env, jobject jbitmap, AndroidBitmapInfo* info) {
    if (jbitmap == NULL || info == NULL) return ANDROID_BITMAP_RESULT_BAD_PARAMETER;
    jclass cls = (*env)->GetObjectClass(env, jbitmap);
    jobject config = (*env)->CallObjectMethod(env, jbitmap,
            (*env)->GetMethodID(env, cls, "getConfig", "()Landroid/graphics/Bitmap$Config;"));
    (*env)->DeleteLocalRef(env, cls);
    if (check_exception(env)) return ANDROID_BITMAP_RESULT_JNI_EXCEPTION;
    jobject argb = argb_config(env);
    if (check_exception(env)) return ANDROID_BITMAP_RESULT_JNI_EXCEPTION;
    int is_argb = config != NULL && (*env)->IsSameObject(env, config, argb);
    info->width = (uint32_t) call_int(env, jbitmap, "getWidth");
    info->height = (uint32_t) call_int(env, jbitmap, "getHeight");
    if (check_exception(env)) return ANDROID_BITMAP_RESULT_JNI_EXCEPTION;
    // other configs are not needed by the library and are reported as NONE
    info->format = is_argb ? ANDROID_BITMAP_FORMAT_RGBA_8888 : ANDROID_BITMAP_FORMAT_NONE;
    info->stride = info->width * 4;
    info->flags = 0;
    (*env)->DeleteLocalRef(env, argb);
    if (config != NULL) (*env)->DeleteLocalRef(env, config);
    return ANDROID_BITMAP_RESULT_SUCCESS;
}

int AndroidBitmap_lockPixels(JNIEnv* env, jobject jbitmap, void** addrPtr) {
    AndroidBitmapInfo info;
    if (locked_bitmap != NULL || addrPtr == NULL) return ANDROID_BITMAP_RESULT_BAD_PARAMETER;
    int result = AndroidBitmap_getInfo(env, jbitmap, &info);
    if (result != ANDROID_BITMAP_RESULT_SUCCESS) return result;
    int w = (int) info.width, h = (int) info.height;
    size_t n = (size_t) w * h;
    jintArray colors = (*env)->NewIntArray(env, (jsize) n);
    if (check_exception(env) || colors == NULL) return ANDROID_BITMAP_RESULT_ALLOCATION_FAILED;
    call_pixels(env, jbitmap, "getPixels", colors, w, h);
    if (check_exception(env)) {
        (*env)->DeleteLocalRef(env, colors);
        return ANDROID_BITMAP_RESULT_JNI_EXCEPTION;
    }
    uint8_t* pixels = malloc(n * 4);
    jint* c = (*env)->GetIntArrayElements(env, colors, NULL);
    if (pixels == NULL || c == NULL) {
        free(pixels);
        if (c != NULL) (*env)->ReleaseIntArrayElements(env, colors, c, JNI_ABORT);
        (*env)->DeleteLocalRef(env, colors);
        check_exception(env);
        return ANDROID_BITMAP_RESULT_ALLOCATION_FAILED;
    }
    // colour ints 0xAARRGGBB become R,G,B,A bytes
    for (size_t i = 0; i < n; i++) {
        uint32_t v = (uint32_t) c[i];
        pixels[i * 4] = (uint8_t) (v >> 16);
        pixels[i * 4 + 1] = (uint8_t) (v >> 8);
        pixels[i * 4 + 2] = (uint8_t) v;
        pixels[i * 4 + 3] = (uint8_t) (v >> 24);
    }
    (*env)->ReleaseIntArrayElements(env, colors, c, JNI_ABORT);
    (*env)->DeleteLocalRef(env, colors);
    locked_bitmap = (*env)->NewGlobalRef(env, jbitmap);
    locked_width = w;
    locked_height = h;
    locked_pixels = pixels;
    *addrPtr = pixels;
    return ANDROID_BITMAP_RESULT_SUCCESS;
}

/* Writes the locked bytes back into the bitmap; returns 0 or an error result. */
static int write_back(JNIEnv* env, jobject bitmap) {
    int w = locked_width, h = locked_height;
    size_t n = (size_t) w * h;
    jclass cls = (*env)->GetObjectClass(env, bitmap);
    jboolean is_mutable = (*env)->CallBooleanMethod(env, bitmap, (*env)->GetMethodID(env, cls, "isMutable", "()Z"));
    if (check_exception(env)) {
        (*env)->DeleteLocalRef(env, cls);
        return ANDROID_BITMAP_RESULT_JNI_EXCEPTION;
    }
    if (!is_mutable) {
        // setPixels throws on an immutable bitmap; the copy is rearranged in place into the
        // layout copyPixelsFromBuffer takes
        int result = layout_known ? 0 : probe_layout(env);
        if (result != 0) {
            (*env)->DeleteLocalRef(env, cls);
            return result;
        }
        for (size_t i = 0; i < n; i++) {
            uint8_t* p = locked_pixels + i * 4;
            uint8_t r = p[0], g = p[1], b = p[2];
            const uint8_t a = p[3];
            if (premultiplied && a != 255) {
                r = (uint8_t) ((r * a + 127) / 255);
                g = (uint8_t) ((g * a + 127) / 255);
                b = (uint8_t) ((b * a + 127) / 255);
            }
            p[offset_r] = r;
            p[offset_g] = g;
            p[offset_b] = b;
            p[offset_a] = a;
        }
        jobject buffer = (*env)->NewDirectByteBuffer(env, locked_pixels, (jlong) (n * 4));
        if (buffer != NULL) {
            (*env)->CallVoidMethod(env, bitmap,
                    (*env)->GetMethodID(env, cls, "copyPixelsFromBuffer", "(Ljava/nio/Buffer;)V"), buffer);
            (*env)->DeleteLocalRef(env, buffer);
        }
        (*env)->DeleteLocalRef(env, cls);
        return check_exception(env) || buffer == NULL ? ANDROID_BITMAP_RESULT_JNI_EXCEPTION : 0;
    }
    (*env)->DeleteLocalRef(env, cls);
    jintArray colors = (*env)->NewIntArray(env, (jsize) n);
    if (check_exception(env) || colors == NULL) return ANDROID_BITMAP_RESULT_ALLOCATION_FAILED;
    jint* c = (*env)->GetIntArrayElements(env, colors, NULL);
    if (c == NULL) {
        (*env)->DeleteLocalRef(env, colors);
        check_exception(env);
        return ANDROID_BITMAP_RESULT_ALLOCATION_FAILED;
    }
    // R,G,B,A bytes become colour ints 0xAARRGGBB
    for (size_t i = 0; i < n; i++) {
        const uint8_t* p = locked_pixels + i * 4;
        c[i] = (jint) (((uint32_t) p[3] << 24) | ((uint32_t) p[0] << 16) | ((uint32_t) p[1] << 8) | p[2]);
    }
    (*env)->ReleaseIntArrayElements(env, colors, c, 0);
    call_pixels(env, bitmap, "setPixels", colors, w, h);
    (*env)->DeleteLocalRef(env, colors);
    return check_exception(env) ? ANDROID_BITMAP_RESULT_JNI_EXCEPTION : 0;
}

int AndroidBitmap_unlockPixels(JNIEnv* env, jobject jbitmap) {
    if (locked_bitmap == NULL || !(*env)->IsSameObject(env, locked_bitmap, jbitmap)) {
        return ANDROID_BITMAP_RESULT_BAD_PARAMETER;
    }
    int result = write_back(env, jbitmap);
    free(locked_pixels);
    (*env)->DeleteGlobalRef(env, locked_bitmap);
    locked_bitmap = NULL;
    locked_pixels = NULL;
    return result;
}
