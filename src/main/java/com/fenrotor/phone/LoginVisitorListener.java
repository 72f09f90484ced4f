/*
 * Handles a login visit result. On success it makes the user current, saves it, stores login key
 * and site in preferences and registers a push alias from the user id. On error it clears those
 * preferences and the current user, then shows a toast.
 */
package com.fenrotor.phone;

import android.widget.Toast;

import com.fenrotor.core.visit.Visitor;
import com.fenrotor.phone.push.PushManager;
import com.fenrotor.phone.model.UserNew;

class LoginVisitorListener implements Visitor.SimpleVisitorListener {
    LoginVisitorListener(U17Comic comic) {
        this.comic = comic;
    }

    @Override
    public void onCompelete(Object tag, Object object) {
        // The result must be a UserNew or null; any other type throws ClassCastException.
        handleUserLogin(tag, (UserNew) object);
    }

    public void handleUserLogin(Object tag, UserNew user) {
        // A null user changes nothing and leaves the earlier login state.
        if (user != null) {
            U17Comic.setCurrentUser(user, false);
            U17Comic.getInstance().saveUser();
            UserPreferences.getInstance().setLoginKey(user.getKey());
            UserPreferences.getInstance().setLoginSite(user.getLoginWay());
            PushManager.getInstance(U17Comic.instance).addAliasSimple(String.valueOf(U17Comic.currentUser.getUserId()));
        }
    }

    @Override
    public void onError(Object tag, int status, String message) {
        // Clears key, site and user id with empty strings before dropping the current user.
        UserPreferences.getInstance().setLoginKey("");
        UserPreferences.getInstance().setLoginSite("");
        UserPreferences.getInstance().setCurrentUserId("");
        U17Comic.setCurrentUser(null, false);
        Toast.makeText(U17Comic.appContext, "帐号认证失败，.请重新登录", Toast.LENGTH_SHORT).show();
    }

    final U17Comic comic;
}
