/*
 * Blurs a mutable ARGB_8888 copy of the source, leaving the source untouched. It runs one
 * averaging routine twice over int pixel arrays: once along rows into a scratch array, then along
 * columns back into the first array.
 */
package com.belravel.nba.mobile.home;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Blur of the headline photos: a box blur of the given radius, run horizontally then vertically
 * over a copy of the bitmap. A radius below 1 returns the copy unblurred.
 */
public class Blur {

    public static Bitmap fastblur(Context context, Bitmap source, int radius) {
        Bitmap bitmap = source.copy(Bitmap.Config.ARGB_8888, true);
        if (radius < 1) {
            return bitmap;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] pass = new int[w * h];
        // Row pass: the lines are the h rows of length w, with neighbours 1 apart and rows w
        // apart.
        blur(pixels, pass, w, h, radius, 1, w);
        // Column pass over the row result: the lines are the w columns of length h, with
        // neighbours w apart and columns 1 apart. The output lands back in pixels.
        blur(pass, pixels, h, w, radius, w, 1);
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /**
     * Averages each pixel with its neighbours along one direction: lines of length n, count lines;
     * step is the distance between neighbours in a line, lineStep the distance between lines.
     */
    private static void blur(int[] in, int[] out, int n, int count, int radius, int step, int lineStep) {
        for (int line = 0; line < count; line++) {
            int base = line * lineStep;
            for (int i = 0; i < n; i++) {
                int a = 0, r = 0, g = 0, b = 0, k = 0;
                // The window is clipped at both ends, so edge pixels average fewer neighbours. For
                // example, radius 2 at i = 0 covers j = 0 to 2 with k = 3, and red values 30, 60
                // and 90 give 60.
                for (int j = Math.max(0, i - radius); j <= Math.min(n - 1, i + radius); j++) {
                    int p = in[base + j * step];
                    // The unsigned shift keeps alpha in 0 to 255 even when the top bit is set.
                    a += p >>> 24;
                    r += (p >> 16) & 0xff;
                    g += (p >> 8) & 0xff;
                    b += p & 0xff;
                    k++;
                }
                // k is at least 1 because the window always includes i. Integer division
                // truncates, so every channel average rounds down.
                out[base + i * step] = ((a / k) << 24) | ((r / k) << 16) | ((g / k) << 8) | (b / k);
            }
        }
    }
}
