package com.fenrotor.phone.ui.fragment;

import android.view.View;

import com.fenrotor.phone.ui.adapter.ImageViewPagerAdapter;

/**
 * Hands the tapped gallery item to the binder, which opens its comic or its link.
 */
class GalleryItemClickListener implements ImageViewPagerAdapter.ItemClickListener {
    final RecommendFragment.RecommendBinder owner;

    GalleryItemClickListener(RecommendFragment.RecommendBinder recommendBinder) {
        this.owner = recommendBinder;
    }

    @Override
    public void onItemClick(View view, int position) {
        // position must be a valid index into galleryItems, or get() throws.
        this.owner.onGalleryItemClick(this.owner.galleryItems.get(position));
    }
}
