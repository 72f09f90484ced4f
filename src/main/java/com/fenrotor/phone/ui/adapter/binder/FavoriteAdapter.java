/*
 * Binds either favorites rows or browsing-history rows into a ComicItemViewHolder, depending on
 * viewType, which is set in the constructor. TYPE_LIST expects FavoriteListItem and TYPE_HISTORY
 * expects FavoriteHistoryItem. Both show a cover, a title and chapter labels shortened by
 * extractChapterLabel. In MODE_SELECT they also show a checkbox whose state comes from the
 * inherited selectRecords; FavoriteCheckedListener or HistoryCheckedListener writes its changes
 * back. The selection and check listeners are handed to each holder in createHolder, so they must
 * be set before holders are created.
 */
package com.fenrotor.phone.ui.adapter.binder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.fenrotor.core.imageLoader.ImageFetcher;
import com.fenrotor.core.util.DataTypeUtils;
import com.fenrotor.phone.U17Comic;
import com.fenrotor.phone.db.entity.FavoriteHistoryItem;
import com.fenrotor.phone.db.entity.FavoriteListItem;
import com.fenrotor.phone.listener.OnItemClickListener;
import com.fenrotor.phone.listener.OnViewPositionCallback;
import com.fenrotor.phone.ui.adapter.holder.ComicItemViewHolder;
import com.u17.dailycomic.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FavoriteAdapter<T> extends BaseSelectableAdapter<T> {
    public static final int TYPE_LIST = 1;
    public static final int TYPE_HISTORY = 2;
    private Context context;
    private ImageFetcher imageFetcher;

    private OnItemClickListener selectListener;
    private OnViewPositionCallback checkListener;

    @Override
    public RecyclerView.ViewHolder getViewHolder() {
        return createHolder();
    }

    /**
     * Any value other than TYPE_LIST or TYPE_HISTORY makes bindHolder leave the row unbound.
     */
    protected int viewType = TYPE_LIST;


    public FavoriteAdapter(Context context, int viewType) {
        super(MODE_DISPLAY);
        this.context = context;
        this.viewType = viewType;
        this.imageFetcher = U17Comic.getInstance().getImageFetcher();
    }


    @Override
    public void bind(RecyclerView.ViewHolder holder, Object item, int position) {
        ComicItemViewHolder localHisttoryHolder = (ComicItemViewHolder) holder;
        // A null holder is skipped. The cast to T is unchecked, so the item must match viewType or
        // the cast in bindHolder fails.
        if (localHisttoryHolder != null) {
            T obj = (T) item;
            bindHolder(localHisttoryHolder, obj, position);
        }
    }

    private void bindHolder(ComicItemViewHolder holder, T obj, int position) {

        switch (viewType) {
            case TYPE_LIST:
                // 本地收藏
                FavoriteListItem listItem = (FavoriteListItem) obj;
                imageFetcher.loadBitmap(listItem.getCover(), holder.getCoverImage(), R.mipmap.bg_update_list_item_default_image, true, U17Comic.getInstance().getFileCache("/u17dailycomic/favorite/cover"));
                holder.getLine1().setText(listItem.getName());
                // An empty or null last-read name shows nothing; otherwise "第5话 重逢" shows as
                // "看到第5话".
                String readChapterName = !TextUtils.isEmpty(listItem.getLastReadChapterName()) ? "看到" + extractChapterLabel(listItem.getLastReadChapterName()) : "";
                holder.getLine3().setText(readChapterName);
                holder.getLine3().setTextSize(10f);
                // Passed straight to extractChapterLabel, so the update name must be non-null.
                holder.getLine2().setText("已更新至" + extractChapterLabel(listItem.getLastUpdateChapterName()));
                holder.getLine2().setTextSize(12f);
                holder.getLine2Button().setVisibility(View.GONE);
                holder.getLine2Icon().setVisibility(View.GONE);
                // Change state 0 picks the disabled alarm icon and any other value picks the
                // enabled one; the icon view stays hidden.
                holder.getLine2Icon().setImageResource(listItem.getChangeState() == 0 ? R.mipmap.icon_shelf_alarm_unable : R.mipmap.icon_shelf_alarm_able);
                if (displayMode == MODE_SELECT) {
                    // 显示选择框
                    holder.getCheckLayout().setVisibility(View.VISIBLE);
                    // The new item's listener is attached before setChecked, so a recycled
                    // checkbox that changes state records the change against this item, not the
                    // one it showed before. For example, if the box was checked and this item has
                    // no record, setChecked(false) fires the listener and stores NOCHECKED for
                    // this item.
                    holder.getCheckBox().setOnCheckedChangeListener(new FavoriteCheckedListener(this, obj));
                    // Items with no record count as unchecked; any code other than CHECKED,
                    // including NOT_ENABLE, also leaves the box clear.
                    int code = selectRecords.get(obj) == null ? SELECT_CODE_NOCHECKED : selectRecords.get(obj);
                    if (code == SELECT_CODE_CHECKED) {
                        holder.getCheckBox().setChecked(true);
                    } else {
                        holder.getCheckBox().setChecked(false);
                    }
                } else {
                    holder.getCheckLayout().setVisibility(View.GONE);
                }
                break;
            case TYPE_HISTORY:
                // 本地浏览记录
                FavoriteHistoryItem histroryItem = (FavoriteHistoryItem) obj;

                imageFetcher.loadBitmap(histroryItem.getCover(), holder.getCoverImage(), R.mipmap.bg_update_list_item_default_image, true, U17Comic.getInstance().getFileCache("/u17dailycomic/favorite/cover"));
                holder.getLine1().setText(histroryItem.getComicName());
                holder.getLine2().setText("已更新至" + extractChapterLabel(histroryItem.getLastUpdateName()));
                holder.getLine2().setTextSize(12f);
                holder.getLine2Button().setVisibility(View.VISIBLE);
                holder.getLine3().setText("看到" + extractChapterLabel(histroryItem.getChapterName()));
                holder.getLine3().setTextSize(10f);
                // Line4 shows the formatted read time only for history rows.
                holder.getLine4().setText(DataTypeUtils.getTimeFormat(histroryItem.getReadTime()));
                holder.getLine4().setTextSize(10f);
                holder.getLine4().setVisibility(View.VISIBLE);
                if (displayMode == MODE_SELECT) {
                    // 显示选择框
                    holder.getCheckLayout().setVisibility(View.VISIBLE);
                    holder.getCheckBox().setOnCheckedChangeListener(new HistoryCheckedListener(this, obj));
                    int code = selectRecords.get(obj) == null ? SELECT_CODE_NOCHECKED : selectRecords.get(obj);
                    if (code == SELECT_CODE_CHECKED) {
                        holder.getCheckBox().setChecked(true);
                    } else {
                        holder.getCheckBox().setChecked(false);
                    }
                } else {
                    holder.getCheckLayout().setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }


    }

    /**
     * Returns the first "第…话" run with no whitespace inside, and otherwise the whole name: "全集
     * 第12话 出发" gives "第12话", while "番外篇" stays "番外篇". The name must not be null, since
     * Pattern.matcher rejects null.
     */
    public String extractChapterLabel(String chapterName){
        String pattern = "第\\S+话";
        Pattern p = Pattern.compile(pattern);
        Matcher m = p.matcher(chapterName);
        if(m.find()){
            String str = m.group(0);
            return str;
        }
        return chapterName;
    }

    public void setSelectionListener(OnItemClickListener listener) {
        this.selectListener = listener;
    }

    public void setCheckListener(OnViewPositionCallback checkListener) {
        this.checkListener = checkListener;
    }

    /**
     * The holder receives selectListener and checkListener as they are now; later setter calls do
     * not reach existing holders.
     */
    public ComicItemViewHolder createHolder() {
        View itemView = LayoutInflater.from(context).inflate(R.layout.ui_list_item, null, false);
        ComicItemViewHolder localHisttoryHolder = new ComicItemViewHolder(itemView, selectListener, checkListener);
        return localHisttoryHolder;
    }

}
