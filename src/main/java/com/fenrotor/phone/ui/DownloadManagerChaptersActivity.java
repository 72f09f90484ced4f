/*
 * Lists one comic's download tasks, filtered by the task status types passed in the launch intent,
 * and lets the user start, pause, read or delete chapters. The start method packs the comic id,
 * name and type array into the intent, initViews reads them and starts an asynchronous select-all
 * visitor, and loadChapters later builds chapterTasks in comic-detail chapter order and hands it
 * to a new ChapterAdapter. Download callbacks such as onStart, onPause and onCompelete set task
 * statuses (1 downloading, 2 waiting, 3 paused, 4 completed) and refresh the list. Edit mode
 * pauses every task and shows checkboxes backed by selectionManager, whose positions must line up
 * with chapterTasks. Deletion runs through a visitor and ends in onDeleteFinished.
 */
package com.fenrotor.phone.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenrotor.core.cache.FileCache;
import com.fenrotor.core.download.ComicLoadService;
import com.fenrotor.core.imageLoader.ImageFetcher;
import com.fenrotor.core.util.AppUtil;
import com.fenrotor.core.util.ContextUtil;
import com.fenrotor.core.visit.VisitResult;
import com.fenrotor.core.visit.VisitStrategy;
import com.fenrotor.phone.U17Comic;
import com.fenrotor.phone.UserPreferences;
import com.fenrotor.phone.db.entity.DownLoadComicInfo;
import com.fenrotor.phone.db.entity.DownLoadTask;
import com.fenrotor.phone.manager.downLoad.ComicInfoManager;
import com.fenrotor.phone.manager.downLoad.DownloadManager;
import com.fenrotor.phone.manager.downLoad.DownloadTaskDeleteTaskVisitor;
import com.fenrotor.phone.manager.downLoad.DownloadTaskSelectAllTaskVisitor;
import com.fenrotor.phone.model.Chapter;
import com.fenrotor.phone.model.ComicDetail;
import com.fenrotor.phone.ui.widget.ConfirmDialog;
import com.fenrotor.phone.ui.widget.DividerItemDecoration;
import com.u17.dailycomic.R;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class DownloadManagerChaptersActivity extends BaseActivity implements View.OnClickListener, ToolbarHelper.ToolbarConfig {

    private static final String TAG = "DLMChapsActivity";
    private static final boolean DEBUG2 = false;
    /**
     * 启动当前页面所需要传递的intent参数；
     *
     */
    public static final String EXTRA_COMIC_ID = "download_comic_id";
    public static final String EXTRA_COMIC_NAME = "download_comic_name";

    /**
     * Key for the int[] of task status types to list; loadChapters gathers tasks of every listed
     * type, and an array holding only 4 hides the start/stop button.
     */
    public static final String EXTRA_CHAPTER_TYPE_ORDER = "download_chapters_type_order";
    /**
     * Holds the single completed status 4, the value bindHolder treats as finished and row clicks
     * treat as readable.
     */
    public static final int[] COMPLETED_STATUS_TYPES;

    static {
        COMPLETED_STATUS_TYPES = new int[1];
        COMPLETED_STATUS_TYPES[0] = 4;
    }

    private static final String CANCEL_LABEL = "取消";
    private static final String EDIT_LABEL = "编辑";

    /**
     * The statuses getStatusText labels as downloading (1), waiting (2) and paused (3).
     */
    public static final int[] UNFINISHED_STATUS_TYPES = {1, 2, 3};

    /**
     * Used only by deleteTasks; selectAllTasks runs its visitor on getSingleDsStrategy instead.
     */
    public VisitStrategy visitStrategy = U17Comic.getInstance().getDsStrategyAlt();

    // UI components references
    private TextView comicNameView;
    /**
     * Its text doubles as state: onClick compares it with 全部开始 and 全部暂停, so every place that sets
     * the text must use exactly these strings.
     */
    TextView startStopButton;
    private LinearLayout editMenuLayout;
    private TextView selectAllButton;
    private TextView deleteButton;
    private RecyclerView recyclerView;

    /**
     * Stays null until loadChapters finds a comic detail with a chapter list; the adapter and
     * selectionManager share this same list object, so removals here show after a notify.
     */
    ArrayList<DownLoadTask> chapterTasks;
    /**
     * Indexed by adapter position, so it must receive the same list as the adapter (setItems in
     * loadChapters, removeItems on delete).
     */
    ItemSelectionManager<DownLoadTask> selectionManager = new ItemSelectionManager<DownLoadTask>();
    int[] chapterTypes;
    // state
    int comicId;
    DownloadManager downloadManager = DownloadManager.getInstance(this);
    private String comicName="";
    /**
     * Maps task id to the last adapter position it was bound at; refreshTaskItem refreshes only
     * ids present here.
     */
    private SparseArray<Integer> taskPositionMap = new SparseArray<Integer>();
    // 是否处于编辑模式
     boolean inEditMode =false;
    private ToolbarHelper toolbarSettings;
    private SparseArray<Comparator<DownLoadTask>> sortComparators;

    /**
     * The chapterTypes array decides which tasks appear and whether the start/stop button shows.
     */
    public static void start(Context context, int comicId, String comicName, int[] chapterTypes) {
        Intent intent = new Intent(context, DownloadManagerChaptersActivity.class);
        intent.putExtra(EXTRA_COMIC_ID, comicId);
        intent.putExtra(EXTRA_COMIC_NAME, comicName);
        intent.putExtra(EXTRA_CHAPTER_TYPE_ORDER, chapterTypes);
        context.startActivity(intent);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_download_chapters;
    }

    @Override
    protected void initViews() {

        comicName = getIntent().getStringExtra(EXTRA_COMIC_NAME);

        // Must be read before updateStartStopVisibility below, which loops over this array.
        chapterTypes = this.getIntent().getIntArrayExtra(EXTRA_CHAPTER_TYPE_ORDER);

        // init UI component refs
        editMenuLayout = (LinearLayout) findViewById(R.id.download_manager_chapter_list_menu_edit);
        editMenuLayout.setVisibility(View.GONE);
        selectAllButton = (TextView) editMenuLayout.findViewById(R.id.id_edit_select_all);
        deleteButton = (TextView) editMenuLayout.findViewById(R.id.id_edit_delete);
        comicNameView = (TextView) findViewById(R.id.download_manager_chapter_list_comic_name);
        startStopButton = (TextView) findViewById(R.id.download_manager_chapter_list_download_start_and_stop);

        comicNameView.setText(comicName);

        // chapterTasks is still null here, so visibility depends only on the requested types.
        updateStartStopVisibility();


        recyclerView = (RecyclerView) findViewById(R.id.ui_comic_detail_download_recycler_view);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, 1));
        // Defaults to -1 when the extra is missing; it must be set before selectAllTasks, which
        // queries by it.
        this.comicId = this.getIntent().getIntExtra(EXTRA_COMIC_ID, -1);
        // Results come back through LoadTasksListener; the RecyclerView gets its adapter only
        // later, in loadChapters.
        selectAllTasks(this.comicId);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_download_chapters, menu);
        return true;
    }
    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        return false;
    }

    /**
     * Every pass overwrites the visibility, so only the last type in the array decides: {1,2,3}
     * leaves the button VISIBLE, {1,4} leaves it GONE.
     */
    private void updateStartStopVisibility() {
        for(int type:chapterTypes){
            if(type==4) {
                startStopButton.setVisibility(View.GONE);
            }else{
                startStopButton.setVisibility(View.VISIBLE);
            }
        }
    }



    /**
     * Concatenates the tasks of every requested type, then walks the stored comic detail's
     * chapters and keeps each task whose id equals a chapter id. The result follows chapter order,
     * and tasks with no matching chapter are dropped. For example, chapters [7,5] and tasks
     * [5,9,7] give [7,5]. If the detail or its chapter list is null, chapterTasks keeps its
     * previous value and a new adapter is still built from it.
     */
    final void loadChapters() {
        // load tasks and construct chapters
        ArrayList<DownLoadTask> allTasks = new ArrayList<DownLoadTask>();
        for (int type : this.chapterTypes) {
            allTasks.addAll(downloadManager.getTypedTasks(this.comicId, type));
        }
        // The detail is looked up by the comic id as a string.
        ComicDetail detail = ComicDetail.loadDownComidDetail(this, "" + this.comicId);
        if (detail != null) {
            ArrayList<Chapter> chapters = detail.getChapterList();
            if (chapters != null) {
                chapterTasks = new ArrayList<DownLoadTask>();
                for (Chapter chapter : chapters) {
                    for (DownLoadTask task : allTasks) {
                        // Comparing intValue() unboxes both ids; == on two Integer objects would
                        // compare references and miss equal ids above the small-value cache.
                        if (task.getId().intValue() == chapter.getChapterId().intValue()) {
                            chapterTasks.add(task);
                        }
                    }
                }
            }
        }
        // The selection gets the same list instance as the adapter, so a checked position refers
        // to the row drawn there.
        selectionManager.setItems(chapterTasks, null);
        ChapterAdapter adapter = new ChapterAdapter(chapterTasks);
        recyclerView.setAdapter(adapter);
        updateStartStopButton();
    }

    /**
     * Runs a select-all visitor for this comic and routes its result to LoadTasksListener, which
     * holds this activity.
     */
    private void selectAllTasks(int comicId) {
        DownloadTaskSelectAllTaskVisitor selectAllTaskVisitor = new DownloadTaskSelectAllTaskVisitor(this,comicId,false);
        selectAllTaskVisitor.setVisitorListener(new LoadTasksListener(this));
        U17Comic.getInstance().getSingleDsStrategy().startVisitor(selectAllTaskVisitor);
    }
    @Override
    public int getToolbarId() {
        return R.id.download_manager_chapter_list_toolbar;
    }
    @Override
    public String getToolbarTitle() {
        return getString(R.string.download_manager);
    }
    @Override
    public Drawable getBackgroundDrawable() {
        ColorDrawable colorDrawable = new ColorDrawable(getResources().getColor(R.color.nliveo_red_colorPrimary));
        return colorDrawable;
    }
    @Override
    public int getTitleResId() {
        return R.color.fenrotor_meterial_dark;
    }
    @Override
    public int getNavigationIconRes() {
        return R.mipmap.ic_back;
    }
    /**
     * Shows the mobile-network download reminder, passing the task to DeleteTaskDialogListener,
     * which receives the dialog's answer.
     */
    private void startAfter3GConfirm(final DownLoadTask task) {
        AppUtil.show3GDownloadRemind(DownloadManagerChaptersActivity.this,
                new DeleteTaskDialogListener(this,task));
    }

    /**
     * 更新章节列表中某一个章节的进度
     */
    private void refreshTaskItem(DownLoadTask task) {
        // Tells the manager the task is loading, then refreshes only if the task's row has been
        // bound at least once. The refresh rebinds every row, not just this one.
        DownloadManager downloadManager = DownloadManager.getInstance(this);
        downloadManager.onLoading(task);
        // Returns -1 for an id never bound, for example a task of a row not yet scrolled into
        // view, and then no refresh happens.
        int pos = taskPositionMap.get(task.getId(), -1);
        if (pos >= 0 && recyclerView != null) {
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public void onStart(DownLoadTask task) {
        // Callbacks arrive for all comics; tasks of any other comic are ignored.
        if (task == null || task.getComicId() != (this.comicId)) {
            return;
        }
        if (task != null) {
            int comicIdTask = task.getComicId();
            int comicIdUI = this.comicId;
            // The manager is told about the start only when it already tracks the task as loading.
            boolean isLoaded = downloadManager.isLoadingTask(task);
            if (isLoaded && comicIdTask == comicIdUI) {
                downloadManager.onStartLoad(task);
                if (recyclerView != null && recyclerView.getAdapter() != null) {
                    recyclerView.getAdapter().notifyDataSetChanged();
                }
                updateStartStopButton();
            }
        }

        // Status 1 (downloading) is set even when the manager was not told, so the row shows
        // progress either way.
        task.setStatus(1);
        refreshTaskItem(task);
    }

    @Override
    public void onProcess(DownLoadTask task) {
        if(task==null){
            return;
        }
        // The base class sees progress for every comic; the comic filter comes only after it.
        super.onProcess(task);
        if (task.getComicId() != (this.comicId)) {
            return;
        }
        if (task != null) {
            if (downloadManager.isLoadingTask(task)) {
                downloadManager.onLoading(task);
            }
            task.setStatus(1);
            refreshTaskItem(task);
        }
    }

    @Override
    public void onPause(DownLoadTask task) {
        if (task == null || task.getComicId() != (this.comicId)) {
            return;
        }
        // Status 3 makes the row show paused, and a tap on it starts the task again.
        downloadManager.onPauseLoad(task.getId());
        task.setStatus(3);
        refreshTaskItem(task);

    }

    @Override
    public void onDownloadChapterError(DownLoadTask task, String err) {
        if (task == null || task.getComicId() != (this.comicId)) {
            return;
        }
        // A failed chapter is treated as paused, so the user can retry it by tapping the row.
        downloadManager.onPauseLoad(task.getId());
        if (UserPreferences.getInstance().isShowDownloadErrorToast()) {
            showToast("任务:《" + task.getChapterName() + "》下载失败:" + err);
        }
        task.setStatus(3);
        // Rebuilds the list and adapter; the notify below goes to the newly set adapter.
        loadChapters();
        recyclerView.getAdapter().notifyDataSetChanged();
        updateStartStopButton();
    }
    @Override
    public void onCompelete(DownLoadTask task) {
        if(task==null){
            return;
        }
        // The base class and the manager see completions of every comic, but only this comic's
        // list is rebuilt.
        super.onCompelete(task);
        downloadManager.onLoadCom(task);
        task.setStatus(4);
        // Skipped in edit mode because loadChapters replaces the adapter and the selection's item
        // list while the user is checking rows.
        if (!inEditMode && task.getComicId() == comicId) {
            loadChapters();
            recyclerView.getAdapter().notifyDataSetChanged();
            updateStartStopButton();
        }
    }

    @Override
    public void onStartAll() {
        // not used
    }

    @Override
    public void onPauseAll() {
        // not used
    }

    @Override
    public void onLoadStateChanged(int totalStatus) {
        // This is the only dismissProgressDialog call here, which closes the dialog deleteTasks
        // opens.
        dismissProgressDialog();
        this.loadChapters();
    }

    @Override
    public void onBeanLoadSuccess(DownLoadTask downLoadTask) {
        // not used
    }

    /**
     * Order matters: inEditMode is set before the notify so bindHolder shows checkboxes, and
     * updateStartStopButton returns early while in edit mode, hiding the button. Every task is
     * paused, both through the service's pauseall and one by one in the manager.
     */
    public void startEditMode(MenuItem item) {
            if(item!=null){
                ComicLoadService.startService(DownloadManagerChaptersActivity.this, "pauseall");
                inEditMode =true;
                item.setTitle(CANCEL_LABEL);
                editMenuLayout.setVisibility(View.VISIBLE);
                startStopButton.setVisibility(View.GONE);
                recyclerView.getAdapter().notifyDataSetChanged();
                updateStartStopButton();
                this.pauseTasks(chapterTasks);
            }
    }

    /**
     * updateStartStopVisibility restores the type-based visibility first; updateStartStopButton
     * then corrects it from the current task statuses.
     */
    public void cancelEditMode(MenuItem item) {
        if (item != null) {
            inEditMode =false;
            item.setTitle(EDIT_LABEL);
            editMenuLayout.setVisibility(View.GONE);
            updateStartStopVisibility();
            recyclerView.getAdapter().notifyDataSetChanged();
            updateStartStopButton();
        }
    }

    /**
     * Both dialog buttons go to one DeleteListDialogListener holding the checked tasks, which
     * decides what each button does.
     */
    public void confirmDeleteSelected() {
        List<DownLoadTask> checkedItems = selectionManager.getCheckedItems();
        DeleteListDialogListener listener = (new DeleteListDialogListener(this,checkedItems));
        if(checkedItems!=null) {
            ConfirmDialog confirmDialog = new ConfirmDialog(this, null, "删除后不可恢复，确定删除?", null, null);
            confirmDialog.setPositiveButton("删除", listener);
            confirmDialog.setNegativeButton("取消", listener);
            confirmDialog.show();
        }
    }

    /**
     * The delete runs asynchronously; DeleteVisitListener gets the same task list so
     * onDeleteFinished can remove those tasks from the screen.
     */
    void deleteTasks(List<DownLoadTask> selectedTasks) {
        DownloadTaskDeleteTaskVisitor visitor = new DownloadTaskDeleteTaskVisitor(this,comicId,selectedTasks);
        visitor.setAsynVisitor(true);
        visitor.setVisitorListener(new DeleteVisitListener(this,selectedTasks));
        visitStrategy.startVisitor(visitor);
        showProgressDialog("正在删除", "请稍候....");
    }

    private boolean hasNoTasksOfComic(int[] chapterType) {
        // True when the manager counts zero tasks of the given types for this comic.
        return downloadManager.countTaskOfComic(this.comicId, chapterType) == 0;
    }

    /**
     * When no task of any type is left, drops the in-memory comic info by the activity's comicId
     * and deletes the stored record found by the comicId argument. The database delete result is
     * not acted on.
     */
    void deleteComicIfEmpty(Context context, int comicId) {
        // delete comic info if no tasks
        if (this.hasNoTasksOfComic(DownloadManager.ALL_TYPES)) {
            // delete comic info bean
            ComicInfoManager.getInstance().removeComicInfo(this.comicId);
            DownLoadComicInfo comicInfo = DownloadManager.getInstance(context).getComicInfoById(comicId);
            if (comicInfo != null) {
                if (U17Comic.getInstance().getDataBase().delete(comicInfo)) {

                }
            }
        }
    }

    /**
     * Collects the non-empty cover URLs of the given tasks and removes each cached file from the
     * download cover cache, the same cache path the adapter loads covers from.
     */
    void clearCoverCache(List<DownLoadTask> selectedTasks) {
        ArrayList<String> coverPaths = new ArrayList<String>();
        for (DownLoadTask task : selectedTasks) {
            if (!TextUtils.isEmpty(task.getChapterCoverUrl())) {
                coverPaths.add(task.getChapterCoverUrl());
            }
        }
        FileCache cache = U17Comic.getInstance().getFileCache("/u17dailycomic/download/cover");
        for (String coverPath : coverPaths) {
            // Each removal is tried on its own, so one failing path is logged and the remaining
            // covers are still removed.
            try {
                if (cache.isExist(coverPath)) {
                    cache.remove(coverPath);
                }
            } catch (Exception e) {
                Log.v(getClass().getName(), e.getMessage());
            }
        }


    }

    /**
     * Keeps a reference to the list passed in rather than a copy, so changes made to chapterTasks
     * appear after notifyDataSetChanged.
     */
    public class ChapterAdapter extends RecyclerView.Adapter {
        private ArrayList<DownLoadTask> tasks;
        final DownloadManagerChaptersActivity activity = DownloadManagerChaptersActivity.this;

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            bindHolder((ChapterViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        private ImageFetcher getImageFetcher() {
            return U17Comic.getInstance().getImageFetcher();
        }

        private FileCache getCoverCache() {
            return U17Comic.getInstance().getFileCache("/u17dailycomic/download/cover");
        }

        public ChapterAdapter(ArrayList<DownLoadTask> tasks) {
            this.tasks = tasks;
        }

        public ChapterViewHolder createHolder(ViewGroup parent, int viewType) {
            View view = null;
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ui_list_item_download_chapter_list, parent, false);
            ChapterViewHolder holder = new ChapterViewHolder(view);
            return holder;
        }


        /**
         * Fills one row from the task: title, status label, size, cover, progress and, in edit
         * mode, the checkbox. It also records the row's position for refreshTaskItem.
         */
        public void bindHolder(ChapterViewHolder holder, int position) {
            ChapterViewHolder viewHolder;
            if (holder instanceof ChapterViewHolder) {
                viewHolder = (ChapterViewHolder) holder;
            } else {
                viewHolder = null;
            }

            DownLoadTask task = tasks.get(position);
            taskPositionMap.put(task.getId(), position);

            TextView titleView = (TextView) holder.itemView.findViewById(R.id.tvTitle);
            titleView.setText(task.getChapterName());

            TextView statusView = null;
            boolean showProgress = false;
            // Any status other than 4 counts as unfinished and gets the status label and progress
            // bar.
            if(task.getStatus()!=4) {
                showProgress=true;
            }
            statusView = (TextView) holder.itemView.findViewById(R.id.tvStatusMask);
            if(showProgress){
                statusView.setVisibility(View.VISIBLE);
                String statusText = getStatusText(task.getStatus());
                statusView.setText(statusText);
            }else{
                statusView.setVisibility(View.INVISIBLE);
            }

            TextView clickView = (TextView) holder.itemView.findViewById(R.id.ui_list_item_comic_detail_click_num);
            clickView.setVisibility(View.INVISIBLE);

            TextView sizeView = (TextView) holder.itemView.findViewById(R.id.ui_list_item_comic_download_size);
            // Integer division truncates, and the limits are strict: 3,500,000 bytes shows "3M",
            // 2048 shows "2K", and exactly 1024 shows "1024B". A size of zero or less sets no
            // text.
            int sizeValue = (int) task.getTotoalSize();
            if (sizeValue > 0) {
                String sizeText;
                if (sizeValue > 1024 * 1024) {
                    sizeText = sizeValue / (1024 * 1024) + "M";
                } else if (sizeValue > 1024) {
                    sizeText = sizeValue / 1024 + "K";
                } else {
                    sizeText = sizeValue + "B";
                }
                sizeView.setText(sizeText);
            }


            // load cover
            viewHolder.icon = (ImageView) holder.itemView.findViewById(R.id.imgIcon);
            ImageFetcher fetcher = getImageFetcher();
            FileCache coverCache = getCoverCache();
            // Loads the chapter cover into the icon, showing the default image until it arrives,
            // with the download cover cache passed along.
            fetcher.loadBitmap(task.getChapterCoverUrl(), viewHolder.icon, R.mipmap.bg_default_image, false, coverCache);

            // progress bar
            ProgressBar progressBar = (ProgressBar) holder.itemView.findViewById(R.id.pbLoadProgress);
            if (showProgress) {
                progressBar.setVisibility(View.VISIBLE);
                DownloadManager manager = DownloadManager.getInstance(DownloadManagerChaptersActivity.this);
                // The manager's fraction is scaled by 1000, so 0.425 sets 425. A null or negative
                // value leaves the bar where it was.
                Float downloadPercentage = manager.getLoadPercent(task.getId());
                if (downloadPercentage != null && downloadPercentage >= 0.0f) {
                    progressBar.setProgress((int) (downloadPercentage * 1000));
                }
            } else {
                progressBar.setVisibility(View.INVISIBLE);
            }


            // The listener is attached before setChecked, so a recycled holder's old listener
            // cannot record this row's state. Restoring the saved check also goes through
            // ItemCheckedListener for this position.
            if(inEditMode){
                viewHolder.checkBox.setVisibility(View.VISIBLE);
                viewHolder.checkBox.setOnCheckedChangeListener(new ItemCheckedListener(this,position));
                holder.checkBox.setChecked(selectionManager.isChecked(position));
            }else{
                holder.checkBox.setVisibility(View.GONE);
            }
        }

        /**
         * Maps 1, 2 and 3 to their download state strings; any other status, including 4, gives an
         * empty label.
         */
        private String getStatusText(int status) {
            int resId;
            resId = 0;
            switch (status) {
                case 1:
                    resId = R.string.download_state_downloading;
                    break;
                case 2:
                    resId = R.string.download_state_waiting;
                    break;
                case 3:
                    resId = R.string.download_state_pause;
                    break;
                default:
                    break;

            }
            if (resId == 0) {
                return "";
            } else {
                return getString(resId);
            }
        }

        @Override
        public int getItemCount() {
            // A null list gives zero rows, which happens when loadChapters found no chapter list.
            return (this.tasks == null) ? 0 : this.tasks.size();
        }

        /**
         * Listens for taps on the whole row; what a tap does depends on whether the checkbox is
         * showing.
         */
        public class ChapterViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            ImageView icon;
            CheckBox checkBox;

            public ChapterViewHolder(View itemView) {
                super(itemView);
                itemView.setOnClickListener(this);
                checkBox = (CheckBox) itemView.findViewById(R.id.ui_list_downdload_item_check_box);
            }

            @Override
            public void onClick(View v) {
                // getAdapterPosition is -1 while a layout is pending, and the list may have shrunk
                // after a delete, so both ends are checked.
                int pos = getAdapterPosition();
                if (pos < 0 || pos > (tasks.size()-1)) {
                    return;
                }
                DownLoadTask task = tasks.get(pos);
                if (v == itemView) {
                    // A visible checkbox means edit mode: a row tap toggles it, which also fires
                    // its change listener.
                    if (checkBox.getVisibility() == View.VISIBLE) {
                        if (checkBox.isChecked()) {
                            checkBox.setChecked(false);
                        } else {
                            checkBox.setChecked(true);
                        }
                    }else if(checkBox.getVisibility()==View.GONE) {
                        if (task != null) {
                            switch (task.getStatus()) {
                                case 1:
                                case 2:
                                    pauseTask(task);
                                    break;
                                case 3:
                                    String networkType  = ContextUtil.getNetWorkTypeSimpleName(DownloadManagerChaptersActivity.this);
                                    // On a mobile network the task starts at once only if the user
                                    // allowed mobile downloads; otherwise a reminder dialog asks
                                    // first.
                                    if("3G".equals(networkType)) {
                                        if(UserPreferences.getInstance().is3gDownload()){
                                            showToast("3G/4G下载");
                                            startTask(task);
                                        }else{
                                            startAfter3GConfirm(task);
                                        }
                                    }else {
                                        startTask(task);
                                    }
                                    break;
                                case 4:
                                    openReader(task.getComicId(), task.getId());
                                    break;
                            }
                        }
                    }
                }
            }
        }

    }

    /**
     * Pauses the task in the manager, then sends "stop" to the download service and refreshes the
     * list and button.
     */
    public void pauseTask(DownLoadTask task) {
        if (task != null) {
            downloadManager.pauseLoadTask(task);
            ComicLoadService.startService(this, "stop");
            recyclerView.getAdapter().notifyDataSetChanged();
            updateStartStopButton();
        }
    }

    /**
     * Unlike pauseTask it does not update the button; onClick sets the text itself, and
     * startEditMode updates the button before calling this.
     */
    public void pauseTasks(ArrayList<DownLoadTask> tasks) {
        if (tasks != null) {
            int num = tasks.size();
            for (int i = 0; i < num; i++) {
                DownLoadTask task = tasks.get(i);
                downloadManager.pauseLoadTask(task);
            }
            ComicLoadService.startService(this, "stop");
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * Marks the task started in the manager, then sends "start" to the download service.
     */
    public void startTask(DownLoadTask task) {
        if (task != null) {
            downloadManager.startLoadTask(task);
            ComicLoadService.startService(this, "start");
            recyclerView.getAdapter().notifyDataSetChanged();
            updateStartStopButton();
        }
    }

    public void startTasks(ArrayList<DownLoadTask> tasks) {
        if (tasks != null) {
            int num = tasks.size();
            for (int i = 0; i < num; i++) {
                DownLoadTask task = tasks.get(i);
                downloadManager.startLoadTask(task);
            }
            ComicLoadService.startService(this, "start");
            recyclerView.getAdapter().notifyDataSetChanged();
            updateStartStopButton();
        }
    }

    /**
     * Only a single requested type of 4 hides the button, and edit mode hides it too. A null
     * chapterTasks leaves the button unchanged, and an empty one hides it. Otherwise the button
     * shows "pause all" when any task has status 1 or 2, and "start all" when none does. Statuses
     * {3,4,2} give 全部暂停; {3,4} give 全部开始.
     */
    public void updateStartStopButton() {
        boolean anyInProgress = false;
        if(this.chapterTypes!=null&&this.chapterTypes.length==1&&this.chapterTypes[0]== 4){
            startStopButton.setVisibility(View.INVISIBLE);
            return;
        }if(this.inEditMode){
            startStopButton.setVisibility(View.INVISIBLE);
            return;
        }
        if (chapterTasks != null) {
            for (DownLoadTask task : chapterTasks) {
                int status = task.getStatus();
                if (status == 1 || status == 2) {
                    anyInProgress = true;
                    break;
                }
            }
        } else {
            return;
        }
        if(chapterTasks.size()==0){
            startStopButton.setVisibility(View.INVISIBLE);
        }else{
            startStopButton.setVisibility(View.VISIBLE);
        }
        if (anyInProgress) {
            startStopButton.setText("全部暂停");
        } else {
            startStopButton.setText("全部开始");
        }
    }

    /**
     * Deletes each task from the manager by id, then removes the tasks from chapterTasks and the
     * selection before the notify, so the shared list and the checked positions shrink together.
     * removeAll matches entries by equals.
     */
    final void onDeleteFinished(Object result, VisitResult visitResult, List<DownLoadTask> selectedTasks) {
        // remove task from local
        for (DownLoadTask task : selectedTasks) {
            downloadManager.deleteTask(task.getId());
        }
        chapterTasks.removeAll(selectedTasks);
        selectionManager.removeItems(selectedTasks);

        recyclerView.getAdapter().notifyDataSetChanged();
        updateStartStopButton();
    }


    @Override
    protected void initData() {
        // Uses the views found in initViews, so it must run after it.
        getToolbarHelper().getToolbar().setNavigationOnClickListener(new BackClickListener(this));
        selectAllButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        startStopButton.setOnClickListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean bool=false;
        if(item.getItemId()==R.id.menu_edit){
            // The menu item's title doubles as its state: startEditMode and cancelEditMode switch
            // it between the two labels this switch matches. Any other title does nothing but is
            // still reported as handled.
            String title = (String)item.getTitle();
            switch(title){
                case EDIT_LABEL:
                    startEditMode(item);
                    break;
                case CANCEL_LABEL:
                    cancelEditMode(item);
                    break;
            }
            bool=true;
        }else{
            bool= super.onOptionsItemSelected(item);
        }
        return bool;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.download_manager_chapter_list_download_start_and_stop:{
                // The label read here decides whether the tap starts or pauses all tasks.
                String buttonText = startStopButton.getText().toString();
                // The list may still be null here. It is set only after chapters have loaded.
                if(chapterTasks==null||chapterTasks.size()==0){
                    break;
                }
                if (buttonText.equals("全部开始")) {
                    String netWorkSimpleType =ContextUtil.getNetWorkTypeSimpleName(DownloadManagerChaptersActivity.this);
                    // On a mobile network, starting all tasks needs the user's mobile-download
                    // preference or a confirmation.
                    if("3G".equals(netWorkSimpleType)) {
                        if(UserPreferences.getInstance().is3gDownload()){
                            showToast("3G/4G下载");
                            startTasks(chapterTasks);
                            startStopButton.setText("全部暂停");
                        }else{
                            // Leaves the button text unchanged; PauseAllDialogListener handles the
                            // dialog's answer.
                            show3GDownloadRemind();
                        }
                    }else {
                        startTasks(chapterTasks);
                        startStopButton.setText("全部暂停");
                    }
                } else if (buttonText.equals("全部暂停")) {
                    pauseTasks(chapterTasks);
                    startStopButton.setText("全部开始");
                }
                break;
            }
            case R.id.id_edit_select_all:{
                selectAll();
                break;
            }
            case R.id.id_edit_delete:{
                confirmDeleteSelected();
                break;
            }
            default:
                break;
        }
    }

    private void show3GDownloadRemind() {
        AppUtil.show3GDownloadRemind(DownloadManagerChaptersActivity.this,new PauseAllDialogListener(this));
    }

    /**
     * Checks every item, then rebinds the rows so the visible checkboxes match the selection.
     */
    private void selectAll() {
        selectionManager.checkAll();
        recyclerView.getAdapter().notifyDataSetChanged();
        updateStartStopButton();
    }

    private void openReader(int comicId, int chapterId) {
        // The reader receives the chapter and comic ids as int extras under these keys.
        Intent intent = new Intent(this, ComicReadActivity.class);
        intent.putExtra("chapter_id", chapterId);
        intent.putExtra("comic_id", comicId);
        startActivity(intent);
    }

}
