/*
 * Builds a vertical stack of rows from a list of SubregionLayoutTO, each row a SubregionImageView
 * with tappable regions plus a HomeSubtitle. The image is loaded through ImageLoader with a
 * Picasso Transformation that returns the bitmap unchanged but uses its size to set the row's
 * height once the download finishes.
 */
package com.jaltenor.trade.mall.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jaltenor.trade.mall.JaltenorApp;
import com.jaltenor.trade.mall.R;
import com.jaltenor.trade.mall.data.to.SubregionLayoutTO;
import com.jaltenor.trade.mall.util.ImageLoader;
import com.jaltenor.trade.mall.util.UiUtil;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Transformation;

import java.util.List;

public class SubregionLayout extends LinearLayout {

	public SubregionLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void notifyData(List<SubregionLayoutTO> list, Drawable img_feault) {
		// A null or empty list adds nothing. Rows are appended without removing existing children,
		// so calling this twice doubles the rows.
		if (list != null && list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				final SubregionLayoutTO to = list.get(i);
				final LinearLayout layout = (LinearLayout) LayoutInflater.from(
						getContext()).inflate(R.layout.home_subregion_layout,
						null);
				final SubregionImageView img = (SubregionImageView) layout
						.findViewById(R.id.subregion_layout_img);
				HomeSubtitle subtitle = (HomeSubtitle) layout
						.findViewById(R.id.subregion_layout_subtitle);
				// Temporary wrap-content height, used until the bitmap size is known.
				LayoutParams params = new LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				img.setLayoutParams(params);
				img.setScaleType(ImageView.ScaleType.FIT_XY);
				img.fillSubregionList(to.getSubList());
				ImageLoader.bindIcon(img, to.getUrl(), img_feault,
						new Transformation() {
							@Override
							public Bitmap transform(final Bitmap bitmap) {
								// Picasso calls transform off the main thread, so the layout
								// change is posted through the app object to run on the main
								// thread. The height comes from UiUtil.getSubregionHeigth using
								// the bitmap's width and height.
								JaltenorApp.get().post(new Runnable() {

									@Override
									public void run() {
										final int height = UiUtil
												.getSubregionHeigth(
														getContext(),
														bitmap.getWidth(),
														bitmap.getHeight());
										LayoutParams params = new LayoutParams(
												LayoutParams.MATCH_PARENT,
												height);
										img.setLayoutParams(params);
										img.invalidate();
										img.requestLayout();
										img.postInvalidate();
									}
								});
								return bitmap;
							};

							@Override
							public String key() {
								// Picasso uses this string as part of the cache key for
								// transformed results; it is the same for every row.
								return "key";
							}
						}, new Callback() {

							@Override
							public void onSuccess() {

							}

							@Override
							public void onError() {
							}
						});
				subtitle.notifyData(to.getContent(), to.getDes());
				addView(layout);
			}
		}
	}
}
