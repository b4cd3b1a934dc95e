/*
 * Focusable popup that lists ActionItems in the ListView of the title_popup layout. addAction
 * appends to the adapter, and show drops the popup below an anchor, aligned to the end. A tap
 * dismisses the popup and then calls the listener with the item and its position. Items added
 * after show appear at once, because ArrayAdapter.add notifies the list by default.
 */
package yzs.wxfenxiao.widget.TitleMenu;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.lorvorio.R;

/**
 * 标题栏右上角的弹出菜单
 */
public class TitlePopup extends PopupWindow {
	private final ArrayAdapter<ActionItem> mAdapter;
	private OnItemOnClickListener mItemOnClickListener;

	public TitlePopup(Context context, int width, int height) {
		super(LayoutInflater.from(context).inflate(R.layout.title_popup, null), width, height, true);
		// A transparent background, together with setOutsideTouchable, lets a touch outside the
		// popup dismiss it.
		setBackgroundDrawable(new ColorDrawable(0));
		setOutsideTouchable(true);
		ListView list = (ListView) getContentView().findViewById(R.id.title_list);
		mAdapter = new ArrayAdapter<ActionItem>(context, R.layout.layout_item_pop) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// The root of the item layout must be a TextView, since the result of
				// super.getView is cast. The title and the left drawable then come from the
				// ActionItem instead of toString.
				TextView item = (TextView) super.getView(position, convertView, parent);
				ActionItem action = getItem(position);
				item.setText(action.mTitle);
				item.setCompoundDrawablesWithIntrinsicBounds(action.mDrawable, null, null, null);
				return item;
			}
		};
		list.setAdapter(mAdapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Dismissing first means the listener runs with the popup already closed. With no
				// listener set, a tap only closes the popup.
				dismiss();
				if (mItemOnClickListener != null) {
					mItemOnClickListener.onItemClick(mAdapter.getItem(position), position);
				}
			}
		});
	}

	public void addAction(ActionItem action) {
		mAdapter.add(action);
	}

	public void setItemOnClickListener(OnItemOnClickListener onItemOnClickListener) {
		this.mItemOnClickListener = onItemOnClickListener;
	}

	public void show(View anchor) {
		showAsDropDown(anchor, 0, 0, Gravity.END);
	}

	public interface OnItemOnClickListener {
		void onItemClick(ActionItem item, int position);
	}
}
