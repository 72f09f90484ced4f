/*
 * Shows the tucao comments attached to the reading activity's current image in a ViewPager, with a
 * page counter, left/right hint arrows, a praise button and a share popup. On resume it hides the
 * activity's container, copies the set stored under the current image id in the activity's
 * tucaoMap into items, and opens the page at selectedTucaoIndex; onPause shows the container
 * again. Each page selection reloads the stored praise record through getLocalData and updates
 * index through check, and onClick then reads both. A successful share stamps the current item and
 * refills the activity's set from items, so that set sees the new value.
 */
package com.fenrotor.phone.ui.fragment;

import android.app.Activity;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrotor.core.error.U17DbException;
import com.fenrotor.core.util.DataTypeUtils;
import com.fenrotor.phone.U17Comic;
import com.fenrotor.phone.api.ApiRequests;
import com.fenrotor.phone.db.DataBaseUtils;
import com.fenrotor.phone.db.entity.LocalPraiseData;
import com.fenrotor.phone.manager.UmengShareAgent;
import com.fenrotor.phone.model.ImageTucaoItem;
import com.fenrotor.phone.ui.ComicReadActivity;
import com.fenrotor.phone.ui.adapter.TucaoPagerAdapter;
import com.fenrotor.phone.ui.widget.TucaoSharePopup;
import com.u17.dailycomic.R;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

/**
 * 图片吐槽内容
 */
public class TucaoGalleryFragment extends BaseFragment implements ViewPager.OnPageChangeListener, View.OnClickListener, UmengShareAgent.ImageTucaoShareListener{

	/**
	 * Message codes that check posts to mHandler one second after it fades in the matching arrow.
	 */
	static final int LEFT = 0x01;
	static final int RIGHT = 0x02;
	DataBaseUtils mDataBaseUtils;
	/**
	 * doPraise sends no request while this is true, so repeated taps send only one like request.
	 */
	boolean isPraising = false;
	private RelativeLayout rlTucaoDetail;
	private ViewPager vpTucaoDetail;
	private TucaoPagerAdapter mAdapter;
	private Toolbar tbTucaoGallery;
	private List<ImageTucaoItem> items;
	ImageView ivPraise;
	private ImageView ivShare;
	private TucaoSharePopup mWindow;
	ImageView ivLeft;
	ImageView ivRight;
	private TextView tvPageNumber;
	private Handler mHandler = new TucaoGalleryHandler(this);
	
