/*
 * A FrameLayout overlay that shows image comments over the reading page. Each item becomes a
 * hidden ImageView with the item's tucao id as its view id, placed at the item's coordinates
 * scaled to the current page image. Its picture is loaded through the image fetcher, or from a
 * cached result file for an item added later. A handler cycle (scheduleNext posting MSG_NEXT_ITEM)
 * steps currentIndex through the children; playFadeSequence fades one in, holds it, then fades it
 * out; highlightView raises a touched item with a red border. The context must be a
 * ComicReadActivity.
 */
package com.fenrotor.phone.ui.widget.tucao;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.fenrotor.core.cache.FileCache;
import com.fenrotor.core.imageLoader.ImageFetcher;
import com.fenrotor.core.util.ContextUtil;
import com.fenrotor.core.util.DataTypeUtils;
import com.fenrotor.core.util.Vector2Int;
import com.fenrotor.phone.U17Comic;
import com.fenrotor.phone.model.ImageHelper;
import com.fenrotor.phone.model.ImageTucaoItem;
import com.fenrotor.phone.ui.ComicReadActivity;
import com.fenrotor.phone.ui.fragment.TucaoShowFragment;
import com.u17.dailycomic.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 吐槽显示时的动画展示类(非编辑时)
 */
public class TucaoAnimUtils extends FrameLayout {

    private static final String TAG = "TucaoAnimUtils";
    private static final boolean DEBUG = false;
    private static final int MAX_VISIBLE_ITEMS = 5;
    /**
     * A child tagged TAG_ACTIVE is the highlighted one; every other child carries TAG_IDLE.
     */
    private static final int TAG_ACTIVE = 100;
    private static final int TAG_IDLE = 200;
    private static final int DISPLAY_DURATION = 3000;

    private static final int FADE_IN_DURATION = 800;

    private static final int FADE_OUT_DURATION = 600;

    /**
     * Fade in, hold and fade out add up to this cycle: 800 + 3000 + 600 = 4400 ms.
     */
    private static final int CYCLE_DURATION = 4400;

    private static final int MSG_NEXT_ITEM = 0x10;

    private List<ImageTucaoItem> items = new ArrayList<ImageTucaoItem>();
    /**
     * Counts how many children the current pass has stepped through; scheduleNext resets it to 0
     * once it reaches the child count.
     */
    int currentIndex = 0;

    private WindowManager windowManager;
    Display display;
    private ImageFetcher imageFetcher;

    int pendingCount = 0;

    /**
     * Created with this view, so queued steps act on this overlay; each cycle reset drops its
     * pending messages.
     */
    protected Handler handler = new TucaoMessageHandler(this);

    /**
     * 当前阅读activity引用
     */
    private ComicReadActivity readActivity;
    private FileCache imageCache;
    /**
     * 屏幕大小
     */
    private Vector2Int screenSize;

    OnTucaoListener listener = null;
    OnTucaoHideListener hideListener;

    /**
     * Stays false until set, and while false, taps are not passed to the listener.
     */
    boolean clickEnabled;

    Context context;
    private TucaoShowFragment showFragment;

