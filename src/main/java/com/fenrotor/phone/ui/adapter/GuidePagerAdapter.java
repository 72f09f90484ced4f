/*
 * Feeds a pager three guide images that repeat without end. The count is reported as
 * Integer.MAX_VALUE, and instantiateItem folds any position onto one of the three ImageViews built
 * in the constructor. That view is then moved into the container, so every page shares these three
 * views.
 */
package com.fenrotor.phone.ui.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

import com.u17.dailycomic.R;

import java.util.ArrayList;

public class GuidePagerAdapter extends PagerAdapter {
    Context context;

    private ArrayList<ImageView> images;

    public GuidePagerAdapter(Context context) {

        images = new ArrayList<>();

        final ImageView image1 = new ImageView(context);
        final ImageView image2 = new ImageView(context);
        final ImageView image3 = new ImageView(context);

        image1.setImageResource(R.mipmap.icon_tucao_guide01);
        image2.setImageResource(R.mipmap.icon_tucao_guide02);
        image3.setImageResource(R.mipmap.icon_tucao_guide03);

        image1.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        image2.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        image3.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

        images.add(image1);
        images.add(image2);
        images.add(image3);

    }

    @Override
    public int getCount() {
        // The largest int lets the pager scroll very far; instantiateItem wraps each position back
        // onto the three images.
        return Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Wraps the position onto 0..2: position 7 gives 7 % 3 = 1, the second image, and a
        // remainder of -1 becomes 3 + -1 = 2.
        position %= images.size();
        if (position < 0) {
            position = images.size() + position;
        }
        final ImageView view = images.get(position);

        // A view can have only one parent, so a shared ImageView still attached elsewhere is
        // detached first; destroyItem removes nothing, so this step is what frees the view for
        // reuse.
        ViewParent vp = view.getParent();
        if (vp != null) {
            final ViewGroup parent = (ViewGroup) vp;
            parent.removeView(view);
        }
        container.addView(view);
        return view;
    }

}
