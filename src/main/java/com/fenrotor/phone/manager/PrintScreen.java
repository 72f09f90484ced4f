package com.fenrotor.phone.manager;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import com.fenrotor.core.util.ContextUtil;
import com.fenrotor.core.util.ImageUtil;

import java.io.File;

/**
 * Screenshots of the current screen.
 */
public class PrintScreen {

    /**
     * Draws the activity's window without the status bar into a new bitmap.
     */
    public static Bitmap getPrintCropBitmap(Activity activity) {
        // The decor view must already be laid out: with a width or height of 0, createBitmap
        // throws.
        View view = activity.getWindow().getDecorView();
        Rect frame = new Rect();
        // frame.top is where the visible window starts below the status bar; that strip is cut off
        // below.
        view.getWindowVisibleDisplayFrame(frame);
        // ARGB_8888 takes 4 bytes a pixel: a 1080 × 1920 screen needs about 8.3 MB, and the
        // cropped copy needs about as much again.
        Bitmap screen = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(screen));
        // The crop keeps the full width and drops the top frame.top rows.
        return Bitmap.createBitmap(screen, 0, frame.top, screen.getWidth(), screen.getHeight() - frame.top);
    }

    /**
     * Saves the bitmap as a PNG in the screenshot folder.
     *
     * @return the file's path, "" when it could not be saved
     */
    public static String getSaveBitmapFromPath(Bitmap bitmap) {
        File dir = new File(ContextUtil.getSDPath() + "/u17dailycomic/screenshot");
        // Named by the current time in ms, so two saves in the same ms write to the same file.
        String path = new File(dir, System.currentTimeMillis() + ".png").getAbsolutePath();
        // Checks run in order: no folder is created for a null bitmap, and nothing is saved when
        // the folder cannot be made.
        if (bitmap != null && (dir.isDirectory() || dir.mkdirs()) && ImageUtil.saveBitmap2file(bitmap, path)) {
            return path;
        }
        return "";
    }
}