    public TucaoAnimUtils(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public TucaoAnimUtils(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public TucaoAnimUtils(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initViews();
    }

    public boolean isEmpty() {
        return items == null || items.isEmpty();
    }

    /**
     * Keeps the caller's list itself, so later addItem calls append to that same list; the
     * animation is not started here.
     */
    public void setTucaoItemData(List<ImageTucaoItem> tucaoItems) {
        this.items = tucaoItems;
        currentIndex = 0;
        rebuildViews(tucaoItems);
    }

    /**
     * One listener object is shared and set on the container again by each createItemView.
     */
    private OnTouchListener touchListener = new TucaoResetTouchListener(
            this);

    /**
     * 初始化窗口、图片加载器、缓存及屏幕信息
     */
    private void initViews() {
        // Each null check keeps a repeated call from replacing an object that already exists.
        if (windowManager == null) {
            windowManager = (WindowManager) context
                    .getSystemService(Context.WINDOW_SERVICE);
        }
        if (display == null) {
            display = windowManager.getDefaultDisplay();
        }
        if (imageFetcher == null) {
            imageFetcher = U17Comic.getInstance().getImageFetcher();
        }
        if (imageCache == null) {
            imageCache = U17Comic.getInstance().getFileCache(
                    "/u17dailycomic/cache/image");
        }
        // Any other kind of context makes this cast throw.
        readActivity = (ComicReadActivity) context;
        // 获取屏幕大小
        screenSize = ContextUtil.getScreenSize(context);
    }

    /**
     * Clears all children and builds one view per entry of the items field; both callers pass that
     * same list.
     */
    @edu.umd.cs.findbugs.annotations.SuppressFBWarnings(value = "NP_ALWAYS_NULL")
    private void rebuildViews(List<ImageTucaoItem> tucaoItems) {
        if (getChildCount() != 0) {
            removeAllViews();
        }
        if (DataTypeUtils.isEmpty(items))
            return;// 没有吐槽
        for (int i = 0; i < items.size(); i++) {
            final ImageTucaoItem item = items.get(i);
            final ImageView itemView = createItemView(item);
            loadItemImage(item, itemView);
        }
    }

    /**
     * 创建吐槽项，加入动画层级
     */
    private ImageView createItemView(final ImageTucaoItem item) {
        // The view starts hidden, zero-sized and idle, and only gets a real size once its image is
        // laid out.
        ImageView itemView = new ImageView(context);
        itemView.setVisibility(GONE);
        // Using the tucao id as view id is what lets removeItemById and relayoutWithOffset match
        // views to items.
        itemView.setId(item.getTucaoId());
        itemView.setLayoutParams(new LayoutParams(0, 0));// 占位
        itemView.setTag(TAG_IDLE);
        itemView.setVisibility(View.GONE);
        addView(itemView);
        // 通知给父类操作
        itemView.setOnClickListener(new ItemClickListener(item, itemView));
        itemView.setOnLongClickListener(new ItemLongClickListener(item));
        setOnTouchListener(touchListener);
        return itemView;
    }

    /**
     * 加载
     */
    private void loadItemImage(final ImageTucaoItem item,
            final ImageView itemView) {
        // The center point is computed before loading so the load listener gets the position to
        // place the image at.
        ItemLayoutCalculator layoutCalculator = new ItemLayoutCalculator(item)
                .computeLayout();
        final float x = layoutCalculator.getX();
        final float y = layoutCalculator.getY();
        imageFetcher.loadBitmap(item.getImageUrl(), itemView,
                new TucaoImageLoadListener(this, x, y, item), R.mipmap.default_tucao_item,
                imageCache, true);
    }

    /**
     * 吐槽数据
     */
    public void addItem(ImageTucaoItem item) {
        // A null item is ignored. The view is added at once but stays hidden until the loader
        // finishes, and the loader reads the cached edit result, not the item's image URL.
        if (item == null)
            return;
        final ImageView itemView = createItemView(item);
        new TucaoResultLoader(getContext(), itemView, item).execute();
        items.add(item);
    }

    /**
     * 淡入
     */
    @edu.umd.cs.findbugs.annotations.SuppressFBWarnings(value = "RC_REF_COMPARISON")
    protected void playFadeSequence(final View itemView) {
        // Runs alpha 0 to 1 over 800 ms, 1 to 0.5 over 3000 ms, then 0.5 to 0 over 600 ms.
        itemView.setVisibility(VISIBLE);
        ObjectAnimator fadeIn = ObjectAnimator.ofFloat(itemView, "alpha", 0, 1)
                .setDuration(FADE_IN_DURATION);
        ObjectAnimator showOnScrenn = ObjectAnimator.ofFloat(itemView, "alpha",
                1, 0.5f).setDuration(DISPLAY_DURATION);
        ObjectAnimator fadeOut = ObjectAnimator.ofFloat(itemView, "alpha",
                0.5f, 0).setDuration(FADE_OUT_DURATION);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playSequentially(fadeIn, showOnScrenn, fadeOut);
        int itemTag = (Integer) itemView.getTag();
        // The highlighted item is skipped, so after highlightView it stays at full opacity instead
        // of fading again.
        if (itemTag != TAG_ACTIVE) {
            animatorSet.start();
            animatorSet.addListener(new ViewHideListener(this, itemView));
            // The item's touch handler gets the running set so it can reach this animation.
            setTouchHandler(itemView, animatorSet);
        }
    }

    protected class ItemLongClickListener implements
            android.view.View.OnLongClickListener {
        ImageTucaoItem item;

        public ItemLongClickListener(ImageTucaoItem item) {
            this.item = item;
        }

        @Override
        public boolean onLongClick(View v) {
            // Returning false leaves the long press unconsumed, so the view's click handling can
            // still run after it.
            if (listener != null) {
                listener.onItemDeleted(item);
            }
            return false;
        }
    }

    /**
     * Order matters here: the running fade is cancelled and the view made opaque, every border and
     * tag is reset, and only then is this view marked active. The final playFadeSequence call
     * therefore sees TAG_ACTIVE and starts no new fade.
     */
    protected void highlightView(View itemView, AnimatorSet animatorSet) {
        itemView.bringToFront();// 位于最上层
        animatorSet.cancel();
        itemView.setVisibility(VISIBLE);
        itemView.setAlpha(1);
        resetBorders();
        resetTags();
        itemView.setTag(TAG_ACTIVE);
        itemView.setBackgroundResource(R.drawable.bg_border_red);
        playFadeSequence(itemView);
    }

    /**
     * Marks every child idle, including the one about to be highlighted.
     */
    protected void resetTags() {
        int i = getChildCount();
        for (i = 0; i < getChildCount(); i++) {
            // 其他吐槽的TAG置为未选中
            getChildAt(i).setTag(TAG_IDLE);
        }
    }

    // 移除选中图片焦点框
    protected void resetBorders() {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setBackgroundResource(R.drawable.bg_border_black);
        }
    }

    protected void setTouchHandler(final View itemView,
            final AnimatorSet animatorSet) {
        itemView.setOnTouchListener(new TucaoDragTouchListener(this, itemView,
                animatorSet));
    }

    protected class ItemClickListener implements OnClickListener {

        ImageTucaoItem item;
        View view;

        public ItemClickListener(ImageTucaoItem item, View view) {
            this.item = item;
            this.view = view;
        }

        @Override
        public void onClick(View v) {
            // A tap is passed on only when a listener is set and clicks are enabled.
            if (listener != null && clickEnabled) {
                listener.onItemSelected(item);
            }
        }
    }

    /**
     * 淡出吐槽
     */
    void fadeOutView(View itemView) {
        // Fades from full opacity to 0 over 600 ms, then hands the view to ViewHideAdapter.
        ObjectAnimator fadeout = ObjectAnimator.ofFloat(itemView, "alpha", 1,
                0).setDuration(FADE_OUT_DURATION);
        fadeout.start();
        fadeout.addListener(new ViewHideAdapter(this, itemView));
    }

    /**
     * 安排下一项吐槽后的行为
     */
    protected void scheduleNext() {
        // Only queues the next step. With 3 children, the calls at currentIndex 0, 1 and 2 each
        // post after 800 ms; at 3 the index resets and the wait is 4400 - 3*800 + 1200 = 3200 ms.
        // From 8 children on, this sum is negative, which Handler treats as no delay.
        if (getChildCount() <= 0) {
            return;
        }
        if (currentIndex >= getChildCount()) {
            // 延时操作
            long rest = CYCLE_DURATION - getChildCount() * FADE_IN_DURATION;
            currentIndex = 0;
            handler.sendEmptyMessageDelayed(MSG_NEXT_ITEM, rest
                    + FADE_OUT_DURATION * 2);
        } else {
            handler.sendEmptyMessageDelayed(MSG_NEXT_ITEM, FADE_IN_DURATION);
            currentIndex++;
        }

    }

    /**
     * Pending steps are dropped first so no queued message touches removed views; the items list
     * is kept.
     */
    public void clear() {
        handler.removeCallbacksAndMessages(null);
        removeAllViews();
        currentIndex = 0;
    }

    /**
     * 重置吐槽
     */
    protected void restartCycle() {
        // Drops queued steps, rebuilds views from items, and starts stepping again; currentIndex
        // is not reset here.
        handler.removeCallbacksAndMessages(null);
        rebuildViews(items);
        scheduleNext();
    }

    /**
     * 重置并删除所有View
     */
    public void reset() {
        handler.removeCallbacksAndMessages(null);
        removeAllViews();
        currentIndex = 0;
    }

    /**
     * 删除掉所有的动画消息
     */
    public void hide() {
        // Stops the cycle but keeps children and items; showing them again needs visibility
        // restored and startAnimation.
        handler.removeCallbacksAndMessages(null);
        setVisibility(GONE);
    }

    /**
     * Removes every child with the given id; i-- makes the child that shifts into slot i get
     * checked. The items list is left unchanged.
     */
    public void removeItemById(int contentId) {
        for (int i = 0; i < getChildCount(); i++) {
            final View item = getChildAt(i);
            if (item.getId() == contentId) {
                item.setVisibility(GONE);
                removeView(item);
                i--;
            }
        }
    }

    /**
     * 相对位置
     */
    public void relayoutWithOffset(int offsetY) {
        // Re-centers each child on its item's scaled point, adding offsetY to the top only. A
        // center of (300, 500) with a 100x60 view gives left 250 and top 470 + offsetY.
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            for (ImageTucaoItem item : items) {
                if (view.getId() == item.getTucaoId()) {
                    // 位置一致
                    ItemLayoutCalculator layoutCalculator = new ItemLayoutCalculator(
                            item).computeLayout();
                    float x = layoutCalculator.getX();
                    float y = layoutCalculator.getY();
                    // reset layout params
                    LayoutParams params = new LayoutParams(
                            LayoutParams.WRAP_CONTENT,
                            LayoutParams.WRAP_CONTENT);

                    params.width = view.getWidth();
                    params.height = view.getHeight();

                    params.leftMargin = (int) (x - view.getWidth() / 2);
                    params.topMargin = (int) (y - view.getHeight() / 2)
                            + offsetY;

                    view.setLayoutParams(params);
                }

            }
        }
    }

