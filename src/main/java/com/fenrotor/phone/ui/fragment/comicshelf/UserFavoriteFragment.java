/*
 * Shows the user's favorites, which are loaded and held by the app-wide FavoriteManager. The
 * manager reports results as messages to the FavoriteHandler that onResume installs; the handler
 * updates the manager's shared state and calls handleFavoriteState, which draws only while the
 * page is visible, and messageReceived lets loadDataIfNull redraw a result that arrived while
 * hidden. Deletion is carried out by the manager, and its outcome returns through the same
 * handler. A favorite-data broadcast reloads at once when the page is showing, and otherwise sets
 * a flag that loadDataIfNull consumes.
 */
package com.fenrotor.phone.ui.fragment.comicshelf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.view.ActionMode;
import android.view.View;
import android.widget.CheckBox;

import com.fenrotor.core.util.DataTypeUtils;
import com.fenrotor.phone.U17Comic;
import com.fenrotor.phone.db.entity.FavoriteListItem;
import com.fenrotor.phone.listener.OnItemClickListener;
import com.fenrotor.phone.listener.OnViewPositionCallback;
import com.fenrotor.phone.manager.FavoriteManager;
import com.fenrotor.phone.ui.ComicDetailActivity;
import com.fenrotor.phone.ui.adapter.SelectableListAdapter2;
import com.fenrotor.phone.ui.adapter.binder.FavoriteAdapter;
import com.fenrotor.phone.ui.fragment.BaseRecyclerFragment;
import com.u17.dailycomic.R;
import com.zhuge.analysis.stat.ZhugeSDK;

import java.util.ArrayList;
import java.util.List;

public class UserFavoriteFragment extends BaseRecyclerFragment implements OnItemClickListener,OnViewPositionCallback {

    static final boolean DEBUG = false;

    public static final String ACTION_FAVORITE_DATA_CHANGE = "com.fenrotor.mobile.phone.action.FAVORITE_DATA_CHANGE";

    private FavoriteChangeReceiver favoriteChangeReceiver;
    private IntentFilter intentFilter;

    private SelectableListAdapter2<FavoriteListItem> adapter = null;


    private ActionMode actionMode;

    /**
     * Filled only by showFavorites with the non-null items from the manager; the adapter holds
     * this same list, and onItemClick looks items up in it by position.
     */
    ArrayList<FavoriteListItem> favorites = new ArrayList<FavoriteListItem>();

    // 0 while editing, 1 after leaving edit mode, -1 before any switch
    private int editMode = -1;

    /**
     * Set by FavoriteHandler for each message and cleared once loadDataIfNull has replayed the
     * state.
     */
    boolean messageReceived = false;
    /**
     * Set by FavoriteHandler after a completed load; while false, loadDataIfNull starts a fresh
     * load.
     */
    boolean dataLoaded = false;

    FavoriteManager favoriteManager = U17Comic.getInstance().getFavoriteManager();

    /**
     * The no-argument Handler constructor binds it to the looper of the thread that builds the
     * fragment, so FavoriteHandler's messages run there.
     */
    private Handler handler = new FavoriteHandler(this);

    // Lets FavoriteHandler reach the private state handler
    static void dispatchFavoriteState(UserFavoriteFragment fragment, FavoriteManager.FavoriteState state, Bundle bundle)
    {
        fragment.handleFavoriteState(state, bundle);
    }

    public UserFavoriteFragment(SelectableListAdapter2<FavoriteListItem> adapter)
    {
        this.adapter = adapter;
    }

