/*
 * Builds the loading dialog from the CustomProgressDialog style and its layout. createDialog sets
 * the content view but does not show the dialog, so callers show and dismiss it themselves.
 */
package yzs.wxfenxiao.widget;

import android.app.Dialog;
import android.content.Context;

import cn.lorvorio.R;

/**
 * 网页加载中的进度框
 */
public class CustomProgressDialog extends Dialog {

	public CustomProgressDialog(Context context, int theme) {
		super(context, theme);
	}

	public static CustomProgressDialog createDialog(Context context) {
		CustomProgressDialog dialog = new CustomProgressDialog(context, R.style.CustomProgressDialog);
		dialog.setContentView(R.layout.layout_customprogressdialog);
		return dialog;
	}
}
