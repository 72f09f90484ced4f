/*
 * Builds and drives the settings screen: cache size and clearing, network and push toggles,
 * version check, store rating, feedback and contact links, and a user header with login, logout
 * and a message icon. The layout is inflated once and kept in rootView. On every resume,
 * initSettingState reads the toggles from UserPreferences, recomputes the cache size and puts the
 * header in its logged-out state. refreshUserToHeaderUi then fills the header from
 * U17Comic.getCurrentUser(), so the two must run in that order. Each toggle flips its SettingView
 * and writes the matching preference. Clearing the cache runs CacheClearTask off the main thread,
 * then recomputes the size and marks the favorite manager's label, chapter and history pages as
 * needing an update.
 */
package com.fenrotor.phone.ui.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrotor.core.cache.FileCache;
import com.fenrotor.core.error.U17NoSDCardException;
import com.fenrotor.core.imageLoader.ImageFetcher;
import com.fenrotor.core.util.AppUtil;
import com.fenrotor.core.util.ContextUtil;
import com.fenrotor.core.util.DataTypeUtils;
import com.fenrotor.core.util.IoUtil;
import com.fenrotor.phone.U17Comic;
import com.fenrotor.phone.UserPreferences;
import com.fenrotor.phone.api.ApiRequests;
import com.fenrotor.phone.model.UserNew;
import com.fenrotor.phone.ui.ApkUpdateManager;
import com.fenrotor.phone.ui.ContactUsActivity;
import com.fenrotor.phone.ui.FeedbackActivity;
import com.fenrotor.phone.ui.LoginActivity;
import com.fenrotor.phone.ui.TabMainActivity;
import com.fenrotor.phone.ui.TucaoMessageListActivity;
import com.fenrotor.phone.ui.widget.SettingView;
import com.u17.dailycomic.R;
import com.umeng.analytics.MobclickAgent;
import com.zhuge.analysis.stat.ZhugeSDK;

import java.io.File;
import java.util.ArrayList;

public class SettingFragment extends BaseFragment implements View.OnClickListener {

    private String Tag = SettingFragment.class.getCanonicalName();
    private RelativeLayout clear, edition;
    private RelativeLayout contact;
    private TextView clear_num;
    private TextView code_text;
    private RelativeLayout mark;
    private RelativeLayout feedback;
    private ImageView contact_new;
    private LinearLayout singout_layout;

    private FileCache mFileCache;
    private ImageFetcher mImageFetcher;

    private Button singout;

    private UserPreferences u17Config;

    private SettingView read;

    private SettingView download;

    private SettingView change;

    private SettingView push;

    private TextView mUserName;

    private ImageView mUserPhoto;

    ImageView ivTucaoMesssage;

    private static final String TASK_TYPE_CLEARCACHE = "clear_cache";

    private static final int MARK_RESULT_CODE = 19;

