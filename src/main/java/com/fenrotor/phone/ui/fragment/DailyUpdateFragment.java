/*
 * Shows eight day pages of update lists in a ViewPager with a matching strip of eight day icons.
 * computeTodayIndex picks today's Monday-based index, and highlightDay marks the selected and
 * today icons. DayClickListener moves the pager when an icon is tapped, and DayPageChangeListener
 * stores the new page in currentIndex and rehighlights. RetryClickListener forwards progress-bar
 * retries to the visible page's fragment.
 */
package com.fenrotor.phone.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.fenrotor.phone.U17Comic;
import com.fenrotor.phone.ui.widget.RefreshableProgressBar;
import com.u17.dailycomic.R;

import java.util.Calendar;
import java.util.Date;

public class DailyUpdateFragment extends BaseFragment {

  private static final boolean DEBUG_FLAG = false;

  ViewPager dayViewPager;
  DailyPagerAdapter pagerAdapter;
  private ImageView dayIcon0;
  private ImageView dayIcon2;
  private ImageView dayIcon3;
  private ImageView dayIcon4;
  private ImageView dayIcon5;
  private ImageView dayIcon6;
  private ImageView dayIcon7;
  private ImageView dayIcon1;
  private RelativeLayout indicatorContainer;
  private RefreshableProgressBar refreshProgressBar;
  /**
   * Today's index, 0 for Monday to 6 for Sunday, set once in onCreate.
   */
  private int todayIndex = -1;
  /**
   * The page shown in the pager, kept in the field across view recreation. It is -1 only before
   * the first view.
   */
  int currentIndex = -1;
  /**
   * Each icon array holds eight entries, indexed the same way as the pager pages and setDayIcon.
   */
  private int[] weekIconRes = {
          R.mipmap.icon_update_list_week_item_1,
          R.mipmap.icon_update_list_week_item_2,
          R.mipmap.icon_update_list_week_item_3,
          R.mipmap.icon_update_list_week_item_4,
          R.mipmap.icon_update_list_week_item_5,
          R.mipmap.icon_update_list_week_item_6,
          R.mipmap.icon_update_list_week_item_7,
          R.mipmap.icon_update_list_week_item_8,
  };
  private int[] weekIconSelectedRes = {
          R.mipmap.icon_update_list_week_item_1_selected,
          R.mipmap.icon_update_list_week_item_2_selected,
          R.mipmap.icon_update_list_week_item_3_selected,
          R.mipmap.icon_update_list_week_item_4_selected,
          R.mipmap.icon_update_list_week_item_5_selected,
          R.mipmap.icon_update_list_week_item_6_selected,
          R.mipmap.icon_update_list_week_item_7_selected,
          R.mipmap.icon_update_list_week_item_8_selected,
  };

  private int[] weekIconTodayRes = {
          R.mipmap.icon_update_list_week_item_1_today,
          R.mipmap.icon_update_list_week_item_2_today,
          R.mipmap.icon_update_list_week_item_3_today,
          R.mipmap.icon_update_list_week_item_4_today,
          R.mipmap.icon_update_list_week_item_5_today,
          R.mipmap.icon_update_list_week_item_6_today,
          R.mipmap.icon_update_list_week_item_7_today,
          R.mipmap.icon_update_list_week_item_8_today,
  };

  private View.OnClickListener dayClickListener = new DayClickListener(this);

