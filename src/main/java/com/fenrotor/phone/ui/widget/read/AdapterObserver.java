/*
 * Keeps ListImageView's layout in step with its image adapter. A data change refreshes the item
 * count and spacing around the items already laid out. An invalidation clears every item and
 * refills from the top padding, resetting the current index, scroll direction and reading
 * position.
 */
package com.fenrotor.phone.ui.widget.read;

import android.database.DataSetObserver;

import com.fenrotor.core.util.Vector2Int;

class AdapterObserver extends DataSetObserver {

    final ListImageView view;

    AdapterObserver(ListImageView view) {
        this.view = view;
    }

    @Override
    public void onChanged() {
        super.onChanged();
        view.layoutInProgress = true;
        // layoutInProgress stays true for the whole rebuild, and a running scroll animation is
        // stopped only while isUpdatingLayout is set.
        if(view.scrollAnimator != null && view.isUpdatingLayout) {
            view.scrollAnimator.stopAnimation();
        }

        // The previous count is saved before the adapter's new count replaces itemCount, so both
        // are set when removeEdgeItem and the spacing pass run.
        view.previousPageCount = view.itemCount;
        view.itemCount = view.getAdapter().getImageCount();

        view.removeEdgeItem();

        view.distributeIntervalSpacing();
        view.invalidate();
        view.layoutInProgress = false;
    }

    @Override
    public void onInvalidated() {
        super.onInvalidated();
        view.layoutInProgress = true;
        if(view.scrollAnimator != null && view.isUpdatingLayout) {
            view.scrollAnimator.stopAnimation();
        }
        // Items are cleared before the counts and index are reloaded, so the refill below starts
        // from an empty list.
        view.clearItems();
        view.previousPageCount = view.itemCount;
        view.itemCount = view.imageAdapter.getImageCount();
        view.currentIndex = view.imageAdapter.getCurrentChapterIndex();

        view.isScrollingDown = true;
        view.readingPosition = -1;

        // Touch zones are rebuilt from the viewport size before the list is refilled from the top
        // padding.
        view.imageTouchProgressListener.updateZones(new Vector2Int(view.viewportRect.width(), view.viewportRect.height()));

        int startY = view.getPaddingTop();
        view.clampAndFillFrom(startY);
        view.distributeIntervalSpacing();
        view.updateReadingPosition();

        view.invalidate();
        view.layoutInProgress = false;
    }
}
