/*
 * Handles the server's login answer for the login screen. A non-null user is saved as the session,
 * result code 3001 is set and the screen closes. A null result only shows a data-error toast and
 * leaves the screen open. An error sets result code 3002, clears the clicked flag and closes the
 * screen.
 */
package com.fenrotor.phone.ui;

import com.fenrotor.core.visit.Visitor;
import com.fenrotor.phone.model.UserNew;

class LoginResultListener implements Visitor.SimpleVisitorListener {
	final LoginActivity activity;

	LoginResultListener(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCompelete(Object taskCode, Object result)
	{
		handleLoginResult(taskCode, (UserNew)result);
	}

	public void handleLoginResult(Object taskCode, UserNew result)
	{
		activity.dismissProgressDialog();
		if(result == null)
		{
			activity.showToast("数据异常");
		}
		else
		{
			activity.saveUserSession(result);
			activity.setResult(3001);
			// Clears the clicked flag before the screen finishes.
			activity.clicked = false;

			activity.showToast("登录成功");
			activity.reportLoginEvent(activity.loginType);
			activity.finish();
		}
	}

	@Override
	public void onError(Object taskCode, int errorCode, String errorInfo)
	{
		activity.dismissProgressDialog();
		activity.showToast(errorInfo);

		activity.setResult(3002);
		activity.clicked = false;
		activity.showToast("登录失败");
		activity.finish();
	}
}
