/*
 * Turns a bitmap into a new bitmap with one of eight effects, picked by an index into both
 * EFFECT_NAMES and BLUR_RADII. applyEffect sends an index with a positive radius to blur, which
 * box-blurs the raw ARGB ints in two boxPass runs. Every other index is drawn through a
 * ColorMatrix built by colorMatrix. Nothing is kept between calls, so one instance can serve any
 * number of bitmaps.
 */
package eagle.galleryplus.photogallery.glsurface;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

/**
 * The photo effects, computed on the CPU: colour-matrix effects and two strengths of blur. Effect
 * ids are positions in the effect strip.
 */
public class BlurEffectProcessor {
    public static final String[] EFFECT_NAMES = {"Original", "Grayscale", "Sepia", "Negative", "Warm", "Cool",
            "Blur", "Strong Blur"};
    /**
     * Index-aligned with EFFECT_NAMES: only ids 6 and 7 are positive, giving blur windows of 7 and
     * 17 pixels.
     */
    private static final int[] BLUR_RADII = {0, 0, 0, 0, 0, 0, 3, 8};

    /**
     * Needs nothing from the context: every effect runs on the CPU.
     */
    public BlurEffectProcessor(Context context) {
    }

    public int getEffectCount() {
        return EFFECT_NAMES.length;
    }

    /**
     * Returns a new bitmap holding the effect applied to source; source itself is left as it is.
     */
    public Bitmap applyEffect(Bitmap source, int effectId) {
        // An id outside 0 to 7 throws ArrayIndexOutOfBoundsException here, before any bitmap is
        // made.
        if (BLUR_RADII[effectId] > 0) {
            return blur(source, BLUR_RADII[effectId]);
        }
        Bitmap output = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix(effectId)));
        new Canvas(output).drawBitmap(source, 0, 0, paint);
        return output;
    }

    /**
     * Starts from the identity matrix, so id 0 and any id without a case leave colours unchanged.
     * Each 20-float array is four ColorMatrix rows of R, G, B and A multipliers plus an added
     * offset: case 3 maps each channel c to 255 - c, case 4 adds 30, 10 and -20 to red, green and
     * blue, and case 5 adds -20, 5 and 30.
     */
    private static ColorMatrix colorMatrix(int effectId) {
        ColorMatrix matrix = new ColorMatrix();
        switch (effectId) {
            case 1:
                matrix.setSaturation(0);
                break;
            case 2:
                matrix.setSaturation(0);
                ColorMatrix tint = new ColorMatrix();
                // postConcat applies this after the desaturation, so a grey of 200 comes out as
                // red 200, green 178, blue 142.
                tint.setScale(1f, 0.89f, 0.71f, 1f);
                matrix.postConcat(tint);
                break;
            case 3:
                matrix.set(new float[]{-1, 0, 0, 0, 255, 0, -1, 0, 0, 255, 0, 0, -1, 0, 255, 0, 0, 0, 1, 0});
                break;
            case 4:
                matrix.set(new float[]{1, 0, 0, 0, 30, 0, 1, 0, 0, 10, 0, 0, 1, 0, -20, 0, 0, 0, 1, 0});
                break;
            case 5:
                matrix.set(new float[]{1, 0, 0, 0, -20, 0, 1, 0, 0, 5, 0, 0, 1, 0, 30, 0, 0, 0, 1, 0});
                break;
            default:
                break;
        }
        return matrix;
    }

    /**
     * A box blur, one pass across and one down, each pixel the mean of the 2 * radius + 1 pixels
     * around it (edges repeat the border pixel).
     */
    private static Bitmap blur(Bitmap source, int radius) {
        int width = source.getWidth();
        int height = source.getHeight();
        int[] pixels = new int[width * height];
        source.getPixels(pixels, 0, width, 0, 0, width, height);
        int[] across = new int[pixels.length];
        boxPass(pixels, across, width, height, 1, width, radius);
        boxPass(across, pixels, height, width, width, 1, radius);
        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        output.setPixels(pixels, 0, width, 0, 0, width, height);
        return output;
    }

    /**
     * Averages along lines of length pixels; step moves along a line, lineStep from one line to
     * the next.
     */
    private static void boxPass(int[] in, int[] out, int length, int lines, int step, int lineStep, int radius) {
        int window = 2 * radius + 1;
        for (int line = 0; line < lines; line++) {
            int start = line * lineStep;
            for (int i = 0; i < length; i++) {
                int a = 0, r = 0, g = 0, b = 0;
                // Indexes past either end are clamped, so with radius 3 the first pixel's window
                // counts the border pixel four times.
                for (int k = -radius; k <= radius; k++) {
                    int pixel = in[start + Math.min(length - 1, Math.max(0, i + k)) * step];
                    a += pixel >>> 24;
                    r += (pixel >> 16) & 0xFF;
                    g += (pixel >> 8) & 0xFF;
                    b += pixel & 0xFF;
                }
                // Integer division rounds each channel's mean down.
                out[start + i * step] = (a / window) << 24 | (r / window) << 16 | (g / window) << 8 | (b / window);
            }
        }
    }
}
