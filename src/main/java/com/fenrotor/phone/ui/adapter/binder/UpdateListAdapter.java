/*
 * Builds and fills the rows of the update list. The constructor takes the shared image fetcher and
 * a file cache from the app singleton and prepares eight icon spans once. createViewHolder
 * inflates the row layout and hands the adapter's current click listener to the holder. bind then
 * casts each item and holder and sets the title with a trailing status icon, the hot flag, the
 * cover image and the text lines. IconSpan sizes each icon against the surrounding text and
 * centres it vertically.
 */
package com.fenrotor.phone.ui.adapter.binder;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;

import com.fenrotor.core.cache.FileCache;
import com.fenrotor.core.imageLoader.ImageFetcher;
import com.fenrotor.core.util.DataTypeUtils;
import com.fenrotor.phone.U17Comic;
import com.fenrotor.phone.model.UpdateListRecyclerViewItem;
import com.fenrotor.phone.ui.adapter.holder.UpdateListViewHolder;
import com.u17.dailycomic.R;

public class UpdateListAdapter extends BaseRecyclerItem
{
	public static final String TAG = UpdateListAdapter.class.getSimpleName();
	private Context context;

	private ImageFetcher imageFetcher;
	private FileCache fileCache;

	/**
	 * The icons are built once here, and the same span instances are reused in every row's title.
	 */
	public UpdateListAdapter(Context context, ItemClickListener listener)
	{
		super(context);
		this.context = context;
		imageFetcher = U17Comic.getInstance().getImageFetcher();
		// This cache is passed to every loadBitmap call in bind.
		fileCache = U17Comic.getInstance().getFileCache("/exampleapp/cache/comicdetail");

		// createViewHolder reads this field, so it should be set before holders are made. Holders
		// already created keep the listener they were given.
		this.listener = listener;

		updateIcon = new IconSpan(context, R.mipmap.icon_update_list_bottom_item_update);
		newIcon = new IconSpan(context, R.mipmap.icon_update_list_bottom_item_new);
		icon5 = new IconSpan(context, R.mipmap.icon_update_list_bottom_item_5);
		icon10 = new IconSpan(context, R.mipmap.icon_update_list_bottom_item_10);
		icon20 = new IconSpan(context, R.mipmap.icon_update_list_bottom_item_20);
		breakIcon = new IconSpan(context, R.mipmap.icon_update_list_bottom_item_break);
		hotIcon = new IconSpan(context, R.mipmap.icon_update_list_bottom_item_hot);
		finishIcon = new IconSpan(context, R.mipmap.icon_update_list_bottom_item_finish);
	}

	@Override
	public RecyclerView.ViewHolder getViewHolder()
	{
		// Delegates to createViewHolder, which returns the concrete UpdateListViewHolder.
		return createViewHolder();
	}

	@Override
	public void bind(RecyclerView.ViewHolder viewHolder, Object item, int position)
	{
		// Both casts throw ClassCastException if this binder receives another item type or holder
		// type.
		UpdateListRecyclerViewItem myItem = (UpdateListRecyclerViewItem) item;
		UpdateListViewHolder holder = (UpdateListViewHolder) viewHolder;

		/* 表示漫画更新状态 */
		int iconStatus = myItem.getIconStatus();
		// Statuses 1 to 8 append an icon to the name. Zero, negative and unknown values show
		// the plain name.
		if (iconStatus > 0)
		{
			if (iconStatus == 1)
			{
				holder.getLine1().setText(appendSpan(myItem.getName(), updateIcon));
			}
			else if (iconStatus == 2)
			{
				holder.getLine1().setText(appendSpan(myItem.getName(), newIcon));
			}
			else if (iconStatus == 3)
			{
				holder.getLine1().setText(appendSpan(myItem.getName(), icon5));
			}
			else if (iconStatus == 4)
			{
				holder.getLine1().setText(appendSpan(myItem.getName(), icon10));
			}
			else if (iconStatus == 5)
			{
				holder.getLine1().setText(appendSpan(myItem.getName(), icon20));
			}
			else if (iconStatus == 6)
			{
				holder.getLine1().setText(appendSpan(myItem.getName(), breakIcon));
			}
			else if (iconStatus == 7)
			{
				holder.getLine1().setText(appendSpan(myItem.getName(), hotIcon));
			}
			else if (iconStatus == 8)
			{
				holder.getLine1().setText(appendSpan(myItem.getName(), finishIcon));
			}
			else
			{
				holder.getLine1().setText(myItem.getName());
			}
		}
		else
		{
			holder.getLine1().setText(myItem.getName());
		}

		// Only 1 shows the hot flag and every other value hides it, so a recycled row never keeps
		// the flag from its previous item.
		int hotStatus = myItem.getHotStatus();
		holder.getHotFlag().setVisibility(View.GONE);
		if (hotStatus == 1)
		{
			holder.getHotFlag().setVisibility(View.VISIBLE);
		}
		else
		{
			holder.getHotFlag().setVisibility(View.GONE);
		}

		// The small cover is preferred, and the full cover is loaded only when the small one is
		// empty. Both calls pass the same default image resource.
		if (!DataTypeUtils.isEmpty(myItem.getSmallCover()))
		{
			imageFetcher.loadBitmap(myItem.getSmallCover(), holder.getCover(), R.mipmap.bg_update_list_item_default_image, false, fileCache);
		}
		else
		{
			imageFetcher.loadBitmap(myItem.getCover(), holder.getCover(), R.mipmap.bg_update_list_item_default_image, false, fileCache);
		}

		// Chapter name and category are joined by four spaces, so "Ch. 12" and "Comedy" give "Ch.
		// 12    Comedy".
		holder.getLine2().setText(myItem.getLastUpdateChapterName() + "    " + myItem.getCateName());
		holder.getLine3().setText(myItem.getAuthor());

		// Concatenating with an empty string forces the String overload of setText, so a numeric
		// count is shown as digits instead of being taken as a resource id.
		holder.getCommentCount().setText(myItem.getCommentCount() + "");
		holder.getRecommendCount().setText(myItem.getRecommendCount() + "");
	}

