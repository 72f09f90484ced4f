/*
 * Measures how large the editor's current text would be at a trial size and reports 1 when it
 * overflows and -1 when it fits, so a caller can search for a fitting size. As a side effect it
 * sets the editor's paint to that size and writes the measured width and height into the editor's
 * shared actualRect.
 */
package com.fenrotor.phone.ui.widget.tucao;

import android.annotation.TargetApi;
import android.graphics.RectF;
import android.os.Build;
import android.text.Layout;
import android.text.StaticLayout;

class AutoFitTextSizer implements AutoFitEditText.SizeMeasurer {
    final AutoFitEditText editText;

    AutoFitTextSizer(AutoFitEditText argEditText) {
        editText = argEditText;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public int measure(int textSize, RectF availableSpace) {
        // The paint is changed in place, so after the call it keeps the last size that was tried.
        editText.textPaint.setTextSize(textSize);
        String text = editText.getText().toString();
        boolean singleLine = editText.getMaxLines() == 1;

        if (singleLine) {
            // On a single line the height is one line of font spacing and the width is the
            // unwrapped text width.
            editText.actualRect.bottom = editText.textPaint.getFontSpacing();
            editText.actualRect.right = editText.textPaint.measureText(text);
        } else {
            // Several lines are wrapped at availableWidth with the editor's own line spacing, so
            // the height matches what it will draw.
            StaticLayout layout = new StaticLayout(text, editText.textPaint,
                    editText.availableWidth, Layout.Alignment.ALIGN_NORMAL,
                    editText.lineSpacingMultiplier, editText.lineSpacingExtra,
                    true);

            // Return early if we have more lines
            if (editText.getMaxLines() != -1
                    && layout.getLineCount() > editText.getMaxLines())
                return 1;

            editText.actualRect.bottom = layout.getHeight();
            int maxWidth = -1;

            // The widest line becomes the width, cut down to an int: lines of 120.7 and 80.0 give
            // 120.
            for (int i = 0; i < layout.getLineCount(); i++) {
                if (maxWidth < layout.getLineWidth(i))
                    maxWidth = (int) layout.getLineWidth(i);
            }

            editText.actualRect.right = maxWidth;
        }

        // The rect is moved to the origin so that contains() compares only sizes, not positions.
        editText.actualRect.offsetTo(0, 0);
        if (availableSpace.contains(editText.actualRect))
            return -1;
        else
            return 1;
    }
}
