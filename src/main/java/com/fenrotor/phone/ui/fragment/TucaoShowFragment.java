/*
 * Drives the comic reader's overlay of image comments (tucao items): two floating buttons switch
 * between a closed and an open state, a TucaoAnimUtils container shows and animates the items for
 * the current page image, and share, praise and delete buttons act on the selected item. A
 * chapter's comments are fetched through ComicPreLoadManager into the host activity's tucaoMap, a
 * SparseArrayCompat of TreeSets keyed by image id. onImageChanged copies one image's set into
 * mTucaoList and hands it to the container, and that list also feeds the count badge. Creating a
 * comment clips the current page to a bitmap, saves it in a background SaveScreenshotTask and
 * opens TucaoAddActivity for a result; onActivityResult then inserts the returned item into the
 * map, the list and the container. The host must be a ComicReadActivity, because onAttach stores
 * it and nearly every other method reads it.
 */
package com.fenrotor.phone.ui.fragment;

import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.util.SparseArrayCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrotor.core.cache.FileCache;
import com.fenrotor.core.imageLoader.ImageFetcher;
import com.fenrotor.core.util.ContextUtil;
import com.fenrotor.core.util.DataTypeUtils;
import com.fenrotor.core.util.ImageUtil;
import com.fenrotor.core.util.Vector2Int;
import com.fenrotor.phone.U17Comic;
import com.fenrotor.phone.api.ApiRequests;
import com.fenrotor.phone.parser.ImageTucaoParser;
import com.fenrotor.phone.db.DataBaseUtils;
import com.fenrotor.phone.db.entity.LocalPraiseData;
import com.fenrotor.phone.listener.OnItemClickListener;
import com.fenrotor.phone.manager.read.ComicPreLoadManager;
import com.fenrotor.phone.model.ImageHelper;
import com.fenrotor.phone.model.ImageTucaoItem;
import com.fenrotor.phone.ui.ComicReadActivity;
import com.fenrotor.phone.ui.LoginActivity;
import com.fenrotor.phone.ui.ScreenMetrics;
import com.fenrotor.phone.ui.TucaoAddActivity;
import com.fenrotor.phone.ui.adapter.GuidePagerAdapter;
import com.fenrotor.phone.ui.widget.ConfirmDialog;
import com.fenrotor.phone.ui.widget.TucaoSharePopup;
import com.fenrotor.phone.ui.widget.tucao.TucaoAnimUtils;
import com.u17.dailycomic.R;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.TreeSet;

/**
 * 吐槽FAB controller<br>
 *
 */
public class TucaoShowFragment extends BaseFragment implements View.OnClickListener, OnItemClickListener {
	
	private static final String TAG = TucaoShowFragment.class.getSimpleName();
	
	private static final boolean DEBUG = false;

	/**
	 * 关闭
	 */
	public static final int MODE_CLOSE = 1;

	/**
	 * 开启
	 */
	public static final int MODE_OPEN = 0;
	
	/**
	 * Starts at 1, the value of MODE_CLOSE. setIDLEState, setScrollState, closeTucaoPannel,
	 * toggleTucaoPannel and showTucaoCount all branch on it, and none of them assigns it.
	 */
	public int currMode = 1;
	
	/**
	 * Passed to startActivityForResult in SaveScreenshotTask.onSaveResult and matched in
	 * onActivityResult to receive the newly created comment.
	 */
	public static final int REQUEST_CODE_EDITOR = 0x01;
	
	/**
	 * Assigned only in onAttach, and only when the host is a ComicReadActivity; with any other
	 * host it stays null.
	 */
	ComicReadActivity mComicReadActivity;

	FloatingActionButton tucaoPannelToggle;
	
	FloatingActionButton tucaoAddFab;
	
	private TextView tvTucaoCount;
	
    /**
     * -1 means no chapter loaded yet. loadChapterTucaos compares against it to skip reloading the
     * same chapter.
     */
    int chapterId = -1;
	
	/**
	 * Last image id accepted by onImageChanged; -1 until the first valid image arrives.
	 */
	private int imageId = -1;
	
	private LocalPraiseData localPraiseData;

	/**
	 * Comments for the current image, in the order of that image's TreeSet. It is rebuilt from
	 * tucaoMap on each image change and after a new comment is added, and its size is what the
	 * count badge shows.
	 */
	List<ImageTucaoItem> mTucaoList = new ArrayList<ImageTucaoItem>();

	private int nModel = -1;
	
