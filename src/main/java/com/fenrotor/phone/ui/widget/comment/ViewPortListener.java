/*
 * Receives page scroll events from the list image view for ReadMainView. It passes them to the
 * owner's outside viewPortListener, records the position as the current page and refreshes the
 * status bar. It then recomputes whether the last image of the last chapter is the scrolled
 * position.
 */
package com.fenrotor.phone.ui.widget.comment;

import com.fenrotor.phone.model.Image;
import com.fenrotor.phone.model.ImageHelper;
import com.fenrotor.phone.ui.widget.read.PageScrollListener;

class ViewPortListener implements PageScrollListener {

    final ReadMainView owner;

    ViewPortListener(ReadMainView o1) {
        owner = o1;
    }

    @Override
    public void onPageChanged(int currentPosition) {
        if (owner.viewPortListener != null) {
            owner.viewPortListener.onPageChanged(currentPosition);
        }
    }

    @Override
    public void onPageScrolled(int currentPosition) {
        if (owner.viewPortListener != null) {
            owner.viewPortListener.onPageScrolled(currentPosition);
        }
        // Saved so battery updates can refresh the status bar at the same page.
        owner.currentPage = currentPosition;
        owner.updateStatusBar(currentPosition);
        // The bounds check keeps getImageHelperAt within the adapter. A released adapter is null,
        // so it is checked first.
        if (owner.readAdapter != null && currentPosition >= 0
                && currentPosition < owner.readAdapter.getImageCount()) {

            ImageHelper currentPage = owner.getImageHelperAt(currentPosition);
            Image image = currentPage.getImage();

            // True only at the adapter's final position while it reports the last chapter: with 30
            // images, position 29 in the last chapter sets it and position 28 clears it.
            owner.lastImageReached = currentPosition == owner.readAdapter.getImageCount() - 1
                    && owner.readAdapter.isLastChapter();
        }
    }
}
