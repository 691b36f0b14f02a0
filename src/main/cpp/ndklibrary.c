/*
 * ndklibrary: turns an RGBA_8888 bitmap in place into a relief (emboss) picture that shows its
 * structure at a chosen scale. Uses only the NDK's jnigraphics API, so it builds for a device too.
 *
 * Rule, per colour channel: relief = (p - local mean over a (2r+1)^2 window)
 *                                  + (p at (x+d, y+d) - p at (x-d, y-d)),
 * out = 128 + gain * relief, clamped to 0..255; r = size / 16, d = size / 256 (both at least
 * 1), gain = emboss * 128; alpha is kept. Window means come from a summed-area table, so the cost
 * is O(width * height) whatever the window.
 */
#include <stdint.h>
#include <stdlib.h>
#include <jni.h>
#include <android/bitmap.h>

/* Clamps v to lo..hi. */
static int clampi(int v, int lo, int hi) {
    return v < lo ? lo : (v > hi ? hi : v);
}

/* Copies channel c of the pixels into plane and fills sum, its summed-area table of
 * (w + 1) * (h + 1) entries with row 0 and column 0 zero. Unsigned wrap-around keeps every box
 * sum exact while the box's true sum fits in 32 bits. */
static void build_table(uint32_t* sum, uint8_t* plane, const uint8_t* pixels, int w, int h, int stride, int c) {
    const size_t tw = (size_t) w + 1;
    for (int x = 0; x <= w; x++) sum[x] = 0;
    for (int y = 0; y < h; y++) {
        const uint8_t* row = pixels + (size_t) y * stride + c;
        uint8_t* p = plane + (size_t) y * w;
        const uint32_t* above = sum + (size_t) y * tw;
        uint32_t* out = sum + (size_t) (y + 1) * tw;
        uint32_t run = 0;
        out[0] = 0;
        for (int x = 0; x < w; x++) {
            p[x] = row[(size_t) x * 4];
            run += p[x];
            out[x + 1] = above[x + 1] + run;
        }
    }
}

/* The relief filter on R,G,B,A pixels, `stride` bytes per row; leaves them unchanged if out of
 * memory. */
static void relief(uint8_t* pixels, int width, int height, int stride, int size, double emboss) {
    if (width <= 0 || height <= 0) return;
    const int r = size / 16 > 1 ? size / 16 : 1;
    const int d = size / 256 > 1 ? size / 256 : 1;
    const double gain = emboss * 128.0;
    const size_t tw = (size_t) width + 1;
    uint32_t* sum = malloc(tw * ((size_t) height + 1) * sizeof(uint32_t));
    uint8_t* plane = malloc((size_t) width * height);
    double* inv_w = malloc((size_t) width * sizeof(double));
    if (sum != NULL && plane != NULL && inv_w != NULL) {
        // 1 / window width per column (the window is cut at the edges)
        for (int x = 0; x < width; x++) {
            inv_w[x] = 1.0 / (clampi(x + r, 0, width - 1) - clampi(x - r, 0, width - 1) + 1);
        }
        for (int c = 0; c < 3; c++) {
            build_table(sum, plane, pixels, width, height, stride, c);
            for (int y = 0; y < height; y++) {
                const int y0 = clampi(y - r, 0, height - 1), y1 = clampi(y + r, 0, height - 1);
                const uint32_t* top = sum + (size_t) y0 * tw;
                const uint32_t* bottom = sum + (size_t) (y1 + 1) * tw;
                // light from the top left: values rising towards the bottom right face it
                const uint8_t* below = plane + (size_t) clampi(y + d, 0, height - 1) * width;
                const uint8_t* above = plane + (size_t) clampi(y - d, 0, height - 1) * width;
                const uint8_t* here = plane + (size_t) y * width;
                const double scale = 1.0 / (y1 - y0 + 1);
                uint8_t* row = pixels + (size_t) y * stride + c;
                for (int x = 0; x < width; x++) {
                    const int x0 = clampi(x - r, 0, width - 1), x1 = clampi(x + r, 0, width - 1);
                    const uint32_t box = bottom[x1 + 1] - bottom[x0] - top[x1 + 1] + top[x0];
                    const double mean = box * inv_w[x] * scale;
                    const int slope = below[clampi(x + d, 0, width - 1)] - above[clampi(x - d, 0, width - 1)];
                    const int v = (int) (128.5 + gain * ((here[x] - mean) + slope));
                    row[(size_t) x * 4] = (uint8_t) clampi(v, 0, 255);
                }
            }
        }
    }
    free(sum);
    free(plane);
    free(inv_w);
}

/* Applies the relief filter to the bitmap; returns without change if it is not RGBA_8888 or
 * cannot be locked. */
JNIEXPORT void JNICALL Java_magic_mobot_entity_NdkLibJniWrapper_calculate(JNIEnv* env, jclass cls,
        jobject bitmap, jint size, jdouble emboss) {
    AndroidBitmapInfo info;
    void* pixels = NULL;
    (void) cls;
    if (AndroidBitmap_getInfo(env, bitmap, &info) != ANDROID_BITMAP_RESULT_SUCCESS) return;
    if (info.format != ANDROID_BITMAP_FORMAT_RGBA_8888) return;
    if (AndroidBitmap_lockPixels(env, bitmap, &pixels) != ANDROID_BITMAP_RESULT_SUCCESS) return;
    if (pixels != NULL) {
        relief((uint8_t*) pixels, (int) info.width, (int) info.height, (int) info.stride, size, emboss);
    }
    AndroidBitmap_unlockPixels(env, bitmap);
}
