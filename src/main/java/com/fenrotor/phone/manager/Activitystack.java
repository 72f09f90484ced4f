package com.fenrotor.phone.manager;

import android.app.Activity;

import java.util.Stack;

/** 
 * 
  * ClassName: Activitystack 
  * @Description: 系统Activity管理类
  *
 */
public class Activitystack {
	private static final String TAG = Activitystack.class.getCanonicalName();
	private static Activitystack mActivityManager; // 任务管理类的实例
	private Stack activityStack; // Activity栈
	

	private Activitystack() {
		activityStack = new Stack();
	}
	/**
	 * 
	 * <p>Title: getInstance</p> 
	 * <p>Description:单一实例 </p>
	 * @return
	 */
	public static Activitystack getInstance() {
		// Lazily created on first call with no locking, so this should only be reached from one
		// thread.
		if (mActivityManager == null) {
			mActivityManager = new Activitystack();
		}
		return mActivityManager;
	}

	/**
	 * 
	 * <p>Title: currentActivity</p> 
	 * <p>Description:获取顶栈的Activity </p>
	 * @return
	 */
	public Activity currentActivity() {
		if (activityStack == null || activityStack.size() == 0) {
			return null;
		}
		return (Activity) activityStack.lastElement();
	}
	
	/**
	 * 
	 * <p>Title: getActivityStackNum</p> 
	 * <p>Description: 返回栈中实例的个数</p>
	 * @return
	 */
	public int getActivityStackNum() {
		return activityStack.size();
	}

	/**
	 * 
	 * <p>Title: pushActivity</p> 
	 * <p>Description: 将Activity加入栈，如果已有同类实例，先移除</p>
	 * @param activity
	 */
	public void pushActivity(Activity activity) {
		// Pushing a second instance of the same class first finishes and drops the older one, so
		// each Activity class appears at most once in the stack.
		removeIterationActivity(activity);
		activityStack.push(activity);
	}
	
	/**
	 * 
	 * <p>Title: removeActivity</p> 
	 * <p>Description: 移除栈顶实例</p>
	 */
	public void removeActivity() {
		// Throws if the stack is empty, because lastElement fails on an empty Stack.
		removeActivity((Activity) activityStack.lastElement());
	}
	
	/**
	 * 
	 * <p>Title: removeActivity</p> 
	 * <p>Description: 结束并删除Activity 实例</p>
	 * @param activity
	 */
	public void removeActivity(Activity activity) {
		if (activity != null) {
			// The remove call below runs even when the Activity is already finishing, so the stack
			// entry is always dropped.
			if (activity.isFinishing() == false) {
				activity.finish();
			} 
			activityStack.remove(activity);
		}
	}
	
	/**
	 * 
	  * <p>Title: removeAllActivity</p> 
	  * <p>Description:移除所有的实例Activity </p>
	 */
	public void removeAllActivity() {
		while (!activityStack.isEmpty()) {
			// Each pass finishes and removes the top entry; because remove always shrinks the
			// stack, the loop ends.
			removeActivity(currentActivity());
		}
	}

	/**
	 * 
	  * <p>Title: removeIterationActivity</p> 
	  * <p>Description: 出栈某个class的类实例 </p>
	  * @param activity
	 */
	public void removeIterationActivity(Activity activity) {
		// Removing inside the loop shifts later entries down while i still advances. With two
		// matches in a row, the second is skipped.
		for (int i = 0; i < activityStack.size(); i++) {
			Activity activitynew = (Activity) activityStack.get(i);
			if (activitynew == null || activity == null) {
				continue;
			} else if (activitynew.getClass() == activity.getClass()) {
				removeActivity(activitynew);
			}
		}
	}

}
