/*
 * Shows a scrolling recommendation feed: a load first reads a cached RecommendData through a JSON
 * cache visitor, and later loads call the network API for pageNo; the results come back through
 * onLoadComplete, which replaces the adapter's items. RecommendAdapter maps each item's view type
 * (0 portrait, 1 flat, 2 gallery, 3 high cover, plus one factory-built custom type) to a view
 * holder, and RecommendBinder fills that holder. The binder also keeps the gallery pager, which a
 * self-reposting AutoScrollTask advances on the fragment's Handler; it is posted after each load
 * and in onResume and removed in onPause. The fragment listens to the praise manager from onCreate
 * to onDestroy; those callbacks redraw the list, and once praise data is ready they start a
 * network load.
 */
package com.fenrotor.phone.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrotor.core.cache.FileCache;
import com.fenrotor.core.imageLoader.ImageFetcher;
import com.fenrotor.core.util.AppUtil;
import com.fenrotor.core.util.ContextUtil;
import com.fenrotor.core.util.DataTypeUtils;
import com.fenrotor.core.visit.impl.ModelJsonCacheVisitor;
import com.fenrotor.phone.U17Comic;
import com.fenrotor.phone.UserPreferences;
import com.fenrotor.phone.api.ApiRequests;
import com.fenrotor.phone.db.DataBaseUtils;
import com.fenrotor.phone.listener.OnPositionCallback;
import com.fenrotor.phone.manager.RecommendPagePraiseManager;
import com.fenrotor.phone.model.ComicListItem;
import com.fenrotor.phone.model.RecommendBaseItem;
import com.fenrotor.phone.model.RecommendData;
import com.fenrotor.phone.model.RecommendItemContent;
import com.fenrotor.phone.model.RecommendItemHeader;
import com.fenrotor.phone.model.UpdateListGalleryItem;
import com.fenrotor.phone.service.ComicListSaveService;
import com.fenrotor.phone.ui.ComicDetailActivity;
import com.fenrotor.phone.ui.RecommendMoreActivity;
import com.fenrotor.phone.ui.adapter.ComicRecyclerAdapter;
import com.fenrotor.phone.ui.adapter.BaseRecyclerAdapter.DataItem;
import com.fenrotor.phone.ui.adapter.BaseRecyclerAdapter.ViewHolderFactory;
import com.fenrotor.phone.ui.adapter.ImageViewPagerAdapter;
import com.fenrotor.phone.ui.adapter.InfinitePagerAdapter;
import com.fenrotor.phone.ui.adapter.binder.BaseRecyclerItem;
import com.fenrotor.phone.ui.widget.SpaceItemDecoration;
import com.fenrotor.phone.ui.widget.ViewPagerEx;
import com.u17.dailycomic.R;

import java.util.ArrayList;
import java.util.List;

