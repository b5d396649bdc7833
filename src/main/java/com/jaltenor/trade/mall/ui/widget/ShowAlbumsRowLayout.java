/*
 * Shows one row of up to three album pictures separated by spacer views, and opens a full-screen
 * viewer when one is tapped. ShowAlbumsLayout calls setData with the whole picture list and this
 * row's slice; setData sizes the cells and spacers, sets visibility by slice size and binds each
 * picture through bindImage. bindImage loads from the local file when it exists and from the url
 * otherwise, and for a lone picture resizes image1 to fit rowWidth. The full list kept in pics
 * lets the click handler pass every picture path and the tapped index to ViewPagerActivity.
 */
package com.jaltenor.trade.mall.ui.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jaltenor.trade.mall.R;
import com.jaltenor.trade.mall.data.to.ShowPicTO;
import com.jaltenor.trade.mall.ui.ViewPagerActivity;
import com.jaltenor.trade.mall.util.FileUtils;
import com.jaltenor.trade.mall.util.ImageLoader;
import com.jaltenor.trade.mall.util.Logger;
import com.jaltenor.trade.mall.util.ScreenUtils;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Transformation;

import java.util.ArrayList;
import java.util.List;

/**
 * ShowAlbumsLayout中的一行布局文件
 */
public class ShowAlbumsRowLayout extends LinearLayout {
	/**
	 * Gray drawable shown while a network image loads.
	 */
	private Drawable placeholder;
	private View line1;//第一条分割线
	private View line2;//第二条分割线
	ShowAlbumsImageView image1;//第一张图片
	private ShowAlbumsImageView image2;//第二张
	private ShowAlbumsImageView image3;//第三张
	/**
	 * Total width from the parent layout; computeImageSize uses it as the bounding box for a
	 * single picture.
	 */
	private int rowWidth = 0;//一行的宽度，用于计算图片大小
	/**
	 * Side of the square cell used for each picture when the row is not in single-picture mode.
	 */
	private int imageSize = 0;//一行中图片默认的大小
	
	/**
	 * The parent's full picture list, not just this row's slice, so the viewer can page through
	 * every picture.
	 */
	List pics = null;//总图片路径

	public ShowAlbumsRowLayout(Context context) {
		super(context);
		setOrientation(LinearLayout.HORIZONTAL);
		setBackgroundColor(getResources().getColor(R.color.color_white));
		placeholder = context.getResources().getDrawable(R.color.color_gray_f2);
		initViews();
	}

	private void initViews() {
		LinearLayout lay = (LinearLayout) LayoutInflater.from(getContext())
				.inflate(R.layout.show_albums_row_layout, this);
		image1 = (ShowAlbumsImageView) lay
				.findViewById(R.id.show_albums_row_iv1);
		image2 = (ShowAlbumsImageView) lay
				.findViewById(R.id.show_albums_row_iv2);
		image3 = (ShowAlbumsImageView) lay
				.findViewById(R.id.show_albums_row_iv3);
		line1 = lay.findViewById(R.id.show_albums_row_line1);
		line2 = lay.findViewById(R.id.show_albums_row_line2);
	}

