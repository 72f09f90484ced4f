/*
 * Adds push tags for the device in the background and reports the outcome through an optional
 * callback. addTags stores the callback in a field and starts an AsyncTask. The task signals the
 * start on the UI thread, calls the agent's tag manager off the UI thread, then passes the result
 * string back on the UI thread.
 */
package com.fenrotor.phone.push;

import android.os.AsyncTask;

import com.umeng.message.PushAgent;

/**
 *
 * <b>标签</b>管理工作
 */
public class TagsManager {

    private final static String TAG = "TagsManager";

    private AddTagsCallback callback;

    public TagsManager(PushAgent mPushAgent) {
        this.pushAgent = mPushAgent;
    }

    public interface AddTagsCallback {
        /**
         * 添加开始
         */
        public void onAddTagsStart();

        /**
         * 添加结果
         *
         * @param result 结果
         */
        public void onAddTagsResult(String result);
    }

    class AddTagsTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            if (callback != null) {
                callback.onAddTagsStart();
            }
        }

        @Override
        protected String doInBackground(String... params) {
            return addTagsInBackground(params);
        }

        @Override
        protected void onPostExecute(String result) {
            onAddTagsResult(result);
        }

        protected String addTagsInBackground(String... params) {
            // Stays null if adding fails, so the callback receives null rather than an exception.
            String result = null;
            try {
                // 可以添加多个tag，多个tag时只要传入多个name作为参数即可。
                result = pushAgent.getTagManager().add(params).toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        protected void onAddTagsResult(String result) {
            if (callback != null) {
                callback.onAddTagsResult(result);
            }
        }
    }

    private PushAgent pushAgent;

    /**
     * Each name in params becomes one tag. The callback replaces any earlier one, and a task still
     * running will then report to the new callback.
     */
    protected void addTags(AddTagsCallback callback, String... params) {
        this.callback = callback;
        new AddTagsTask().execute(params);
    }
}