public class RecommendFragment extends BaseRecyclerFragment implements
		View.OnClickListener, RecommendPagePraiseManager.OnItemStateChangeListener {

	public static final boolean DEBUG = false;

	/**
	 * Built once in onCreate and reattached in onViewCreated, so the loaded items outlive a
	 * recreated view.
	 */
	RecommendAdapter adapter;
	ArrayList<RecommendBaseItem> recommendItems = new ArrayList<RecommendBaseItem>();
	private ModelJsonCacheVisitor cacheVisitor = null;
	private FileCache dataCache = null;
	private FileCache coverCache = null;
	public DataBaseUtils dataBaseUtils = U17Comic.getInstance().getDataBase();

	/**
	 * Shared with the adapter, whose view holders take their click callback from it; its
	 * autoScrollTask is what the handler posts and removes.
	 */
	private RecommendBinder binder;
	/**
	 * The no-argument Handler binds to the Looper of the thread that constructs the fragment, so
	 * every auto-scroll step runs on that thread.
	 */
	Handler handler = new Handler();

	/**
	 * Page number sent with every network request made by loadFromNetwork.
	 */
	int pageNo;
	/**
	 * When set, the next successful load switches the share icon back to the unshared state and
	 * then clears this flag.
	 */
	boolean pendingReset = false;


	/**
	 * Each cache, visitor and adapter is built only while still null, so a second onCreate on the
	 * same instance keeps the existing objects and their data.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (dataCache == null) {
			dataCache = U17Comic.getInstance().getFileCache("/u17dailycomic/comiccenter/data");
		}
		if (coverCache == null) {
			coverCache = U17Comic.getInstance().getFileCache("/u17dailycomic/comiccenter/cover");
		}

		if (cacheVisitor == null) {
			// The visitor reads from the data cache; the cover cache is kept separately for
			// images.
			cacheVisitor = new ModelJsonCacheVisitor<RecommendData>(dataCache, mActivity);
		}
		if (adapter == null) {
			// The binder must exist before the adapter, because the adapter passes its listener
			// into every view holder it creates.
			binder = new RecommendBinder(mActivity);
			adapter = new RecommendAdapter(mActivity, binder);
		}
		// From here until onDestroy, praise callbacks may arrive at any time, even when no view
		// exists, so each callback checks the adapter for null.
		U17Comic.getInstance().praiseManager.registerListener(this);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Removing the base decoration lets the feed rows sit flush, since the nested lists add
		// their own spacing.
		mListView.setAdapter(adapter);
		if (mDecoration != null) {
			mListView.removeItemDecoration(mDecoration);
		}
		// The adapter may still hold items from an earlier view, and in that case the progress bar
		// must not cover them.
		if (!adapter.isItemsEmpty()) {
			hideProgressBar();
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		// Auto-scroll restarts only if a gallery has been bound; the callback is removed first so
		// at most one copy is waiting, and the first step comes after 5 seconds.
		if(binder.galleryItems != null && !binder.galleryItems.isEmpty()) {
			handler.removeCallbacks(binder.autoScrollTask);
			handler.postDelayed(binder.autoScrollTask, 5000L);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// The task reposts itself after each run, so removing it here is what stops scrolling
		// while the fragment is in the background.
		handler.removeCallbacks(binder.autoScrollTask);
	}

	@Override
	public void onPraiseDataInited() {
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		// A network load starts only after praise data is ready, so fresh rows are drawn with the
		// right praise state.
		loadFromNetwork();
	}

	@Override
	public void onItemStateChanged() {
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		U17Comic.getInstance().praiseManager.unregisterListener(this);
	}

	@Override
	protected void loadDataIfNull() {
		// Both conditions are needed: the load goes through the cache path (needCache true) only
		// when nothing is shown and no request is running.
		if ((adapter.isItemsEmpty()) && !isLoading) {
			onLoadStart(true, true);
		}
	}

	@Override
	protected void onLoadStart(boolean isDropDown, boolean needCache) {
		if (needCache) {
			loadFromCache();
		} else {
			loadFromNetwork();
		}
	}

	private void loadFromCache() {
		RecommendFirstPageListener listener = new RecommendFirstPageListener(this);
		// The read runs asynchronously under the key below; its result is handed to a
		// RecommendFirstPageListener built with this fragment.
		cacheVisitor.setVisitorListener(listener);
		cacheVisitor.setAsynVisitor(true);
		cacheVisitor.setReadSigleBean("u17_comic_recommend_data");
		U17Comic.getInstance().getSingleDsStrategy().startVisitor(cacheVisitor);
	}

	private void loadFromNetwork() {
		// The response is delivered to a RecommendRefreshListener built with this fragment, and
		// the current pageNo is sent with the request.
		ApiRequests.requestRecommendList(new RecommendRefreshListener(this), mActivity, pageNo);
	}

	@Override
	protected void onLoadComplete(List list) {
		// The clear runs even when setItems later ignores an empty list, so an empty result leaves
		// the feed empty rather than stale.
		adapter.clearItems();
		adapter.setItems(list);
		mRefreshLayout.setRefreshing(false);
		isLoading = false;
		mRefreshableProgressBar.setVisibility(View.GONE);
		if (pendingReset) {
			adapter.updateShareIcon(RecommendAdapter.shareStateUnshared);
			pendingReset = false;
		}
		// Any queued copy of the self-reposting task is removed first, so only one copy cycles.
		handler.removeCallbacks(binder.autoScrollTask);
		// The first step after a load comes after 3 seconds; after that the task spaces its own
		// steps 5 seconds apart.
		handler.postDelayed(binder.autoScrollTask, 3000L);
	}

	@Override
	protected void onLoadError(int status, String errorMsg) {
		// The -1 goes with the message to showProgressBar; the progress bar is clickable, so a tap
		// can retry through onClick.
		showProgressBar("\u52a0\u8f7d\u5931\u8d25\uff0c\u8bf7\u70b9\u51fb\u91cd\u8bd5", -1);
	}

	/**
	 * Queues a cache write of the items only when the key is missing or the preference-tracked
	 * expiry has passed; otherwise nothing is written.
	 */
	void saveRecommendData(int versionCode, ArrayList<RecommendBaseItem> items) {
		boolean has = false;
		try {
			// If the existence check throws, has stays false and the data is saved anyway.
			has = dataCache.isExist("u17_comic_recommend_data");
		} catch (Exception e) {
			e.printStackTrace();
		}
		boolean isExpired = U17Comic.getInstance().isExpired(
				UserPreferences.RECOMMEND_CACHE_KEY,
				UserPreferences.RECOMMEND_CACHE_EXPIRE);
		if (!has || isExpired) {
			RecommendData data = new RecommendData();
			data.setVersionCode(versionCode);
			data.setItems(items);
			// The save service gets the key, the same directory the data cache uses, and the
			// preference key that tracks expiry.
			ComicListSaveService.enqueueSave(U17Comic.getInstance(), data, null,
					"u17_comic_recommend_data", "/u17dailycomic/comiccenter/data",
					UserPreferences.RECOMMEND_CACHE_KEY);
		}
	}

	@Override
	protected void setUpListener() {
		super.setUpListener();
		// A tap on the progress bar, for example after a load error, goes to onClick.
		mRefreshableProgressBar.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.refresh_layout:
				if (!isLoading) {
					// A manual retry skips the cache (needCache false) and goes straight to the
					// network, but only when no load is running.
					onLoadStart(true, false);
				}
				break;
		}
	}

	private void applyTypeface(TextView[] tvs, String ttfName) {
		// Each call loads a new Typeface from assets, and every view holder makes one or two such
		// calls.
		Typeface typeface = Typeface
				.createFromAsset(U17Comic.appContext.getAssets(), ttfName);
		for (TextView tv : tvs) {
			tv.setTypeface(typeface);
		}
	}

	/**
	 * Positions 0 to items.size()-1 show feed items and later positions show extra items; for
	 * example, with 5 items and 1 extra the count is 6 and position 5 maps to extraItems[0].
	 */
	class RecommendAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


		private Context context;
		private RecommendBinder binder;
		/**
		 * An extra item is built by a factory only when its columnIndex equals this value, because
		 * getItemViewType returns columnIndex and addCustomItem stores the factory under that same
		 * key.
		 */
		private static final int viewTypeCustom = 0x00007878;

		private ArrayList<RecommendBaseItem> items = new ArrayList<RecommendBaseItem>();
		private ArrayList<DataItem> extraItems = new ArrayList<DataItem>();
		private SparseArray<ViewHolderFactory> holdersByType =
				new SparseArray<ViewHolderFactory>();
		/**
		 * Values accepted by updateShareIcon; any other value changes nothing.
		 */
		static final int shareStateShared = 0;
		static final int shareStateUnshared = 1;

		public RecommendAdapter(Context context, RecommendBinder comicRecommendBinder) {
			this.context = context;
			binder = comicRecommendBinder;
		}

		/**
		 * An empty input leaves the current items and display untouched; otherwise the references
		 * are copied into the adapter's own list, so later changes to the caller's list do not
		 * reach it.
		 */
		public void setItems(List<RecommendBaseItem> data) {
			if (!DataTypeUtils.isEmpty(data)) {
				items.clear();
				for (int i = 0; i < data.size(); i++) {
					items.add(data.get(i));
				}
				notifyDataSetChanged();
			}
		}

		public void clearItems() {
			// The adapter is notified only when something was actually removed.
			if (!DataTypeUtils.isEmpty(items)) {
				items.clear();
				notifyDataSetChanged();
			}
		}

		public boolean isItemsEmpty() {
			return items.isEmpty();
		}

		@Override
		public int getItemViewType(int position) {
			// For example, with 3 items, position 4 gives extraItems.get(1).columnIndex, while
			// position 2 gives the item's own type.
			int viewType = position > items.size() - 1 ?
					extraItems.get(position - items.size()).columnIndex :
					items.get(position).getItemViewType();
			return viewType;
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			RecyclerView.ViewHolder viewHolder = null;
			View view = null;
			// Types 0 to 3 inflate without a parent; the custom type gets its holder from the
			// factory registered under it.
			switch (viewType) {
				case 0:
					view = LayoutInflater.from(context).inflate(R.layout.item_recommend_portrait_style, null, false);
					viewHolder = new PortraitViewHolder(view, binder.getListener());
					break;
				case 1:
					view = LayoutInflater.from(context).inflate(R.layout.item_recommend_flat_style, null, false);
					viewHolder = new FlatViewHolder(view, binder.getListener());
					break;
				case 2:
					view = LayoutInflater.from(context).inflate(R.layout.item_recommend_gallery_style, null, false);
					viewHolder = new GalleryViewHolder(view);
					break;
				case 3:
					view = LayoutInflater.from(context).inflate(R.layout.item_recommend_high_cover_style, null, false);
					viewHolder = new HighCoverViewHolder(view, binder.getListener());
					break;
				case viewTypeCustom:
					viewHolder = holdersByType.get(viewType).createViewHolder();
					break;
			}
			return viewHolder;
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			// Only feed items are bound here; extra items show whatever their factory-built holder
			// already contains.
			if (position <= items.size() - 1){
				binder.bind(holder, items.get(position), position);
			}
		}

		@Override
		public int getItemCount() {
			return items.size() + extraItems.size();
		}

		public void addCustomItem(int id, int spanSize, int columnIndex, int viewType,
				ViewHolderFactory holder) {
			DataItem extraItem = new DataItem();
			extraItem.id = id;
			extraItem.data = null;
			extraItem.spanSize = spanSize;
			extraItem.columnIndex = columnIndex;
			extraItem.viewType = viewType;
			// Only the first factory for a columnIndex is kept; later ones are ignored, but their
			// item is still appended.
			if (holdersByType.get(columnIndex) == null) {
				holdersByType.append(columnIndex, holder);
			}
			extraItems.add(extraItem);
			notifyDataSetChanged();
		}

		public void updateShareIcon(int state) {
			// This asks the factory registered under viewTypeCustom for a holder and sets its
			// button image only if that holder is a ShareAppViewHolder.
			if (holdersByType.get(viewTypeCustom) != null) {
				RecyclerView.ViewHolder holder = holdersByType.get(viewTypeCustom).createViewHolder();
				if (holder != null && holder instanceof ShareAppViewHolder) {
					ShareAppViewHolder shareAppViewHolder = (ShareAppViewHolder) holder;
					switch (state) {
						case shareStateShared:
							shareAppViewHolder.shareButton.setImageDrawable(
									getResources().getDrawable(R.mipmap.icon_app_shared));
							break;
						case shareStateUnshared:
							shareAppViewHolder.shareButton.setImageDrawable(
									getResources().getDrawable(R.mipmap.icon_app_unshare));
							break;
						default:
							break;
					}
				}
			}
		}
	}



	/**
	 * A title row above a horizontal list of comics that uses ComicRecyclerAdapter mode 0, plus a
	 * "more" button whose background the binder tints.
	 */
	private class PortraitViewHolder extends RecyclerView.ViewHolder {
		TextView titleView;
		ImageView iconView;
		RecyclerView listView;
		ComicRecyclerAdapter adapter;
		TextView moreButton;

		public PortraitViewHolder(View itemView, OnPositionCallback listener) {
			super(itemView);
			titleView = (TextView) itemView.findViewById(R.id.id_item_recommend_portrait_title);
			iconView = (ImageView) itemView.findViewById(R.id.id_item_recommend_portrait_icon);
			// The icon is hidden, yet the binder still loads a bitmap into it.
			iconView.setVisibility(View.GONE);
			listView = (RecyclerView) itemView.findViewById(R.id.id_item_recommend_portrait_hlv);
			LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
			layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
			listView.setLayoutManager(layoutManager);
			adapter = new ComicRecyclerAdapter(mActivity, 0, listener);
			listView.setAdapter(adapter);
			moreButton = (TextView)itemView.findViewById(R.id.id_item_recommend_portrait_more_txt);
			applyTypeface(new TextView[]{moreButton}, "buttons.TTF");
			applyTypeface(new TextView[]{titleView}, "titles.TTF");
		}
	}


	/**
	 * A title and icon above a horizontal list that uses ComicRecyclerAdapter mode 1, fed with
	 * theme items.
	 */
	private class FlatViewHolder extends RecyclerView.ViewHolder {

		TextView titleView;
		ImageView iconView;
		RecyclerView listView;
		ComicRecyclerAdapter adapter;

		public FlatViewHolder(View itemView, OnPositionCallback listener) {
			super(itemView);
			titleView = (TextView) itemView.findViewById(R.id.id_item_recommend_flat_title);
			iconView = (ImageView) itemView.findViewById(R.id.id_item_recommend_flat_icon);
			listView = (RecyclerView) itemView.findViewById(R.id.id_item_recommend_flat_hlv);
			LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
			layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
			adapter = new ComicRecyclerAdapter(mActivity, 1, listener);
			listView.setAdapter(adapter);
			listView.setLayoutManager(layoutManager);
			applyTypeface(new TextView[]{titleView}, "titles.TTF");
		}
	}

	/**
	 * A vertical list with 20dp gaps between items; the binder sets its height to fit every item,
	 * because the list sits inside the outer feed.
	 */
	private class HighCoverViewHolder extends RecyclerView.ViewHolder {
		TextView titleView;
		ImageView iconView;
		RecyclerView listView;
		ComicRecyclerAdapter adapter;
		int itemHeight;
		int spacing;

		public HighCoverViewHolder(View itemView, OnPositionCallback listener) {
			super(itemView);
			titleView = (TextView) itemView.findViewById(R.id.id_item_recommend_flat_title);
			iconView = (ImageView) itemView.findViewById(R.id.id_item_recommend_flat_icon);
			listView = (RecyclerView) itemView.findViewById(R.id.id_item_recommend_flat_hlv);
			spacing = ContextUtil.dip2px(mActivity,20);
			listView.addItemDecoration(new SpaceItemDecoration(mActivity, 1, spacing));
			LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
			layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
			listView.setLayoutManager(layoutManager);
			adapter = new ComicRecyclerAdapter(mActivity, 3, listener);
			View comicItem = LayoutInflater.from(mActivity).inflate(R.layout.item_comic_high_cover, listView, false);
			// This needs item_comic_high_cover to declare a fixed pixel height; a WRAP_CONTENT or
			// MATCH_PARENT value would be a negative constant here and would make the computed
			// list height wrong.
			itemHeight = comicItem.getLayoutParams().height + spacing;
			listView.setAdapter(adapter);
			applyTypeface(new TextView[]{titleView}, "titles.TTF");
		}
	}

	private class GalleryViewHolder extends RecyclerView.ViewHolder {
		ViewPagerEx viewPager;
		LinearLayout dotLayout;
		ImageView searchIcon;

		public GalleryViewHolder(View itemView) {
			super(itemView);
			viewPager = (ViewPagerEx) itemView.findViewById(R.id.id_child_viewpager);
			dotLayout = (LinearLayout) itemView.findViewById(R.id.id_dot_ll);
			searchIcon = (ImageView) itemView.findViewById(R.id.id_recommend_search);
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) searchIcon.getLayoutParams();
			int margin = ContextUtil.dip2px(mActivity, 18);
			int top;
			// From KitKat on, the status bar height is added; for example, 18dp at density 2 is
			// 36px, and with a 50px status bar the top margin becomes 86px.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				top = margin + AppUtil.getStatusBarHeight(mActivity);
			} else {
				top = margin;
			}
			lp.setMargins(0, top, ContextUtil.dip2px(mActivity, 18),0);
		}
	}


	/**
	 * Keeps the gallery state that bind, the page-change listener and AutoScrollTask all use: the
	 * items, the pager and the dot views; its type constants match the adapter's cases 0 to 2.
	 */
	class RecommendBinder extends BaseRecyclerItem {
		final RecommendFragment owner = RecommendFragment.this;
		private final int viewTypePortrait = 0;
		private final int viewTypeFlat = 1;
		private final int viewTypeGallery = 2;
		/**
		 * When paused is true the task neither scrolls nor resets autoScroll, but it still reposts
		 * itself; when autoScroll is false one step is skipped and autoScroll is set back to true.
		 */
		boolean paused = false;
		boolean autoScroll  =true;
		/**
		 * Set only when a gallery with items is bound; onResume checks it before restarting
		 * auto-scroll.
		 */
		public ArrayList<UpdateListGalleryItem> galleryItems;
		private ViewPagerEx galleryPager;
		FileCache coverCache;
		ImageFetcher imageFetcher;
		/**
		 * One dot per gallery item, rebuilt on every gallery bind.
		 */
		ImageView[] dotViews;
		private OnPositionCallback itemClickListener = new GalleryItemActionListener(this);
		private ViewPagerEx.OnPageChangeListener pageChangeListener = new DotPageChangeListener(this);
		public AutoScrollTask autoScrollTask = new AutoScrollTask();

		public RecommendBinder(Context context) {
			this.context = context;
			coverCache = U17Comic.getInstance().getFileCache("/u17dailycomic/comiccenter/cover");
			imageFetcher = U17Comic.getInstance().getImageFetcher();
		}

		public OnPositionCallback getListener() {
			return itemClickListener;
		}

		ComicListItem toComicItem(Object item) {
			// Returns null for null or for any object that is not a ComicListItem.
			if(item != null && item instanceof ComicListItem) {
				return (ComicListItem) item;
			}
			return null;
		}



		@Override
		public void bind(RecyclerView.ViewHolder viewHolder, final Object item, int position) {
			RecommendBaseItem baseItem = (RecommendBaseItem) item;
			// The branch follows the item's own type, and each branch also checks the holder's
			// class, so a mismatched pair is left unbound.
			switch (baseItem.getItemViewType()) {
				case viewTypePortrait:
					if (viewHolder instanceof PortraitViewHolder) {
						PortraitViewHolder portraitViewHolder = (PortraitViewHolder) viewHolder;
						RecommendItemContent itemRecommendPortrait = (RecommendItemContent) baseItem;
						portraitViewHolder.titleView.setText(itemRecommendPortrait.getTitle());
						if (!TextUtils.isEmpty(itemRecommendPortrait.getTitlecolor())) {
							try {
								// The stored color has "#" prepended before parsing; a value that
								// fails to parse falls back to -1, which as an ARGB int is opaque
								// white.
								int color = Color.parseColor("#" + itemRecommendPortrait.getTitlecolor());
								portraitViewHolder.titleView.setTextColor(color);
							} catch (Exception e) {
								portraitViewHolder.titleView.setTextColor(-1);
							}finally {

							}
						}
						// An empty or null list leaves the recycled holder showing its previous
						// comics.
						if (itemRecommendPortrait.getComicListItems() != null && itemRecommendPortrait.getComicListItems().size() > 0) {
							portraitViewHolder.adapter.replaceItems(itemRecommendPortrait.getComicListItems());
						}
						// The tag carries the content item, so the click listener can read it back
						// without knowing the position.
						portraitViewHolder.moreButton.setTag(itemRecommendPortrait);
						// The cast requires the button background to be a shape
						// (GradientDrawable), and it is tinted with the same title color.
						GradientDrawable drawable = (GradientDrawable) portraitViewHolder.moreButton.getBackground();
						if (!TextUtils.isEmpty(itemRecommendPortrait.getTitlecolor())
								&& !TextUtils.isEmpty(itemRecommendPortrait.getTitlecolor())) {
							try {
								int color = Color.parseColor("#" + itemRecommendPortrait.getTitlecolor());
								drawable.setColor(color);
							} catch (Exception e) {
								drawable.setColor(-1);
							} finally {
							}
						}
						portraitViewHolder.moreButton.setOnClickListener(new RecommendItemClickListener(this));
						imageFetcher.loadBitmap(itemRecommendPortrait.getsTitleBg(),
								portraitViewHolder.iconView, R.id.id_item_recommend_portrait_icon, true, coverCache);
					}
					break;
				case viewTypeFlat:
					if (viewHolder instanceof FlatViewHolder) {
						FlatViewHolder flatViewHolder = (FlatViewHolder) viewHolder;
						RecommendItemContent itemRecommendPortrait = (RecommendItemContent) baseItem;
						flatViewHolder.titleView.setText(itemRecommendPortrait.getTitle());
						if (!TextUtils.isEmpty(itemRecommendPortrait.getTitlecolor())
								&& !TextUtils.isEmpty(itemRecommendPortrait.getTitlecolor())) {
							try {
								int color = Color.parseColor("#" + itemRecommendPortrait.getTitlecolor());
								flatViewHolder.titleView.setTextColor(color);
							} catch (Exception e) {
								flatViewHolder.titleView.setTextColor(-1);
							}finally {

							}
						}
						if (itemRecommendPortrait.getThemeItems() != null && itemRecommendPortrait.getThemeItems().size() > 0) {
							flatViewHolder.adapter.replaceItems(itemRecommendPortrait.getThemeItems());
						}
						imageFetcher.loadBitmap(itemRecommendPortrait.getTitleIconUrl(),
								flatViewHolder.iconView, R.id.id_item_recommend_flat_icon, true, coverCache);
					}
					break;
				case viewTypeGallery:
					if (viewHolder instanceof GalleryViewHolder) {
						GalleryViewHolder galleryViewHolder = (GalleryViewHolder) viewHolder;
						RecommendItemHeader recommendItemHeader = (RecommendItemHeader) baseItem;
						ImageViewPagerAdapter viewPagerAdapter =
								new ImageViewPagerAdapter(context);
						// Every gallery bind builds a new pager adapter, so a rebound gallery
						// starts from fresh pages.
						InfinitePagerAdapter pagerAdapter = new InfinitePagerAdapter(viewPagerAdapter);
						galleryViewHolder.viewPager.setAdapter(pagerAdapter);
						if (recommendItemHeader.getNewGalleryItem() != null
								&& recommendItemHeader.getNewGalleryItem().size() > 0) {
							galleryViewHolder.viewPager.setOnPageChangeListener(pageChangeListener);
							// These assignments point the auto-scroll task at the most recently
							// bound gallery.
							galleryItems = recommendItemHeader.getNewGalleryItem();
							galleryPager = galleryViewHolder.viewPager;
							viewPagerAdapter.setItems(galleryItems);
							// The dots are built after galleryItems is set, because buildDots
							// sizes its array from that list.
							buildDots(galleryViewHolder.dotLayout);
							// start far from index 0 so the looping pager can scroll both ways
							galleryPager.setCurrentItem(galleryPager.getCurrentItem() + galleryItems.size() * 10000);
							viewPagerAdapter.setOnItemClickListener(new GalleryItemClickListener(this));
							galleryViewHolder.searchIcon.setOnClickListener(new ClassificationClickListener(this));
						}
					}
					break;
				case 3:
					if (viewHolder instanceof HighCoverViewHolder) {
						HighCoverViewHolder highCoverViewHolder = (HighCoverViewHolder) viewHolder;
						RecommendItemContent itemRecommendHighCover = (RecommendItemContent) baseItem;
						highCoverViewHolder.titleView.setText(itemRecommendHighCover.getTitle());
						if (!TextUtils.isEmpty(itemRecommendHighCover.getTitlecolor())
								&& !TextUtils.isEmpty(itemRecommendHighCover.getTitlecolor())) {
							try {
								int color = Color.parseColor("#" + itemRecommendHighCover.getTitlecolor());
								highCoverViewHolder.titleView.setTextColor(color);
							} catch (Exception e) {
								highCoverViewHolder.titleView.setTextColor(-1);
							}finally {

							}
						}
						if (itemRecommendHighCover.getComicListItems() != null && itemRecommendHighCover.getComicListItems().size() > 0) {
							highCoverViewHolder.adapter.replaceItems(itemRecommendHighCover.getComicListItems());
							int size = itemRecommendHighCover.getComicListItems().size();
							// For example, 3 comics with a 300px item and 40px spacing (20dp at
							// density 2) give itemHeight 340 and a height of 3*340-40 = 980, with
							// no gap after the last item.
							highCoverViewHolder.listView.getLayoutParams().height =
									size * highCoverViewHolder.itemHeight - highCoverViewHolder.spacing;
						}
						imageFetcher.loadBitmap(itemRecommendHighCover.getTitleIconUrl(),
								highCoverViewHolder.iconView, R.id.id_item_recommend_flat_icon, true, coverCache);
					}
					break;
				default:
					break;
			}
		}

		void onGalleryItemClick(UpdateListGalleryItem item) {
			// Link type 1 opens a comic's detail page and type 3 opens a URL; any other type does
			// nothing.
			switch (item.getLinkType()) {
				case 1:
					int comicId = item.getComicId();
					openComicDetail(comicId);
					break;
				case 3:
					String url = item.getLinkUrl();
					openUrl(url);
					break;
				default:
					break;

			}

		}

		/**
		 * Opens the "more" list, passing the category id, the title and the group flag under the
		 * bundle keys that list reads.
		 */
		void openRecommendMore(RecommendItemContent recommendItemContent) {
			Bundle bundle = new Bundle();
			bundle.putInt("bundle_key_id",
					recommendItemContent.getCategoryId());
			bundle.putString("bundle_key_title",
					recommendItemContent.getTitle());
			bundle.putInt("bundle_date_group",
					recommendItemContent.getGroupFlag());
			Intent intent = new Intent(context, RecommendMoreActivity.class);
			intent.putExtras(bundle);
			startActivity(intent);
		}

		private void openUrl(String url) {
			// An empty or null URL is ignored; otherwise the URL is handed to the system as an
			// ACTION_VIEW intent.
			if (!TextUtils.isEmpty(url)) {
				Intent intent = new Intent();
				intent.setAction("android.intent.action.VIEW");
				Uri uri = Uri.parse(url);
				intent.setData(uri);
				startActivity(intent);
			}

		}
		void openComicDetail(int comicId) {
			Intent intent = new Intent(context,ComicDetailActivity.class);
			intent.putExtra("extra_int_comicid", comicId);
			startActivity(intent);
		}

		/**
		 * Each run moves the gallery forward by one page with animation, then reposts itself 5
		 * seconds later; onPause and each new load remove the pending copy.
		 */
		public class AutoScrollTask implements Runnable {

			@Override
			public void run() {
				if(!paused && autoScroll) {
					if(galleryPager == null) {
						// Returning here skips the repost, so the loop stays stopped until
						// onResume or a load posts the task again.
						return;
					}
					galleryPager.scrollToItem(galleryPager.getCurrentItem() + 1, true);
				} else if(!paused && !autoScroll) {
					autoScroll = true;
				}
				// The task reposts whether or not it scrolled, but only while the activity exists
				// and is not finishing.
				if(mActivity!= null && !mActivity.isFinishing()) {
					handler.postDelayed(this, 5000L);
				}
			}
		}

		private void buildDots(LinearLayout dotLayout) {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			int count = galleryItems.size();
			dotLayout.removeAllViews();
			dotViews = new ImageView[count];
			// Only index 0 starts with the selected image, matching the first page; each dot gets
			// 6dp of right padding as spacing.
			for (int i = 0; i < count; i++) {
				ImageView imageView = new ImageView(context);
				imageView.setLayoutParams(params);
				if (i != 0) {
					imageView.setImageResource(R.mipmap.welcome_page_new_dot_normal);
				} else {
					imageView.setImageResource(R.mipmap.welcome_page_new_dot_selected);
				}
				imageView.setPadding(0, 0, ContextUtil.dip2px(mActivity, 6), 0);
				dotViews[i] = imageView;
				dotLayout.addView(dotViews[i]);
			}

		}
	}




	/**
	 * Holds the share button of the custom row; a click listener is attached only when the layout
	 * contains ivShareApp.
	 */
	class ShareAppViewHolder extends RecyclerView.ViewHolder {
		ImageView shareButton;

		public ShareAppViewHolder(View itemView, Activity activity) {
			super(itemView);
			shareButton = (ImageView) itemView.findViewById(R.id.ivShareApp);
			if (shareButton != null) {
				shareButton.setOnClickListener(new ShareAppClickListener(this, RecommendFragment.this, activity));
			}
		}

	}

}
