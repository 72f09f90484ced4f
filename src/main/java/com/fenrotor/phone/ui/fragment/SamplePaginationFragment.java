/*
 * Demonstrates a paged list with a fixed header and a status footer. `createAdapter` wraps a
 * `SampleAdapter` in a `PaginationItemBinder`. Each load starts a `PageLoadTask` that waits one
 * second, then yields 50 generated strings, or null for pages above 5. The task passes that result
 * to `onLoadComplete`, and the footer text shows the page being loaded and later the end state.
 */
package com.fenrotor.phone.ui.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.fenrotor.phone.ui.adapter.BaseRecyclerAdapter;
import com.fenrotor.phone.ui.adapter.binder.SampleAdapter;
import com.u17.dailycomic.R;

import java.util.List;

public class SamplePaginationFragment extends PagedListFragment {
    /**
     * Ids used to find the header and footer again when their text is updated.
     */
    public int LIST_FOOTER_ID = 0x100;
    public int LIST_HEADER_ID = 0x080;

    private static final String TAG = SamplePaginationFragment.class.getSimpleName();
    private SampleAdapter mBinder;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected BaseRecyclerAdapter createAdapter() {
        mBinder = new SampleAdapter(getActivity());
        return new PaginationItemBinder(SamplePaginationFragment.this, mBinder);
    }

    @Override
    protected void onAddFixedView() {

        super.onAddFixedView();
        // Header at position 0 and footer at position 1, each built by its own factory bound to
        // this fragment.
        mAdapter.addHeader(LIST_HEADER_ID, "这是一个headerview", R.layout.ui_pagination_header, 0,
                R.layout.ui_pagination_header, new PaginationHeaderFactory(this));

        mAdapter.addFooter(LIST_FOOTER_ID, "这是一个footerview", R.layout.ui_pagination_footer, 1,
                R.layout.ui_pagination_footer, new PaginationFooterFactory(this));

    }

    @Override
    protected void onLoadStart(boolean isRefresh) {
        super.onLoadStart(isRefresh);
        // The current page is passed in and read back as `params[0]`.
        new PageLoadTask().execute(mCurrPage);
    }

    @Override
    protected void onLoadOver() {
        super.onLoadOver();
        // Replaces the footer's loading text once no more pages will come.
        mAdapter.updateItemData(LIST_FOOTER_ID, "加载结束", 1);
    }

    private class PageLoadTask extends AsyncTask<Integer, Void, List<String>> {

        final static int DELAY_MILLIS = 1000;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before the background sleep, so the footer shows the page
            // being fetched.
            mAdapter.updateItemData(LIST_FOOTER_ID, "正在加载第" + mCurrPage + "页", 1);
        }

        @Override
        protected List<String> doInBackground(Integer... params) {
            return loadPage(params);
        }

        @Override
        protected void onPostExecute(List<String> strings) {
            deliverPage(strings);
        }

        protected List<String> loadPage(Integer... params) {

            try {
                // An interrupt is only printed; the page is still produced.
                Thread.sleep(DELAY_MILLIS);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            // Page 5 gives 50 items; page 6 gives null, which `onLoadComplete` receives as the
            // result.
            return params[0] > 5 ? null : SampleDataSource.generateItems(50);
        }

        protected void deliverPage(List<String> result) {
            super.onPostExecute(result);
            // Called from `onPostExecute`, so this runs on the UI thread.
            onLoadComplete(result);
        }
    }

    public static class PaginationInfoHolder extends RecyclerView.ViewHolder {
        public TextView infoText;

        public PaginationInfoHolder(final View itemView) {
            super(itemView);
            infoText = (TextView) itemView.findViewById(R.id.tv_info);
        }
    }

    public static class PaginationTextHolder extends RecyclerView.ViewHolder {
        public TextView infoText;

        public PaginationTextHolder(final View itemView) {
            super(itemView);
            infoText = (TextView) itemView.findViewById(R.id.tv_info);
        }
    }
}
