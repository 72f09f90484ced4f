/*
 * Drop-down popup that lists search history strings in a vertical RecyclerView below a header with
 * a clear button. showHistory loads the strings into the inner adapter and sizes the list to at
 * most four rows, then sets the window height to the list plus the header. Row taps go through
 * HistoryItemClickListener and the clear button through HistoryPopupClearListener. Both reach the
 * caller's HistorySelectListener through the package-visible listener field.
 */
package com.fenrotor.phone.ui.fragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fenrotor.core.util.ContextUtil;
import com.fenrotor.core.util.DataTypeUtils;
import com.u17.dailycomic.R;

import java.util.ArrayList;

public class HistoryPopupWindow extends PopupWindow {
    /**
     * Same value as the framework's match-parent constant, so setWidth makes the popup as wide as
     * its parent.
     */
    public static final int MATCH_PARENT = -1;
    /**
     * Package-visible so the row and clear listeners in this package can call it.
     */
    HistorySelectListener listener;
    private int itemHeight;
    private int headerHeight;
    private Context context;
    private View contentView;
    private RecyclerView historyList;
    private TextView clearButton;
    private ImageView clearIcon;
    private HistoryAdapter adapter;

    public HistoryPopupWindow(Context context, HistorySelectListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
        init();
    }

    private void init() {
        // One row is 20dp of padding plus 15sp of text. The header is 25dp plus 17sp. Both are
        // kept in pixels for the height maths in showHistory.
        itemHeight = ContextUtil.dip2px(context, 20) + ContextUtil.sp2px(context, 15);
        headerHeight = ContextUtil.dip2px(context, 25) + ContextUtil.sp2px(context, 17);
        contentView = View.inflate(context, R.layout.history_popup_window, null);
        historyList = (RecyclerView) contentView.findViewById(R.id.id_history_list);
        clearButton = (TextView) contentView.findViewById(R.id.search_history_clear);
        clearIcon = (ImageView) contentView.findViewById(R.id.search_history_clear_icon);

        adapter = new HistoryAdapter(context);
        LinearLayoutManager manager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        historyList.setLayoutManager(manager);
        historyList.setAdapter(adapter);

        setContentView(contentView);

        clearButton.setOnClickListener(new HistoryPopupClearListener(this));

        setWidth(MATCH_PARENT);
        // Starting height of 200dp, which showHistory replaces with a height fitted to the rows.
        setHeight(ContextUtil.dip2px(context, 200));
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * data must not be null: setItems would accept null, but the size calls below would not.
     */
    public void showHistory(ArrayList<String> data) {
        adapter.setItems(data);
        ViewGroup.LayoutParams p = historyList.getLayoutParams();
        // at most four rows are shown
        p.height = itemHeight * (data.size() > 4 ? 4 : data.size());
        historyList.setLayoutParams(p);

        // Both clear controls are made visible on every show.
        clearButton.setVisibility(View.VISIBLE);
        clearIcon.setVisibility(View.VISIBLE);

        // For example, 6 entries give 4 * itemHeight + headerHeight and 2 entries give 2 *
        // itemHeight + headerHeight. An empty list leaves only the header height.
        setHeight(p.height + headerHeight);
    }

    /**
     * Empties the rows before dismissing, so a later show starts from whatever data it is given.
     */
    final void clearHistory() {
        adapter.clearItems();
        dismiss();
    }

    /**
     * Gets the tapped row's index and text. Index -1 with empty text means the history was
     * cleared.
     */
    interface HistorySelectListener {
        public void onItemSelected(int position, String content);
    }

    class HistoryAdapter extends RecyclerView.Adapter {
        /**
         * Lets HistoryItemClickListener reach the outer popup's listener through the adapter it
         * holds.
         */
        final HistoryPopupWindow popup = HistoryPopupWindow.this;
        private final Context context;
        /**
         * Package-visible because HistoryItemClickListener reads the tapped text from it.
         */
        ArrayList<String> items;

        public HistoryAdapter(Context context) {
            this.context = context;
            items = new ArrayList<>();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return inflateItemHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItemHolder((HistoryItemViewHolder) holder, position);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        public void setItems(ArrayList<String> datas) {
            // The strings are copied into this adapter's own list, so later changes to the
            // caller's list do not show until setItems runs again.
            items.clear();
            if (!DataTypeUtils.isEmpty(datas)) {
                items.addAll(datas);
            }

            notifyDataSetChanged();
        }

        public void clearItems() {
            items.clear();
            notifyDataSetChanged();
        }

        public HistoryItemViewHolder inflateItemHolder(ViewGroup parent, int viewType) {
            return new HistoryItemViewHolder(View.inflate(context, R.layout.item_search_history, null));
        }

        public void bindItemHolder(HistoryItemViewHolder holder, final int position) {
            holder.contentText.setText(items.get(position));
            // Each bind attaches a new listener that carries the position being bound, so a
            // recycled view reports its current row.
            holder.contentText.setOnClickListener(new HistoryItemClickListener(this, position));
        }
    }

    /**
     * Holds the single text view of one history row.
     */
    class HistoryItemViewHolder extends RecyclerView.ViewHolder {
        TextView contentText;

        public HistoryItemViewHolder(View itemView) {
            super(itemView);

            contentText = (TextView) itemView.findViewById(R.id.id_history_item_content);
        }
    }
}
