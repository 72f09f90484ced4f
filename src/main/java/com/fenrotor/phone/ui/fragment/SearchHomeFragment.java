/*
 * Search home screen. It adds a search bar view to the activity's toolbar and pins a horizontal
 * strip of recommended comics to the bottom of the hot-words area. A search replaces the result
 * container's content with a SearchComicListFragment given the keyword. mode records whether
 * results are shown, and closeSearchResult switches it back. Recommendations are requested on
 * resume until SearchRecommendCallback fills comicItems and sets adapter.
 */
package com.fenrotor.phone.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brarizo.mobile.BfdAgent;
import com.fenrotor.phone.U17Comic;
import com.fenrotor.phone.model.ComicListItem;
import com.fenrotor.phone.ui.adapter.SearchRecommendAdapter;
import com.u17.dailycomic.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SearchHomeFragment extends BaseFragment implements View.OnClickListener{

    private TextView searchButton;
    private FrameLayout searchResultContainer;

    /**
     * Class name handed to Fragment.instantiate, so it must stay in step with the real class name
     * and package of SearchComicListFragment.
     */
    private static final String SEARCH_FRAGMENT_NAME = "com.fenrotor.phone.ui.fragment.SearchComicListFragment";

    private LinearLayout recommendView;
    /**
     * Filled by SearchRecommendCallback and indexed by click position in
     * SearchRecommendItemClickListener, so it must hold the same items, in the same order, as the
     * adapter.
     */
    ArrayList<ComicListItem> comicItems = new ArrayList<ComicListItem>();
    /**
     * Null until the first recommendation result arrives; onResume uses that to decide whether to
     * request again.
     */
    SearchRecommendAdapter adapter;
    RecyclerView recommendRecyclerView;
    private enum SearchMode {
        HOT_TAG, SEARCH_TAG
    }
    /**
     * HOT_TAG while the hot-words view shows; SEARCH_TAG after a search has filled the result
     * container.
     */
    private SearchMode mode = SearchMode.HOT_TAG;
    private Toolbar toolbar;
    private EditText searchEditText;
    private RelativeLayout hotWordsLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_searchbody;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected void findViewById() {

        // These views are looked up through the activity, so the toolbar and the ids used below
        // must be reachable from the activity's view tree when this runs.
        toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        LayoutInflater inflater=LayoutInflater.from(getActivity());
        View rightView=inflater.inflate(R.layout.ui_action_bar_search, null, false);
        // Width -1 is MATCH_PARENT and height -2 is WRAP_CONTENT. The right padding of 20 is in
        // pixels.
        toolbar.addView(rightView, new ViewGroup.LayoutParams(-1, -2));
        toolbar.setPadding(0, 0, 20, 0);


        hotWordsLayout = (RelativeLayout) getActivity().findViewById(R.id.id_fragment_search_ll_hot_words);

        //推荐
        recommendView = (LinearLayout) View.inflate(getActivity(),
                R.layout.ui_search_recommend_bottom, null);
        recommendRecyclerView = (RecyclerView) recommendView.findViewById(R.id.id_u17recommend_recycler_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recommendRecyclerView.setLayoutManager(linearLayoutManager);
        searchButton = (TextView) getActivity().findViewById(R.id.id_search_action_bar_tv);
        searchEditText = (EditText) getActivity().findViewById(R.id.id_search_action_bar_content_et);

        // The strip takes the full width at the height of dimin_216 and is aligned to the bottom
        // of the hot-words layout.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelOffset(R.dimen.dimin_216));
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,RelativeLayout.TRUE);
        hotWordsLayout.addView(recommendView,params);
        hotWordsLayout.requestLayout();
        searchResultContainer = (FrameLayout) getActivity().findViewById(R.id.id_fragment_search_fl_search_result);

    }

    @Override
    protected void setUpListener() {
        //toolbar监听
        toolbar.setNavigationOnClickListener(new SearchBackClickListener(this));
        //输入法点击搜索监听
        searchEditText.setOnEditorActionListener(new SearchEditorActionListener(this));
        //按钮点击监听
        searchButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the search button is handled here; any other view given this listener does nothing.
        switch (v.getId()){
            case R.id.id_search_action_bar_tv:
                hideSoftInput();
                // Trimming makes input of only spaces count as empty, so it ends in the prompt
                // toast.
                String key = searchEditText.getText().toString().trim();
                search(key);
                break;
        }
    }


    final void search(String key){

        // Empty input shows a toast and leaves mode and the container unchanged. For example, "  "
        // from the button becomes empty and only toasts, while the same text from the keyboard
        // action is not trimmed and is searched.
        if (TextUtils.isEmpty(key)) {
            Toast.makeText(getActivity(), "请输入搜索内容", Toast.LENGTH_SHORT).show();
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("KeyWord", key);
            mode = SearchMode.SEARCH_TAG;
            searchResultContainer.setVisibility(View.VISIBLE);
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            FragmentTransaction ft = fragmentManager.beginTransaction();
            // replace removes any result fragment already in the container, so repeated searches
            // show only the latest result.
            ft.replace(R.id.id_fragment_search_fl_search_result,
                    Fragment.instantiate(getActivity(), SEARCH_FRAGMENT_NAME , bundle));
            // commit schedules the transaction rather than applying it at once.
            ft.commit();
        }

    }


    final void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) getActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // The edit text's window token identifies the window, and flag 0 asks for an unconditional
        // hide.
        imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Once adapter exists the request is skipped, so later resumes keep the first set of
        // recommendations.
        if(adapter == null) {
            requestRecommend();
        }
    }

    private void requestRecommend() {
        SearchRecommendCallback callback = new SearchRecommendCallback(this);
        int uid;
        // A signed-out user is sent as uid -1.
        if (U17Comic.getCurrentUser() == null) {
            uid = -1;
        } else {
            uid = U17Comic.getCurrentUser().getUserId();
        }
        Map<String, String> options = new HashMap<String, String>();
        options.put("uid", String.valueOf(uid));
        // Results come back through the callback, which fills comicItems and sets adapter and the
        // recycler view's adapter.
        BfdAgent.recommend(getActivity(), "rec_7518B4EB_4DC9_645F_1B46_AAE85EA84FD9", options, callback);
    }

    /**
     * Hides the search result if it is showing.
     * @return false if a search result was closed, true otherwise
     */
    public boolean closeSearchResult() {

        // mode is reset first, so a second call in a row returns true.
        if (mode == SearchMode.SEARCH_TAG) {
            mode = SearchMode.HOT_TAG;
            searchResultContainer.setVisibility(View.GONE);
            // The container is emptied as well as hidden before the next search fills it again.
            searchResultContainer.removeAllViews();
            return false;
        } else {
            return true;
        }

    }
}