	/**
	 * @param imageview
	 *            图片控件
	 * @param picData
	 *            图片实体类
	 * @param showOneImage
	 *            是否只有一张图片，是的话按图片尺寸显示
	 */
	private void bindImage(final ShowAlbumsImageView imageview, final ShowPicTO picData,
			final boolean showOneImage) {
		// A null picture hides the cell; setData passes null for unused slots.
		if (imageview == null)
			return;
		if (picData == null) {
			imageview.setVisibility(View.GONE);
			return;
		}
		ImageView iv = imageview.getImageView();
		// The local copy is used only when its path is non-empty and the file exists; otherwise
		// the picture loads from its url.
		boolean hasLocalFile = !(TextUtils.isEmpty(picData.localUrl)) && FileUtils.exists(picData.localUrl);
		if (hasLocalFile) {
			// Single-picture mode reads the local file's size and fits image1 to it; setData
			// passes showOneImage as true only when binding image1, so resizing image1 here
			// matches the view being loaded.
			if (showOneImage) {
				int[] whs = ScreenUtils
						.getLocalImageSize(getContext(), picData.localUrl);
				int[] wh = computeImageSize(whs[0], whs[1]);
				image1.setSize(wh[0], wh[1]);
				ImageLoader.loadResized(iv, picData.localUrl,
						wh[0], wh[1], getResources()
										.getDrawable(R.color.color_gray_e7));
			} else {
				ImageLoader.loadResized(iv,
						picData.localUrl, imageSize, imageSize,
						getResources().getDrawable(R.color.color_gray_e7));
			}

		} else {
			// With no local file, the width and height carried on the picture size image1 before
			// loading; zero values fall back to the defaults inside computeImageSize.
			if (showOneImage) {
				int[] wh = computeImageSize(picData.width,
						picData.height);
				image1.setSize(wh[0], wh[1]);
			}
			// 设置默认
			ImageLoader.loadWithCallback(iv, picData.url,
					placeholder, new Transformation() {
						// Identity transformation with a constant key, passed to
						// ImageLoader.loadWithCallback.
						@Override
						public Bitmap transform(Bitmap bm) {
							return bm;
						}

						@Override
						public String key() {
							return "key";
						}
					}, new Callback() {

						// After a download, image1 is resized from the bitmap only in
						// single-picture mode and only when the picture lacked a positive width
						// and height, since otherwise it was already sized before loading.
						@Override
						public void onSuccess() {
							Bitmap bitmap = ((BitmapDrawable) iv.getDrawable()).getBitmap();
							if (!showOneImage)
								return;
							if (picData.width > 0
									&& picData.height > 0)
								return;
							// 没有图片尺寸时按下载的图片计算大小
							int[] wh = computeImageSize(bitmap.getWidth(),
									bitmap.getHeight());
							image1.setSize(wh[0], wh[1]);
						}

						@Override
						public void onError() {
						}
					});
		}
		// The click handler is set for local and network pictures alike, and hasLocalFile picks
		// which path list the viewer receives.
		albumAdapterClick(imageview, hasLocalFile, picData);		
	}