	private ScreenMetrics mScreenInfo;
	private ComicPreLoadManager mComicPreLoadManager;
	/**
	 * Used as the ordering of every per-image TreeSet. A TreeSet also uses its comparator to
	 * detect duplicates, so two items that compare as equal keep only the first one added.
	 */
	private Comparator<ImageTucaoItem> mComparator;
	
	/**
	 * Auto-advances the guide dialog's ViewPager through delayed messages; see GuideHandler.
	 */
	GuideHandler handler = new GuideHandler(new WeakReference<TucaoShowFragment>(this));
	/**
	 * setGuidePage sets this to Integer.MAX_VALUE / 2, about 1.07 billion, and each auto-scroll
	 * adds one; at one step per 2000 ms it would take roughly 68 years to reach the int limit.
	 */
	private int CURRENT_VIEWPAGER_ITEM = 0;
	
	/**
	 * Cache directory where SaveScreenshotTask writes the clipped page as tucaoSrc.jpg before the
	 * editor opens.
	 */
	private FileCache mFileCache1;
	private FileCache mFileCache2;
	private ImageFetcher imageFetcher;
	private Vector2Int screenInfo;
	
	DataBaseUtils mDataBaseUtils;
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mScreenInfo = new ScreenMetrics(mComicReadActivity);
		mComicPreLoadManager = ComicPreLoadManager.getInstance();
		mFileCache1 = U17Comic.getInstance().getFileCache("/u17dailycomic/tucao/edit");
		mComparator = new ImageTucaoParser.TucaoItemComparator();
		imageFetcher = U17Comic.getInstance().getImageFetcher();
		mFileCache2 = U17Comic.getInstance().getFileCache("/u17dailycomic/cache/image");
		screenInfo = ContextUtil.getScreenSize(mComicReadActivity);
		ENTRY_TIME = System.currentTimeMillis();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if((activity != null) && (activity instanceof ComicReadActivity)) {
			mComicReadActivity = (ComicReadActivity)activity;
			mDataBaseUtils = U17Comic.getInstance().getDataBase();
		}
	}
	
	public ViewGroup getRootView() {
		return rootView;
	}

	@Override
	public boolean isInflateFromXml() {
		return true;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_tucao_show;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		final float factor = 1.0f - mComicReadActivity.getToolbarTranslationY();
		ViewHelper.setAlpha(rootView, factor);
	}

	@Override
	protected void findViewById() {
		tucaoPannelToggle = (FloatingActionButton)rootView.findViewById(R.id.id_fab_show_tucao1);
		tucaoAddFab = (FloatingActionButton)rootView.findViewById(R.id.id_fab_show_tucao2);
		tvTucaoCount =(TextView)rootView.findViewById(R.id.id_tucao_count);
		llTucaoOperate = (LinearLayout)rootView.findViewById(R.id.ll_tucao_operate);

		tucaoShare = (ImageButton)rootView.findViewById(R.id.img_tucao_share);
		tucaoDelete = (ImageButton)rootView.findViewById(R.id.img_tucao_praise_delete);
		
		flTucaoContainer = (TucaoAnimUtils)rootView.findViewById(R.id.fl_tucao_show);
		flTucaoContainer.setOnTucaoListener(MyTucaoListener);
	}

	@Override
	protected void setUpListener() {
		tucaoPannelToggle.setOnClickListener(this);
		tucaoAddFab.setOnClickListener(this);
		tucaoShare.setOnClickListener(this);
		tucaoDelete.setOnClickListener(this);
		
		flTucaoContainer.setOnTucaoHideListener(new TucaoRemovalListener(this));
	}

	@Override
	public void onItemClick(View view, int position) {
		
		int size = mTucaoList.size();
		if(mComicReadActivity.isScrollIdle) {
		
			if(position > -1 && position >= size) {
				return;
			}
		}
	}

	/**
	 * Custom view that lays out, animates, hides and repositions the floating comment items of the
	 * current image.
	 */
	TucaoAnimUtils flTucaoContainer;

	/**
	 * doPraise sets this to true before it sends a request, and ignores further calls while it
	 * stays true.
	 */
	boolean isPraising = false;
	
	long ENTRY_TIME =0;
	long CLICK_TUCAO_TIME =0;
	/**
	 * onDetach sends an analytics event when this is still false.
	 */
	boolean HAS_CLICK_TUCAO = false;

	/**
	 * The dialog window's own attribute object gets MATCH_PARENT sizes and its decor view gets
	 * zero padding before show(), so the guide covers the whole screen. The close click listener
	 * is attached after show().
	 */
	final void setDeleteGuidePage() {
		final Dialog dialog = new Dialog(getActivity(), R.style.u17_dialog_fullscreen_theme);
		dialog.setContentView(R.layout.dialog_delete_guide_page);

		RelativeLayout llGuidePage = (RelativeLayout)dialog.findViewById(R.id.llDeleteGuidePage);
		final ImageView img = (ImageView)dialog.findViewById(R.id.img_tucao_delete_guide);
		Window m_window = dialog.getWindow();
		WindowManager.LayoutParams layoutParams = m_window.getAttributes();

		m_window.getDecorView().setPadding(0,0,0,0);
		layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
		layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;

		dialog.setOnDismissListener(new PopupDismissListener(this));
		dialog.setOnShowListener(new GuideShowListener(this, img));
		
		dialog.show();
		llGuidePage.setOnClickListener(new DialogCloseClickListener(this, dialog));
	}

	/**
	 * Absolute-pixel slide. With left 40 and width 200, the view starts shifted 40 px right and
	 * ends 200 px left over 2 s. A repeat count of 100 plays it 101 times, restarting from the
	 * start each time.
	 */
	final void createGuide(View view) {
		TranslateAnimation left2rightAnim = new TranslateAnimation(
				view.getLeft(), 
				-view.getWidth(),
				0,0);
		left2rightAnim.setDuration(2000);
		left2rightAnim.setRepeatCount(100);
		left2rightAnim.setRepeatMode(Animation.RESTART);

		view.startAnimation(left2rightAnim);	
	}

	/**
	 * Builds the full-screen guide dialog with an auto-scrolling pager; the dismiss, page-change
	 * and click listeners receive the fragment so they can reach its handler and state.
	 */
	private void setGuidePage() {
		final Dialog dialog = new Dialog(getActivity(), R.style.u17_dialog_fullscreen_theme);
		dialog.setContentView(R.layout.dialog_guide_page);

		LinearLayout llGuidePage = (LinearLayout)dialog.findViewById(R.id.llGuidePage);

		Window m_window = dialog.getWindow();
		WindowManager.LayoutParams layoutParams = m_window.getAttributes();

		m_window.getDecorView().setPadding(0,0,0,0);
		layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
		layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;

		viewPager = (ViewPager)llGuidePage.findViewById(R.id.viewpager_tucao_guide);
		RelativeLayout tucaoGuideLayout = (RelativeLayout)llGuidePage.findViewById(R.id.rl_tucao_guide);

		GuidePagerAdapter adapter = new GuidePagerAdapter(getActivity());
		viewPager.setAdapter(adapter);
		CURRENT_VIEWPAGER_ITEM = Integer.MAX_VALUE /2;
		viewPager.setCurrentItem(CURRENT_VIEWPAGER_ITEM);
		// What 1 equals GuideHandler.MSG_AUTO_SCROLL and the 2000 ms delay equals
		// AUTO_SCROLL_DELAY, so the first automatic page turn comes two seconds after the dialog
		// opens.
		handler.sendEmptyMessageDelayed(1, 2000);

		viewPager.setOnPageChangeListener(new GuidePageChangeListener(this));

		dialog.setOnDismissListener(new GuideDismissListener(this));

		dialog.show();

		llGuidePage.setOnClickListener(new GuideClickListener(this, tucaoGuideLayout, dialog));
	}

	private ViewPager viewPager;

	private ImageButton tucaoShare;
	ImageButton tucaoDelete;
	LinearLayout llTucaoOperate;

	private LinearLayoutManager manager;

	/**
	 * Only acts while open. With an empty list the container is removed from layout. Otherwise the
	 * container is filled only when it has no items, so items already present are not added twice,
	 * and then it is animated.
	 */
	public void setIDLEState() {
		if(currMode == MODE_OPEN) {
			if(!DataTypeUtils.isEmpty(mTucaoList)) {
				flTucaoContainer.setVisibility(View.VISIBLE);
				
				if(flTucaoContainer.isEmpty()) {
					flTucaoContainer.setTucaoItemData(mTucaoList);
				}
				flTucaoContainer.startAnimation();
				
			} else {
				flTucaoContainer.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * While open, hides the floating items and takes the container out of layout. setIDLEState
	 * brings it back.
	 */
	public void setScrollState() {
		if(currMode == MODE_OPEN) {
			flTucaoContainer.hide();
			flTucaoContainer.setVisibility(View.GONE);
		}
	}

	/**
	 * The comment the share and praise/delete buttons act on; both skip their work while it is
	 * null. deletePrivateTucao reads it without a check.
	 */
	ImageTucaoItem clickedItem = null;
	
	@Override
	public void onClick(View v) {
		
		if(mComicReadActivity.isScrollIdle) {
			switch(v.getId()) {
			case R.id.img_tucao_share:
				if(clickedItem != null) {
					llTucaoOperate.setVisibility(View.GONE);

					TucaoSharePopup dialog = new TucaoSharePopup(getActivity(), 0);
					dialog.setShareContent("好玩的表情包，还能继续加工哦！");
					dialog.setImageUrl(clickedItem.getImageUrl());
					dialog.setOnDismissListener(new ShareDismissListener(this));
					dialog.showAtLocation(rootView, Gravity.CENTER, 0, 0);
				}
				break;

			// One button serves two roles. If the logged-in user's nickname equals the item's
			// nickname, it asks to delete; otherwise it toggles praise. For example, isPraised 1
			// sends 0 and stores 0. The local flag changes right away, whether or not doPraise
			// actually sent a request.
			case R.id.img_tucao_praise_delete:
				llTucaoOperate.setVisibility(View.GONE);

				if(clickedItem != null && U17Comic.getCurrentUser() != null
						&& U17Comic.getCurrentUser().getNickName().equals(clickedItem.getNickName())) {
					deleteTucao(getActivity());

				} else if(clickedItem != null) {
					if(clickedItem.getIsPraised() == 1) {
						doPraise(clickedItem, 0);
						clickedItem.setIsPraised(0);
					} else {
						doPraise(clickedItem, 1);
						clickedItem.setIsPraised(1);
					}			}
				break;
			case R.id.id_fab_show_tucao1:
				toggleTucaoPannel();
				MobclickAgent.onEvent(getActivity(), "u17_readpage_showtucao_click");
				
				break;
			// Without a logged-in user this opens LoginActivity instead. The empty RectF goes to
			// getClipBitmap together with the bitmap request, and is then carried by the task into
			// the editor intent.
			case R.id.id_fab_show_tucao2:
				if (U17Comic.getCurrentUser() == null) {
					startActivity(new Intent(getActivity(), LoginActivity.class));
				} else {
					RectF rect = new RectF();
					Bitmap bitmap = mComicReadActivity.getClipBitmap(rect);
					SaveScreenshotTask task = new SaveScreenshotTask(rect);
					task.execute(bitmap);
					MobclickAgent.onEvent(getActivity(), "u17_readpage_createtucao_click");
				}
				break;
			}
		}
	}

	/**
	 * Both buttons share one ConfirmClickListener, which receives the fragment and must tell the
	 * positive and negative choices apart. The dialog can also be dismissed by cancelling.
	 */
	private void deleteTucao(Context context) {
		final ConfirmDialog dialog = new ConfirmDialog(context, null,
				"真的要删除吐槽吗？", null, null);
		ConfirmClickListener click = new ConfirmClickListener(this);

		dialog.setOnDismissListener(new ShowDialogDismissListener(this));
		dialog.setPositiveButton("斩立决", click);
		dialog.setNegativeButton("容朕三思", click);
		dialog.setCancelable(true);

		dialog.show();
	}

	/**
	 * Sends the comic, chapter, image and comment ids of clickedItem to the server; clickedItem
	 * must be set before this runs.
	 */
	final void deletePrivateTucao() {
		ApiRequests.removeTucao(new TucaoDeleteListener(this),
				getActivity(),
				clickedItem.getComicId(),
				clickedItem.getChapterId(),
				clickedItem.getImageId(),
				clickedItem.getTucaoId());
	}

	/**
	 * islike is 1 to praise and 0 to withdraw, as onClick passes them. The listener receives the
	 * item and the value requested.
	 */
	public void doPraise(ImageTucaoItem item, int islike) {
		if(!isPraising) {
			isPraising = true;
			ApiRequests.requestTucaoLike(new TucaoPraiseListener(this, item, islike), getActivity(), item.getTucaoId(), islike);
		}
	}

	/**
	 * INVISIBLE rather than GONE, so the overlay keeps its layout space while hidden.
	 */
	public void setVisibility(boolean visible) {
		rootView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
	}

	
	/**
	 * Returns true only when a close animation was started, and false when the panel is already
	 * closed. currMode is not changed here.
	 */
	public boolean closeTucaoPannel() {
		boolean result = false;
		
		if(currMode == MODE_OPEN) {
			animationClose();
			result = true;
			
		} else {
			result = false;
		}
		
		return result;
	}
	
	public boolean isTucaoPannelOpen() {
		
		boolean result = false;
		
		if(currMode == MODE_OPEN) {
			result = true;
			
		} else {
			result = false;
		}
		
		return result;
	}
	
	/**
	 * Presets both buttons' alpha to the start values of the animation that follows. In a
	 * sequential AnimatorSet, the second animator applies its start value only when it begins, so
	 * without this the button animated second would show at its old alpha for the first 150 ms.
	 */
	public void toggleTucaoPannel() {
		if(currMode == MODE_OPEN) {
			ViewHelper.setAlpha(tucaoPannelToggle, 0.f);
			ViewHelper.setAlpha(tucaoAddFab, 1.f);
			animationClose();
			
		} else {
			ViewHelper.setAlpha(tucaoPannelToggle, 1.f);
			ViewHelper.setAlpha(tucaoAddFab, 0.f);
			tucaoPannelToggle.setVisibility(View.VISIBLE);
			animationOpen();
		}
	}

	/**
	 * Shrinks and fades the toggle for 150 ms, then grows and fades in the add button for 150 ms,
	 * for 300 ms in total; TucaoPanelOpenListener is told when the whole sequence starts and ends.
	 */
	private void animationOpen() {
		AnimatorSet animatorSetShowAddFab = new AnimatorSet();
		animatorSetShowAddFab.playTogether(
				ObjectAnimator.ofFloat(tucaoAddFab, "alpha", 0f, 1f),
				ObjectAnimator.ofFloat(tucaoAddFab, "scaleX", 0f, 1f),
				ObjectAnimator.ofFloat(tucaoAddFab, "scaleY", 0f, 1f)
		);
		animatorSetShowAddFab.setDuration(150);
		
		AnimatorSet animatorSetHideToggle = new AnimatorSet();
		ObjectAnimator objHideToggleAlpha = ObjectAnimator.ofFloat(tucaoPannelToggle, "alpha", 1f, 0f);
		ObjectAnimator objHideToggleScaleX = ObjectAnimator.ofFloat(tucaoPannelToggle, "scaleX", 1f, 0f);
		ObjectAnimator objHideToggleScaleY = ObjectAnimator.ofFloat(tucaoPannelToggle, "scaleY", 1f, 0f);
		
		animatorSetHideToggle.setDuration(150);
		animatorSetHideToggle.playTogether(objHideToggleAlpha, objHideToggleScaleX, objHideToggleScaleY);
		
		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.playSequentially(animatorSetHideToggle, animatorSetShowAddFab);
		
		animatorSet.addListener(new TucaoPanelOpenListener(this));
		animatorSet.start();
	}

	/**
	 * Mirror of animationOpen: the add button shrinks out first, then the toggle grows back in,
	 * 300 ms in total.
	 */
	private void animationClose() {
		AnimatorSet animatorSetHideAddFab = new AnimatorSet();
		animatorSetHideAddFab.playTogether(
				ObjectAnimator.ofFloat(tucaoAddFab, "alpha", 1f, 0f),
				ObjectAnimator.ofFloat(tucaoAddFab, "scaleX", 1f, 0f),
				ObjectAnimator.ofFloat(tucaoAddFab, "scaleY", 1f, 0f)
		);
		animatorSetHideAddFab.setDuration(150);
		
		AnimatorSet animatorSetShowToggle = new AnimatorSet();
		ObjectAnimator objShowToggleAlpha = ObjectAnimator.ofFloat(tucaoPannelToggle, "alpha", 0f, 1f);
		ObjectAnimator objShowToggleScaleX = ObjectAnimator.ofFloat(tucaoPannelToggle, "scaleX", 0f, 1f);
		ObjectAnimator objShowToggleScaleY = ObjectAnimator.ofFloat(tucaoPannelToggle, "scaleY", 0f, 1f);
		
		animatorSetShowToggle.playTogether(objShowToggleAlpha, objShowToggleScaleX, objShowToggleScaleY);
		animatorSetShowToggle.setDuration(150);
		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.playSequentially(animatorSetHideAddFab, animatorSetShowToggle);
		
		animatorSet.addListener(new TucaoPanelCloseListener(this));
		animatorSet.start();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

		switch(requestCode) {
		case REQUEST_CODE_EDITOR:
			if(resultCode == Activity.RESULT_OK) {
				if(intent != null) {
					
					ImageTucaoItem tucaoItem = intent.getParcelableExtra("newtucaoitem");
					tucaoItem.setLastestTucaoPraiseTime(System.currentTimeMillis());
					
					// The item is filed under its own image id, not this.imageId, so mTucaoList
					// afterwards holds that image's set.
					int imageId = tucaoItem.getImageId();
					
					// The activity's shared map is replaced with a new one when
					// DataTypeUtils.isEmpty reports it empty.
					if(DataTypeUtils.isEmpty(mComicReadActivity.tucaoMap)) {
						mComicReadActivity.tucaoMap = new SparseArrayCompat<TreeSet<ImageTucaoItem>>();
					}
					
					TreeSet<ImageTucaoItem> itemSet = mComicReadActivity.tucaoMap.get(imageId);
					
					if(itemSet == null) {
						itemSet = new TreeSet<ImageTucaoItem>(mComparator);
						mComicReadActivity.tucaoMap.put(imageId, itemSet);
					}
					
					// The TreeSet does not add the item if the comparator finds an existing equal
					// one. The list is then rebuilt from the set so its order matches the
					// comparator.
					itemSet.add(tucaoItem);
					mTucaoList.clear();
					mTucaoList.addAll(itemSet);
					
					// The new item is added to the container directly rather than reloading every
					// item.
					flTucaoContainer.addItem(tucaoItem);
					
					if(!DataTypeUtils.isEmpty(mTucaoList)) {
						flTucaoContainer.startAnimation();
					}
					if(flTucaoContainer.getVisibility() == View.GONE) 
						flTucaoContainer.setVisibility(View.VISIBLE);
					showTucaoCount();
					
				} else {
					showToast("编辑上传失败");
				}
			}
			break;
		}
	}

	/**
	 * Each child fades in while sliding from toYDelta times its own height back to rest, over 200
	 * ms. A delay of 0.5 starts each child 100 ms (0.5 × 200) after the previous one, and order 0
	 * is the normal first-to-last order.
	 */
	protected LayoutAnimationController generateLayoutShowAnimation(float toYDelta) {
		AnimationSet animationSet = new AnimationSet(true);
		
		Animation alphaAnim = new AlphaAnimation(0.0F, 1.0F);
		alphaAnim.setDuration(200L);
		animationSet.addAnimation(alphaAnim);

		Animation translateAnim = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0F, 
				Animation.RELATIVE_TO_SELF, 0.0F, 
				Animation.RELATIVE_TO_SELF, toYDelta,
				Animation.RELATIVE_TO_SELF, 0.0F);
		
		translateAnim.setDuration(200L);
		animationSet.addAnimation(translateAnim);

		LayoutAnimationController lc = new LayoutAnimationController(
				animationSet, 0.5F);
		lc.setOrder(0);

		return lc;
	}

	/**
	 * Reverse of the show animation at 300 ms: each child fades out while sliding from rest to
	 * toYDelta times its height, with the next one starting 150 ms later.
	 */
	protected LayoutAnimationController generateLayoutHideAnimation(float toYDelta) {
		AnimationSet animationSet = new AnimationSet(true);
		
		Animation alphaAnim = new AlphaAnimation(1.0F, 0.0F);
		
		alphaAnim.setDuration(300L);
		animationSet.addAnimation(alphaAnim);

		Animation translateAnim = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0F, 
				Animation.RELATIVE_TO_SELF, 0.0F,
				Animation.RELATIVE_TO_SELF, 0.0F,
				Animation.RELATIVE_TO_SELF, toYDelta);
		
		translateAnim.setDuration(300L);
		animationSet.addAnimation(translateAnim);

		LayoutAnimationController lc = new LayoutAnimationController(animationSet, 0.5F);
		lc.setOrder(0);

		return lc;
	}
	
	
	/**
	 * Reloads unless the same chapter is requested while DELETE_STATE is UNDELETE_TUCAO_STATE. For
	 * example, with chapter 12 loaded, calling with 12 does nothing, while 13, or 12 with
	 * DELETE_STATE at HASDELETE_TUCAO_STATE, clears the map and list and fetches again.
	 * TucaoCacheLoadListener receives the result.
	 */
	public void loadChapterTucaos(int chapterId) {
		
		if(!((DELETE_STATE == UNDELETE_TUCAO_STATE)&& (this.chapterId == chapterId))) {
			
			this.chapterId = chapterId;
			
			if(!DataTypeUtils.isEmpty(mComicReadActivity.tucaoMap))
				mComicReadActivity.tucaoMap.clear();
			
			mTucaoList.clear();
			
			mComicPreLoadManager.loadTucaosByChapter(chapterId, new TucaoCacheLoadListener(this));
		}
	}
	
	/**
	 * Forwards a horizontal offset so the floating items stay aligned with the page image; does
	 * nothing before the views are bound.
	 */
	public void updateTweetPos(int offsetx) {
		if(flTucaoContainer != null)
			flTucaoContainer.relayoutWithOffset(offsetx);
	}
	
	
	/**
	 * Ignores events for another chapter, a missing current image or an image id of -1. When
	 * tucaoMap is empty nothing below runs, so mTucaoList keeps its previous contents.
	 */
	public void onImageChanged(int chapterId, int imageId) {
		if(chapterId == -1 || chapterId != mComicReadActivity.chapterId)
			return;
		
		if((mComicReadActivity.currentImage == null))
			return;
		
		if(imageId == -1)
			return;
		
		
		if(this.imageId != imageId) { //图片id改变了
			this.imageId = imageId;
		}
		
		
		if(!DataTypeUtils.isEmpty(mComicReadActivity.tucaoMap)) {

			if(mComicReadActivity.chapterId == chapterId) {
				TreeSet<ImageTucaoItem> itemSet = mComicReadActivity.tucaoMap.get(imageId);
				// Cleared even when the image has no set, so an image without comments ends up
				// with an empty list.
				mTucaoList.clear();
				
				if(!DataTypeUtils.isEmpty(itemSet)) {
					mTucaoList.addAll(itemSet);
				}
			}
			
			if(flTucaoContainer != null) {
				// A GONE container is not cleared before new data is set; a visible or invisible
				// one is.
				if(flTucaoContainer.getVisibility() == View.VISIBLE || flTucaoContainer.getVisibility() == View.INVISIBLE) {
					flTucaoContainer.clear();
				}
				
				flTucaoContainer.setTucaoItemData(mTucaoList);
				if(!DataTypeUtils.isEmpty(mTucaoList)) {
					flTucaoContainer.startAnimation();
				}
			}
			// The badge is refreshed only while the toggle button is visible.
			if(tucaoPannelToggle.getVisibility() == View.VISIBLE) {
				showTucaoCount();
			}
		}
		
	}

	/**
	 * Created when the fragment is constructed, before findViewById registers it on the container.
	 */
	private TucaoAnimUtils.OnTucaoListener MyTucaoListener = new TucaoClickListener(this);

	/**
	 * The badge is hidden when there are no comments or the panel is open. Counts above 99 are
	 * capped, so 150 shows "99+" and 42 shows "42".
	 */
	final void showTucaoCount() {
		if(mTucaoList.size() == 0 || currMode == MODE_OPEN) {
			hiddenTucaoCount();
		} else {
			tvTucaoCount.setVisibility(View.VISIBLE);
			if(mTucaoList.size() > 99) {
				tvTucaoCount.setText("99+");
			} else {
				tvTucaoCount.setText(String.valueOf(mTucaoList.size()));
			}
		}
	}

	final void hiddenTucaoCount() {
		tvTucaoCount.setVisibility(View.INVISIBLE);
	}
	
	
	private static final int HASDELETE_TUCAO_STATE = 100;
	private static final int UNDELETE_TUCAO_STATE = 200;
	/**
	 * Read by loadChapterTucaos: any value other than UNDELETE_TUCAO_STATE forces a reload even
	 * for the same chapter.
	 */
	int DELETE_STATE = UNDELETE_TUCAO_STATE;

    
    /**
     * Writes the clipped page to disk on a worker thread, then opens the editor on the UI thread.
     * As an inner class it reads the fragment's cache, activity and container directly.
     */
    public class SaveScreenshotTask extends AsyncTask<Bitmap, Void, Boolean> {

          /**
           * The clip rectangle filled by getClipBitmap, forwarded to the editor as the "imageRect"
           * extra.
           */
          private RectF imageRect;
		
		public SaveScreenshotTask(RectF rect) {
			imageRect = rect;
		}
        /** The system calls this to perform work in a worker thread and
          * delivers it the parameters given to AsyncTask.execute() */
        protected Boolean doInBackground(Bitmap... bitmaps) {
        	return saveBitmapToCache(bitmaps);
        }

        /** The system calls this to perform work in the UI thread and delivers
          * the result from doInBackground() */
        protected void onPostExecute(Boolean result) {
        	onSaveResult(result);
        }
        
        /**
         * Only the first bitmap is used. A null or recycled bitmap yields false, and false leads
         * to the failure toast.
         */
        protected Boolean saveBitmapToCache(Bitmap... bitmaps) {
        	Bitmap bitmap = bitmaps[0];
        	if(bitmap != null && !bitmap.isRecycled())
        		return ImageUtil.saveBitmap2FileCache(bitmap, mFileCache1, "tucaoSrc.jpg");
        	else
        		return false;
        }
        
        /**
         * On success the editor needs the current ImageHelper; without one a toast is shown
         * instead. The floating items are hidden before the editor opens, and the "rootpath" extra
         * is added only when the path is not empty.
         */
        protected void onSaveResult(Boolean success) {
        	super.onPostExecute(success);
			if(success) {
				ImageHelper imageHelper = mComicReadActivity.getCurrentImageHelper();
				String localSavePath = ContextUtil.setImageManagerRootPath(mComicReadActivity.localSavePath);
				if(imageHelper != null) {
					flTucaoContainer.hide();
					
					Intent intent = new Intent(mComicReadActivity,
							TucaoAddActivity.class);
					intent.putExtra("imagehelper", imageHelper);
					
					if(!DataTypeUtils.isEmpty(localSavePath)) {
						intent.putExtra("rootpath", localSavePath);
					}
					if(imageRect != null) {
						intent.putExtra("imageRect", imageRect);
					}
					startActivityForResult(intent, REQUEST_CODE_EDITOR);
					MobclickAgent.onEvent(getActivity(), "u17_screenshotpage_entry");
				} else {
					showToast("数据有误");
				}
			} else {
				showToast("制作吐槽失败");
			}
        }
                
            
    }
	

    /**
     * Each message first removes any queued MSG_AUTO_SCROLL, so at most one auto-scroll is pending
     * at a time. MSG_AUTO_SCROLL advances one page and schedules the next one,
     * MSG_RESUME_AUTO_SCROLL schedules one after the delay, and MSG_SET_PAGE records arg1 as the
     * current page. Because of that removal, auto-scrolling stops after a MSG_SET_PAGE until a
     * resume message arrives.
     */
    class GuideHandler extends Handler {
		protected static final int MSG_AUTO_SCROLL = 1;
		protected static final int MSG_UNUSED = 2;
		protected static final int MSG_RESUME_AUTO_SCROLL = 3;
		protected static final int MSG_SET_PAGE = 4;
		
		protected static final long AUTO_SCROLL_DELAY = 2000l;
		
		private WeakReference<TucaoShowFragment> fragmentRef;
		
		protected GuideHandler(WeakReference<TucaoShowFragment> weakReference) {
			fragmentRef = weakReference;
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			// Stops once the weakly referenced fragment has been collected.
			TucaoShowFragment fragment = fragmentRef.get();
			if(fragment == null)
				return;
			
			if(fragment.handler.hasMessages(MSG_AUTO_SCROLL)) {
				fragment.handler.removeMessages(MSG_AUTO_SCROLL);
			}

			switch(msg.what) {
			case MSG_AUTO_SCROLL:
				// This counter is the enclosing fragment's field, while the pager is reached
				// through fragmentRef; both refer to the same fragment, since the handler is built
				// with this.
				CURRENT_VIEWPAGER_ITEM++;
				fragment.viewPager.setCurrentItem(CURRENT_VIEWPAGER_ITEM);
				fragment.handler.sendEmptyMessageDelayed(MSG_AUTO_SCROLL, AUTO_SCROLL_DELAY);
				break;
				
			case MSG_RESUME_AUTO_SCROLL:
				fragment.handler.sendEmptyMessageDelayed(MSG_AUTO_SCROLL, AUTO_SCROLL_DELAY);
				break;
				
			case MSG_SET_PAGE:
				CURRENT_VIEWPAGER_ITEM = msg.arg1; 
				break;
			}
		}
	}
    
    @Override
    public void onDetach() {
    	if(!HAS_CLICK_TUCAO) {
    		MobclickAgent.onEvent(getActivity(), "u17_readpage_unshow_untilquit");
    	}

    	super.onDetach();
    }
}
