/*
 * Shows the comic categories as a three-column grid and hosts a search bar with a history
 * drop-down and a child fragment for results. Category data is read asynchronously from a file
 * cache while the grid is empty. fetchSortList passes the server's reply to
 * SortDataVisitorListener, which caches newer versions and redraws the grid. Search text goes
 * through search(), which swaps a results fragment into the container and moves the keyword to the
 * front of a history list stored as a JSON array in preferences. Several package-private fields
 * are read directly by the separate listener classes.
 */
package com.fenrotor.phone.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrotor.core.cache.FileCache;
import com.fenrotor.core.imageLoader.ImageFetcher;
import com.fenrotor.core.util.ContextUtil;
import com.fenrotor.core.util.DataTypeUtils;
import com.fenrotor.core.visit.impl.ModelJsonCacheVisitor;
import com.fenrotor.phone.Constants;
import com.fenrotor.phone.U17Comic;
import com.fenrotor.phone.api.ApiRequests;
import com.fenrotor.phone.listener.OnItemClickListener;
import com.fenrotor.phone.log.LogUtil;
import com.fenrotor.phone.log.PreferenceHelper;
import com.fenrotor.phone.model.SortData;
import com.fenrotor.phone.model.SortItem;
import com.fenrotor.phone.service.ComicListSaveService;
import com.fenrotor.phone.ui.ComicListActivity;
import com.fenrotor.phone.ui.adapter.BaseRecyclerAdapter;
import com.fenrotor.phone.ui.adapter.binder.BaseRecyclerItem;
import com.fenrotor.phone.ui.adapter.holder.BaseItemViewHolder;
import com.u17.dailycomic.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class ClassifiFragment extends BaseFragment implements View.OnClickListener,
        OnItemClickListener, HistoryPopupWindow.HistorySelectListener {

    private static final String TAG = "ClassifiFragment";
    private static final boolean DEBUG = false;

    private GridAdapter itemAdapter;

    private GridLayoutManager gridLayoutManager;
    
    private FileCache sortCache;

    private FileCache detailCache;
    
    /**
     * Version of the category data currently known; SortDataVisitorListener accepts remote data
     * only when its version is higher or this value is -1.
     */
    int sortVersion;
    
    /**
     * Outer grid adapter built around itemAdapter; its emptiness decides whether onResume reads
     * the category cache.
     */
    private BaseRecyclerAdapter sortAdapter;

    private RecyclerView gridRecycler;

    EditText searchInput;

    private TextView titleView;

    ImageView clearButton;

    private ModelJsonCacheVisitor<SortData> sortVisitor = null;

    private static final String SEARCH_HISTORY_KEY="search_history";

    private TextView searchButton;

    private FrameLayout searchResultContainer;

    private static final String SEARCH_FRAGMENT_CLASS
            = "com.fenrotor.phone.ui.fragment.SearchComicListFragment";

    private SearchComicListFragment searchResultFragment;

    /**
     * Single drop-down used both for saved history and for server suggestions.
     */
    HistoryPopupWindow historyPopup;

    /**
     * Most recent keyword first, with no duplicates as kept by saveSearchHistory; reloaded from
     * preferences each time the popup is shown.
     */
    private ArrayList<String> searchHistory;

    /**
     * Dim overlay shown behind the drop-down; taps on it go to ClassifyPopupClickListener.
     */
    View grayMask;

    boolean hasSearched;

    @Override
    protected void setUpListener() {
        // itemAdapter is created in onViewCreated, so this must run after it; each grid holder
        // keeps the listener present when it was created.
        itemAdapter.setOnItemClickListener(this);
        clearButton.setOnClickListener(this);
        searchInput.setOnEditorActionListener(new SearchEditorActionListener2(this));

        //显示搜索建议
        searchInput.addTextChangedListener(new SearchTextWatcher(this));

        searchInput.setOnFocusChangeListener(new SearchFocusListener(this));

        // Tapping a field that already has focus fires no focus change, so taps reopen the history
        // popup separately.
        searchInput.setOnClickListener(new  SearchClickListener(this));
    }

    /**
     * Re-reads history from preferences on every call; with an empty list neither the mask nor the
     * popup appears.
     */
    void showHistoryPopup(View view) {
        loadSearchHistory();
        if(searchHistory.size()>0){
            grayMask.setVisibility(View.VISIBLE);
            historyPopup.showHistory(searchHistory);
            historyPopup.setWidth(searchInput.getWidth());
            // The negative 9 dp y offset pulls the drop-down up so it overlaps the anchor's bottom
            // edge.
            historyPopup.showAsDropDown(view,0,-ContextUtil.dip2px(getActivity(),9));
        }
    }

    /** 加载对应key的搜索建议 */
    void loadSuggestions(String key){
        // Results arrive asynchronously in SearchSuggestionVisitorListener, which reuses the
        // history popup to display them.
        ApiRequests.requestSearchRelative(new SearchSuggestionVisitorListener(this),getActivity(),key);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        new U17Comic();

        // Category data is read from this directory under the same key and directory that
        // cacheSortData passes to the save service.
        sortCache = U17Comic.getInstance().getFileCache("/u17dailycomic/comiccenter/data");
        sortVisitor = new ModelJsonCacheVisitor<SortData>(sortCache,mActivity);
    }

    final void search(String key) {
        // A zero-length key only shows a toast; nothing is searched and nothing is added to
        // history.
        if (TextUtils.isEmpty(key)) {
            //没有填写搜索信息
            Toast.makeText(getActivity(), "请输入搜索内容", Toast.LENGTH_SHORT).show();
        } else {
            Bundle args = new Bundle();
            args.putString("KeyWord", key);
            searchResultContainer.setVisibility(View.VISIBLE);
            if (searchResultFragment == null) {
                searchResultFragment = new SearchComicListFragment();
            }
            FragmentTransaction ft = getChildFragmentManager()
                    .beginTransaction();
            searchResultFragment.setArguments(args);
            // Replacing under a fixed tag swaps out any earlier results fragment for a new one
            // built from the class name with the keyword argument.
            ft.replace(R.id.id_fragment_search_fl_search_result, Fragment.instantiate(
                    getActivity(), SEARCH_FRAGMENT_CLASS, args),
                    SEARCH_FRAGMENT_CLASS);
            ft.commit();
            // Reached only for non-empty keys, so a zero-length entry never enters history.
            saveSearchHistory(key);
        }

    }

    /**
     * Moves the key to the front, adding it if new, then writes the whole list back as one JSON
     * array string; for example [cat, dog, fox] saved with dog becomes [dog, cat, fox].
     */
    private void saveSearchHistory(String key){
      if(!searchHistory.contains(key)){
          searchHistory.add(0,key);
      }else{
          searchHistory.remove(key);
          searchHistory.add(0,key);
      }
        JSONArray array = new JSONArray(this.searchHistory);
        PreferenceHelper.getInstance().putString(SEARCH_HISTORY_KEY,array.toString());

        // Updates the popup contents so an open popup reflects the new order at once.
        historyPopup.showHistory(searchHistory);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Adapters and layout manager survive view recreation, so a returning view keeps its
        // loaded grid data and loadSortData skips the cache read.
        if (itemAdapter == null) {
            itemAdapter = new GridAdapter(getActivity());
        }

        if(sortAdapter ==null){
            sortAdapter = new ClassifyListAdapter(this,itemAdapter);
        }

        if (gridLayoutManager == null) {
            gridLayoutManager = new GridLayoutManager(getActivity(), 3);
        }

        gridRecycler.setAdapter(sortAdapter);
        gridRecycler.setLayoutManager(gridLayoutManager);

        searchButton.setOnClickListener(this);
    }

    @Override
    protected void findViewById() {
        Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        setToolbarPadding(getActivity(), toolbar);

        gridRecycler = (RecyclerView) rootView.findViewById(R.id.id_classification_grid);

        searchInput = (EditText)rootView.findViewById(R.id.id_search_action_bar_content_et);
        clearButton = (ImageView)rootView.findViewById(R.id.id_search_action_bar_clear_text);
        // Starts hidden; the clear action hides it again after emptying the input.
        clearButton.setVisibility(View.GONE);
        searchButton = (TextView)rootView.findViewById(R.id.id_search_action_bar_tv);

        searchResultContainer = (FrameLayout)rootView.findViewById(R.id.id_fragment_search_fl_search_result);

        titleView = (TextView)rootView.findViewById(R.id.id_classification_title);

        historyPopup = new HistoryPopupWindow(getActivity(),this);
        historyPopup.setOnDismissListener(new ClassifyDismissListener(this));
        // Created empty here because showHistoryPopup and saveSearchHistory both expect a non-null
        // list.
        searchHistory = new ArrayList<String>();

        grayMask = rootView.findViewById(R.id.id_search_gray_mask);
        grayMask.setOnClickListener(new ClassifyPopupClickListener(this));
    }

    private void loadSearchHistory() {
        // Cleared first so repeated loads do not stack duplicates; a malformed stored value is
        // printed and leaves the list empty or only partly filled.
        searchHistory.clear();
        String history = PreferenceHelper.getInstance().getString(SEARCH_HISTORY_KEY,"");
        try{
            JSONArray array = new JSONArray(history);

            for(int i=0;i<array.length();i++){
                searchHistory.add(array.getString(i));
            }

        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public void onResume() {
        super.onResume();

        // Does nothing unless the grid is empty, so resuming with categories already shown starts
        // no cache read.
        loadSortData();

        if(searchInput!=null) {
            // Gaining focus here can also trigger SearchFocusListener, which opens the history
            // popup when history exists.
            searchInput.requestFocus();
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_classification;
    }

    private void loadSortData() {
        if(sortAdapter.isDataEmpty()){
            // The visitor reads the cached bean on a background path and reports to
            // ClassifySortListener; it is started through getSingleDsStrategy().
            ClassifySortListener sortListener = new ClassifySortListener(this);
            sortVisitor.setVisitorListener(sortListener);
            sortVisitor.setAsynVisitor(true);
            sortVisitor.setReadSigleBean("u17_comic_sort_data");
            U17Comic.getInstance().getSingleDsStrategy().startVisitor(sortVisitor);
        }

    }

    void fetchSortList(int version) {
        SortDataVisitorListener sortDataListener = new SortDataVisitorListener(this);

        // Sends the known version with the request; the reply is handled by
        // SortDataVisitorListener, which decides whether to cache and show it.
        ApiRequests.requestSortList(sortDataListener, mActivity, true, version, true);
    }

    protected void showSortList(List list) {
        sortAdapter.clearAll();
        sortAdapter.setData(list);
    }

    /**
     * Queues a save only when items are non-empty, the version is not -1, and either no cached
     * file exists or the cache time has expired; for example version 5 with a fresh existing cache
     * is skipped, while the same call after expiry is saved.
     */
    void cacheSortData(int version,ArrayList<SortItem> items) {

        boolean isExist = false;
        try{
            // A failing existence check is printed and treated as not existing, so the save can
            // still go ahead.
            isExist = sortCache.isExist("u17_comic_sort_data");
        }catch (Exception e){
            e.printStackTrace();
        }

        boolean compactExpired = U17Comic.getInstance()
                .isExpired(Constants.SORT_DATA_CACHE_TIME, Constants.SORT_DATA_CACHE_KEY);
        if (!DataTypeUtils.isEmpty(items) && (!isExist || compactExpired) && version != -1) {
            if (!DataTypeUtils.isEmpty(items)) {

                LogUtil.writeLogToFile("ClassifiFragment saveToCache()","classify items is saved");

                SortData sortData = new SortData();
                sortData.setVersion(version);
                sortData.setSortItems(items);

                // The save goes through ComicListSaveService with the same key and directory that
                // loadSortData reads, together with the cache time.
                ComicListSaveService.enqueueSave(mActivity, sortData, null, "u17_comic_sort_data"
                        , "/u17dailycomic/comiccenter/data", Constants.SORT_DATA_CACHE_TIME);

            }
        }

    }

     @Override
     public void onItemClick(View view, int itemPosition) {
         // The position indexes sortAdapter, whose item there must be a SortItem; the sort id is
         // passed on as a string extra.
         SortItem item = (SortItem) sortAdapter.getItem(itemPosition);
         Intent intent = new Intent(mActivity, ComicListActivity.class);
         intent.putExtra("intent_extra_sortid", String.valueOf(item.getSortId()));
         startActivity(intent);
     }

    /**
     * 分类主界面的grid显示实体
     */
    private class GridItemHolder extends BaseItemViewHolder {

        TextView nameView;

        ImageView coverView;

        TextView subtitleView;

        public GridItemHolder(View itemView, OnItemClickListener listener) {
            super(itemView, listener);

            nameView = (TextView)itemView.findViewById(R.id.item_name);
            coverView = (ImageView)itemView.findViewById(R.id.item_image);
            subtitleView = (TextView)itemView.findViewById(R.id.item_subtitle);
        }
    }

    /**
     * Per-cell binder for category items, handed to ClassifyListAdapter in onViewCreated.
     */
    private class GridAdapter extends BaseRecyclerItem {

        private OnItemClickListener clickListener;

        private ImageFetcher imageFetcher = U17Comic.getInstance().getImageFetcher();
        private FileCache imageCache =
                U17Comic.getInstance().getFileCache("/u17dailycomic/cache/comicdetail");

        public GridAdapter(Context ctx) {
            super(ctx);
        }

        @Override
        public void bind(RecyclerView.ViewHolder h, Object obj, int position) {
            final SortItem item = (SortItem) obj;
            GridItemHolder holder = (GridItemHolder)h;
            holder.nameView.setText(item.getSortName());
            // The comic count is formatted as (n), but the subtitle is then hidden, so it never
            // shows.
            holder.subtitleView.setText("(" + item.getComicNum() + ")");
            holder.subtitleView.setVisibility(View.GONE);

            String coverUrl = item.getCover();
            ImageView imageContainer = holder.coverView;
            // Cover loads through the shared image fetcher with the user head icon as placeholder
            // and the comic detail file cache as disk store.
            imageFetcher.loadBitmap(coverUrl,imageContainer,
                    R.mipmap.ic_user_head, false, imageCache);
        }

        @Override
        public RecyclerView.ViewHolder getViewHolder() {
            // Inflated without a parent; the holder keeps the listener set at this moment, so a
            // later setOnItemClickListener call does not reach holders already created.
            View itemView = LayoutInflater.from(context).inflate(R.layout.grid_item_classifi, null, false);
            GridItemHolder holder = new GridItemHolder(itemView, clickListener);
            return holder;
        }


        public void setOnItemClickListener(OnItemClickListener clickListener) {
            this.clickListener = clickListener;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){

            // Search button: keyboard and popup are closed first, and the text is trimmed so
            // surrounding spaces are not part of the key.
            case R.id.id_search_action_bar_tv:
                //search
                hideKeyboard();
                historyPopup.dismiss();
                search(searchInput.getText().toString().trim());
                break;
            // Clear button: empties the input, hides itself, and hides the result container after
            // removing its views.
            case R.id.id_search_action_bar_clear_text:
                searchInput.setText("");
                clearButton.setVisibility(View.GONE);

                searchResultContainer.setVisibility(View.GONE);
                searchResultContainer.removeAllViews();

                break;
            default:
                break;

        }
    }

    private void hideKeyboard(){
        InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchInput.getWindowToken(),0);
    }

    @Override
    public void onItemSelected(int position,String key){
        // Position -1 is the clear-history signal: storage is reset to an empty JSON array and the
        // in-memory list is emptied.
        if(position==-1){// clear history

            PreferenceHelper.getInstance().putString(SEARCH_HISTORY_KEY,"[]");
            searchHistory.clear();
        }else{
            // Picking an entry fills the input and runs the same trimmed search as the search
            // button, which also moves the entry to the front of history.
            searchInput.setText(key);
            historyPopup.dismiss();
            search(searchInput.getText().toString().trim());
        }

    }


}
