package com.fenrotor.phone.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Decodes an image file, sampled down to fit width x height; a size of -1 means no limit.
 */
class BitmapDecoder {
    static Bitmap decode(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the image size.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // The sample doubles while another halving still reaches the target. For example,
        // 4000x3000 into 1000x1000 gives sample 4 and 1000x750. A size of 0 or less skips that
        // side's check.
        while ((width > 0 && options.outWidth / (sample * 2) >= width)
                || (height > 0 && options.outHeight / (sample * 2) >= height)) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }
}
