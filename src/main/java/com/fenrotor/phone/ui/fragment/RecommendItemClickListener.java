/*
 * When a view tagged with a RecommendItemContent is clicked, passes that content to the binder's
 * openRecommendMore; a view with any other tag or no tag is ignored.
 */
package com.fenrotor.phone.ui.fragment;

import android.view.View;

import com.fenrotor.phone.model.RecommendItemContent;

class RecommendItemClickListener implements View.OnClickListener {
    final RecommendFragment.RecommendBinder owner;

    RecommendItemClickListener(RecommendFragment.RecommendBinder recommendBinder) {
        this.owner = recommendBinder;
    }

    @Override
    public void onClick(View view) {
        if (view.getTag() != null && (view.getTag() instanceof RecommendItemContent)) {
            this.owner.openRecommendMore((RecommendItemContent) view.getTag());
        }
    }
}