    /**
     * 调用handleMessage执行开始动画
     */
    @edu.umd.cs.findbugs.annotations.SuppressFBWarnings(value = "NP_ALWAYS_NULL")
    public void startAnimation() {
        // Does nothing with no items; otherwise pending steps are cleared so only one cycle runs.
        if (items == null || items.size() == 0) {
            return;
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        scheduleNext();
    }

    public void setOnTucaoListener(OnTucaoListener onTucaoListener) {
        this.listener = onTucaoListener;
    }

    public void setOnTucaoHideListener(OnTucaoHideListener onTucaoHideListener) {
        this.hideListener = onTucaoHideListener;
    }

    public interface OnTucaoListener {
        /**
         * 点击吐槽显示层的一个图片时调用 点击吐槽项时，会调用到此方法
         */
        public void onItemSelected(ImageTucaoItem content);

        /**
         * 页已经发生变化
         */
        public void onPageChanged(int position);

        /**
         * 长按吐槽项时调用
         */
        public void onItemDeleted(ImageTucaoItem item);

    }

    /**
     * 隐藏吐槽
     */
    public interface OnTucaoHideListener {
        public void onHide(int position);
    }

    /**
     * 测量吐槽显示位置
     */
    private class ItemLayoutCalculator {

        private float x;

        private float y;

        private ImageTucaoItem item;

        public ItemLayoutCalculator(ImageTucaoItem item) {
            this.item = item;
        }

        public float getX() {
            return x;
        }

        public float getY() {
            return y;
        }

        /**
         * Converts image-pixel positions to screen pixels by (screen width / image width) * scale.
         * With a 1080 px screen, a 720 px image and scale 2, the ratio is 3, so posX 100 gives x =
         * 300. When there is no helper, or its type is not 0, x and y stay 0.
         */
        public ItemLayoutCalculator computeLayout() {
            ImageHelper currentHepler = readActivity
                    .getCurrentImageHelper();
            if (currentHepler == null
                    || currentHepler.getItemType() != 0) {
                return this;// 默认原点为左上角
            }
            float top = 0;
            if (currentHepler != null) {
                if (currentHepler.getmRect() != null) {
                    top = currentHepler.getmRect().top;
                } else {
                    top = 0;
                }
            }

            float scale = currentHepler.getScale();
            float widthRatio = screenSize.width
                    / (float) currentHepler.getImage().getWidth();
            float ratio = widthRatio * scale;
            x = item.getPosX() * ratio;
            y = item.getPosY() * ratio;
            return this;
        }
    }

    /**
     * 异步加载吐槽结果
     */
    class TucaoResultLoader extends AsyncTask<Void, Void, BitmapDrawable> {

        /**
         * 传入的Context
         */
        private Context context;

        /**
         * 要向哪个View上写吐槽的View
         */
        private ImageView imageView;
        /**
         * 吐槽
         */
        private ImageTucaoItem item;

        private FileCache cache;

        /**
         * Each loader fetches the edit cache that holds the composed result.
         */
        public TucaoResultLoader(Context context, ImageView imageView,
                ImageTucaoItem item) {
            this.context = context;
            this.imageView = imageView;
            this.item = item;
            cache = U17Comic.getInstance().getFileCache(
                    "/u17dailycomic/tucao/edit");
        }

        /**
         * Every item reads the same fixed cache key; any exception is printed and gives a null
         * result.
         */
        @Override
        protected BitmapDrawable doInBackground(Void... params) {
            BitmapDrawable bmDrawable = null;
            try {
                byte[] bts = (byte[]) cache
                        .get("tucaoResult.png");
                Bitmap bm = BitmapFactory.decodeByteArray(bts, 0, bts.length);
                if (bm != null) {
                    bmDrawable = new BitmapDrawable(context.getResources(), bm);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return bmDrawable;
        }

        /**
         * A null result leaves the view hidden and zero-sized. Otherwise the bitmap is centered on
         * the computed point: 200x100 at (300, 500) gives left 200 and top 450. Alpha 0 keeps it
         * transparent until a fade sequence raises it.
         */
        @Override
        protected void onPostExecute(BitmapDrawable result) {
            super.onPostExecute(result);
            // 创建合理的layout
            if (result != null) {
                ItemLayoutCalculator layoutCalculator = new ItemLayoutCalculator(
                        item).computeLayout();
                LayoutParams params = new LayoutParams(
                        LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                int width = result.getBitmap().getWidth();
                int height = result.getBitmap().getHeight();
                params.width = width;
                params.height = height;
                params.leftMargin = (int) (layoutCalculator.x - width / 2);
                params.topMargin = (int) (layoutCalculator.y - height / 2);
                imageView.setVisibility(View.VISIBLE);
                imageView.setAlpha(0);
                imageView.setLayoutParams(params);
                imageView.setPadding(4, 4, 4, 4);
                imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                imageView.setBackgroundResource(R.drawable.bg_border_black);
                imageView.setImageBitmap(result.getBitmap());
            }

        }

    }

}
