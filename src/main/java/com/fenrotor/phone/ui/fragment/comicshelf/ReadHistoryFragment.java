/*
 * Shows the locally stored reading history in a list and lets the user open, resume, select and
 * delete entries. Loading runs a FavoriteHistoryItemVisitor through the shared visit strategy, and
 * HistoryLoadListener writes the result back into historyItems and the adapter; a data-change
 * broadcast starts the same load again. Deletion goes from deleteSelected or clearHistory through
 * a confirmation dialog and DeleteConfirmListener to DeleteHistoryTask, which removes cover files
 * and database rows off the main thread and then trims the list. historyItems and the adapter must
 * hold the same items in the same order, because taps are resolved by position in historyItems.
 */
package com.fenrotor.phone.ui.fragment.comicshelf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.view.ActionMode;
import android.view.View;

import com.fenrotor.core.util.DataTypeUtils;
import com.fenrotor.core.visit.VisitStrategy;
import com.fenrotor.phone.U17Comic;
import com.fenrotor.phone.db.dao.FavoriteHistoryItemDao;
import com.fenrotor.phone.db.entity.FavoriteHistoryItem;
import com.fenrotor.phone.listener.OnItemClickListener;
import com.fenrotor.phone.listener.OnViewPositionCallback;
import com.fenrotor.phone.log.LogUtil;
import com.fenrotor.phone.manager.FavoriteHistoryItemVisitor;
import com.fenrotor.phone.ui.ComicDetailActivity;
import com.fenrotor.phone.ui.ComicReadActivity;
import com.fenrotor.phone.ui.adapter.SelectableListAdapter2;
import com.fenrotor.phone.ui.adapter.binder.FavoriteAdapter;
import com.fenrotor.phone.ui.fragment.BaseRecyclerFragment;
import com.fenrotor.phone.ui.widget.ConfirmDialog;
import com.u17.dailycomic.R;
import com.zhuge.analysis.stat.ZhugeSDK;

import java.util.ArrayList;

public class ReadHistoryFragment extends BaseRecyclerFragment implements OnItemClickListener,OnViewPositionCallback {

    private static final boolean DEBUG = false;

    public static final String ACTION_HISTORY_DATA_CHANGE= "com.fenrotor.mobile.phone.action.HISTORY_DATA_CHANGE";

    private DataChangeReceiver dataChangeReceiver;
    private IntentFilter intentFilter;
    public VisitStrategy visitStrategy;

    /**
     * Null until onCreate unless supplied through the adapter constructor; onCreate builds a
     * default one only in the null case.
     */
    SelectableListAdapter2<FavoriteHistoryItem> adapter = null;



    ArrayList<FavoriteHistoryItem> historyItems = new ArrayList<FavoriteHistoryItem>();

    private ActionMode actionMode;

    // 0 while editing, 1 after leaving edit mode, -1 before any switch
    private int editMode = -1;


    /**
     * Set by HistoryLoadListener: true after a completed load, false after an error;
     * loadDataIfNull reads it to decide whether to reload.
     */
    boolean dataLoaded = false;

    public ReadHistoryFragment()
    {

    }

