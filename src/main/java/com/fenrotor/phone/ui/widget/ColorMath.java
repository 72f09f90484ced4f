/*
 * Static color helpers: clamping, putting an alpha byte on a packed ARGB int, blending two colors
 * through CMYK space, and running a task once after a view's next global layout. blendColors
 * converts both inputs with rgbToCmyk, mixes the four channels linearly and packs the result with
 * cmykToRgb. runWhenLaidOut hands the view and task to OnLayoutOnce.
 */
package com.fenrotor.phone.ui.widget;

import android.view.View;
import android.view.ViewTreeObserver;

/**
 * 颜色辅助类
 */
public final class ColorMath {
    private ColorMath() {
    }

    public static float clamp(float value, float min, float max) {
        return Math.min(max, Math.max(min, value));
    }


    public static int applyAlpha(float alpha, int baseColor) {
        int alphaBytes = (int) (255 * alpha);
        // Clamps after scaling, so alpha outside 0..1 saturates; e.g. 1.2f gives 306, which
        // becomes 255.
        alphaBytes = Math.min(255, Math.max(0, alphaBytes));
        // The mask drops any alpha in baseColor; addition acts as OR because the two bit fields do
        // not overlap.
        return (alphaBytes << 24) + (baseColor & 0x00FFFFFF);
    }

    public static void runWhenLaidOut(View toBeLaidOut, Runnable then) {
        ViewTreeObserver vto = toBeLaidOut.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new OnLayoutOnce(toBeLaidOut, then));
    }

    public static int blendColors(int startColor, int endColor, float ratio) {
        float[] cmyk1 = rgbToCmyk(startColor);
        float[] cmyk2 = rgbToCmyk(endColor);

        float[] blend = new float[4];
        for (int i = 0; i < 4; i++) {
            // Linear mix per channel: ratio 0 keeps the start color's channel and ratio 1 the end
            // color's.
            blend[i] = Math.min(1.0f, cmyk1[i] * (1 - ratio) + cmyk2[i] * ratio);
        }

        // cmykToRgb returns no alpha bits, so the result is forced fully opaque.
        return cmykToRgb(blend) & 0x00FFFFFF | 0xFF000000;
    }

    public static float[] rgbToCmyk(int rgbColor) {
        int r = (rgbColor & 0xFF0000) >> 16;
        int g = (rgbColor & 0x00FF00) >> 8;
        int b = (rgbColor & 0x0000FF);

        // k is one minus the brightest channel: white gives 0, pure black gives 1.
        float k = Math.min(1 - (float) r / 255, Math.min(1 - (float) g / 255, 1 - (float) b / 255));

        float c, m, y;
        // Pure black would divide by zero below, so its c, m and y are set to 1 directly.
        if (k == 1) {
            c = m = y = 1;
        } else {
            c = (1 - (float) r / 255 - k) / (1 - k);
            m = (1 - (float) g / 255 - k) / (1 - k);
            y = (1 - (float) b / 255 - k) / (1 - k);
        }

        return new float[]{c, m, y, k};
    }

    public static int cmykToRgb(float[] cmyk) {
        float c = cmyk[0];
        float m = cmyk[1];
        float y = cmyk[2];
        float k = cmyk[3];

        // Folds k back into each channel; e.g. c 0.5 and k 0.5 give 0.75, so red is (int) (0.25 *
        // 255) = 63.
        c = Math.min(1, c * (1 - k) + k);
        m = Math.min(1, m * (1 - k) + k);
        y = Math.min(1, y * (1 - k) + k);

        int r = (int) ((1 - c) * 255) & 0xFF;
        int g = (int) ((1 - m) * 255) & 0xFF;
        int b = (int) ((1 - y) * 255) & 0xFF;

        return (r << 16) + (g << 8) + b;
    }
}