    /**
     * Shared by every header image load; the listener class receives this fragment.
     */
    private ImageFetcher.BitmapLoadListener bitmapLoadListener = new HeaderImageLoadListener(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both come from the application singleton; the file cache is the one rooted at the update
        // cache path and is passed to every header photo load.
        mImageFetcher = U17Comic.getInstance().getImageFetcher();
        mFileCache = U17Comic.getInstance().getFileCache("/u17dailycomic/cache/update");
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView survives view recreation, so later calls return the same hierarchy and keep the
        // already-bound views and listeners.
        if (rootView == null) {
            if (isInflateFromXml()) {
                rootView = (ViewGroup) inflater.inflate(getLayoutId(), container, false);
            } else {
                rootView = createView();
            }
        }
        return rootView;
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Only a TabMainActivity host gets the result listener; other hosts deliver results only
        // through onActivityResult.
        if (mActivity instanceof TabMainActivity) {
            ((TabMainActivity) mActivity).setResultListener(new SettingResultListener(this));
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        initSettingState();
        refreshUserToHeaderUi();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_setting;
    }

    @Override
    protected void findViewById() {
        clear = (RelativeLayout) rootView.findViewById(R.id.setting_clear);
        edition = (RelativeLayout) rootView.findViewById(R.id.setting_version);
        contact = (RelativeLayout) rootView.findViewById(R.id.setting_contact);
        mark = (RelativeLayout) rootView.findViewById(R.id.setting_mark);
        feedback = (RelativeLayout) rootView.findViewById(R.id.setting_feedback);

        clear_num = (TextView) rootView.findViewById(R.id.setting_clear_num);
        code_text = (TextView) rootView.findViewById(R.id.setting_code);
        contact_new = (ImageView) rootView.findViewById(R.id.setting_contact_new);
        singout_layout = (LinearLayout) rootView.findViewById(R.id.setting_singout_layout);
        mUserName = (TextView) rootView.findViewById(R.id.userName);
        mUserPhoto = (ImageView) rootView.findViewById(R.id.userPhoto);
        ivTucaoMesssage = (ImageView) rootView.findViewById(R.id.ivTucaoMesssage);

        /* 设置版本号 */
        String versionName = UserPreferences.getInstance().getVersionName(getActivity());
        code_text.setText("Ver." + versionName);

        // A stored code_number defaults to 100. The new-badge stays visible only when the stored
        // number is greater than the installed version code. For example, a stored 130 against
        // version 120 keeps the badge, while a stored 100 against 120 hides it.
        SharedPreferences p = getActivity().getSharedPreferences("code",
                Context.MODE_PRIVATE);
        int code_number = p.getInt("code_number", 100);
        int code = UserPreferences.getInstance().getVersionCode(getActivity());
        if (code_number <= code) {
            contact_new.setVisibility(View.GONE);
        }

        long fileSize = 0L;
        String fileSize_h = Formatter.formatFileSize(getActivity(), fileSize);

        read = (SettingView) rootView.findViewById(R.id.setting_read);
        download = (SettingView) rootView.findViewById(R.id.setting_download);
        change = (SettingView) rootView.findViewById(R.id.setting_change);
        push = (SettingView) rootView.findViewById(R.id.setting_push);
        singout = (Button) rootView.findViewById(R.id.setting_singout);
        singout = (Button) rootView.findViewById(R.id.setting_singout);

    }

    /**
     * Re-finds the header views and shows the logged-out name text; the photo and sign-out row are
     * left unchanged until refreshUserToHeaderUi runs.
     */
    private void createUserDefaultHeader() {
        mUserName = (TextView) rootView.findViewById(R.id.userName);
        mUserPhoto = (ImageView) rootView.findViewById(R.id.userPhoto);
        mUserName.setText("还没有登录呦");

    }

    /**
     * Called on resume and after any activity result. With a user, it shows the sign-out row and
     * nickname, loads the face URL through the shared fetcher, or uses the default image when the
     * URL is empty, then requests new-message status. Without a user, it resets the name and photo
     * and hides sign-out.
     */
    public void refreshUserToHeaderUi() {
        final UserNew un = U17Comic.getCurrentUser();
        // Clears the fetcher's early-exit flag so the photo load below is carried out.
        mImageFetcher.setExitTasksEarly(false);
        if (un != null) {
            singout_layout.setVisibility(View.VISIBLE);
            mUserName.setText(un.getNickName());
            String face = un.getFace();
            if (!DataTypeUtils.isEmpty(face)) {
                mImageFetcher.loadBitmap(face, mUserPhoto,
                        bitmapLoadListener, R.mipmap.comment_face_default, mFileCache, false);
            } else {
                mUserPhoto.setImageResource(R.mipmap.comment_face_default);
            }
            getUpdateMessage();
        } else {
            mUserName.setText("还没有登录呦");
            mUserPhoto.setImageResource(R.mipmap.comment_face_default);
            singout_layout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void setUpListener() {
        feedback.setOnClickListener(this);
        mark.setOnClickListener(this);
        clear.setOnClickListener(this);
        contact.setOnClickListener(this);
        edition.setOnClickListener(this);
        push.setOnClickListener(this);
        read.setOnClickListener(this);
        download.setOnClickListener(this);
        change.setOnClickListener(this);
        singout.setOnClickListener(this);
        mUserPhoto.setOnClickListener(this);
        ivTucaoMesssage.setOnClickListener(this);

    }

    /**
     * Reloads u17Config here so the toggle handlers, which write through it, always have it set
     * once the fragment has resumed.
     */
    private void initSettingState() {
        u17Config = UserPreferences.getInstance();

        // Also runs after a cache clear finishes, so the shown size tracks the deletions.
        confirmClearCacheView();

        Boolean is3gDownload = u17Config.is3gDownload();
        download.setChecked(is3gDownload);

        Boolean is3gRead = u17Config.is3gRead();
        read.setChecked(is3gRead);

        Boolean isNetChangeWarn = u17Config.isNetChangeWarn();
        change.setChecked(isNetChangeWarn);

        Boolean isSystemPush = u17Config.isSystemPush();
        push.setChecked(isSystemPush);

        createUserDefaultHeader();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.setting_clear: {
                // The dialog listener receives this fragment; clearing starts only from that
                // confirmation path.
                AppUtil.showClearCacheRemind(getActivity(), new ClearCacheDialogListener(this));
                break;
            }

            case R.id.setting_mark: {
                softMark();
                break;
            }
            case R.id.setting_contact: {
                startActivity(new Intent(mActivity, ContactUsActivity.class));
                break;
            }
            case R.id.setting_feedback: {
                FeedbackActivity.start(mActivity);
                MobclickAgent.onEvent(mActivity, "drawer_navigation_feedback_click");
                break;
            }
            case R.id.setting_version: {
                new ApkUpdateManager().checkUpdate(true, false);
                break;
            }
            case R.id.setting_push: {
                setPush();
                break;
            }
            case R.id.setting_read: {
                set3gRead();
                break;
            }
            case R.id.setting_download: {
                set3gDownload();
                break;
            }
            case R.id.setting_change: {
                setNetChangeWarn();
                break;
            }
            case R.id.setting_singout: {
                // The dialog cannot be cancelled by back or outside taps, so it closes only
                // through its two button listeners.
                final AlertDialog dialog = new AlertDialog.Builder(mActivity).create();
                View dialogView = View.inflate(mActivity, R.layout.dialog_sign_out, null);

                TextView titleTextView = (TextView) dialogView.findViewById(R.id.id_dialog_title);
                TextView tipsTextView = (TextView) dialogView.findViewById(R.id.id_dialog_content_text);
                // These views are bound under the ids the layout gives them: cancelTv gets the
                // dismiss listener and okTV gets the logout listener.
                TextView cancelTv = (TextView) dialogView.findViewById(R.id.id_bt_dialog_ok);
                TextView okTV = (TextView) dialogView.findViewById(R.id.id_bt_dialog_cancel);

                tipsTextView.setVisibility(View.VISIBLE);

                titleTextView.setText("退出登录");
                tipsTextView.setText("是否退出当前账号？");
                cancelTv.setOnClickListener(new DismissDialogListener(this, dialog));
                okTV.setOnClickListener(new LogoutClickListener(this, dialog));

                dialog.setView(dialogView);
                dialog.setCancelable(false);
                dialog.show();
                break;
            }
            case R.id.ivTucaoMesssage: {
                // Tapping the message icon without a logged-in user does nothing.
                if (U17Comic.getCurrentUser() != null) {
                    startActivity(new Intent(getActivity(), TucaoMessageListActivity.class));
                    // After opening the list, the icon switches to its no-messages image locally,
                    // without waiting for a server refresh.
                    ivTucaoMesssage.setImageDrawable(getResources().getDrawable(R.mipmap.icon_message_none));
                }
                break;
            }
            case R.id.userPhoto: {
                // Login opens only when nobody is logged in, with request code 3000. The two
                // analytics events fire on every photo tap. onActivityResult refreshes the header
                // whatever the request code.
                if (U17Comic.getCurrentUser() == null)
                    startActivityForResult(new Intent(getActivity(), LoginActivity.class), 3000);
                MobclickAgent.onEvent(getActivity(), "drawer_navigation_login_click");
                ZhugeSDK.getInstance().onEvent(getActivity(), "头像登录按钮");
                break;

            }
        }
    }

    /**
     * This and the three toggles below read the view's current checked state as the source of
     * truth, then set the view and the preference to the opposite value so both stay in step.
     */
    private void setNetChangeWarn() {
        if (change.isChecked()) {
            change.setChecked(false);
            u17Config.setNetChangeWarn(false);
        } else {
            change.setChecked(true);
            u17Config.setNetChangeWarn(true);
        }
    }

    private void set3gRead() {
        if (read.isChecked()) {
            read.setChecked(false);
            u17Config.set3gRead(false);
        } else {
            read.setChecked(true);
            u17Config.set3gRead(true);
        }
    }

    private void set3gDownload() {
        if (download.isChecked()) {
            download.setChecked(false);
            u17Config.set3gDownload(false);
        } else {
            download.setChecked(true);
            u17Config.set3gDownload(true);
        }

    }

    private void setPush() {
        if (push.isChecked()) {
            push.setChecked(false);
            u17Config.setSystemPush(false);
        } else {
            push.setChecked(true);
            u17Config.setSystemPush(true);
        }
    }

    /**
     * The type string is passed twice: to the constructor, which picks the progress dialog text,
     * and to execute, where params[0] picks what gets deleted. Only TASK_TYPE_CLEARCACHE deletes
     * anything; any other type returns an empty message.
     */
    class CacheClearTask extends AsyncTask<String, Void, Object> {

        private String taskType;

        public CacheClearTask(String taskType) {
            this.taskType = taskType;
        }

        @Override
        protected void onPreExecute() {
            // With a null or empty type, no progress dialog is shown, but onPostExecute still
            // calls dismissProgressDialog.
            if (!TextUtils.isEmpty(taskType)) {
                if (taskType.equals(TASK_TYPE_CLEARCACHE)) {
                    mActivity.showProgressDialog("清空缓存", "清空缓存中");
                } else {
                    mActivity.showProgressDialog("重置应用", "重置应用中");
                }
                super.onPreExecute();
            }
        }

        @Override
        protected Object doInBackground(String... params) {
            return clearCacheDirectories(params);
        }

        @Override
        protected void onPostExecute(Object result) {
            confirmClearCacheView();
            mActivity.dismissProgressDialog();
            // clearCacheDirectories returns a String, never null, so this check only guards
            // against a null result.
            if (result != null) {
                Toast.makeText(SettingFragment.this.getActivity(), result.toString(), Toast.LENGTH_SHORT).show();
            }
            // These flags are set after every run, including runs whose type deleted nothing.
            U17Comic.getInstance().getFavoriteManager().setLabelPageNeedUpdate(true);
            U17Comic.getInstance().getFavoriteManager().setFavoriteItemChapterUpdate(true);
            U17Comic.getInstance().getFavoriteManager().setHistoryPageNeedUpdate(true);
        }

        protected Object clearCacheDirectories(String... strings) {
            String result = "";
            // Requires execute to be called with at least one argument; with no arguments,
            // strings[0] throws.
            String type = strings[0].toString();
            if (type.equals(TASK_TYPE_CLEARCACHE)) {
                // Deletes the cache tree and the cover and data folders under the SD path. A
                // missing SD card is caught and logged, and the success message is still returned.
                try {
                    IoUtil.deleteAll(ContextUtil.getSDPath() + "/u17dailycomic/cache");
                    IoUtil.deleteAll(ContextUtil.getSDPath() + "/u17dailycomic/comiccenter/cover");
                    IoUtil.deleteAll(ContextUtil.getSDPath() + "/u17dailycomic/comiccenter/data");
                    IoUtil.deleteAll(ContextUtil.getSDPath() + "/u17dailycomic/favorite/cover");
                    IoUtil.deleteAll(ContextUtil.getSDPath() + "/u17dailycomic/history/cover");
                    IoUtil.deleteAll(ContextUtil.getSDPath() + "/u17dailycomic/cache/comicdetail");
                } catch (U17NoSDCardException e) {
                    e.printStackTrace();
                }
                result = "清空缓存成功";
            }
            return result;
        }
    }

    /**
     * Opens the app's own store listing through a market: URI. Any exception, such as no activity
     * handling that URI, ends in a toast instead. The request code leads back to onActivityResult,
     * which refreshes the header.
     */
    private void softMark() {
        try {
            String appPackageName = getActivity().getPackageName();
            if (appPackageName != null) {
                Uri uri = Uri.parse("market://details?id=" + appPackageName);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivityForResult(intent, MARK_RESULT_CODE);
            }
        } catch (Exception e) {
            Toast.makeText(getActivity(),
                    "没有找到打分的应用市场，请先安装。",
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sums the sizes of the shared U17Comic.cachePaths plus four fixed SD folders, then shows the
     * total as human-readable text such as "1.2 MB". A null or empty shared list contributes only
     * the four fixed folders.
     */
    private void confirmClearCacheView() {
        ArrayList cachePaths;
        long fileSize = 0L;
        cachePaths = U17Comic.cachePaths;
        if (DataTypeUtils.isEmpty(cachePaths)) {
            cachePaths = new ArrayList();
        } else {
            // work on a copy so the shared list does not grow on every refresh
            cachePaths = new ArrayList(cachePaths);
        }

        cachePaths.add(ContextUtil.getSDPath() + "/u17dailycomic/comiccenter/cover");
        cachePaths.add(ContextUtil.getSDPath() + "/u17dailycomic/comiccenter/data");
        cachePaths.add(ContextUtil.getSDPath() + "/u17dailycomic/favorite/cover");
        cachePaths.add(ContextUtil.getSDPath() + "/u17dailycomic/history/cover");
        for (Object path : cachePaths) {
            File dir = new File((String) path);
            // Each directory's size comes from ContextUtil and is added as a long, so large totals
            // do not overflow an int.
            fileSize += ContextUtil.getSpecialDirFileSize(dir, getActivity());
        }

        String fileSize_h = Formatter.formatFileSize(getActivity(), fileSize);
        clear_num.setText(fileSize_h);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        refreshUserToHeaderUi();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * The response is handled by TucaoUpdateListener, which receives this fragment; it runs only
     * from the logged-in branch of refreshUserToHeaderUi.
     */
    private void getUpdateMessage() {
        ApiRequests.requestTucaoMessageNew(new TucaoUpdateListener(this), getActivity());
    }
}
