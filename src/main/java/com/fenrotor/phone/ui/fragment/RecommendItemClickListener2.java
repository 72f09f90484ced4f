/*
 * Item click handler for the recommendation list. It logs the item id and builds an intent for
 * ComicDetailActivity with the clicked comic's id under extra_int_comicid. It reports that id to
 * BfdAgent.onFeedback before starting the activity.
 */
package com.fenrotor.phone.ui.fragment;

import android.content.Intent;
import android.view.View;

import com.brarizo.mobile.BfdAgent;
import com.fenrotor.phone.listener.OnItemClickListener;
import com.fenrotor.phone.log.LogUtil;
import com.fenrotor.phone.model.ComicListItem;
import com.fenrotor.phone.ui.ComicDetailActivity;

class RecommendItemClickListener2 implements OnItemClickListener {
    final RecommendDataCallback callback;

    RecommendItemClickListener2(RecommendDataCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onItemClick(View view, int position) {
        LogUtil.verbose(this.getClass().getName(), "" + this.callback.fragment.mRecommendAdapter.getItemId(position));
        // getItem returns an Object, so the cast assumes the adapter holds ComicListItem entries.
        ComicListItem comicListItem = (ComicListItem) this.callback.fragment.mRecommendAdapter.getItem(position);
        Intent intent = new Intent(this.callback.fragment.getActivity(), ComicDetailActivity.class);
        intent.putExtra("extra_int_comicid", comicListItem.getComicId());
        // The reported id is read from recommendComicList by the same position used on the
        // adapter. The two match because RecommendDataCallback gave the adapter that list.
        BfdAgent.onFeedback(this.callback.fragment.getActivity(), "rec_BA03463B_4FD4_F742_4DAD_41F801078EB0", String.valueOf(this.callback.fragment.recommendComicList.get(position).getComicId()));

        this.callback.fragment.startActivity(intent);
    }
}