	/**
	 * Holds the page last passed to check; onClick and onShareSuccess use it to pick the current
	 * item.
	 */
	private int index; //当前页数
	/**
	 * Stored praise record for the current page's item, or null when none was found; onClick uses
	 * it to choose the argument for doPraise.
	 */
	private LocalPraiseData localPraiseData;
	ComicReadActivity mComicReadActivity;
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mComicReadActivity = (ComicReadActivity) mActivity;
		mDataBaseUtils = U17Comic.getInstance().getDataBase();
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.fragment_tucao_gallery;
	}

	@Override
	protected void findViewById() {
		rlTucaoDetail = (RelativeLayout) rootView.findViewById(R.id.rlTucaoDetail);
		tbTucaoGallery = (Toolbar) rootView.findViewById(R.id.tbTucaoGallery);
		tvPageNumber = (TextView) rootView.findViewById(R.id.tvPageNumber);
		vpTucaoDetail = (ViewPager) rootView.findViewById(R.id.vpTucaoDetail);
		ivLeft = (ImageView) rootView.findViewById(R.id.ivLeft);
		ivRight = (ImageView) rootView.findViewById(R.id.ivRight);
		ivPraise = (ImageView) rootView.findViewById(R.id.ivPraise);
		ivShare = (ImageView) rootView.findViewById(R.id.ivShare);
		items = new ArrayList<ImageTucaoItem>();
		tbTucaoGallery.setNavigationIcon(R.mipmap.ic_back);
		mAdapter = new TucaoPagerAdapter(getActivity());
		mWindow = new TucaoSharePopup(getActivity(),0);
		
	}

	@Override
	protected void setUpListener() {
		tbTucaoGallery.setNavigationOnClickListener( new TucaoGalleryClickListener( this ) );
		vpTucaoDetail.addOnPageChangeListener(this);
		ivPraise.setOnClickListener(this);
		ivShare.setOnClickListener(this);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The activity's container stays hidden only while this gallery is resumed.
		mComicReadActivity.setContainerVisibility(View.GONE);
		loadDataIfNull();
	}

	@Override
	public void onPause() {
		super.onPause();
		mComicReadActivity.setContainerVisibility(View.VISIBLE);
	}

	@Override
	public void loadDataIfNull() {
		// Loads only when tucaoMap has entries and the activity has a current image; -1 is the
		// marker for "no current image".
		if(!DataTypeUtils.isEmpty(mComicReadActivity.tucaoMap)){
			int imageId = mComicReadActivity.currentImage == null ? -1 : mComicReadActivity.currentImage.getImageId();
			if(imageId != -1) {
				items.clear();
				items.addAll(mComicReadActivity.tucaoMap.get(imageId));
				mAdapter.setItems(items);
				// The adapter must be set before setCurrentItem, because the pager can only select
				// pages that the adapter supplies.
				vpTucaoDetail.setAdapter(mAdapter);
				vpTucaoDetail.setCurrentItem(mComicReadActivity.selectedTucaoIndex);
				// Called directly so the counter and praise icon are right even when the pager
				// reports no page change, as when the selected index is 0.
				check(mComicReadActivity.selectedTucaoIndex);
				getLocalData(mComicReadActivity.selectedTucaoIndex);
			}
		}
	}

	@Override
	public void onClick(View v) {
		ImageTucaoItem item = items.get(index);//当前吐槽Bean
		switch (v.getId()) {
		case R.id.ivPraise: //点赞
			// A null record sends value 0, a real like request. Value 1 makes doPraise do nothing,
			// so an item that is already praised is never liked twice.
			if(localPraiseData == null){
				doPraise(item , 0);
			}else{
				//已经提过了就不需要加1了
				doPraise(item , 1);
			}
			break;
		case R.id.ivShare: //弹窗
			mWindow.setShareTitle(item.getNickName());
			mWindow.setImageUrl(item.getImageUrl());
			mWindow.showAtLocation(rlTucaoDetail, Gravity.CENTER,0,0);
			// After a successful share the popup calls back onShareSuccess on this fragment.
			mWindow.setShareListener(this);
			break;
		default:
			break;
		}

	}

	@Override
	public void onShareSuccess() {
		// Bounds check so that a stale index or an emptied list cannot throw here.
		if (!DataTypeUtils.isEmpty(items) && index >= 0 && index < items.size()) {
			items.get(index).setLastestTucaoShareTime(System.currentTimeMillis());
			resortSpecifiedTucaoSet();
		}
	}



	/**
	 * 描述 : 点赞操作
	 * @param localLikeValue 0 --- 点赞  1 --- 已点赞，不再请求
	 */
	public void doPraise(ImageTucaoItem item,int localLikeValue){
		// Only value 0, with no request already in flight, reaches the server. The listener
		// receives the item so it can update that item.
		if(localLikeValue != 1 && !isPraising){
			isPraising = true;
			ApiRequests.requestTucaoLike(new TucaoGalleryPraiseListener(this, item), getActivity(),item.getTucaoId(), localLikeValue);
		}
	}
	
	/**
	 * Stores the index, writes a 1-based counter, and picks the arrows from the list size. With 5
	 * items and index 4 the counter reads "5/5", the left arrow fades in and LEFT is posted. Pages
	 * in the middle hide both arrows. With 2 items the arrow that points away from the page is
	 * hidden.
	 */
	private void check(int index){
	
		this.index = index;
		tvPageNumber.setText(String.valueOf(index + 1) + "/" + String.valueOf(items.size()));
	
		if(items.size() == 1 ){
			ivLeft.setVisibility(View.GONE);
			ivRight.setVisibility(View.GONE);
		}else if(items.size() == 2 ){
			if(index == 0) {
				ivLeft.setVisibility(View.GONE);
				setShowAnimation(ivRight);
				mHandler.sendEmptyMessageDelayed(RIGHT, 1000);
			} else {
				ivRight.setVisibility(View.GONE);
				setShowAnimation(ivLeft);
				mHandler.sendEmptyMessageDelayed(LEFT, 1000);
			}
		}else{	
			if(index == 0){
				setShowAnimation(ivRight);
				mHandler.sendEmptyMessageDelayed(RIGHT, 1000);
			}else if(index == items.size() - 1){
				setShowAnimation(ivLeft);
				mHandler.sendEmptyMessageDelayed(LEFT, 1000);
			}else{
				ivLeft.setVisibility(View.GONE);
				ivRight.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Fades the view in over 500 ms. setHideAnimation does the reverse and leaves the view GONE.
	 */
	private void setShowAnimation(View mView) {	
		Animation anim = new AlphaAnimation(0.0f, 1.0f);
		anim.setDuration(500);
		mView.startAnimation(anim);
		mView.setVisibility(View.VISIBLE);
	}

	void setHideAnimation(View mView) {
		Animation anim = new AlphaAnimation(1.0f, 0.0f);
		anim.setDuration(500);
		mView.startAnimation(anim);
		mView.setVisibility(View.GONE);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {

	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageSelected(int position) {
		// The praise state is loaded first, then check moves index to the new page.
		getLocalData(position);
		check(position);
	}

	/**
	 * 描述 : 取本地点赞数据
	 * @param position 当前页面条数
	 */
	private void getLocalData(int position) {
		
		//取本地吐槽的点赞缓存数据
		ImageTucaoItem item = items.get(position);
		try {
			// If U17DbException is thrown it is ignored, and localPraiseData keeps the value it
			// had for the previous page.
			localPraiseData = mDataBaseUtils.getLocalPraiseByTucaoId(item.getTucaoId());
		} catch (U17DbException e) {}

		if (localPraiseData != null) {
			// An item that is already praised gets the selected icon and a disabled button.
			ivPraise.setEnabled(false);
			ivPraise.setImageDrawable(getResources().getDrawable(R.mipmap.icon_praise_select));
		} else {
			ivPraise.setEnabled(true);
			ivPraise.setImageDrawable(getResources().getDrawable(R.mipmap.icon_praise_default));
		}
	}

	/**
	 * Clears the activity's set for the current image and adds every item back, so the sorted set
	 * places each item by its current values. Nothing happens when there is no current image or
	 * the set is empty.
	 */
	final void resortSpecifiedTucaoSet() {
		int imageId = mComicReadActivity.currentImage == null ? -1 : mComicReadActivity.currentImage.getImageId();
		if ( imageId != -1) {
			TreeSet<ImageTucaoItem> tucaoSet = mComicReadActivity.tucaoMap.get(imageId);
			if (!DataTypeUtils.isEmpty(tucaoSet)) {
				tucaoSet.clear();
				tucaoSet.addAll(items);
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mWindow != null) {
			// Detaches this fragment so the popup no longer calls onShareSuccess after
			// destruction.
			mWindow.setShareListener((UmengShareAgent.ImageTucaoShareListener) null);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (tbTucaoGallery != null) {
			tbTucaoGallery.setVisibility(View.VISIBLE);
		}
		// Closes the popup so its window does not outlive the fragment's view.
		if (mWindow != null && mWindow.isShowing()) {
			mWindow.dismiss();
		}
	}
}
