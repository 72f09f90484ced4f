/*
 * Runs the main screen: a left drawer whose list has a user header, five entries and a settings
 * footer; a banner gallery that advances by itself and has dot indicators; and an eight-page day
 * pager tied to eight day icons. The gallery is read from a file cache keyed by
 * todaysUpdateListUrl when that entry exists, and otherwise requested from the network. Both paths
 * end in onGalleryLoaded, and onPause writes the items back through a save service. AutoScrollTask
 * reposts itself on the shared handler; startAutoScroll starts it and onPause stops it.
 * Touch-driven scrolling reaches applyScrollOffset and updateToolbarForScroll, which move the app
 * bar, banner and day pager and lock or unlock the drawer.
 */
package com.fenrotor.phone.ui;

import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.view.ViewHelper;
import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PersistableBundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrotor.core.cache.FileCache;
import com.fenrotor.core.imageLoader.ImageFetcher;
import com.fenrotor.core.util.AppUtil;
import com.fenrotor.core.util.ContextUtil;
import com.fenrotor.core.util.DataTypeUtils;
import com.fenrotor.core.visit.ReadVisitor;
import com.fenrotor.core.visit.VisitorListener;
import com.fenrotor.core.visit.impl.ModelJsonCacheVisitor;
import com.fenrotor.phone.AppConfig;
import com.fenrotor.phone.U17Comic;
import com.fenrotor.phone.api.CodeMsg;
import com.fenrotor.phone.api.ApiRequests;
import com.fenrotor.phone.api.ApiUrls;
import com.fenrotor.phone.api.MessageListener;
import com.fenrotor.phone.model.LeftDrawerItem;
import com.fenrotor.phone.model.UpdateListGallery;
import com.fenrotor.phone.model.UpdateListGalleryItem;
import com.fenrotor.phone.model.UserNew;
import com.fenrotor.phone.service.ComicListSaveService;
import com.fenrotor.phone.ui.adapter.DrawerAdapter;
import com.fenrotor.phone.parser.UpdateListGalleryParser;
import com.fenrotor.phone.ui.adapter.ImageViewPagerAdapter;
import com.fenrotor.phone.ui.adapter.InfinitePagerAdapter;
import com.fenrotor.phone.ui.fragment.UpdateListRecyclerItemFragment;
import com.fenrotor.phone.ui.widget.ObservableRecyclerView;
import com.fenrotor.phone.ui.widget.RefreshableProgressBar;
import com.fenrotor.phone.ui.widget.ScrollDirection;
import com.fenrotor.phone.ui.widget.ScrollState;
import com.fenrotor.phone.ui.widget.ScrollUtils;
import com.fenrotor.phone.ui.widget.TucaoSharePopup;
import com.fenrotor.phone.ui.widget.TouchInterceptionFrameLayout;
import com.fenrotor.phone.ui.widget.TouchScrollListener;
import com.fenrotor.phone.ui.widget.ViewPagerEx;
import com.u17.dailycomic.R;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;
import com.zhuge.analysis.stat.ZhugeSDK;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class MainActivity extends BaseToolbarActivity implements UpdateListRecyclerItemFragment.ShareListener,TouchScrollListener{
	DrawerLayout drawerLayout;
    FrameLayout drawerPanel;
    private RelativeLayout footerDrawer;
    private TextView footerTitle;
    private ImageView footerIcon;
    private ListView drawerListView;
    // drawer的适配器
    DrawerAdapter drawerAdapter;
    // actionbar drawer开关
    private ActionBarDrawerToggle drawerToggle;
	static final String TAG = MainActivity.class.getSimpleName();
    private static final String KEY_LEFT_DRAWER_POSITION = "com.fenrotor.phone.ui.MainActivity.LeftDrawer.CurrPosition";
	/**
	 * Drawer entries are built from these three arrays by index, and drawerItemSelected's length
	 * sets the count, so all three must stay the same length. The header view takes list position
	 * 0, so array index i appears at list position i + 1. For example, favorite (index 0) is
	 * position 1, which opens FavoriteActivity in bindListeners.
	 */
	private int[] drawerTitleResIds = { R.string.favorite, R.string.download_manage,
            R.string.feedback, R.string.about_us, R.string.setting };
	private int[] drawerIconResIds = { R.drawable.ic_bookshelf, R.drawable.ic_download,
            R.drawable.ic_feedback, R.drawable.ic_about_us, R.drawable.ic_setting
    };
	/**
	 * A 1 marks that entry as selected when populateDrawerItems builds it; all zeros leaves none
	 * selected.
	 */
	private int[] drawerItemSelected = { 0, 0, 0, 0, 0 };
	private List<LeftDrawerItem> drawerItems;
    /**
     * Delay in milliseconds between banner advances, and between reposts of AutoScrollTask.
     */
    private static final int AUTO_SCROLL_INTERVAL_MS = 3000;
    private TouchInterceptionFrameLayout touchInterceptionLayout;
    RelativeLayout topImageContainer;
    private LocalBroadcastManager localBroadcastManager;
    RefreshableProgressBar refreshProgressBar;
    
    /**
     * Banner height in pixels, set by setupBannerHeight; applyScrollOffset clamps the upward
     * translation to it.
     */
    private int topImageHeight = 0;
    /**
     * Extra 46dp of app bar height below the banner, added in setupBannerHeight.
     */
    private int toolbarOffsetPx = 0;
    int actionBarHeight = 0;

    private static final int DEFAULT_DAY_COUNT = 19;
    
    ScrollDirection scrollDirection;
    int touchSlop;
    boolean isPendingScroll;
    
    /**
     * These are static, so every instance shares them. AutoScrollTask reads both on each run, and
     * it turns autoScrollEnabled back on after skipping one advance.
     */
    static boolean userTouching = false;
    static boolean autoScrollEnabled = true;
    
    private LinearLayout dotsLayout;
    ViewPagerEx updatePager;
    ViewPager bottomPager;
    private ImageViewPagerAdapter galleryAdapter;
    private InfinitePagerAdapter pagerAdapter;
    private FileCache updateCache;
    private ImageFetcher imageFetcher;
    AppBarLayout appBar;
    private int pendingCount = 0;
    /**
     * Starts empty, and onResume treats an empty list as not yet loaded and calls loadGallery.
     * onGalleryItemClick uses the adapter position as an index into it.
     */
    private ArrayList<UpdateListGalleryItem> galleryItems = new ArrayList<>();
    
    private TextView userNameView;
    private ImageView userPhoto;
    private View headerView;
    private UpdateListGallery gallery;
    
    private String todaysUpdateListUrl;
    /**
     * Today's index from getTodayIndex (0 = Monday to 6 = Sunday). It stays -1 until initViews
     * sets it, and setDayIcon ignores -1.
     */
    private int currentDayPosition = -1;
    private final int MODE_FIRST = 1;
    private final int MODE_SECOND = 2;
    private final int MODE_NONE = 0;
    WeekPagerAdapter weekPagerAdapter;
    /**
     * A single instance is reused for every post, so handler.removeCallbacks can find and drop the
     * pending run.
     */
    private AutoScrollTask autoScrollTask = new AutoScrollTask();
    
    private ImageView weekDayIcon1;
    private ImageView weekDayIcon2;
    private ImageView weekDayIcon3;
    private ImageView weekDayIcon4;
    private ImageView weekDayIcon5;
    private ImageView weekDayIcon6;
    private ImageView weekDayIcon7;
    private ImageView weekDayIcon8;
    
    /**
     * Indexed by day 0 to 7 in the same order as weekDayIcon1 to weekDayIcon8; these three arrays
     * hold the normal, selected and today images of each icon.
     */
    private int[] dayIconNormal = new int[]{R.drawable.icon_update_list_week_item_1, R.drawable.icon_update_list_week_item_2,
    		R.drawable.icon_update_list_week_item_3, R.drawable.icon_update_list_week_item_4, R.drawable.icon_update_list_week_item_5,
    		R.drawable.icon_update_list_week_item_6, R.drawable.icon_update_list_week_item_7, R.drawable.icon_update_list_week_item_8};
    private int[] dayIconSelected = new int[]{R.drawable.icon_update_list_week_item_1_selected, R.drawable.icon_update_list_week_item_2_selected,
    		R.drawable.icon_update_list_week_item_3_selected, R.drawable.icon_update_list_week_item_4_selected, R.drawable.icon_update_list_week_item_5_selected,
    		R.drawable.icon_update_list_week_item_6_selected, R.drawable.icon_update_list_week_item_7_selected, R.drawable.icon_update_list_week_item_8_selected};
    private int[] dayIconToday = new int[]{R.drawable.icon_update_list_week_item_1_today, R.drawable.icon_update_list_week_item_2_today,
    		R.drawable.icon_update_list_week_item_3_today, R.drawable.icon_update_list_week_item_4_today, R.drawable.icon_update_list_week_item_5_today,
    		R.drawable.icon_update_list_week_item_6_today, R.drawable.icon_update_list_week_item_7_today, R.drawable.icon_update_list_week_item_8_today};
    /**
     * The icon last chosen through dayClickListener, which resets this icon to its normal image
     * before marking the new one.
     */
    int selectedDayIndex = 0;
    /**
     * Created with the activity, so its posts run on that thread's looper, where the views are
     * touched.
     */
    private Handler handler = new Handler();
    private ImageView[] dotImages;
    private ImageFetcher.BitmapLoadListener bitmapLoadListener = new UserPhotoLoadListener(this);
    
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= 21) {
        }
        // Needs drawerListView and the footer views, which only initViews assigns, so initViews
        // must already have run by this point.
        initDrawerAndFooter();
        // Image cache for the user photo; refreshUserInfo passes it to the fetcher.
        updateCache = U17Comic.getInstance().getFileCache("/u17dailycomic/cache/update");
        
    }

    /**
     * Adds SYSTEM_UI_FLAG_LAYOUT_STABLE to the drawer's current system UI flags without clearing
     * the others, so content insets stay fixed as system bars appear or hide.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void setStableLayout(boolean stable) {
        int flags = drawerLayout.getSystemUiVisibility();
        drawerLayout.setSystemUiVisibility(flags | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    /**
     * Sets or clears only the FLAG_FULLSCREEN bit in the window's attributes; the setAttributes
     * call is what pushes the changed flags to the window.
     */
    private void setFullscreenFlag(boolean fullscreen) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        int bits = WindowManager.LayoutParams.FLAG_FULLSCREEN;
        if (fullscreen) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    /**
     * Syncs the drawer toggle state.
     * 
     * @see android.support.v7.app.ActionBarDrawerToggle#syncState()
     */
    @Override
    public void onPostCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onPostCreate(savedInstanceState, persistentState);
        // drawerToggle is created in initViews, and this check keeps the call from failing if that
        // has not happened yet.
        if (drawerToggle != null)
            drawerToggle.syncState();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        default:
            break;
        }

        // The toggle consumes the navigation item to open or close the drawer; anything it does
        // not handle goes to the base class.
        if (drawerToggle != null && drawerToggle.onOptionsItemSelected(item))
            return true;

        return super.onOptionsItemSelected(item);

    }

    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        // Returning false keeps the options menu panel from opening.
        return false;
    }

    @Override
    public void onBackPressed() {
        // An open drawer is closed first, so back only reaches closeAppRemind when the drawer is
        // already shut.
        if (drawerLayout.isDrawerOpen(drawerPanel)) {
            drawerLayout.closeDrawer(drawerPanel);
        } else {
            AppUtil.closeAppRemind(this);
        }
    }

    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        // Handles back here with the same drawer-first logic and reports it as handled without
        // calling the base class; every other key goes to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (drawerLayout.isDrawerOpen(drawerPanel)) {
                drawerLayout.closeDrawer(drawerPanel);
            }else {
                AppUtil.closeAppRemind(this);
            }
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    @Override
	protected void onDestroy() {
    	super.onDestroy();
    	// Pushes out any events the analytics SDK still holds before the activity goes away.
    	ZhugeSDK.getInstance().flush(getApplicationContext());
    }

	@Override
	protected int getLayoutId() {
		
		return R.layout.activity_main;
	}

	@Override
	protected void initViews() {
		drawerLayout = (DrawerLayout)findViewById(R.id.drawerLayout);
		// Binds the drawer to the toolbar, so the toolbar's navigation icon shows and controls the
		// drawer state.
		drawerToggle = new ActionBarDrawerToggle(this, this.drawerLayout, getToolbar(),
                R.string.drawer_open, R.string.drawer_close) {

            /** Called when a drawer has settled in a completely closed state. */
            @Override
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
            }

            /** Called when a drawer has settled in a completely open state. */
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }
        };
        getToolbar().setNavigationOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				drawerLayout.openDrawer(Gravity.START);
				
			}
		});	
        drawerToggle.setDrawerIndicatorEnabled(true);

        drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);
        footerTitle = (TextView) findViewById(R.id.titleFooter);
        footerIcon = (ImageView) findViewById(R.id.iconFooter);
        footerDrawer = (RelativeLayout) findViewById(R.id.footerDrawer);
        drawerPanel = (FrameLayout) findViewById(R.id.relativeDrawer);
        drawerListView = (ListView) findViewById(R.id.list);
        appBar = (AppBarLayout) findViewById(R.id.appbar);
        touchInterceptionLayout = (TouchInterceptionFrameLayout) findViewById(R.id.main_content);
        updatePager = (ViewPagerEx) findViewById(R.id.fragment_update_list_view_pager);
        bottomPager = (ViewPager) findViewById(R.id.fragment_update_list_view_pager_bottom);
        // There are eight day pages, so a limit of 7 keeps the current page plus all 7 others
        // attached; every day fragment stays alive once created.
        bottomPager.setOffscreenPageLimit(7);
        refreshProgressBar = (RefreshableProgressBar) findViewById(R.id.fragment_update_list_refreshableProgressBar);
        dotsLayout = (LinearLayout) findViewById(R.id.fragment_update_list_dots_layout);
        
        weekDayIcon1 = (ImageView) findViewById(R.id.fragment_update_list_day1);
        weekDayIcon2 = (ImageView) findViewById(R.id.fragment_update_list_day2);
        weekDayIcon3 = (ImageView) findViewById(R.id.fragment_update_list_day3);
        weekDayIcon4 = (ImageView) findViewById(R.id.fragment_update_list_day4);
        weekDayIcon5 = (ImageView) findViewById(R.id.fragment_update_list_day5);
        weekDayIcon6 = (ImageView) findViewById(R.id.fragment_update_list_day6);
        weekDayIcon7 = (ImageView) findViewById(R.id.fragment_update_list_day7);
        weekDayIcon8 = (ImageView) findViewById(R.id.fragment_update_list_day8);
        
        // Uses appBar and bottomPager, so it must come after both are found above.
        setupBannerHeight();
        // Builds dots only when galleryItems already holds items; onGalleryLoaded rebuilds them
        // once data arrives.
        buildDotIndicators();
        imageFetcher = U17Comic.getInstance().getImageFetcher();
        localBroadcastManager = U17Comic.getInstance().getBroadcastManager();
        galleryAdapter = new ImageViewPagerAdapter(getApplicationContext());
        // The banner pager shows galleryAdapter through the infinite wrapper, so its positions run
        // past the item count; pageListener reduces them modulo the dot count.
        pagerAdapter = new InfinitePagerAdapter(galleryAdapter);
        // This URL also serves as the file cache key when reading and saving the gallery.
        todaysUpdateListUrl = buildRecommendUrl();
        touchSlop = ViewConfiguration.get(this).getScaledTouchSlop();
        updatePager.setAdapter(pagerAdapter);
        // currentDayPosition must be set before highlightDay, which uses it to mark today.
        currentDayPosition = getTodayIndex();
        highlightDay(currentDayPosition);
        if (weekPagerAdapter == null)
        	weekPagerAdapter = new WeekPagerAdapter(getSupportFragmentManager());
        bottomPager.setAdapter(weekPagerAdapter);
        // Opens the day pager on today's page.
        bottomPager.setCurrentItem(currentDayPosition);
	}
	/**
	 * Every AutoScrollTask run reposts itself. onResume and onGalleryLoaded can both call this,
	 * so any queued run is removed first and only one chain runs.
	 */
	private void startAutoScroll(){
		handler.removeCallbacks(autoScrollTask);
		handler.postDelayed(autoScrollTask,
                AUTO_SCROLL_INTERVAL_MS);
	}

	@Override
	protected void bindListeners() {
		touchInterceptionLayout.setScrollInterceptionListener(scrollInterceptionListener);
		drawerListView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                drawerLayout.closeDrawer(drawerPanel);
                replaceFragment(position);
            }

            // Positions count the header view. Position 0 is the header and does nothing;
            // positions 1 to 5 map to drawerTitleResIds entries 0 to 4 and start the matching
            // activity; any other position is ignored.
            private void replaceFragment(int pos) {
                Intent intent = null;
                switch (pos) {
                case 0:
                    // position 0 is the list header
                    return;
                case 1:
                    intent = new Intent(MainActivity.this, FavoriteActivity.class);
                    startActivity(intent);
                	break;
                case 2:
                	intent = new Intent(MainActivity.this, DownLoadManagerActivity.class);
                    startActivity(intent);
                	break;
                case 3:
                	intent = new Intent(MainActivity.this, FeedbackActivity.class);
                    startActivity(intent);
                    break;
                case 4:
                	intent = new Intent(MainActivity.this, AboutUsActivity.class);
                    startActivity(intent);
                	break;
                case 5:
                    intent = new Intent(MainActivity.this, SettingsActivity.class);
                    startActivity(intent);
                	break;
                default:
                	break;
                }
            }
        });
        getToolbar().setNavigationOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				drawerLayout.openDrawer(Gravity.START);
				
			}
		});
        // Add the toggler to the drawer
        drawerLayout.setDrawerListener(drawerToggle);
        footerDrawer.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                drawerLayout.closeDrawer(drawerPanel);
                // Compares against the literal text that setupFooterSettings writes, so the two
                // strings must change together; any other text only closes the drawer.
                switch (footerTitle.getText().toString()) {
                case "设置":
                    Intent intent = new Intent(MainActivity.this, SettingsActivity.class);
                    MainActivity.this.startActivity(intent);
                    break;
                default:
                	break;
                }
            }
        });
        // Swiping the day pager updates the day icons through highlightDay.
        bottomPager.setOnPageChangeListener(pageChangeListener);
        // Banner page changes move the selected dot.
        updatePager.setPageListener(pageListener);
        galleryAdapter.setOnItemClickListener(new ImageViewPagerAdapter.ItemClickListener() {
			
			@Override
			public void onItemClick(View view, int position) {
				MainActivity.this.onGalleryItemClick(view, position);
			}
		});
        // All eight icons share one listener, which tells them apart by view id.
        weekDayIcon1.setOnClickListener(dayClickListener);
        weekDayIcon2.setOnClickListener(dayClickListener);
        weekDayIcon3.setOnClickListener(dayClickListener);
        weekDayIcon4.setOnClickListener(dayClickListener);
        weekDayIcon5.setOnClickListener(dayClickListener);
        weekDayIcon6.setOnClickListener(dayClickListener);
        weekDayIcon7.setOnClickListener(dayClickListener);
        weekDayIcon8.setOnClickListener(dayClickListener);
        refreshProgressBar.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The bar itself only calls back from its error state, after showing loading.
				loadGallery();
			}
		});
	}

	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        final UMSocialService controller = UMServiceFactory.getUMSocialService("com.umeng.share");
        // The share SDK's SSO handler for this request code, if there is one, receives the result
        // so a pending third-party sign-in can complete.
        UMSsoHandler ssoHandler = controller.getConfig().getSsoHandler(requestCode);
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
        // The returning activity may have changed the logged-in user, so the drawer header is
        // reloaded before the base class sees the result.
        refreshUserInfo();
        super.onActivityResult(requestCode, resultCode, data);
    }

	@Override
	public int getToolbarId() {
		return R.id.toolbar;
	}

	@Override
	public String getTitleText() {
		return getString(R.string.updatelist);
	}

	@Override
	public Drawable getToolbarBackground() {
		
		return getResources().getDrawable(R.drawable.bg_gradient);
	}

	/**
	 * Returns a color resource id, not a resolved color value.
	 */
	@Override
	public int getToolbarColor() {
		
		return R.color.fenrotor_meterial_dark;
	}

	@Override
	public int getNavigationIcon() {
		return R.drawable.selector_drawer_open;
	}

	protected int getDefaultTabIndex() {
		
		return 0;
	}

	protected Object getSavedState() {
		
		return null;
	}

	private void handleViewClick(View view) {
		
		
	}

	/**
	 * Order matters here. The header is added before the adapter is set on the list, and
	 * populateDrawerItems needs drawerAdapter, which setupDrawerAdapter creates.
	 */
	private void initDrawerAndFooter(){
		setupNavHeader();
        setupDrawerAdapter();
        populateDrawerItems();
        setupFooterSettings();
	}
	@Override
	protected void onResume() {
		super.onResume();
		refreshUserInfo();
		// An empty list means the gallery has not loaded yet, so a load starts; otherwise the
		// auto-scroll chain that onPause stopped is restarted.
		if (DataTypeUtils.isEmpty(galleryItems))
			loadGallery();
		else{
			startAutoScroll();
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
		// Stops the banner chain while the screen is hidden; onResume restarts it.
		handler.removeCallbacks(autoScrollTask);
		// Saves the current gallery so a later load can come from the cache; saveGalleryCache
		// decides whether a write is needed.
		if (!DataTypeUtils.isEmpty(gallery))
			saveGalleryCache(gallery.getGalleryItems());
	}
	/**
	 * Listens for connectivity changes on the activity context; the receiver shows a toast when a
	 * change leaves no network.
	 */
	private void registerNetworkReceiver(){
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(networkReceiver, filter);
	}
	private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
				if (!AppUtil.isNetworkConnected(getApplicationContext())) {
					Toast.makeText(getApplicationContext(), "没网络刷新个毛啊", Toast.LENGTH_SHORT).show();
				}
			}
		}
	};
	/**
	 * Shows a short toast, centered on screen, built from a custom layout whose image runs the
	 * refresh animation.
	 */
	private void showRefreshToast(String msg) {
		Context context = getApplicationContext();
		LayoutInflater inflater_right_image = getLayoutInflater();
		View layout_right_image = inflater_right_image.inflate(R.layout.update_list_fragment_toast_right_image, null);
		ImageView view = (ImageView) layout_right_image.findViewById(R.id.update_list_fragment_toast_right_image_image);
		TextView textView = (TextView)layout_right_image.findViewById(R.id.update_list_fragment_toast_right_image_text);
		Animation anima = AnimationUtils.loadAnimation(this, R.anim.refresh_toast_fast);
		view.setAnimation(anima); 
		Toast toast = new Toast(context);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setView(layout_right_image);
		toast.show();
	}
	 /**
     * Adds the user header (name and photo) to the drawer list.
     */
    private void setupNavHeader() {
        // Inflated against the list to get its layout params but not attached. addHeaderView then
        // puts it at list position 0, which bindListeners skips.
        headerView = this.getLayoutInflater().inflate(R.layout.ui_navigation_list_header,drawerListView, false);
        userNameView = (TextView) headerView.findViewById(R.id.userName);
        userPhoto = (ImageView) headerView.findViewById(R.id.userPhoto);
        drawerListView.addHeaderView(headerView);
        // Placeholder name until refreshUserInfo finds a logged-in user.
        userNameView.setText("还没有登录呦");
    }
    /**
     * Shows the current user's nickname and photo in the drawer header, or the placeholder name
     * and default head when nobody is logged in. A non-empty face URL is loaded through the shared
     * fetcher, with the default head as placeholder and updateCache as cache; an empty URL shows
     * the default head directly.
     */
    public void refreshUserInfo() {
        UserNew u = U17Comic.getCurrentUser();
        // Clears the fetcher's exit-early flag before any load is requested.
        imageFetcher.setExitTasksEarly(false);
        if (u != null) {
            userNameView.setText(u.getNickName());
            String faceURL = u.getFace();
            if (!DataTypeUtils.isEmpty(faceURL))
            	imageFetcher.loadBitmap(faceURL, userPhoto, bitmapLoadListener, R.drawable.ic_user_head, updateCache, false);
            else
                userPhoto.setImageResource(R.drawable.ic_user_head);
        } else {
            userNameView.setText("还没有登录呦");
            userPhoto.setImageResource(R.drawable.ic_user_head);
        }
        // Redraws the drawer list, which contains the header, after the header's views change.
        if (drawerAdapter != null)
            drawerAdapter.notifyDataSetChanged();
    }
    /**
     * Lets the current day page's refresh bar work only when the app bar is fully expanded. An
     * offset of 0 enables it; any other offset, such as -120 while collapsing, disables it.
     */
    public void onAppBarOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {

        // instantiateItem returns the fragment the adapter already holds for that position, or
        // creates one.
        UpdateListRecyclerItemFragment fragment = (UpdateListRecyclerItemFragment) weekPagerAdapter.instantiateItem(bottomPager, bottomPager.getCurrentItem());
        if (fragment != null) {
	        if (verticalOffset==0)
	        	fragment.setRefreshBarEnable(true);
	        else
	        	fragment.setRefreshBarEnable(false);
        }
    }
    
    private void setupDrawerAdapter() {
        drawerAdapter = new DrawerAdapter(this);
        this.drawerListView.setAdapter(drawerAdapter);
        
    }
    private void setupFooterSettings(){
    	footerTitle.setText("设置");
        footerIcon.setImageResource(R.drawable.ic_settings_black_24dp);
    }
    /**
     * Rebuilds drawerItems from the three parallel arrays and hands the new list to drawerAdapter,
     * so setupDrawerAdapter must have run first.
     */
    public void populateDrawerItems() {
        drawerItems = new ArrayList<LeftDrawerItem>();

        final int drawerTitlesLength = drawerItemSelected.length;
        for (int i = 0; i < drawerTitlesLength; i++) {
            LeftDrawerItem item = new LeftDrawerItem(getString(drawerTitleResIds[i]),  drawerIconResIds[i], drawerItemSelected[i] == 1);
            item.colorSelected = R.color.nliveo_black;
            drawerItems.add(item);
        }
        this.drawerAdapter.setItems(drawerItems);
    }
	@Override
	public void onShareClicked() {
		TucaoSharePopup dialog = new TucaoSharePopup(this, 0);
		dialog.setShareTitle(getString(R.string.app_share_title));
		dialog.setShareContent(getString(R.string.app_share));
		dialog.setWeiboSuffix("http://a.app.qq.com/o/simple.jsp?pkgname=YOUR_APP_PACKAGE");
        dialog.showAtLocation(drawerLayout, Gravity.CENTER, 0, 0);
        MobclickAgent.onEvent(this, "main_app_share_click");
		
	}
	/**
	 * Starts a gallery load. The progress bar shows loading, a cache read is tried first, and the
	 * network is asked only when no cache read was started. An exception from the cache attempt
	 * counts as no cache, so the network request still runs.
	 */
	final void loadGallery(){
		U17Comic.getInstance().refreshData();
		refreshProgressBar.setVisibility(View.VISIBLE);
		refreshProgressBar.showLoading();
		// try the cache first, then the network
		boolean cacheLoaded = false;
		try {
			cacheLoaded = loadCachedGallery();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (!cacheLoaded)
			requestGalleryFromNetwork();
	}
	
	/**
	 * Returns true as soon as an asynchronous read of the cached list, keyed by
	 * todaysUpdateListUrl, is started, not when data arrives. When that read completes with a
	 * non-empty list and the banner pager exists, the list goes to onGalleryLoaded. Returns false
	 * when the cache is missing or has no entry for that key.
	 */
	private boolean loadCachedGallery() throws Exception{
		boolean cacheLoad = false;
		FileCache updateCache = U17Comic.getInstance().getFileCache("/u17dailycomic/cache/update");
		if (updateCache!=null && updateCache.isExist(todaysUpdateListUrl)) {
			ModelJsonCacheVisitor<ArrayList<UpdateListGalleryItem>> visitor = 
					new ModelJsonCacheVisitor<ArrayList<UpdateListGalleryItem>>(updateCache, this);
			visitor.setReadList(todaysUpdateListUrl);
			visitor.setAsynVisitor(true);
			visitor.setVisitorListener(new VisitorListener<ArrayList<UpdateListGalleryItem>>() {
				
				@Override
				public void onVisitComplete(
						ReadVisitor<?, ArrayList<UpdateListGalleryItem>> visitor) {
					List<UpdateListGalleryItem> photos = visitor.getModelRef().model;
					if (!DataTypeUtils.isEmpty(photos)) {
						if (updatePager!=null) {
							onGalleryLoaded(visitor.getModelRef().model);
						}
					}
				}
				
				@Override
				public void onVisitCanceled(
						ReadVisitor<?, ArrayList<UpdateListGalleryItem>> formerVisitor) {
					
				}
			});
			U17Comic.getInstance().getDsStrategy()
			.startVisitor(visitor);
			cacheLoad = true;
		}
		return cacheLoad;
	}
	/**
	 * Joins AppConfig.BASE_URL with the gallery path; the result is the cache key for both reading
	 * and saving the gallery.
	 */
	private String buildRecommendUrl(){
		String url = String.format(AppConfig.BASE_URL+"recommend/gallery");
		return url;
	}
	/**
	 * Requests the recommended gallery, and each callback returns early once the activity is
	 * finishing so no view is touched after finish. A response goes to onGalleryLoaded. An error
	 * shows its message in a toast and hides the progress bar, and a cancel only hides the bar.
	 */
	final void requestGalleryFromNetwork(){
		ApiRequests.visit(new GalleryMessageListener(new MessageListener<List<UpdateListGalleryItem>>() {

			@Override
			public void onMessageResponse(List<UpdateListGalleryItem> data) {
				if (isFinishing())
                    return;
                onGalleryLoaded(data);
			}

			@Override
			public void onMessageError(CodeMsg codemsg) {
				if (isFinishing())
                    return;
                Toast.makeText(getApplicationContext(), codemsg.getMessage(), Toast.LENGTH_SHORT).show();
                if (refreshProgressBar != null)
				    refreshProgressBar.setVisibility(View.GONE);
			}

			@Override
			public void onMessageCancel() {
				if (isFinishing())
                    return;
				if (refreshProgressBar != null)
				    refreshProgressBar.setVisibility(View.GONE);
			}
		}), new UpdateListGalleryParser(), false, false, null, true, true, this,
				ApiUrls.getRecommendGalleryUrl(this, 0), null);
	}
	@SuppressWarnings("unchecked")
	private void onGalleryLoaded(Object data){
		if (data instanceof UpdateListGallery)
			this.gallery = (UpdateListGallery) data;
		else{
			gallery = new UpdateListGallery();
			gallery.setGalleryItems((ArrayList<UpdateListGalleryItem>)data);
		}
		this.galleryItems = gallery.getGalleryItems();
		this.galleryAdapter.setItems(gallery.getGalleryItems());
		refreshProgressBar.setVisibility(View.GONE);
		startAutoScroll();
		buildDotIndicators();
		// Jumps far into the infinite pager range so swiping back has room, while keeping the same
		// slide. For example, with 5 items and current item 2 the pager moves to 50002, and 50002
		// % 5 = 2 keeps dot 2 selected in pageListener.
		updatePager.setCurrentItem(galleryItems.size() * 10000 
				+ updatePager.getCurrentItem());
	}
	/**
	 * Writes the list to the update cache through ComicListSaveService, but only when there is
	 * data and the entry is either missing or reported expired for the cache type. A failure while
	 * checking whether the entry exists counts as missing, so a save is attempted.
	 */
	private void saveGalleryCache(ArrayList<UpdateListGalleryItem> data){
		FileCache gcache = U17Comic.getInstance().getFileCache("/u17dailycomic/cache/update");
		boolean cacheExist = false;
		try {
			cacheExist = gcache.isExist(todaysUpdateListUrl);
		} catch (Exception e) {
			e.printStackTrace();
		}
		boolean shouldUpdate = U17Comic.getInstance().isExpired(AppConfig.UPDATE_CACHE_TYPE, AppConfig.UPDATE_CACHE_INTERVAL);
        if ((!cacheExist || shouldUpdate) && (data != null && !DataTypeUtils.isEmpty(data))) {
        	ComicListSaveService.enqueueSave(MainActivity.this, null, data, todaysUpdateListUrl, "/u17dailycomic/cache/update", AppConfig.UPDATE_CACHE_TYPE);
        }
	}
	public void onGalleryItemClick(View view, int position){
		// position is used directly as an index into galleryItems.
		handleItemLink(galleryItems.get(position));
	}
	private void handleItemLink(UpdateListGalleryItem item){
		// Only link type 3 acts, opening the comic detail page for the item's comic id; every
		// other type is ignored.
		switch (item.getLinkType()) {
		case 3:
			openComicDetail(item.getComicId());
			break;

		default:
			break;
		}
	}
	
	/**
	 * Opens url with an ACTION_VIEW intent; startActivity throws ActivityNotFoundException when no
	 * app can handle the URI.
	 */
	private void openUrl(String url){
		Intent in = new Intent();

        in.setAction("android.intent.action.VIEW");

        Uri content_url = Uri.parse(url);

        in.setData(content_url);

        startActivity(in);
	}
	
	private void openComicDetail(int comicId){
		Intent intent = new Intent(this, ComicDetailActivity.class);
        intent.putExtra(ComicDetailActivity.EXTRA_COMIC_ID, comicId);
        startActivity(intent);
	}
	
	/**
	 * Supplies the eight day pages, one UpdateListRecyclerItemFragment per position; getItem is
	 * only asked for a position whose fragment the adapter does not already hold. The count of 8
	 * must match the eight day icons and the three icon arrays.
	 */
	class WeekPagerAdapter extends FragmentStatePagerAdapter{

		public WeekPagerAdapter(FragmentManager fm) {
			super(fm);
		}
		@Override
		public Fragment getItem(int position) {
			return new UpdateListRecyclerItemFragment(position);
		}
		@Override
		public int getCount() {
			return 8;
		}
	}
	private ViewPagerEx.PageListener pageListener = new ViewPagerEx.PageListener() {
    	@Override
        public void onPageSelected(int position) {
            // Reduces the infinite position to a dot index; for example, 50007 % 5 = 2 with five
            // dots. This is skipped while no dots exist.
            if (dotImages != null && dotImages.length > 0) {
                selectDayDot(position % dotImages.length);
            }
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageScrollStateChanged(int position) {
        }
    };
	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            // Keeps the icons in step when the day page changes, whether by swipe or by
            // setCurrentItem.
            highlightDay(position);
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    };
    /**
     * Resets all eight icons to normal, marks day as selected, and, when day is not today, gives
     * today's icon its own image. For example, with today 2 and day 5, icon 6 becomes selected and
     * icon 3 shows the today image; with day 2, only the selected image is set.
     */
    public void highlightDay(int day) {
    	weekDayIcon1.setImageResource(dayIconNormal[0]);
    	weekDayIcon2.setImageResource(dayIconNormal[1]);
    	weekDayIcon3.setImageResource(dayIconNormal[2]);
    	weekDayIcon4.setImageResource(dayIconNormal[3]);
    	weekDayIcon5.setImageResource(dayIconNormal[4]);
    	weekDayIcon6.setImageResource(dayIconNormal[5]);
    	weekDayIcon7.setImageResource(dayIconNormal[6]);
    	weekDayIcon8.setImageResource(dayIconNormal[7]);
    	setDayIcon(day, dayIconSelected);
    	if (day != currentDayPosition) {
    		setDayIcon(currentDayPosition, dayIconToday);
		}
	}
    /**
     * Sets the icon for day from resId[day]. Days outside 0 to 7, such as the initial -1 of
     * currentDayPosition, change nothing.
     */
    private void setDayIcon(int day,int[] resId){
    	switch (day) {
			case 0:
				weekDayIcon1.setImageResource(resId[0]);
				break;
			case 1:
				weekDayIcon2.setImageResource(resId[1]);
				break;
			case 2:
				weekDayIcon3.setImageResource(resId[2]);
				break;
			case 3:
				weekDayIcon4.setImageResource(resId[3]);
				break;
			case 4:
				weekDayIcon5.setImageResource(resId[4]);
				break;
			case 5:
				weekDayIcon6.setImageResource(resId[5]);
				break;
			case 6:
				weekDayIcon7.setImageResource(resId[6]);
				break;
			case 7:
				weekDayIcon8.setImageResource(resId[7]);
				break;

			default:
				break;
		}
    }
	/**
	 * Each branch restores the previously selected icon, selects the tapped one and moves the day
	 * pager. When the page actually changes, pageChangeListener then calls highlightDay, which
	 * redraws all icons.
	 */
	private OnClickListener dayClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			int i = v.getId();
			if (i == R.id.fragment_update_list_day1) {
				setDayIcon(selectedDayIndex, dayIconNormal);
				setDayIcon(0, dayIconSelected);
				bottomPager.setCurrentItem(0);
				selectedDayIndex = 0;

			} else if (i == R.id.fragment_update_list_day2) {
				setDayIcon(selectedDayIndex, dayIconNormal);
				setDayIcon(1, dayIconSelected);
				bottomPager.setCurrentItem(1);
				selectedDayIndex = 1;

			} else if (i == R.id.fragment_update_list_day3) {
				setDayIcon(selectedDayIndex, dayIconNormal);
				setDayIcon(2, dayIconSelected);
				bottomPager.setCurrentItem(2);
				selectedDayIndex = 2;

			} else if (i == R.id.fragment_update_list_day4) {
				setDayIcon(selectedDayIndex, dayIconNormal);
				setDayIcon(3, dayIconSelected);
				bottomPager.setCurrentItem(3);
				selectedDayIndex = 3;

			} else if (i == R.id.fragment_update_list_day5) {
				setDayIcon(selectedDayIndex, dayIconNormal);
				setDayIcon(4, dayIconSelected);
				bottomPager.setCurrentItem(4);
				selectedDayIndex = 4;

			} else if (i == R.id.fragment_update_list_day6) {
				setDayIcon(selectedDayIndex, dayIconNormal);
				setDayIcon(5, dayIconSelected);
				bottomPager.setCurrentItem(5);
				selectedDayIndex = 5;

			} else if (i == R.id.fragment_update_list_day7) {
				setDayIcon(selectedDayIndex, dayIconNormal);
				setDayIcon(6, dayIconSelected);
				bottomPager.setCurrentItem(6);
				selectedDayIndex = 6;

			} else if (i == R.id.fragment_update_list_day8) {
				setDayIcon(selectedDayIndex, dayIconNormal);
				setDayIcon(7, dayIconSelected);
				bottomPager.setCurrentItem(7);
				selectedDayIndex = 7;

			}
			
		}
	};
	// index 0 is Monday, Sunday maps to 6
	private int getTodayIndex(){
		Calendar cal = Calendar.getInstance();
		java.util.Date date = new java.util.Date();
		cal.setTime(date);
		// DAY_OF_WEEK runs from SUNDAY = 1 to SATURDAY = 7. Below, Monday 2 becomes 0 and Saturday
		// 7 becomes 5, so the result stays within 0 to 6.
		int w = cal.get(Calendar.DAY_OF_WEEK);
		if (w == Calendar.SUNDAY) {
			w = 6;
		}
		else{
			w -= 2;
		}
		return w;
	}
	/**
	 * Sizes the banner and the app bar from the screen width, and pads the day pager so its
	 * content starts below the app bar. For example, with a width of 1080 px the banner is 1080 *
	 * 236 / 360 = 708 px; at a density of 3 the app bar is 708 + 138 = 846 px.
	 */
	private void setupBannerHeight(){
		topImageContainer = (RelativeLayout) findViewById(R.id.top_image_container);
		ViewGroup.LayoutParams params = topImageContainer.getLayoutParams();
		float bannerWidth = AppConfig.getInstance().getScreenWidth(this);
		// the banner keeps a 360:236 aspect ratio
		params.height = (int) (bannerWidth * 236f / 360f);
		topImageHeight = params.height;
        {
            // default actionbar height
            actionBarHeight = (int) getResources().getDimension(
                    R.dimen.abc_action_bar_default_height_material);

            // extra height of the app bar below the banner
            toolbarOffsetPx = ContextUtil.dip2px(
                    getApplicationContext(), 46f);

            FrameLayout.LayoutParams params1 = (FrameLayout.LayoutParams) appBar.getLayoutParams();
            params1.height = (int) (bannerWidth * 236f / 360f) + toolbarOffsetPx;
            final int targetHeight = params1.height;

            // The padding is applied on the first global layout of the content view, and the
            // listener then removes itself, so it runs once. Below Jelly Bean the older removal
            // method is used, because the newer one does not exist there.
            final View contentLayout = (View) findViewById(
                    android.R.id.content);
            contentLayout.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {

                        @Override
						@SuppressWarnings("deprecation")
                        public void onGlobalLayout() {
                            bottomPager.setPadding(bottomPager.getPaddingLeft(), targetHeight,
                                    bottomPager.getPaddingRight(), bottomPager.getPaddingBottom());
                            
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                contentLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            } else {
                                contentLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                            }
                        }
                    });
        }
	}
	/**
	 * Rebuilds one dot per gallery item, and removeAllViews clears earlier dots so none are
	 * duplicated. Each dot gets weight 1 and, except the last, a 4dp right margin; the row is 10dp
	 * + 15dp tall. Does nothing when galleryItems is empty, which leaves any earlier dots in
	 * place.
	 */
	private void buildDotIndicators() {
        if (!DataTypeUtils.isEmpty(galleryItems)) {
            int paddingForDot = ContextUtil.dip2px(this, 4);
            int heightForDot = ContextUtil.dip2px(this, 15);
            int marginOnBottom = ContextUtil.dip2px(this, 10);
            int size = galleryItems.size();
            this.dotImages = new ImageView[size];
            dotsLayout.getLayoutParams().height = marginOnBottom + heightForDot;
            dotsLayout.removeAllViews();
            for (int index = 0; index < size; index++) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, heightForDot);
                ImageView imageView = new ImageView(this);
                if (index == size - 1) {
                    params.rightMargin = 0;
                    imageView.setLayoutParams(params);
                } else {
                    params.rightMargin = paddingForDot;
                    imageView.setLayoutParams(params);
                }

                imageView.setScaleType(ImageView.ScaleType.CENTER);
                if (index != 0) {
                    imageView.setImageResource(R.drawable.welcome_page_new_dot_normal);
                } else {
                    imageView.setImageResource(R.drawable.welcome_page_new_dot_selected);
                }
                LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) imageView.getLayoutParams();
                params1.weight = 1;
                dotImages[index] = imageView;
                dotsLayout.addView(dotImages[index]);
            }
            selectDayDot(0);
        }
    }
	/**
	 * Marks dot index as selected and every other dot as normal; an index outside the array leaves
	 * all dots normal. dotImages must not be null.
	 */
	private void selectDayDot(int index) {
        for (int selector = 0; selector < dotImages.length; selector++) {
            if (selector == index) {
                dotImages[selector].setImageResource(R.drawable.welcome_page_new_dot_selected);
            } else {
                dotImages[selector].setImageResource(R.drawable.welcome_page_new_dot_normal);
            }
        }
    }
	
	@Override
	public void onTouchScrollChanged(int scroll, boolean forward, boolean backward) {
	}

	@Override
	public void onScrollStopped() {
	}

	@Override
	public void onScrollDirectionChanged(ScrollDirection direction) {
		if (!isPendingScroll) {
        }
	}
	/**
     * Apply scroll with target translation
     * 
     * @param scrollY
     *            the scroll position, clamped to the banner height
     * @param toolbarTranslationY
     *            the Y translation for the toolbar
     */
    void applyScrollOffset(int scrollY, float toolbarTranslationY) {
        // scrollY is clamped to the range -topImageHeight to 0. The app bar and day pager follow
        // it, and the banner moves a third as far in the other direction. For example, with
        // topImageHeight 708, actionBarHeight 168 and scrollY -600, the banner moves +200. The
        // threshold is then -540, so the toolbar is set to -(168 - 108) = -60.
        float currentScrollTranslationY = ScrollUtils.clamp(scrollY, -topImageHeight, 0);
        ViewHelper.setTranslationY(appBar, currentScrollTranslationY);
        ViewHelper.setTranslationY(topImageContainer, -currentScrollTranslationY / 3f);
        ViewHelper.setTranslationY(bottomPager, currentScrollTranslationY);

        if (currentScrollTranslationY <= -(topImageHeight - actionBarHeight) && getToolbar() != null) {
            float textY = -(actionBarHeight - (currentScrollTranslationY + topImageHeight));
            ViewHelper.setTranslationY(getToolbar(), textY);
        }
      
        // Outside that range, resets the toolbar only when its position differs, which avoids
        // redundant updates while dragging.
        if (currentScrollTranslationY > -(topImageHeight - actionBarHeight)
                && ViewHelper.getTranslationY(getToolbar()) != toolbarTranslationY) {
            ViewHelper.setTranslationY(getToolbar(), toolbarTranslationY);
        }
    }

    /**
     * Shows or hides the app bar and locks the drawer according to the scroll direction.
     * 
     * @param lastScrollDirection
     */
    private void updateToolbarForScroll(ScrollDirection lastScrollDirection) {
        final View layoutToolbar = getToolbar();
        ObservableRecyclerView currentScrollView = getCurrentScrollView();
        if (currentScrollView == null) {
            return;
        }
        int scrollY = currentScrollView.getCurrentScrollY();
        int currentToolbarYPos = (int) ViewHelper.getTranslationY(appBar);

        // Scrolling down hides the app bar and locks the drawer. Scrolling up shows it and unlocks
        // the drawer only when the list is at scroll 0. With no direction, it unlocks only when
        // the layout is neither at the top nor fully hidden.
        if (lastScrollDirection == ScrollDirection.DOWN) {
            lockDrawer();
        } else if (lastScrollDirection == ScrollDirection.UP) {
            if (scrollY == 0) {
                unlockDrawer();
            } else {
                lockDrawer();
            }
        } else {
            if (!isAtTop() && !isToolbarHidden()) {
                unlockDrawer();
            }
        }
    }

    /**
     * Get the recycler view of the current week page, or null if it is not available.
     * 
     * @return scroll item
     */
    final ObservableRecyclerView getCurrentScrollView() {
        // instantiateItem returns the fragment already held for the current page, or creates one.
        // The fragment's view is null until it is created, and either null means there is no list
        // yet.
        UpdateListRecyclerItemFragment fragment = (UpdateListRecyclerItemFragment) weekPagerAdapter.instantiateItem(bottomPager, bottomPager.getCurrentItem());
        if (fragment == null) {
            return null;
        }
        View view = fragment.getView();
        if (view == null) {
            return null;
        }
        return (ObservableRecyclerView) view.findViewById(R.id.recyclerView);
    }

    /**
     * Whether the {@link TouchInterceptionFrameLayout} has no vertical translation.
     * 
     * @return is the ui at the top
     */
    private boolean isAtTop() {
        return ViewHelper.getTranslationY(touchInterceptionLayout) == 0;
    }
    /**
     * whether the toolbar(actionbar) is hidden now
     * 
     * @return if the toolbar is hidden now
     */
    private boolean isToolbarHidden() {
        View layoutToolbar = getToolbar();
        return ViewHelper.getTranslationY(touchInterceptionLayout) == -layoutToolbar.getHeight();
    }

    /**
     * Shows the app bar and lets the drawer open again.
     */
    private void unlockDrawer() {
        animateToolbar(true);
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
    }

    /**
     * Hides the app bar and keeps the drawer closed, so it cannot be swiped open while scrolling
     * down.
     */
    private void lockDrawer() {
        animateToolbar(false);
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    /**
     * Animates the app bar to its shown or hidden position.
     * 
     * @param show
     *            whether the app bar is shown
     */
    private void animateToolbar(boolean show) {
        float toolbarTranslationY = 0;
        float layoutTranslationY;
        if (!show) {
            layoutTranslationY = -updatePager.getHeight();
            toolbarTranslationY = -actionBarHeight;
        } else {
            layoutTranslationY = 0;
        }
            
        // Animates over 500 ms from the app bar's current translation, but only when it is not
        // already at the target, so repeated calls in the same state start no animation. Hiding
        // targets minus the banner pager's height and moves the toolbar by minus actionBarHeight.
        if (ViewHelper.getTranslationY(appBar) != layoutTranslationY) {
            ValueAnimator animator = ValueAnimator.ofFloat(
                    new float[] { ViewHelper.getTranslationY(appBar), layoutTranslationY }).setDuration(500L);
            animator.addUpdateListener(new ToolbarAnimatorListener(this, toolbarTranslationY));
            animator.start();
        }
    }
    /**
     * Height of the content view, which is 0 until it has been laid out.
     */
    protected int getScreenHeight() {
    	View contentLayout = (View) findViewById(android.R.id.content);
        return contentLayout.getHeight();
    }
	/**
	 * Decides which touches the interception layout takes over and forwards its moves to
	 * applyScrollOffset. When a scroll ends, updateToolbarForScroll sets the app bar and drawer
	 * state from scrollDirection.
	 */
	private TouchInterceptionFrameLayout.ScrollInterceptionListener scrollInterceptionListener = new TouchInterceptionFrameLayout.ScrollInterceptionListener() {
        @Override
        public void onScrollBegan() {
            isPendingScroll = false;
        }

		@Override
        public void onScrollEnded(TouchInterceptionFrameLayout layout, MotionEvent ev, ScrollState scrollState) {
            isPendingScroll = false;
            updateToolbarForScroll(scrollDirection);
        }

        @Override
        public boolean shouldScrollTouch(TouchInterceptionFrameLayout layout, MotionEvent ev, ScrollState scrollState) {
            return shouldScrollTouch(scrollState.isDownMotion());
        }

		@Override
		public boolean shouldMoveView(TouchInterceptionFrameLayout layout,
				MotionEvent ev, ScrollState scrollState) {
			
			// Moves the view only when the touch may be taken and the layout is not already at the
			// fully scrolled position, minus the sum of the day pager's top and the app bar
			// height.
			return shouldScrollTouch(scrollState.isDownMotion()) 
					&& ViewHelper.getTranslationY(touchInterceptionLayout) != (-bottomPager.getTop()-appBar.getHeight());
		}

        // Downward motion is taken only when the current day page has no list view yet; any other
        // motion is always taken.
        private boolean shouldScrollTouch(final boolean downMotion) {
            if (downMotion) {
                ObservableRecyclerView scrollView = getCurrentScrollView();
	            boolean noOverScroll = scrollView == null;
	        	
	            if (noOverScroll) {
	            	return true;
	            } else
	                return false;
            } else {
                return true;
            }
        }

        @Override
        public void onMoveView(int localTranslationY) {
            // Passes the toolbar's current translation as the target, so outside the collapse
            // range applyScrollOffset leaves the toolbar where it is.
            applyScrollOffset(localTranslationY, ViewHelper.getTranslationY(getToolbar()));
        }
    };
	/**
	 * Advances the banner by one page every AUTO_SCROLL_INTERVAL_MS while nobody is touching it.
	 * When autoScrollEnabled is false, one advance is skipped and the flag is turned back on. The
	 * run reposts itself until the activity is finishing, so only handler.removeCallbacks, as in
	 * onPause, stops the chain.
	 */
	public class AutoScrollTask implements Runnable {
        @Override
        public void run() {
            if (!userTouching && autoScrollEnabled) {
                // 轮播
            	updatePager.scrollToItem(updatePager.getCurrentItem()+1, true);
            } else if (!userTouching && !autoScrollEnabled) {
                autoScrollEnabled = true;// 暂停轮播仅作用一次
            }
            if (!isFinishing()) {
                handler.postDelayed(this, AUTO_SCROLL_INTERVAL_MS);
            }
        }
    }
}
