/*
 * Extends FragmentStatePagerAdapter with a position-to-Fragment map so the fragment built for a
 * page can be fetched, including after the host is destroyed and recreated. getItem records each
 * fragment from createFragment, and destroyItem drops it. saveState writes the map into a Bundle
 * through the FragmentManager next to the parent's state, and restoreState fills the map before
 * handing the parent its state back.
 */
package com.fenrotor.phone.ui.adapter;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

/**
 * SavedFragmentPagerAdapter 用于在Activity或Fragment被销毁又重建时自动恢复其页面。
 */
public abstract class SavedFragmentPagerAdapter extends
        FragmentStatePagerAdapter {

    /**
     * Bundle layout: parent state under superState, the cached page count under pages, and for
     * slot i the page position under "pageIndex:" + i and the fragment under "page:" + that
     * position.
     */
    private static final String SUPER_STATE_KEY = "superState";
    private static final String PAGE_KEY_PREFIX = "page:";
    private static final String PAGE_COUNT_KEY = "pages";
    private static final String PAGE_INDEX_KEY_PREFIX = "pageIndex:";

    private SparseArray<Fragment> fragments = new SparseArray<Fragment>();
    private FragmentManager fragmentManager;

    public SavedFragmentPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
        this.fragmentManager = fragmentManager;
    }

    /**
     * 保存状态
     */
    @Override
    public Parcelable saveState() {
        Parcelable state = super.saveState();

        Bundle bundle = new Bundle();

        // 保存基本状态
        bundle.putParcelable(SUPER_STATE_KEY, state);
        // 保存页数
        bundle.putInt(PAGE_COUNT_KEY, fragments.size());

        // 保存所缓存的Fragment
        if (fragments.size() > 0) {
            for (int i = 0; i < fragments.size(); i++) {
                // Slot and page position differ: with pages 2 and 5 cached, slot 0 stores
                // pageIndex:0 = 2 and the fragment under page:2, and slot 1 stores pageIndex:1 = 5
                // and page:5.
                int pageIndex = fragments.keyAt(i);
                // 记录页码索引值
                bundle.putInt(pageIndexKey(i), pageIndex);
                Fragment fragment = fragments.get(pageIndex);
                // 保存页面状态
                fragmentManager.putFragment(bundle, pageKey(pageIndex),
                        fragment);
            }
        }

        return bundle;
    }

    /**
     * 恢复状态
     */
    @Override
    public void restoreState(Parcelable parcelable, ClassLoader classLoader) {
        // 获得保存的Bundle状态
        Bundle bundle = (Bundle) parcelable;
        // 获得页面数
        int pageCount = bundle.getInt(PAGE_COUNT_KEY);
        // 依次恢复页面
        if (pageCount > 0) {
            // Each slot yields a page position, which names the key the FragmentManager restores
            // that fragment from.
            for (int i = 0; i < pageCount; i++) {
                // 获得页面索引
                int pageIndex = bundle.getInt(pageIndexKey(i));
                // 获得页面Fragment对象（由FragmentManager恢复）
                Fragment fragment = fragmentManager.getFragment(bundle,
                        pageKey(pageIndex));
                // 缓存页面
                fragments.put(pageIndex, fragment);
            }
        }

        // 恢复基本状态
        super.restoreState(bundle.getParcelable(SUPER_STATE_KEY), classLoader);
    }

    /**
     * 生成页对象
     */
    @Override
    public Fragment getItem(int position) {
        Fragment fragment = createFragment(position);
        // Recording the fragment here makes it reachable through getFragment and included by
        // saveState.
        fragments.put(position, fragment);
        return fragment;
    }

    /**
     * 摧毁页对象
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The entry leaves the map before the parent drops the fragment, so a destroyed page is
        // neither returned nor saved.
        if (fragments.indexOfKey(position) >= 0) {
            fragments.remove(position);
        }

        super.destroyItem(container, position, object);
    }

    /**
     * 获得已构造的Fragment对象
     */
    public Fragment getFragment(int position) {
        // Null when no fragment is cached for that position.
        return fragments.get(position);
    }

    /**
     * 页索引键
     */
    protected String pageIndexKey(int position) {
        StringBuilder sb = new StringBuilder();
        sb.append(PAGE_INDEX_KEY_PREFIX).append(position);
        return sb.toString();
    }

    /**
     * 页键
     */
    protected String pageKey(int position) {
        StringBuilder sb = new StringBuilder();
        sb.append(PAGE_KEY_PREFIX).append(position);
        return sb.toString();
    }

    /**
     * 抽象方法：依据分页位置生成Fragment对象
     */
    protected abstract Fragment createFragment(int position);

}