    public UserFavoriteFragment()
    {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Cleared before super.onCreate, so the base class already sees pull-to-refresh as off.
        mIsEnablePullToRefresh = false;
        super.onCreate(savedInstanceState);
        favoriteChangeReceiver = new FavoriteChangeReceiver();
        intentFilter = new IntentFilter();
        intentFilter.addAction(
                ACTION_FAVORITE_DATA_CHANGE);
        // Registered on the activity rather than the local broadcast manager, and unregistered
        // from the same activity in onDestroy.
        mActivity.registerReceiver(favoriteChangeReceiver,intentFilter);


        if(adapter == null)
        {
            FavoriteAdapter favoriteAdapter = new FavoriteAdapter<FavoriteListItem>(mActivity,1);
             adapter = new SelectableListAdapter2<FavoriteListItem>(favoriteAdapter);
        }
        ZhugeSDK.getInstance().onEvent(mActivity,"我的收藏");
    }

    @Override
    protected void loadDataIfNull() {
        super.loadDataIfNull();
        // Replaying covers a message that handleFavoriteState ignored while the page was hidden;
        // e.g. a 1002 result arriving off-screen sets messageReceived, and the next call here
        // draws initFavoriteCompleted from the manager's data.
        if(messageReceived)
        {
            handleFavoriteState(favoriteManager.state,null);
            messageReceived = false;
        }else
        {
            // A fresh load starts when nothing is shown yet or no load has completed; the start
            // state is set first so handleFavoriteState can call onLoadStart, and the result
            // arrives later through the handler.
            if(DataTypeUtils.isEmpty(favorites) || !dataLoaded)
            {
                favoriteManager
                        .state = FavoriteManager.FavoriteState.initFavoriteStart;
                favoriteManager.loadFavoriteData(mActivity,false);
                handleFavoriteState(favoriteManager.state,null);
            }



        }


        // Consumes a broadcast that arrived while the page was not showing; this redraws the
        // manager's current data rather than loading again.
        if(U17Comic.getInstance().getFavoriteManager().isFavoriteItemChapterUpdate())
        {
            U17Comic.getInstance().getFavoriteManager().setFavoriteItemChapterUpdate(false);
            handleFavoriteState(favoriteManager.state,null);
        }

    }


    public void reloadFavorites()
    {
        // Skipped before the fragment has an activity; the retry start state draws nothing, and
        // FavoriteHandler maps codes 1009 and 1008 to the retry outcomes.
        if(mActivity != null)
        {
            favoriteManager.loadFavoriteData(mActivity,true);
            favoriteManager
                    .state = FavoriteManager.FavoriteState.retryLoadLocalFavoriteDataStart;
            handleFavoriteState(favoriteManager.state,null);
        }

    }

    @Override
    protected void onLoadError(int errorCode, String content) {
        super.onLoadError(errorCode, content);

    }

    @Override
    protected void onLoadComplete(List list) {
        super.onLoadComplete(list);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mListView.setAdapter(adapter);
    }



