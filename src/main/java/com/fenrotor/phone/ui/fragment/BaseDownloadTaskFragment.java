/*
 * Base list screen for downloaded comics of one type, chosen by the subclass through getComicType.
 * After attaching it registers as the load service's listener. Once the view exists it asks the
 * download manager for its current state and starts the service for init data. When the service
 * reports state 2003, the comics are read from ComicInfoManager, sorted and handed to both the
 * adapter and the selection manager. Progress and completion events redraw rows and report a
 * summed size to the activity. Edit mode shows a checkbox on each row, and deleting checked comics
 * goes through a confirmation dialog, an asynchronous delete visitor, then onDeleteFinished.
 */
package com.fenrotor.phone.ui.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenrotor.core.cache.FileCache;
import com.fenrotor.core.download.ComicLoadService;
import com.fenrotor.core.imageLoader.ImageFetcher;
import com.fenrotor.core.util.DataTypeUtils;
import com.fenrotor.core.visit.VisitResult;
import com.fenrotor.core.visit.VisitStrategy;
import com.fenrotor.phone.U17Comic;
import com.fenrotor.phone.db.entity.DownLoadTask;
import com.fenrotor.phone.manager.downLoad.ComicInfoManager;
import com.fenrotor.phone.manager.downLoad.DownloadManager;
import com.fenrotor.phone.manager.downLoad.DownloadTaskDeleteTaskByComicIdVisitor;
import com.fenrotor.phone.model.LoadViewComicInfo;
import com.fenrotor.phone.ui.DownloadManagerChaptersActivity;
import com.fenrotor.phone.ui.ItemSelectionManager;
import com.fenrotor.phone.ui.adapter.BaseRecyclerAdapter;
import com.fenrotor.phone.ui.adapter.binder.BaseRecyclerItem;
import com.fenrotor.phone.ui.widget.ConfirmDialog;
import com.u17.dailycomic.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;

