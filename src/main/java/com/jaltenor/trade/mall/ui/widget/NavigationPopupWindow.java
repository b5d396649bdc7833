/*
 * Drop-down list of platforms shown under an anchor view. The constructor builds the PopupWindow
 * around a ListView backed by the inner adapter. setData replaces the adapter's list and refreshes
 * the rows. The caller's listener receives item clicks with the row position, which indexes that
 * same list.
 */
package com.jaltenor.trade.mall.ui.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jaltenor.trade.mall.R;
import com.jaltenor.trade.mall.data.to.PlatformsTO;
import com.jaltenor.trade.mall.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 标题栏下拉的平台列表，点击某项回调构造时传入的监听。
 */
public class NavigationPopupWindow {

	private Context mContext;
	private PopupWindow mPopupWindow;
	/**
	 * The adapter reads only this list; setData refills it rather than keeping a reference to the
	 * caller's list.
	 */
	private List<PlatformsTO> mList = new ArrayList<PlatformsTO>();
	private BaseAdapter mAdapter = new BaseAdapter() {

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses recycled rows; each call rebinds both icon and name, so a reused row never
			// shows stale content.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.navigation_popup_item, null);
			}
			PlatformsTO to = mList.get(position);
			ImageLoader.bindIcon((ImageView) convertView.findViewById(R.id.navigation_popup_item_icon), to.icon);
			((TextView) convertView.findViewById(R.id.navigation_popup_item_name)).setText(to.name);
			return convertView;
		}
	};

	public NavigationPopupWindow(Context context, AdapterView.OnItemClickListener listener) {
		mContext = context;
		View layout = LayoutInflater.from(context).inflate(R.layout.navigation_popup, null);
		ListView listView = (ListView) layout.findViewById(R.id.navigation_popup_list);
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(listener);
		// The last argument makes the popup focusable, so it takes focus and the back key can
		// close it.
		mPopupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// Transparent background; PopupWindow relies on a background drawable to handle outside
		// touches and back-key dismissal.
		mPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
	}

	public void setData(List<PlatformsTO> list) {
		// A null list throws from addAll after the old rows have already been cleared.
		mList.clear();
		mList.addAll(list);
		mAdapter.notifyDataSetChanged();
	}

	public void show(View anchor) {
		mPopupWindow.showAsDropDown(anchor);
	}

	public boolean isShowing() {
		return mPopupWindow.isShowing();
	}

	public void dismiss() {
		mPopupWindow.dismiss();
	}
}