    public ReadHistoryFragment(SelectableListAdapter2<FavoriteHistoryItem> adapter)
    {
        this.adapter = adapter;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the base class already sees pull-to-refresh as off while it
        // creates itself.
        mIsEnablePullToRefresh = false;
        super.onCreate(savedInstanceState);


        dataChangeReceiver = new DataChangeReceiver();
        intentFilter = new IntentFilter();
        intentFilter.addAction(
                ACTION_HISTORY_DATA_CHANGE);
        // Registered on the local broadcast manager, where HistoryChangeListener sends it, for the
        // fragment's whole life; onDestroy must unregister it.
        U17Comic.getInstance().getBroadcastManager().registerReceiver(dataChangeReceiver, intentFilter);
        visitStrategy = U17Comic.getInstance().getSingleDsStrategy();
        // The adapter must exist by the time onViewCreated attaches it to the list and
        // setUpListener registers this fragment on it.
        if(adapter == null)
        {
            FavoriteAdapter favoriteAdapter = new FavoriteAdapter<FavoriteHistoryItem>(mActivity, 2);
            adapter = new SelectableListAdapter2<FavoriteHistoryItem>(favoriteAdapter);
        }
    }



    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
         super.onViewCreated(view,savedInstanceState);
        mListView.setAdapter(adapter);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Items from an earlier load are still held after a pause, so the progress bar is hidden
        // again instead of waiting for a new result.
        if(historyItems.size() >0)
        {
            this.hideProgressBar();
        }
    }

    @Override
    protected void setUpListener() {
        super.setUpListener();
        adapter.setSelectListener(this);
        adapter.setSwitchListener(this);
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    protected void loadDataIfNull() {
        super.loadDataIfNull();
        // A load is skipped only when one has completed and the manager does not flag the history
        // page; e.g. after a successful load (dataLoaded true, flag false) it returns, showing the
        // empty view if nothing was found, but after onError set dataLoaded false it calls
        // loadHistory.
        if(dataLoaded && !U17Comic.getInstance().getFavoriteManager().isHistoryPageNeedUpdate())
        {
            if(DataTypeUtils.isEmpty(historyItems))
            {
                showEmptyView();
            }
            return;
        }else
            loadHistory();
    }

    private void loadHistory()
    {
        // A new visitor and listener are made for each call; HistoryLoadListener later hides the
        // progress bar or replaces it with the empty view.
        showProgressBar();
        FavoriteHistoryItemVisitor visitor = new FavoriteHistoryItemVisitor(mActivity, 1);
        visitor.setVisitorListener(new HistoryLoadListener(this));
        visitStrategy.startVisitor(visitor);
    }



    final void showEmptyView()
    {
        // The empty state is drawn on the progress bar widget, so that widget is made visible
        // before the hint text and empty-box icon are shown.
        mRefreshableProgressBar.setVisibility(View.VISIBLE);
        mRefreshableProgressBar.showStatus(getString(R.string.hint_read_history_fragment),-4,R.mipmap.ic_box_empty);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so the receiver lives exactly as long as the
        // fragment.
        U17Comic.getInstance().getBroadcastManager().unregisterReceiver(dataChangeReceiver);
    }

    /**
     * Broadcast Receiver for history data change receiver
     */
    public class DataChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            LogUtil.debug("DataChangeReceiver","test ---------loadReadHistory ");
            // Every broadcast reloads, whether or not the page is visible.
            loadHistory();

        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // A tap on the row opens the comic's details tagged with the history path; a tap on the
        // continue button opens the reader at the saved chapter and image position.
        FavoriteHistoryItem item = historyItems.get(position);
        if(item != null)
        {
            switch (view.getId()) {
                //点击漫画，查看详情
                case R.id.list_item_layout:
                    Intent intent2 = new Intent();
                    intent2.putExtra("extra_int_comicid", item.getId());
                    intent2.setClass(getActivity(), ComicDetailActivity.class);
                    intent2.putExtra("extra_path","HISTORY");
                    getActivity().startActivity(intent2);

                    break;
                case R.id.ui_list_item_line2_button:
                    // The reader opens only outside edit mode; while editMode is 0 the tap is
                    // ignored.
                    if (editMode != 0) {
                        Intent intent = new Intent();
                        intent.putExtra("comic_id", item.getId());
                        intent.putExtra("chapter_id", item.getChapterId());
                        intent.putExtra("imageIndex", item.getImagePosition());
                        intent.setClass(getActivity(), ComicReadActivity.class);
                        getActivity().startActivity(intent);
                        ZhugeSDK.getInstance().onEvent(mActivity,"浏览记录-继续阅读-漫画阅读");
                    }

                    break;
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
        // Returns false and leaves the mode unchanged when the list is empty, so a caller can tell
        // whether edit mode started.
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

    public void exitEditMode()
    {
        // Selections are cleared after switching back, so a later deleteSelected starts with
        // nothing selected.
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
        // Nothing is deleted without a selection; a non-empty selection goes to the same
        // confirmation dialog that clearHistory uses.
        ArrayList<FavoriteHistoryItem> items =  adapter.getSelectedItems();
        if(DataTypeUtils.isEmpty(items))
        {
            mActivity.showToast("还没有选择要删除的漫画");
        }else
        {
            showClearConfirm(mActivity,items);
        }

    }

    public void clearHistory()
    {
        if(adapter.isEmpty())
        {
            mActivity.showToast("没有可删除阅读记录");
        } else
        {
            // Selecting all first shows every row checked while the dialog is open; the items
            // confirmed for deletion are the ones copyItems returns.
            adapter.selectAll();
            ArrayList<FavoriteHistoryItem> historys = adapter.copyItems();
            showClearConfirm(mActivity,historys);
        }
    }

    private void showClearConfirm(Context context,ArrayList<FavoriteHistoryItem> items)
    {

        // A single listener handles both buttons and tells them apart by the click code;
        // cancelling with back deletes nothing.
        ConfirmDialog dialog = new ConfirmDialog(context , null , "我要清空浏览记录" , null, null);
        DeleteConfirmListener listener = new DeleteConfirmListener(this,items);
        dialog.setPositiveButton("确定",listener);
        dialog.setNegativeButton("取消",listener);
        dialog.setCancelable(true);
        dialog.show();
    }

    class DeleteHistoryTask extends AsyncTask<ArrayList<FavoriteHistoryItem>,Void,ArrayList<FavoriteHistoryItem>>
    {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // This progress dialog stays up until onDeleteResult dismisses it, whether the delete
            // succeeded or not.
            mActivity.showProgressDialog("删除阅读记录","正在删除，请等待");
        }
        @Override
        protected ArrayList<FavoriteHistoryItem> doInBackground(ArrayList<FavoriteHistoryItem>... params) {
            return deleteItems(params);
        }

        @Override
        protected void onPostExecute(ArrayList<FavoriteHistoryItem> deleted) {
            onDeleteResult(deleted);
        }


        protected ArrayList<FavoriteHistoryItem> deleteItems(ArrayList<FavoriteHistoryItem>... params) {
            ArrayList<FavoriteHistoryItem> result = null;
            // Only the first argument is used; DeleteConfirmListener passes exactly one list.
            ArrayList<FavoriteHistoryItem> array = params[0];
            try{

                for (FavoriteHistoryItem item : array)
                {
                    U17Comic.getInstance().getFileCache("/u17dailycomic/history/cover").remove(item.getCover());
                }
                FavoriteHistoryItemDao dao = new FavoriteHistoryItemDao();
                // The list is returned only when the database reports success; a false result or
                // any exception, which is printed and swallowed, gives null, and onDeleteResult
                // treats null as failure.
                if(dao.deleteList(array))
                {
                    result = array;
                }
            }catch (Exception e)
            {
                e.printStackTrace();
            }
            return result;
        }

        protected void onDeleteResult(ArrayList<FavoriteHistoryItem> deleted)
        {
            super.onPostExecute(deleted);
            mActivity.dismissProgressDialog();
            if(!DataTypeUtils.isEmpty(deleted))
            {
                // removeAll drops every entry equal to a deleted item; e.g. deleting 3 of 5 leaves
                // 2 rows, while clearing all 5 leaves an empty list and the empty view below.
                historyItems.removeAll(deleted);
                adapter.setItems(historyItems);
                mActivity.showToast("删除成功");
            }else
            {
                mActivity.showToast("删除失败");
            }
            // Checked after both outcomes, so a failed delete on an already empty list still shows
            // the empty view.
            if(DataTypeUtils.isEmpty(historyItems))
            {
                showEmptyView();
            }

        }
    }
}
