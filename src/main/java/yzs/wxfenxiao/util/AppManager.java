/*
 * Process-wide singleton that collects activities as BaseActivity.onCreate adds them. AppExit
 * finishes each one in insertion order and then empties the stack, so a later exit starts from
 * nothing.
 */
package yzs.wxfenxiao.util;

import android.app.Activity;
import android.content.Context;

import java.util.Stack;

/**
 * 管理打开的Activity，退出登录时关闭全部
 */
public class AppManager {
	private static final AppManager instance = new AppManager();
	private final Stack<Activity> activityStack = new Stack<Activity>();

	public static AppManager getInstance() {
		return instance;
	}

	public void addActivity(Activity activity) {
		activityStack.add(activity);
	}

	public void AppExit(Context context) {
		for (Activity activity : activityStack) {
			activity.finish();
		}
		activityStack.clear();
	}
}