  private ViewPager.OnPageChangeListener pageChangeListener = new DayPageChangeListener(this);

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    todayIndex = computeTodayIndex();
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
  }

  @Override
  protected int getLayoutId() {
    return R.layout.fragment_daily_comic_layout;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    // Today is used only on the first view; a recreated view restores the last selected page.
    if (currentIndex == -1) {
      currentIndex = todayIndex;
    }
    highlightDay(currentIndex);

    // The adapter is created once and reused, and the child fragment manager keeps the day pages
    // nested in this fragment.
    if (pagerAdapter == null) {
      pagerAdapter = new DailyPagerAdapter(getChildFragmentManager());
    }
    dayViewPager.setAdapter(pagerAdapter);
    dayViewPager.setCurrentItem(currentIndex);
  }

  @Override
  protected void findViewById() {
    dayViewPager = (ViewPager) rootView.findViewById(R.id.fragment_update_list_view_pager_bottom);
    indicatorContainer = (RelativeLayout) rootView.findViewById(R.id.rl_indicator_container);
    Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
    setToolbarPadding(mActivity, toolbar);

    dayIcon0 = (ImageView) rootView.findViewById(R.id.fragment_update_list_day1);
    dayIcon2 = (ImageView) rootView.findViewById(R.id.fragment_update_list_day2);
    dayIcon3 = (ImageView) rootView.findViewById(R.id.fragment_update_list_day3);
    dayIcon4 = (ImageView) rootView.findViewById(R.id.fragment_update_list_day4);
    dayIcon5 = (ImageView) rootView.findViewById(R.id.fragment_update_list_day5);
    dayIcon6 = (ImageView) rootView.findViewById(R.id.fragment_update_list_day6);
    // dayIcon1 is bound to the seventh view and dayIcon7 to the eighth, matching indices 6 and 7
    // in highlightDay and setDayIcon.
    dayIcon1 = (ImageView) rootView.findViewById(R.id.fragment_update_list_day7);
    dayIcon7 = (ImageView) rootView.findViewById(R.id.fragment_update_list_day8);
    refreshProgressBar = (RefreshableProgressBar) rootView.findViewById(R.id.fragment_update_list_refreshableProgressBar);
  }

  private int computeTodayIndex() {
    Calendar calendar = Calendar.getInstance();
    calendar.setTime(new Date());
    // DAY_OF_WEEK runs from Sunday 1 to Saturday 7. Subtracting 2 gives Monday 0 through Saturday
    // 5, and Sunday maps to 6. For a Wednesday, 4 - 2 = 2. Index 7, the eighth page, is never
    // today.
    int index = calendar.get(Calendar.DAY_OF_WEEK);
    if (index == Calendar.SUNDAY) {
      index = 6;
    } else {
      index = index - 2;
    }
    return index;
  }

  @Override
  public void onResume() {
    super.onResume();
  }

  @Override
  public void onPause() {
    super.onPause();
  }

  @Override
  public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);
  }

  @Override
  protected void setUpListener() {
    dayIcon0.setOnClickListener(dayClickListener);
    dayIcon2.setOnClickListener(dayClickListener);
    dayIcon3.setOnClickListener(dayClickListener);
    dayIcon4.setOnClickListener(dayClickListener);
    dayIcon5.setOnClickListener(dayClickListener);
    dayIcon6.setOnClickListener(dayClickListener);
    dayIcon1.setOnClickListener(dayClickListener);
    dayIcon7.setOnClickListener(dayClickListener);

    dayViewPager.setOnPageChangeListener(pageChangeListener);

    refreshProgressBar.setOnClickListener(new RetryClickListener(this));
  }

  /**
   * Resets all eight icons to the plain image. It then gives byIndex its selected image and, if
   * different, today's index its today image. With today 2 and byIndex 5, icon 5 is selected and
   * icon 2 shows today. With byIndex 2, only the selected image appears.
   */
  public void highlightDay(int byIndex) {
    // 显示星期文字
    dayIcon0.setImageResource(weekIconRes[0]);
    dayIcon2.setImageResource(weekIconRes[1]);
    dayIcon3.setImageResource(weekIconRes[2]);
    dayIcon4.setImageResource(weekIconRes[3]);
    dayIcon5.setImageResource(weekIconRes[4]);
    dayIcon6.setImageResource(weekIconRes[5]);
    dayIcon1.setImageResource(weekIconRes[6]);
    dayIcon7.setImageResource(weekIconRes[7]);
    // 设置byIndex一行为高亮
    setDayIcon(byIndex, weekIconSelectedRes);
    if (byIndex != todayIndex) {
      // 高亮显示今天日期
      setDayIcon(todayIndex, weekIconTodayRes);
    }
  }

  /**
   * Indices outside 0 to 7 leave every icon unchanged.
   */
  private void setDayIcon(int index, int[] weekIconSelectedRes) {
    switch (index) {
      case 0:
        dayIcon0.setImageResource(weekIconSelectedRes[0]);
        break;
      case 1:
        dayIcon2.setImageResource(weekIconSelectedRes[1]);
        break;
      case 2:
        dayIcon3.setImageResource(weekIconSelectedRes[2]);
        break;
      case 3:
        dayIcon4.setImageResource(weekIconSelectedRes[3]);
        break;
      case 4:
        dayIcon5.setImageResource(weekIconSelectedRes[4]);
        break;
      case 5:
        dayIcon6.setImageResource(weekIconSelectedRes[5]);
        break;
      case 6:
        dayIcon1.setImageResource(weekIconSelectedRes[6]);
        break;
      case 7:
        dayIcon7.setImageResource(weekIconSelectedRes[7]);
        break;
      default:
        break;
    }
  }

  /**
   * Supplies one UpdateListRecyclerItemFragment per page, passing the page number as the "pos"
   * argument. FragmentPagerAdapter calls getItem only when that page's fragment is not already in
   * the manager.
   */
  static class DailyPagerAdapter extends FragmentPagerAdapter {

    public DailyPagerAdapter(FragmentManager fm) {
      super(fm);
    }

    @Override
    public Fragment getItem(int position) {
      Bundle bundle = new Bundle();
      bundle.putInt("pos", position);
      Fragment fragment = Fragment.instantiate(U17Comic.getInstance(), UpdateListRecyclerItemFragment.class.getName(), bundle);
      return fragment;
    }

    @Override
    public int getCount() {
      // Eight pages, matching the eight icons and the resource array entries.
      return 8;
    }
  }
}