    @Override
    public void onResume() {
        // Installed on every resume, before super.onResume, so the shared manager sends its
        // results to this fragment's handler.
        favoriteManager.setHandler(handler);
        if(favorites.size() >0)
        {
            this.hideProgressBar();
        }
        super.onResume();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if(handler != null)
        {
            // Drops any of these codes still queued, so they are not handled after the fragment is
            // destroyed.
            handler.removeMessages(1008);
            handler.removeMessages(1009);
            handler.removeMessages(1007);
            handler.removeMessages(1010);
            handler.removeMessages(1011);
        }
        mActivity.unregisterReceiver
                (favoriteChangeReceiver);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    protected void setUpListener() {
        super.setUpListener();
        if(adapter != null)
        {
            adapter.setSelectListener(this);
            adapter.setSwitchListener(this);
        }

    }


    @Override
    public void onItemClick(View view, int position) {

        // In edit mode a row tap toggles its checkbox instead of opening the comic.
        if(editMode == 0)
        {
            CheckBox mCheckBox = (CheckBox)(view.findViewById(R.id.ui_list_item_check_box));
            mCheckBox.setChecked(!mCheckBox.isChecked());
        }else
        {
            FavoriteListItem item = favorites.get(position);
            if(item != null)
            {
                Intent intent = new Intent();
                intent.putExtra("extra_int_comicid", item.getId());
                intent.setClass(getActivity(), ComicDetailActivity.class);
                intent.putExtra("extra_path","FAVORITE");
                getActivity().startActivity(intent);
            }
        }


    }

    @Override
    public void onViewPosition(View view, int position) {

        if(adapter.isEmpty())
        {
            mActivity.showToast("当前没有可编辑的漫画");
        }
    }




    public boolean enterEditMode()
    {
        boolean result;
        if(adapter.isEmpty())
        {
            mActivity.showToast("当前没有可编辑的漫画");
            result = false;
        }else
        {
            editMode = 0;
            adapter.switchMode(editMode,null);
            result =  true;
        }
        return result;
    }

    /**
     * 离开编辑模式
     */
    public void exitEditMode()
    {
        editMode = 1;
        adapter.switchMode(editMode,null);
        adapter.unselectAll();
    }

    public void selectAll()
    {
        adapter.selectAll();
    }

    public void deleteSelected()
    {
        ArrayList<FavoriteListItem> items =  adapter.getSelectedItems();
        if(DataTypeUtils.isEmpty(items))
        {
            mActivity.showToast("还没有选择要删除的漫画");
        }else
        {
            // No confirmation dialog here; FavoriteHandler handles the outcome under code 1005,
            // and on success it trims both lists and leaves edit mode.
            favoriteManager.deleteFavoriteItemsData(mActivity, items);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Leaving edit mode when the page is hidden also clears its selection, so rows are not
        // still selected on return.
        if(!isVisibleToUser)
        {
            if(editMode == 0)
            {
                exitEditMode();
            }
        }
    }

    /**
     * Keeps the same list instance and drops null entries; e.g. [a, null, b] becomes [a, b], and
     * null or empty input leaves it empty and shows the empty-status view.
     */
    private void showFavorites(List<FavoriteListItem> items) {
        favorites.clear();
        if(items != null && items.size() > 0)
        {
            for (FavoriteListItem item : items) {
                if (item != null) {
                    favorites.add(item);
                }
            }
        }

        adapter.setItems(favorites);
        if(DataTypeUtils.isEmpty(favorites))
        {
            mRefreshableProgressBar.setVisibility(View.VISIBLE);
            mRefreshableProgressBar.showStatus("您还没有收藏哦，快去添加吧",-4,R.mipmap.ic_box_empty);
        }
    }




    /**
     * All states are ignored unless the user-visible hint is set, the fragment is visible and its
     * view exists; this is why FavoriteHandler records messageReceived.
     */
    private void handleFavoriteState(FavoriteManager.FavoriteState state,Bundle bundle)
    {
        /*
        *判断当前Fragment是否显示
        */
        if(getUserVisibleHint() && isVisible()
                && getView() != null)
        {
            switch (state)
            {
                case initFavoriteStart:
                    onLoadStart(false);
                    break;
                // Retry start and retry error draw nothing, so a reload keeps the current list on
                // screen.
                case retryLoadLocalFavoriteDataStart:
                    break;
                case initFavoriteCompleted:
                case retryLoadLocalFavoriteDataCompleted:
                    hideProgressBar();
                    List<FavoriteListItem> items = favoriteManager.getFavoriteData();
                    showFavorites(items);
                    break;
                // The code passed on is the one FavoriteHandler copied from the last result onto
                // this state.
                case initFavoriteError:
                    onLoadError(state.getCode(),"Error");
                    break;
                case retryLoadLocalFavoriteDataError:
                    break;

            }
        }

    }

    /**
     * Broadcast Receiver for favorite data change receiver
     */
    public class FavoriteChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Reload only when the page is resumed and visible; otherwise set the manager's
            // chapter-update flag for loadDataIfNull.
            if(isResumed() && getUserVisibleHint())
            {
                reloadFavorites();
            }else
            {
                U17Comic.getInstance().getFavoriteManager().setFavoriteItemChapterUpdate(true);
            }
        }

    }

}
