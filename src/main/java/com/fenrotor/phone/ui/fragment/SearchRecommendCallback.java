/*
 * Result callback for the search home recommendations. Each JSON object in the array becomes a
 * ComicListItem appended to the fragment's comicItems. A new SearchRecommendAdapter is then built,
 * attached to the recycler view, and given that list and a click listener. Setting
 * fragment.adapter here is what stops SearchHomeFragment.onResume from requesting again.
 */
package com.fenrotor.phone.ui.fragment;

import com.brarizo.mobile.BfdAgent;
import com.fenrotor.core.util.DataTypeUtils;
import com.fenrotor.phone.model.ComicListItem;
import com.fenrotor.phone.ui.adapter.SearchRecommendAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class SearchRecommendCallback extends BfdAgent.Runnable {
    final SearchHomeFragment fragment;

    SearchRecommendCallback(SearchHomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run(String recellid, JSONArray array) {
        // An empty result skips parsing, but the adapter is still created below, so no further
        // request is made on resume.
        if (!DataTypeUtils.isEmpty(array)) {
            int len = array.length();
            for (int i = 0; i < len; i++) {

                JSONObject item_obj;
                try {
                    item_obj = (JSONObject) array.get(i);
                    ComicListItem comicitem = new ComicListItem();
                    comicitem.setComicId(item_obj.optInt("iid"));
                    comicitem.setCover(item_obj.optString("img"));
                    comicitem.setName(item_obj.optString("title"));
                    // The opt calls tolerate missing keys, but author must be present with at
                    // least one entry or a JSONException ends the loop.
                    comicitem.setsAuthorName(item_obj.getJSONArray("author").getString(0));
                    fragment.comicItems.add(comicitem);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Parsing stops at the first failing item. With five items where the third
                    // lacks author, only the first two are kept.
                    break;
                }
            }
        }
        // The adapter is created after the list is filled and handed that same list, so positions
        // match comicItems.
        fragment.adapter = new SearchRecommendAdapter(fragment.getActivity());
        fragment.recommendRecyclerView.setAdapter(fragment.adapter);
        fragment.adapter.setItems(fragment.comicItems);
        fragment.adapter.setOnItemClickListener(new SearchRecommendItemClickListener(this));
    }


}