	public UpdateListViewHolder createViewHolder()
	{
		// With a null parent, the root element's layout parameters are not resolved against any
		// container.
		View layout = LayoutInflater.from(context).inflate(R.layout.ui_list_item, null, false);
		UpdateListViewHolder holder = new UpdateListViewHolder(layout);
		holder.setListener(listener);
		return holder;
	}

	public void setListener(ItemClickListener listener)
	{
		this.listener = listener;
	}

	public ItemClickListener listener;

	public interface ItemClickListener
	{
		public void onItemClick(View view, int position);
	}

	/**
	 * Appends two spaces and puts the icon on the second one, so the first stays as a gap. For
	 * "Abc" (length 3) the string is "Abc  " and the span covers index 4 to 5.
	 */
	protected SpannableString appendSpan(String text, ImageSpan imageSpan)
	{
		SpannableString spanString = new SpannableString(text + "  ");
		spanString.setSpan(imageSpan, text.length() + 1, text.length() + 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

		return spanString;
	}

	/**
	 * ImageSpan that sets the line's font metrics from the drawable height and draws the drawable
	 * centred between the line's top and bottom.
	 */
	private class IconSpan extends ImageSpan
	{
		public IconSpan(Context context, int resourceId)
		{
			super(context, resourceId);
		}

		@Override
		public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm)
		{
			Drawable d = getDrawable();
			Rect rect = d.getBounds();
			// When fm is null, only the width is returned and no metrics are changed.
			if (fm != null)
			{
				Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
				int fontHeight = fmPaint.bottom - fmPaint.top;
				int drHeight = rect.bottom - rect.top;

				// The metrics are centred on half the drawable height and widened by a quarter of
				// the font height each way. With drHeight 40 and fontHeight 32, top = 20 - 8 = 12
				// and bottom = 20 + 8 = 28. Ascent and top become -28 and descent and bottom
				// become 12, a 40-pixel line matching the icon.
				int top = drHeight / 2 - fontHeight / 4;

				int bottom = drHeight / 2 + fontHeight / 4;

				fm.ascent = -bottom;
				fm.top = -bottom;
				fm.bottom = top;
				fm.descent = top;
			}
			// The reported width is the drawable's right bound.
			return rect.right;
		}

		@Override
		public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint)
		{
			Drawable d = getDrawable();
			// save and restore keep the translation from carrying into later drawing on the same
			// canvas.
			canvas.save();
			// Centres the drawable between top and bottom. With top 0, bottom 48 and a drawable
			// bottom of 40, transY = (48 - 40) / 2 + 0 = 4.
			int transY = ((bottom - top) - d.getBounds().bottom) / 2 + top;
			canvas.translate(x, transY);
			d.draw(canvas);
			canvas.restore();
		}
	}

	/**
	 * One instance for each status value 1 to 8 in bind, shared by all rows.
	 */
	private IconSpan updateIcon, newIcon, icon5, icon10, icon20, breakIcon, hotIcon, finishIcon;
}
