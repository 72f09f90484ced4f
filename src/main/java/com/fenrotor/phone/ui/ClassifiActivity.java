/*
 * Opens a toolbar screen that hosts a ClassifiFragment. It passes the fragment the int 1 under a
 * view-type key named after BaseRecyclerFragment. The title is the literal 分类, and the menu
 * resource is -1.
 */
package com.fenrotor.phone.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.fenrotor.phone.ui.fragment.ClassifiFragment;
import com.u17.dailycomic.R;

public class ClassifiActivity extends BaseToolbarActivity {
    public  static String TAG="ClassifiActivity";

    /**
     * Uses a plain intent with no extras, so each launch looks the same.
     */
    public static void start(Context context){
        context.startActivity(new Intent(context,ClassifiActivity.class));
    }
    @Override
    public void onCreate(Bundle bundle){
        super.onCreate(bundle);
    }
    @Override
    protected FragmentInfo createFragmentInfo() {
        Bundle bundle=new Bundle();
        // The value 1 travels only through this argument bundle; nothing in the intent affects it.
        bundle.putInt("com.fenrotor.phone.ui.fragment.BaseRecyclerFragment.viewtype",1);
        return new FragmentInfo(ClassifiFragment.class.getName(), bundle, false);
    }

    @Override
    public int getToolbarId() {
        return R.id.toolbar;
    }

    @Override
    protected int getMenuRes() {
        return -1;
    }

    @Override
    public String getTitleText() {
        return "分类";
    }
}