	private void albumAdapterClick(final ShowAlbumsImageView imageview,
			final boolean hasLocalFile, final ShowPicTO picData) {
		
		imageview.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 打开大图浏览页面
				Intent intent = new Intent(getContext(),
						ViewPagerActivity.class);
				// Stays 0 if the tapped picture is not matched in pics.
				int position = 0;
				// Local mode keeps one entry per picture, with "-1" for any that lacks a local
				// file, so list indices line up with pics; position is the index whose localUrl
				// equals the tapped one, the last such index if paths repeat.
				if (hasLocalFile) {
					ArrayList<String> localPath = new ArrayList<String>();
					for (int i = 0; i < pics.size(); i++) {
						ShowPicTO item = (ShowPicTO) pics.get(i);
						if (!TextUtils.isEmpty(item.localUrl) && FileUtils.exists(item.localUrl)) {
							localPath.add(item.localUrl);
							if (item.localUrl.equals(picData.localUrl)) {
								position = i;
							}
						} else {
							localPath.add("-1");
						}
					}
					intent.putStringArrayListExtra("picList",
							localPath);
					intent.putExtra("localImage", true);
				} else {
					// Network mode lists originalUrl values and skips null entries; position is
					// the index in pics of the item whose originalUrl equals the tapped one.
					ArrayList<String> netPath = new ArrayList<String>();
					for (int i = 0; i < pics.size(); i++) {
						if (pics.get(i) == null) {
							continue;
						} else {
							ShowPicTO item = (ShowPicTO) pics.get(i);
							if (item.originalUrl
									.equals(picData.originalUrl)) {
								position = i;
							}
							netPath.add(item.originalUrl);
						}
					}
					intent.putStringArrayListExtra("picList",
							netPath);
				}
				// The viewer receives the path list as picList, the start index as position and
				// showSaveBtn as true, and localImage only in local mode.
				intent.putExtra("position", position);
				intent.putExtra("showSaveBtn", true);
				getContext().startActivity(intent);
			}
		});
	}

	// 计算图片的长和宽
	final int[] computeImageSize(int width, int height) {
		// Example: a rowWidth of 600 gives a 600 by 400 default box, and a picture reported as 0
		// by 0 becomes 600 by 400 before ScreenUtils.fitSize computes the final size against that
		// box.
		int defaultWidth = rowWidth;
		int defaultHeight = 2 * rowWidth / 3;
		width = width == 0 ? defaultWidth : width;
		height = height == 0 ? defaultHeight : height;
		int[] wh = ScreenUtils.fitSize(width, height, defaultWidth,
				defaultHeight);
		Logger.i("testLayoutsss", width + "-" + height + "  "
				+ defaultWidth + "-" + defaultHeight + "  " + wh[0] + "-" + wh[1]);
		return wh;

	}

	/**
	 * 设置一行的数据
	 * 
	 * @param pics
	 *            总图片路径
	 * @param rowItems
	 *            该行的图片
	 * @param imageSize
	 *            默认每个item的边长
	 * @param spacing
	 *            间距
	 * @param showOneImage
	 *            是否只显示一张图片
	 * @param totalWidth
	 *            总共宽度
	 */
	public void setData(List pics, List rowItems, int imageSize, int spacing, boolean showOneImage, int totalWidth) {
		// A null slice or null list hides the whole row; ShowAlbumsLayout passes null for rows it
		// does not need.
		if (rowItems == null || pics == null) { // hide album
			this.setVisibility(View.GONE);
			return;
		}
		// Stored before binding, because bindImage, computeImageSize and the click handler read
		// these fields.
		this.pics = pics;
		this.imageSize = imageSize;
		this.rowWidth = totalWidth;
		// 属性
		LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) this.getLayoutParams();
		param.width = LayoutParams.WRAP_CONTENT;
		param.height = LayoutParams.WRAP_CONTENT;
		param.setMargins(0, spacing, 0, 0);
		this.setLayoutParams(param);
		// All three cells are made square at imageSize even when some are hidden; a single-picture
		// bind may then resize image1.
		image1.setImageViewLayoutParams(imageSize);
		image2.setImageViewLayoutParams(imageSize);
		image3.setImageViewLayoutParams(imageSize);
		// Each spacer is spacing wide and imageSize tall, forming the gaps between cells.
		LinearLayout.LayoutParams pm1 = (LinearLayout.LayoutParams) line1
				.getLayoutParams();
		pm1.width = spacing;
		pm1.height = imageSize;
		line1.setLayoutParams(pm1);
		LinearLayout.LayoutParams pm2 = (LinearLayout.LayoutParams) line2
				.getLayoutParams();
		pm2.width = spacing;
		pm2.height = imageSize;
		line2.setLayoutParams(pm2);

		// 获取该行的item的个数
		int size = rowItems.size();
		// Each non-empty case sets the row, every cell and both spacers visible or gone, because
		// rows are reused between binds. Only a one-item row passes showOneImage through; rows of
		// two or three always use square cells.
		switch (size) {
		case 0: {
			this.setVisibility(View.GONE);
			break;
		}
		case 1: {
			this.setVisibility(View.VISIBLE);
			image1.setVisibility(View.VISIBLE);
			image2.setVisibility(View.GONE);
			image3.setVisibility(View.GONE);
			line1.setVisibility(View.GONE);
			line2.setVisibility(View.GONE);
			bindImage(image1, (ShowPicTO) rowItems.get(0), showOneImage);
			bindImage(image2, null, false);
			bindImage(image3, null, false);
			break;
		}
		case 2: {
			this.setVisibility(View.VISIBLE);
			image1.setVisibility(View.VISIBLE);
			image2.setVisibility(View.VISIBLE);
			image3.setVisibility(View.GONE);
			line1.setVisibility(View.VISIBLE);
			line2.setVisibility(View.GONE);
			bindImage(image1, (ShowPicTO) rowItems.get(0), false);
			bindImage(image2, (ShowPicTO) rowItems.get(1), false);
			bindImage(image3, null, false);
			break;
		}
		case 3: {
			this.setVisibility(View.VISIBLE);
			image1.setVisibility(View.VISIBLE);
			image2.setVisibility(View.VISIBLE);
			image3.setVisibility(View.VISIBLE);
			line1.setVisibility(View.VISIBLE);
			line2.setVisibility(View.VISIBLE);
			bindImage(image1, (ShowPicTO) rowItems.get(0), false);
			bindImage(image2, (ShowPicTO) rowItems.get(1), false);
			bindImage(image3, (ShowPicTO) rowItems.get(2), false);
			break;
		}

		}
	}
}