public abstract class BaseDownloadTaskFragment extends BaseRecyclerFragment
        implements ComicLoadService.ComicLoadListener {


    private static final String TAG = "BDLTaskFragment";
    private static final boolean DEBUG = false;

    /**
     * Sorted snapshot rebuilt by loadComicInfos; row clicks index into it by adapter position, and
     * it stays null until the first load.
     */
    private List<LoadViewComicInfo> comicInfos;

    private ComicInfoManager comicInfoManager;
    private BroadcastReceiver loaderReceiver;
    private static final Comparator<LoadViewComicInfo> sortComparator = new DownloadComicStartTimeComparator();
    /**
     * Holds which comics are checked in edit mode; it is handed the list on every reload and read
     * when rows are rebound.
     */
    ItemSelectionManager<LoadViewComicInfo> selectionManager = new ItemSelectionManager<LoadViewComicInfo>();
    /**
     * Comic ids already auto-checked since enterEditMode; with these recorded, select-all checks
     * each comic only on its first bind, so unchecking a row is not undone by a later rebind.
     */
    private final HashSet<Integer> allSelectedBound = new HashSet<Integer>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onViewCreated calls downloadManager, so both managers must be taken from the application
        // singleton here first.
        comicInfoManager = U17Comic.getInstance().getComicInfoManager();
        downloadManager = U17Comic.getInstance().getDownloadManager();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        downloadManager.getCurrentLoadState();
        // The list is not loaded here; it fills in when the service reports state 2003 to
        // onLoadStateChanged.
        ComicLoadService.startServiceForInitData(getActivity(),true);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Paired with the unregister in onDetach, so the service's callbacks are tied to the
        // fragment's time attached to an activity.
        loaderReceiver = ComicLoadService.registerLoaderReceiver(getActivity(), this);
    }

    @Override
    public void onDetach() {
        ComicLoadService.unRegisterLoaderReceiver(loaderReceiver);
        super.onDetach();
    }

    /**
     * Copies the unordered set for this comic type into a new list, sorts it with sortComparator,
     * then shows either the empty status or the list.
     */
    private void loadComicInfos() {
        HashSet<LoadViewComicInfo> hashSet = comicInfoManager.getLoadComicInfosByType(getComicType());
        comicInfos = new ArrayList<LoadViewComicInfo>(hashSet);
        //排序
        Collections.sort(comicInfos,sortComparator);
        if (DataTypeUtils.isEmpty(comicInfos)) {
            String msg = "";
            // The message string is fetched only while the activity is not finishing; otherwise
            // the empty status shows with a blank message.
            if(!getActivity().isFinishing()){
                msg = getString(R.string.download_manager_downloading_empty_txt);
            }
            mRefreshableProgressBar.showStatus(msg , -4 , R.mipmap.ic_box_empty);
        } else{
            hideProgressBar();
        }
        // Both the adapter and the selection manager are handed the new list after every reload.
        mAdapter.setData(comicInfos);
        selectionManager.setItems(comicInfos, null);
    }


    /**
     * A field initializer, so it is taken from the application singleton when the fragment is
     * constructed, before onCreate; deleteComicTasks runs its delete visitor through it.
     */
    public VisitStrategy visitStrategy = U17Comic.getInstance().getDsStrategy();

    @Override
    protected BaseRecyclerAdapter createAdapter() {
        return new ChapterListAdapter(new ChapterItemBinder());
    }

    @Override
    public void onLoadStateChanged(int state) {
        // Only state 2003 reloads; every other state is ignored.
        if (state == 2003) {
            loadComicInfos();
            refreshTotalSize();
            mAdapter.notifyDataSetChanged();
        }
    }

    class ChapterListAdapter extends BaseRecyclerAdapter<LoadViewComicInfo, ChapterViewHolder> {
        ChapterItemBinder binder;

        ChapterListAdapter(ChapterItemBinder binder) {
            super(binder);
            this.binder = binder;
        }

        /**
         * Rows are bound by the ChapterItemBinder passed to the base class, so this override stays
         * empty.
         */
        @Override
        protected void bindItem(RecyclerView.ViewHolder holder, Object data) {
        }

        @Override
        public ChapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ui_list_item_download_chapter_list, parent, false);
            return new ChapterViewHolder(view);
        }
    }

    /**
     * Sums getTotalLoadedSize over the current list and passes it on if the activity implements
     * TotalSizeListener; sizes 2048 and 1024 report 3072. An empty list or a zero sum reports
     * nothing.
     */
    private void refreshTotalSize() {
        if (comicInfos != null && comicInfos.size() > 0) {
            int totalCount = 0;
            for (LoadViewComicInfo viewComicInfo : comicInfos) {
                totalCount += viewComicInfo.getTotalLoadedSize();
            }

            if (totalCount != 0) {
                Activity activity = getActivity();
                if (activity instanceof TotalSizeListener) {
                    ((TotalSizeListener) activity).onTotalSizeChanged(totalCount);
                }
            }
        }
    }

    DownloadManager downloadManager;


    /**
     * Clears all checks and raises select-all, so each row is checked once on its next bind;
     * checkboxes only appear while displayMode is on, which setDisplayListener sets.
     */
    public void enterEditMode() {
        selectionManager.clearChecked();
        allSelectedBound.clear();
        if(mAdapter!=null){
            allSelected = true;
            mAdapter.notifyDataSetChanged();
        }
    }


    /**
     * With nothing checked a toast is shown and no dialog opens; otherwise the checked list goes
     * to a confirmation dialog whose listener receives this fragment and that list.
     */
    public void deleteSelected() {
        List<LoadViewComicInfo> checkList = selectionManager.getCheckedItems();
        if(checkList==null || checkList.size() == 0){
            mActivity.showToast("请先选择要删除的章节");
            return;
        }


        ConfirmDialogListener listener = new ConfirmDialogListener(this, checkList);
        if (checkList != null) {
            ConfirmDialog dialog = new ConfirmDialog(this.mActivity, null, "删除后不可恢复，确定删除?", null, null);
            dialog.setPositiveButton("确定", listener);
            dialog.setNegativeButton("取消", listener);
            dialog.show();
        }
    }


    /**
     * Deletion runs asynchronously through the visit strategy with a progress dialog shown
     * meanwhile; the visitor's listener is given this fragment and the same list.
     */
    void deleteComicTasks(List<LoadViewComicInfo> loadViewComicInfos) {
        DownloadTaskDeleteTaskByComicIdVisitor downloadDeleteVisitor = new DownloadTaskDeleteTaskByComicIdVisitor(getActivity(), loadViewComicInfos, getComicType());
        downloadDeleteVisitor.setAsynVisitor(true);
        TucaoDeleteVisitorListener visitorListener = new TucaoDeleteVisitorListener(this, loadViewComicInfos);
        downloadDeleteVisitor.setVisitorListener(visitorListener);
        visitStrategy.startVisitor(downloadDeleteVisitor);
        mActivity.showProgressDialog("正在删除" , "请稍候....");
    }

    /**
     * Removes each comic's stored download data first, then drops the items from the adapter data
     * and the selection and redraws.
     */
    void onDeleteFinished(Object sender, VisitResult data, List<LoadViewComicInfo> loadViewComicInfos) {
        for (LoadViewComicInfo loadViewComicInfo : loadViewComicInfos) {
            removeComic(loadViewComicInfo.getComicId());
        }
        this.mAdapter.getDataItems().removeAll(loadViewComicInfos);
        selectionManager.removeItems(loadViewComicInfos);
        mAdapter.notifyDataSetChanged();

        // With no rows left, the empty status is shown and the activity is told the total is zero,
        // since refreshTotalSize reports nothing for a zero sum.
        if (mAdapter.getDataItems().size() == 0) {
            mRefreshableProgressBar.showStatus(getString(R.string.download_manager_downloading_empty_txt), -4, R.mipmap.ic_box_empty);
            ((TotalSizeListener) getActivity()).onTotalSizeChanged(0);
        }
        refreshTotalSize();
    }


    /**
     * Field initializers run after super(view), so itemView is already set when these views are
     * looked up.
     */
    class ChapterViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView titleView = (TextView) itemView.findViewById(R.id.tvTitle);
        ImageView coverView = (ImageView) itemView.findViewById(R.id.imgIcon);
        TextView downloadSizeView = (TextView) itemView.findViewById(R.id.ui_list_item_comic_download_size);
        TextView chapterCountView = (TextView) itemView.findViewById(R.id.ui_list_item_comic_detail_click_num);
        TextView statusView = (TextView) itemView.findViewById(R.id.tvStatusMask);
        ProgressBar progressBar = (ProgressBar) itemView.findViewById(R.id.pbLoadProgress);
        CheckBox checkBox = (CheckBox) itemView.findViewById(R.id.ui_list_downdload_item_check_box);

        public ChapterViewHolder(View view) {
            super(view);
            // Initial visibility follows isProgressVisible; bind applies it again for every row.
            if (isProgressVisible()) {
                statusView.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.VISIBLE);
            } else {
                statusView.setVisibility(View.INVISIBLE);
                progressBar.setVisibility(View.INVISIBLE);
            }
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (v == itemView) {
                // A visible checkbox means edit mode: tapping the row toggles it, which fires the
                // listener installed in bind.
                if (checkBox.getVisibility() == View.VISIBLE) {//编辑模式
                    if (checkBox.isChecked()) {
                        checkBox.setChecked(false);
                    } else {
                        checkBox.setChecked(true);
                    }
                } else if (checkBox.getVisibility() == View.GONE) {//正常模式
                    if (v == coverView) {
                        int position = getAdapterPosition();
                        openChapters(coverView, position, comicInfos.get(position));
                    } else {
                        int position = getAdapterPosition();
                        // getAdapterPosition can return -1 for a row being removed, hence the
                        // range check before indexing comicInfos.
                        if (comicInfos.size() > 0 && position < comicInfos.size() && position >= 0) {
                            onItemClick(itemView, position, comicInfos.get(position));
                        }
                    }
                }
            }
        }
    }

    /**
     * Opens the chapter screen for this comic with the subclass's chapter ids; position and the
     * view are not used.
     */
    protected void openChapters(View v, int position, LoadViewComicInfo obj) {
        int[] ids = getChapterIds();
        DownloadManagerChaptersActivity.start(getActivity(), obj.getComicInfo().getId(), obj.getComicInfo().getName(), ids);
    }

    /**
     * Passed to the chapter screen and to removeComicInfo when a comic is deleted.
     */
    protected abstract int[] getChapterIds();

    protected abstract boolean isProgressVisible();

    /**
     * Selects which comics ComicInfoManager returns and which the delete visitor acts on.
     */
    protected abstract int getComicType();


    /**
     * Fills a ChapterViewHolder from a LoadViewComicInfo; any other holder or data type is
     * skipped.
     */
    class ChapterItemBinder extends BaseRecyclerItem {
        final BaseDownloadTaskFragment fragment = BaseDownloadTaskFragment.this;

        @Override
        public void bind(RecyclerView.ViewHolder holder, Object data, int position) {
            if (holder instanceof ChapterViewHolder && data instanceof LoadViewComicInfo) {
                ChapterViewHolder myHolder = (ChapterViewHolder) holder;
                LoadViewComicInfo f = (LoadViewComicInfo) data;
                // Records the row position for each comic id so onProcess can tell whether an
                // updated task belongs to a shown comic.
                comicIdPositions.put(f.getComicId(), position);
                myHolder.titleView.setText(f.getComicName());
                String coverUrl = f.getCover();

                getImageFetcher().loadBitmap(coverUrl, myHolder.coverView,
                        R.mipmap.bg_comic_detail_item_default_image, false, getCoverCache());

                myHolder.chapterCountView.setText(getActivity().getString(R.string.download_capter_count_fmt, f.getDownloadedChapterCount()));

                if (isProgressVisible()) {
                    showProgress(myHolder, f.getLoadingPercentFloat());
                    myHolder.statusView.setText(BaseDownloadTaskFragment.this.getStatusText(f));
                } else {
                    myHolder.statusView.setVisibility(View.GONE);
                    myHolder.progressBar.setVisibility(View.INVISIBLE);
                }

                // In edit mode the check is restored from the selection without a listener; with
                // allSelected, an item's first bind checks it through the new listener.
                if (displayMode) {
                    myHolder.checkBox.setVisibility(View.VISIBLE);
                    // The listener is removed before setChecked so restoring the saved state does
                    // not report a change.
                    myHolder.checkBox.setOnCheckedChangeListener(null);
                    List<LoadViewComicInfo> checkedItems = selectionManager.getCheckedItems();
                    myHolder.checkBox.setChecked(checkedItems != null && checkedItems.contains(f));
                    myHolder.checkBox.setOnCheckedChangeListener(new ItemCheckedChangeListener(this, position));
                    // add returns false for ids already auto-checked since enterEditMode, so
                    // select-all checks each comic only once.
                    if (allSelected && allSelectedBound.add(f.getComicId())) {
                        myHolder.checkBox.setChecked(true);
                    }
                } else {
                    myHolder.checkBox.setVisibility(View.GONE);
                }

                TextView textView = (TextView) myHolder.itemView.findViewById(R.id.ui_list_item_comic_download_size);
                int totalMemory = f.getTotalLoadedSize();

                // Sizes are shown in whole units by integer division: 3,500,000 is above 1,048,576
                // and gives "3M", 2048 gives "2K", 1024 gives "1024B"; zero or negative sizes
                // leave the text as it was.
                if (totalMemory > 0) {
                    String memoryText;
                    if (totalMemory > 1024 * 1024) {
                        memoryText = (totalMemory / (1024 * 1024)) + "M";
                    } else if (totalMemory > 1024) {
                        memoryText = (totalMemory / 1024) + "K";
                    } else {
                        memoryText = (totalMemory) + "B";
                    }
                    textView.setText(memoryText);
                }
            }
        }

        private ImageFetcher getImageFetcher() {
            return U17Comic.getInstance().getImageFetcher();
        }

        private FileCache getCoverCache() {
            return U17Comic.getInstance().getFileCache("/u17dailycomic/download/cover");
        }
    }

    /**
     * The fraction is scaled to a bar of 0 to 1000, so 0.456 becomes 456.
     */
    private void showProgress(ChapterViewHolder holder,final float percent) {
        holder.progressBar.setVisibility(View.VISIBLE);
        holder.progressBar.setMax(1000);
        holder.progressBar.setProgress((int) (percent*1000));
    }


    @Override
    public void onStart(DownLoadTask item) {

    }

    /**
     * Maps comic id to the adapter position it was last bound at; filled only in bind.
     */
    private SparseArray<Integer> comicIdPositions = new SparseArray<Integer>();


    @Override
    public void onProcess(DownLoadTask item) {
        // A progress event for a comic that has been bound recomputes the total and redraws the
        // whole list; tasks for comics never bound are ignored.
        if (comicIdPositions!=null) {
            Integer integer = comicIdPositions.get(item.getComicId());
            if (integer!=null && integer.intValue()>=0) {
                refreshTotalSize();
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onPause(DownLoadTask item) {

    }

    @Override
    public void onDownloadChapterError(DownLoadTask item, String msg) {

    }

    @Override
    public void onCompelete(DownLoadTask item) {
        // Completion reloads the list only while no display listener is set; exitEditMode does not
        // clear it.
        if (isListenerNull()) {
            loadComicInfos();
            refreshTotalSize();
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onStartAll() {

    }

    @Override
    public void onPauseAll() {

    }

    @Override
    public void onBeanLoadSuccess(DownLoadTask item) {

    }


    /**
     * Stops the load service when this comic is loading, then removes its info and the subclass's
     * chapter ids through DownloadManager; it returns true in every case.
     */
    boolean removeComic(int comicId) {
        FragmentActivity activity = getActivity();
        DownloadManager downloadManager = DownloadManager.getInstance(activity);
        ComicInfoManager infoManager = ComicInfoManager.getInstance();
        LoadViewComicInfo viewComicInfo = infoManager.getLoadViewComicInfo(comicId);
        if(viewComicInfo!=null && viewComicInfo.isLoading()) {
            ComicLoadService.startService(activity,"stop");
        }
        downloadManager.removeComicInfo(comicId, getChapterIds());
        return true;
    }

    /**
     * 编辑模式
     */
    boolean displayMode = false;
    /**
     * Set by setDisplayListener; onCompelete skips reloading while it is non-null.
     */
    DisplayModeListener displayListener;
    /**
     * Select-all flag raised by enterEditMode and cleared by exitEditMode.
     */
    boolean allSelected = false;

    private boolean isListenerNull() {
        return displayListener == null;
    }

    /**
     * Stores the listener, then turns on edit mode and redraws; if the adapter is not yet created
     * it returns false and displayMode is left unchanged.
     */
    public boolean setDisplayListener(DisplayModeListener listener) {
        displayListener = listener;
        if (mAdapter != null) {
            displayMode = true;
            mAdapter.notifyDataSetChanged();
            return true;
        } else {
            return false;
        }
    }

    public void exitEditMode() {
        if(mAdapter!=null){
            displayMode = false;
            allSelected = false;
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Edit mode is left when the page stops being visible to the user.
        if(!isVisibleToUser && displayMode){
            exitEditMode();
        }
    }


    /**
     * Maps download status 1 to the downloading text and 2 to the waiting text; any other status
     * gives an empty string.
     */
    String getStatusText(LoadViewComicInfo loadComicInfo) {
        int resId = 0;
        int status = loadComicInfo.getComicDownloadStatus();
        switch (status) {
            case 1:
                resId = R.string.download_state_downloading;
                break;
            case 2:
                resId = R.string.download_state_waiting;
                break;
        }

        if (resId == 0){
            return "";
        }

        return getActivity().getString(resId);
    }

    /**
     * A null item is only logged; otherwise the chapter screen opens as in openChapters.
     */
    protected void onItemClick(View view, int position, LoadViewComicInfo obj) {
        if (obj == null) {
            Log.i(TAG, "onItemRootViewClick(" + view + "," + position + ",null)");
        } else {
            int[] ids = getChapterIds();
            DownloadManagerChaptersActivity.start(getActivity(), obj.getComicInfo().getId(), obj.getComicInfo().getName(), ids);
        }
    }

    public interface DisplayModeListener {
        void switchToDisplayMode();
    }

    /**
     * Implemented by the host activity to receive the summed downloaded size.
     */
    public interface TotalSizeListener {
        void onTotalSizeChanged(int totalSize);
    }

}
