/*
 * Receives the favorite manager's load and delete results on the handler's looper and turns them
 * into fragment updates. Each message is matched on its what code: load results store the bundle's
 * data list in the shared FavoriteManager and set its state to a completed value, failures set an
 * error value, and a delete result trims both the fragment's list and the manager's data. The
 * result's code and message are then copied onto the current state, which goes to the fragment's
 * state handler, and that handler draws it only while the page is visible.
 */
package com.fenrotor.phone.ui.fragment.comicshelf;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.fenrotor.core.util.DataTypeUtils;
import com.fenrotor.core.visit.VisitResult;
import com.fenrotor.phone.db.entity.FavoriteListItem;
import com.fenrotor.phone.manager.FavoriteManager;

import java.util.ArrayList;
import java.util.List;

class FavoriteHandler extends Handler
{
    final UserFavoriteFragment fragment;

    FavoriteHandler(UserFavoriteFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        VisitResult visitResult = (VisitResult)msg.obj;
        Bundle bundle = msg.getData();
        // Set for every message, so loadDataIfNull can replay the manager's state once the page
        // shows again if handleFavoriteState ignored it while hidden.
        fragment.messageReceived = true;
        switch (msg.what) {
            // The 1002 and 1009 paths differ only in the completed state they set; a missing
            // bundle or a non-list data entry leaves the manager's data as it was but still marks
            // the load complete.
            case 1002:
                if(bundle != null)
                {
                    Object object = bundle.get("data");
                    if(object != null && object instanceof List)
                    {
                        ArrayList<FavoriteListItem> items = (ArrayList<FavoriteListItem>)object;
                        fragment.favoriteManager.setFavoriteData(items);

                    }
                }

                fragment.dataLoaded = true;
                fragment.favoriteManager
                        .state = FavoriteManager.FavoriteState.
                        initFavoriteCompleted;
                break;
            case 1009:
                if(bundle != null)
                {
                    Object object = bundle.get("data");
                    if(object != null && object instanceof List)
                    {
                        ArrayList<FavoriteListItem> items = (ArrayList<FavoriteListItem>)object;
                        fragment.favoriteManager.setFavoriteData(items);

                    }
                }

                fragment.dataLoaded = true;
                fragment.favoriteManager
                        .state = FavoriteManager.FavoriteState.
                        retryLoadLocalFavoriteDataCompleted;
                break;
            case 1001:
                fragment.favoriteManager
                        .state = FavoriteManager.FavoriteState.
                        initFavoriteError;
                break;

            case 1008:
                fragment.favoriteManager
                        .state = FavoriteManager.FavoriteState.
                        retryLoadLocalFavoriteDataError;
                break;

            // 1005 leaves the manager's state unchanged, so the dispatch below redraws whatever
            // state it already holds, e.g. initFavoriteCompleted, from the manager's trimmed data.
            case 1005:
                if(visitResult != null) {
                    switch (visitResult.getCode())
                    {
                        case -20001:
                            fragment.mActivity.showToast("漫画删除失败:" + visitResult.getMessage());
                            break;
                        // On success the result holds the deleted items; removing them from both
                        // the fragment's list and the manager keeps the two in step before edit
                        // mode is left.
                        case 20002:
                            fragment.mActivity.showToast("漫画删除成功");
                            if (!DataTypeUtils.isEmpty(fragment.favorites)) {
                                fragment.favorites.removeAll((ArrayList<FavoriteListItem>) visitResult.getResult());
                            }
                            fragment.favoriteManager.removeFavoriteData((ArrayList<FavoriteListItem>) visitResult.getResult());
                            fragment.exitEditMode();
                            break;
                    }

                }
                break;


        }
        // FavoriteState is an enum, so these values are written onto the shared constant and stay
        // there until a later message overwrites them; the initFavoriteError path later reads this
        // code back.
        if(visitResult != null)
        {
            fragment.favoriteManager.state.setMessage(visitResult.getMessage());
            fragment.favoriteManager.state.setCode(visitResult.getCode());
        }
        UserFavoriteFragment.dispatchFavoriteState(fragment, fragment.favoriteManager.state, bundle);
    }
}
