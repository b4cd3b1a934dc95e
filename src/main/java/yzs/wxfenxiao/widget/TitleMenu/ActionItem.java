/*
 * One popup menu entry. Its title and drawable are resolved from resource ids once, at
 * construction, and the drawable uses the context's theme.
 */
package yzs.wxfenxiao.widget.TitleMenu;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * 标题栏弹出菜单的一项：文字和图标
 */
public class ActionItem {
	public CharSequence mTitle;
	public Drawable mDrawable;

	public ActionItem(Context context, int titleId, int drawableId) {
		this.mTitle = context.getResources().getText(titleId);
		this.mDrawable = context.getResources().getDrawable(drawableId, context.getTheme());
	}
}
