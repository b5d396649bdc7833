/*
 * Builds the header of a goods detail screen: an icon (goodIcon, or gameLogo when it is empty),
 * the intro text, a row of tag icons and a looping image pager with dot indicators. The
 * constructor runs initView to find the views and then initData to fill them. The snapshot list
 * viewSnapshots_app sets both the number of dots and the pages. Tapping a page opens
 * ViewPagerActivity at the matching picture, and selecting a page moves the dot to that position
 * modulo the number of pictures.
 */
package com.jaltenor.trade.mall.ui.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltenor.trade.mall.R;
import com.jaltenor.trade.mall.adapter.ViewPageAdapter;
import com.jaltenor.trade.mall.constant.DataConstant;
import com.jaltenor.trade.mall.data.to.ItemTO;
import com.jaltenor.trade.mall.ui.ViewPagerActivity;
import com.jaltenor.trade.mall.util.ImageLoader;
import com.jaltenor.trade.mall.util.Logger;
import com.jaltenor.trade.mall.util.TextUtils;
import com.squareup.picasso.Transformation;

import java.util.ArrayList;
import java.util.List;

public class GameDetailTitleView extends RelativeLayout {

	private ItemTO mItemTo;
	private Context mContext;

	// 对应的标题、服务器
	private TextView mIntroServer;
	// 图标
	private ImageView mIcon;
	// 图片信息
	private ViewPager mPager;
	/**
	 * Filled by initPager and handed to the pager's adapter.
	 */
	private List<View> mListViews;
	// 指示点
	private IndicateDot mIndicateDot;

	// 显示标签的布局
	private LinearLayout mTagLayout;

	public GameDetailTitleView(Context context, ItemTO itemTo) {
		super(context);
		mContext = context;
		mItemTo = itemTo;

		initView();
		initData();
	}

	private void initView() {
		RelativeLayout rootLayout = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.game_goods_detail_title, this);
		mIcon = (ImageView) rootLayout.findViewById(R.id.gg_detail_title_icon);
		mIntroServer = (TextView) rootLayout.findViewById(R.id.gg_detail_title_intro_server);
		mPager = (ViewPager) rootLayout.findViewById(R.id.gg_detail_title_pager);
		mIndicateDot = (IndicateDot) rootLayout.findViewById(R.id.gg_detail_title_dot_layout);
		mTagLayout = (LinearLayout) rootLayout.findViewById(R.id.gg_detail_title_tag_layout);
	}

	private void initData() {
		// viewSnapshots_app must not be null; its size is used both for the dots and for the
		// pager.
		int dotSize = mItemTo.viewSnapshots_app.size();
		mIntroServer.setText(mItemTo.itemIntro);

		if (TextUtils.isNotEmpty(mItemTo.goodIcon)) {
			ImageLoader.bindIcon(mIcon, mItemTo.goodIcon);
		} else {
			ImageLoader.bindIcon(mIcon, mItemTo.gameLogo);
		}
		mIndicateDot.notifyData(dotSize);
		initTag();
		initPager(dotSize);

	}

	private void initTag() {
		if (mItemTo.icons != null) {
			Logger.i("testLayout", "gameDetailTitleView===>"+mItemTo.icons.size());
			// Runs backwards over icons, so the last icon in the list is placed first in the row;
			// each tag gets a right margin of space_size_5.
			for (int i = mItemTo.icons.size()-1; i >=0 ; i--) {
				Logger.i("testLayout", "gameDetailTitleView===>"+mItemTo.icons.get(i));
				// With a null root the inflated view has no layout params of its own, so they are
				// set by hand before it is added.
				ImageView tagIv = (ImageView) LayoutInflater.from(mContext).inflate(R.layout.tag, null);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				params.setMargins(0, 0, (int) getResources().getDimension(R.dimen.space_size_5), 0);
				tagIv.setLayoutParams(params);
				mTagLayout.addView(tagIv);
				ImageLoader.bindIcon(tagIv, mItemTo.icons.get(i), new Transformation() {

					@Override
					public Bitmap transform(Bitmap bmp) {
						return bmp;
					}

					@Override
					public String key() {
						return "key";
					}
				});
			}
		}
	}

	private void initPager(final int dotSize) {
		mListViews = new ArrayList<View>();
		// 只有2张或3张图时，重复填充到6页以便循环滑动
		int totalSize = dotSize;
		// Two or three pictures are repeated to fill six pages; e.g. three pictures give pages
		// showing 0,1,2,0,1,2. Any other count gives one page per picture, and zero gives none, so
		// the modulo below never runs on an empty list.
		totalSize = dotSize == 3 ? 6 : totalSize;
		totalSize = dotSize == 2 ? 6 : totalSize;

		for (int i = 0; i < totalSize; i++) {
			final int index = i;
			ImageView imageView = new ImageView(mContext);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			mListViews.add(imageView);
			ImageLoader.bindIcon(imageView, mItemTo.viewSnapshots_app.get(i % mItemTo.viewSnapshots_app.size()), DataConstant.defaultIconNullGame);
			imageView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, ViewPagerActivity.class);
					// Maps a repeated page back to its picture, e.g. page 4 of three pictures
					// opens position 4 % 3 = 1.
					if ((dotSize == 3) || (dotSize == 2)) {
						intent.putExtra("position", index % dotSize);
					} else {
						intent.putExtra("position", index);
					}
					// The cast needs viewSnapshots_app to be an ArrayList at runtime.
					intent.putStringArrayListExtra("picList", (ArrayList<String>) mItemTo.viewSnapshots_app);
					intent.putExtra("showSaveBtn", true);
					mContext.startActivity(intent);
				}
			});

		}
		mPager.setAdapter(new ViewPageAdapter(mListViews, true));
		if (!mListViews.isEmpty()) {
			// Starts at the largest multiple of the page count not above 800, so the first picture
			// is shown; e.g. six pages give 133 * 6 = 798.
			mPager.setCurrentItem(800 / mListViews.size() * mListViews.size());
		}
		mPager.setOnPageChangeListener(mOnPageChangeListener);
	}

	ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int position) {
			if (mItemTo.viewSnapshots_app.size() != 0) {
				// Maps the page position back to a picture index; e.g. with three pictures on six
				// pages, position 798 selects dot 798 % 3 = 0.
				mIndicateDot.select(position % mItemTo.viewSnapshots_app.size());
			}
		}
	};
}
