/*
 * Result callback for a recommendation request on the search-list screen. It turns each JSON
 * object of the returned array into a ComicListItem and appends it to the fragment's
 * recommendComicList. It then gives that list to mRecommendAdapter and installs a click listener
 * that opens the chosen comic.
 */
package com.fenrotor.phone.ui.fragment;

import com.brarizo.mobile.BfdAgent;
import com.fenrotor.core.util.DataTypeUtils;
import com.fenrotor.phone.model.ComicListItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class RecommendDataCallback extends BfdAgent.Runnable {
    final SearchComicListFragment fragment;

    RecommendDataCallback(SearchComicListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run(String recellid, JSONArray array) {
        // An empty result skips parsing but still reaches the adapter step below, so the adapter
        // gets whatever the list already holds.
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
                    // Unlike the opt calls above, getJSONArray and getString throw JSONException
                    // when author is missing or has no entry.
                    comicitem.setsAuthorName(item_obj.getJSONArray("author").getString(0));
                    fragment.recommendComicList.add(comicitem);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Parsing stops at the first failing item. With five items where the third
                    // lacks author, only the first two are added.
                    break;
                }
            }
        }
        fragment.mRecommendAdapter.setItems(fragment.recommendComicList);
        // The listener reaches the fragment back through this callback's fragment field.
        fragment.mRecommendAdapter.setOnItemClickListener(new RecommendItemClickListener2(this));
    }


}
