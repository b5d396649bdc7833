/*
 * Backs the picture grid. addAll replaces the whole list and getView binds each cell; a tap on a
 * cell's selection area flips that item's isSeleted flag through toggle. Selection lives only in
 * the CustomGallery items, so getSelected rescans the list on every call and notifySelected can
 * reset it from a list of paths. After each toggle the host activity, which must be a
 * CustomGalleryActivity, is given the new count.
 */
package com.jaltenor.trade.mall.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.jaltenor.trade.mall.R;
import com.jaltenor.trade.mall.data.to.CustomGallery;
import com.jaltenor.trade.mall.ui.CustomGalleryActivity;
import com.jaltenor.trade.mall.util.ImageLoader;
import com.jaltenor.trade.mall.util.SuperToast;
import com.jaltenor.trade.mall.util.UiUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册网格：显示本地图片缩略图，多选模式下点选中标记勾选或取消（最多 maxNum 张）；开启相机时第0格为拍照入口。
 */
public class GalleryAdapter extends BaseAdapter {

	private Activity mActivity;
	private boolean mShowCamera;
	private boolean mSingleChoice;
	private boolean mMultiplePick;
	private int mMaxNum;
	private int mThumbSize;
	private ArrayList<CustomGallery> mData = new ArrayList<CustomGallery>();

	public GalleryAdapter(Activity activity, int maxNum, boolean showCamera, boolean singleChoice) {
		mActivity = activity;
		mMaxNum = maxNum;
		mShowCamera = showCamera;
		mSingleChoice = singleChoice;
		// A third of the screen width, so three cells fit across; each thumbnail is requested at
		// this size in both directions.
		mThumbSize = UiUtil.getScreenWidth(activity) / 3;
	}

	public void setMultiplePick(boolean multiplePick) {
		mMultiplePick = multiplePick;
	}

	public void addAll(ArrayList<CustomGallery> files) {
		mData.clear();
		mData.addAll(files);
		notifyDataSetChanged();
	}

	/**
	 * Returns the live list, not a copy, so a caller's changes show up in the grid on the next
	 * refresh.
	 */
	public List getAll() {
		return mData;
	}

	public ArrayList<CustomGallery> getSelected() {
		ArrayList<CustomGallery> selected = new ArrayList<CustomGallery>();
		for (CustomGallery item : mData) {
			if (item.isSeleted) {
				selected.add(item);
			}
		}
		return selected;
	}

	/**
	 * 按路径列表重新标记选中的图片
	 */
	public void notifySelected(ArrayList<String> selectedPaths) {
		for (CustomGallery item : mData) {
			// An item with a null path always ends up unselected.
			item.isSeleted = item.sdcardPath != null && selectedPaths.contains(item.sdcardPath);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public CustomGallery getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/** 勾选或取消一张图片（最多 maxNum 张），并让相册页更新完成按钮 */
	private void toggle(CustomGallery item) {
		// Only adding is capped. With maxNum 9 and nine chosen, a tenth tap shows the toast and
		// changes nothing, while unselecting one always works.
		if (!item.isSeleted && getSelected().size() >= mMaxNum) {
			SuperToast.show(mActivity.getString(R.string.toast_upload_reached_the_maximum_number_of));
			return;
		}
		item.isSeleted = !item.isSeleted;
		notifyDataSetChanged();
		((CustomGalleryActivity) mActivity).notifyBtn(getSelected().size());
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// The layout is picked from mMultiplePick only when a view is first inflated; recycled
			// views keep theirs.
			convertView = View.inflate(mActivity, mMultiplePick ? R.layout.gallery_item_multiple : R.layout.gallery_item, null);
		}
		ImageView img = (ImageView) convertView.findViewById(R.id.imgQueue);
		View selectedLayout = convertView.findViewById(R.id.imgQueueMultiSelected_layout);
		final CustomGallery item = mData.get(position);
		// With the camera cell on, position 0 shows its drawable resource and never shows the
		// selection mark.
		boolean camera = mShowCamera && position == 0;
		if (camera) {
			ImageLoader.bindImageResource(img, item.localDrawable);
		} else {
			ImageLoader.bindThumb(img, item.sdcardPath, mThumbSize, mThumbSize,
					mActivity.getResources().getDrawable(R.color.color_gray_bb));
		}
		// When the inflated layout has no selection area, the cell gets no mark and no click
		// handler.
		if (selectedLayout != null) {
			selectedLayout.setVisibility(!camera && mMultiplePick && !mSingleChoice ? View.VISIBLE : View.GONE);
			convertView.findViewById(R.id.imgQueueMultiSelected).setSelected(item.isSeleted);
			// A new listener is set on every bind, so a recycled view toggles the item it now
			// shows, not the one it held before.
			selectedLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					toggle(item);
				}
			});
		}
		return convertView;
	}
}
