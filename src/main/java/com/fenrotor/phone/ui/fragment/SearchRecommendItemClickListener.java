/*
 * Click handler for the search home recommendation strip. It logs the clicked item's id and builds
 * an intent for ComicDetailActivity with the comic id under extra_int_comicid. It reports the id
 * to BfdAgent.onFeedback with a fixed key, then starts the activity from the fragment.
 */
package com.fenrotor.phone.ui.fragment;

import android.content.Intent;
import android.view.View;

import com.brarizo.mobile.BfdAgent;
import com.fenrotor.phone.listener.OnItemClickListener;
import com.fenrotor.phone.log.LogUtil;
import com.fenrotor.phone.model.ComicListItem;
import com.fenrotor.phone.ui.ComicDetailActivity;

class SearchRecommendItemClickListener implements OnItemClickListener {
    final SearchRecommendCallback callback;

    SearchRecommendItemClickListener(SearchRecommendCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onItemClick(View view, int position) {
        LogUtil.verbose(this.getClass().getName(), "" + this.callback.fragment.adapter.getItemId(position));
        // getItem returns an Object, so the cast assumes the adapter holds ComicListItem entries.
        ComicListItem comicListItem = (ComicListItem) this.callback.fragment.adapter.getItem(position);
        Intent intent = new Intent(this.callback.fragment.getActivity(), ComicDetailActivity.class);
        intent.putExtra("extra_int_comicid", comicListItem.getComicId());
        // The feedback id is read from comicItems at the same position, which matches because the
        // callback gave the adapter that list.
        BfdAgent.onFeedback(this.callback.fragment.getActivity(), "rec_BA03463B_4FD4_F742_4DAD_41F801078EB0", String.valueOf(this.callback.fragment.comicItems.get(position).getComicId()));

        this.callback.fragment.startActivity(intent);
    }
}
