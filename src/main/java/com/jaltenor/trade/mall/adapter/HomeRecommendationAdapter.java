/*
 * Binds recommendation cards from an owned copy of a list to rows that share one layout. Each
 * getView reuses or inflates a row and sizes the background image area from the screen width and
 * any image dimensions already known. It then loads the image. The load writes the decoded size
 * back into the item and resizes the row, and it reports load time for the first few positions.
 * The rest of getView fills text, counts and the game icon, then shows or hides parts of the row
 * according to the item's type. The item bound to each holder is recorded so that resizes arriving
 * late can tell whether the row now shows a different item.
 */
package com.jaltenor.trade.mall.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltenor.trade.mall.JaltenorApp;
import com.jaltenor.trade.mall.R;
import com.jaltenor.trade.mall.constant.DataConstant;
import com.jaltenor.trade.mall.data.to.IndexCardListTO;
import com.jaltenor.trade.mall.ui.widget.WithClickEffectImageLayout;
import com.jaltenor.trade.mall.util.BitmapUtils;
import com.jaltenor.trade.mall.util.DateUtil;
import com.jaltenor.trade.mall.util.ImageLoader;
import com.jaltenor.trade.mall.util.Logger;
import com.jaltenor.trade.mall.util.UiUtil;
import com.jaltenor.trade.mall.util.UmengUtil;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Transformation;

import java.util.ArrayList;
import java.util.List;

public class HomeRecommendationAdapter extends BaseAdapter {
	private static final String TAG = HomeRecommendationAdapter.class
			.getSimpleName();
	private Activity mActivity;
	/**
	 * The adapter's own copy. The constructor and notifyData copy the caller's elements into it,
	 * so later edits to the caller's list are not shown until notifyData is called again.
	 */
	private List<IndexCardListTO> mList = new ArrayList<IndexCardListTO>();

	/**
	 * A null list leaves the adapter empty.
	 */
	public HomeRecommendationAdapter(Activity activity,
			List<IndexCardListTO> list) {
		this.mActivity = activity;
		if (list != null) {
			mList.clear();
			mList.addAll(list);
		}
	}

	/**
	 * A null list keeps the current contents but still triggers a refresh.
	 */
	public void notifyData(List<IndexCardListTO> list) {
		if (list != null) {
			mList.clear();
			mList.addAll(list);
		}
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	/**
	 * Returns null for every position; getView reads items straight from mList.
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		
		// Reuse assumes every convertView is a row inflated here and tagged with a ViewHolder,
		// since the adapter has a single view type.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mActivity).inflate(
					R.layout.home_recommendation_item, null);
			holder.notice = (TextView) convertView
					.findViewById(R.id.recommendation_item_notice);
			holder.img = (WithClickEffectImageLayout) convertView
					.findViewById(R.id.recommendation_item_img);
			holder.tagLayout = (LinearLayout) convertView
					.findViewById(R.id.recommendation_item_tag_layout);
			holder.tag1 = (TextView) convertView
					.findViewById(R.id.recommendation_item_tag1);
			holder.tag2 = (TextView) convertView
					.findViewById(R.id.recommendation_item_tag2);
			holder.vedio = (ImageView) convertView
					.findViewById(R.id.recommendation_item_vedio);
			holder.bgLayout = (RelativeLayout) convertView
					.findViewById(R.id.recommendation_item_bg_layout);
			holder.gameName = (TextView) convertView
					.findViewById(R.id.recommendation_item_game_name);
			holder.gameIcon = (ImageView) convertView
					.findViewById(R.id.recommendation_item_game_icon);
			holder.gameIconHide = convertView
					.findViewById(R.id.recommendation_item_game_icon_hide);
			holder.likeIcon = (ImageView) convertView
					.findViewById(R.id.recommendation_item_like_icon);
			holder.likeNum = (TextView) convertView
					.findViewById(R.id.recommendation_item_like_num);
			holder.reviewIcon = (ImageView) convertView
					.findViewById(R.id.recommendation_item_review_icon);
			holder.reviewNum = (TextView) convertView
					.findViewById(R.id.recommendation_item_review_num);
			holder.collectIcon = (ImageView) convertView
					.findViewById(R.id.recommendation_item_collect_icon);
			holder.collectNum = (TextView) convertView
					.findViewById(R.id.recommendation_item_collect_num);
			holder.title = (TextView) convertView
					.findViewById(R.id.recommendation_item_title);
			holder.content = (TextView) convertView
					.findViewById(R.id.recommendation_item_content);
			holder.date = (TextView) convertView
					.findViewById(R.id.recommendation_item_date);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final IndexCardListTO to = mList.get(position);
		// 图片
		int width=UiUtil.getScreenWidth(mActivity);
		// Sizes are known once an earlier load has written them into the item, so a recycled row
		// can take its final height before the image arrives. Otherwise a fixed height of 400 is
		// used until the load reports the real size.
		if(to.bgImageWidth>0 && to.bgImageHeight>0){
			int height= UiUtil.computeImageHeight(to.bgImageWidth, to.bgImageHeight, UiUtil.getScreenWidth(mActivity));
			holder.img.notifyParams(width,height, width,height);
		}else{
			holder.img.notifyParams(width,400, width,400);
		}
		// 推荐语
		if (!TextUtils.isEmpty(to.notice)) {
			holder.notice.setText(to.notice);
			holder.notice.setVisibility(View.VISIBLE);
		} else {
			holder.notice.setVisibility(View.GONE);
		}
		// Start of the interval that onSuccess reports for the first five positions.
		final long beforeLoadingTime=System.currentTimeMillis();
		Logger.i(TAG, "to.bgImage==" + to.bgImage + "  " + to.bgImageWidth);
		// Records which item now owns this holder so the posted resize below can detect that the
		// row was recycled.
		holder.boundTo = to;
		final ViewHolder itemHolder=holder;
		ImageLoader.bindIcon(holder.img.getImageView(), to.bgImage,
				DataConstant.defaultImg, new Transformation() {
					@Override
					public Bitmap transform(Bitmap bmp) {
						to.bgImageWidth = bmp.getWidth();
						to.bgImageHeight = bmp.getHeight();
						final int height = UiUtil.computeImageHeight(
								to.bgImageWidth, to.bgImageHeight,
								UiUtil.getScreenWidth(mActivity));
						Logger.i(
								TAG,
								"Transformation==transform "
										+ to.bgImageWidth + " "
										+ to.bgImageHeight);
						JaltenorApp.get().post(new Runnable() {
							public void run() {
								// If the holder was rebound to another item before this runs, the
								// resize is skipped so it cannot change the height of an unrelated
								// row.
								if (itemHolder.boundTo != to) {
									return;
								}
								itemHolder.img.notifyParams(UiUtil.getScreenWidth(mActivity), height,
										UiUtil.getScreenWidth(mActivity), height);
							}
						});
						return bmp;
					}

					@Override
					public String key() {
						return "key";
					}
				}, new Callback() {

					@Override
					public void onError() {
						Logger.i(TAG, "Callback==onError");
					}

					@Override
					public void onSuccess() {
						// Picasso calls this on the main thread after the image is set. The bitmap
						// is read back from the ImageView's drawable, which is expected to be a
						// BitmapDrawable, so the row can be resized at once.
						Bitmap bmp = ((BitmapDrawable) itemHolder.img.getImageView().getDrawable()).getBitmap();
						Logger.i(TAG, "Callback==onSuccess bgImageWidth="
								+ to.bgImageWidth);
						to.bgImageWidth = bmp.getWidth();
						to.bgImageHeight = bmp.getHeight();
						long afterLoadingTime=System.currentTimeMillis();
						final int height= UiUtil.computeImageHeight(to.bgImageWidth, to.bgImageHeight, UiUtil.getScreenWidth(mActivity));
						itemHolder.img.notifyParams(UiUtil.getScreenWidth(mActivity),height, UiUtil.getScreenWidth(mActivity),height);
						// Only positions 0 to 4 report their load time, which runs from just
						// before bindIcon until this success. Example: a start at 1000 ms and a
						// success at 1350 ms report 350.
						if (position < 5) {
							UmengUtil.statisticalLoadingImgTime(mActivity,to.bgImage,String.valueOf(to.bgImageWidth), String.valueOf(to.bgImageHeight),afterLoadingTime-beforeLoadingTime);
						}
					}
				});
		// 文
		holder.title.setText(to.title);
		if (!TextUtils.isEmpty(to.subTitle)) {
			holder.content.setText(to.subTitle);
			holder.content.setVisibility(View.VISIBLE);
		} else {
			holder.content.setVisibility(View.GONE);
		}
		// Pinned items show a fixed label instead of a date. Other items append ":00" to
		// publishDate and pass it with the item's currentTime to DateUtil.conversionDate.
		if (to.isTop) {
			holder.date.setText("置顶");
		} else {
			holder.date.setText(DateUtil.conversionDate(to.publishDate + ":00",
					to.currentTime));
		}
		holder.likeNum.setText(String.valueOf(to.upCnt));
		holder.reviewNum.setText(String.valueOf(to.commentCnt));
		// The collect count shows pvCnt.
		holder.collectNum.setText(String.valueOf(to.pvCnt));
		holder.gameName.setText(to.gameName);

		// With no icon URL the transparent resource is bound, so a recycled row does not keep the
		// previous item's icon.
		if (TextUtils.isEmpty(to.gameIcon)) {
			holder.gameIcon.setVisibility(View.GONE);
			holder.gameIconHide.setVisibility(View.GONE);
			ImageLoader.bindImageResource(holder.gameIcon,
					R.drawable.bg_transparent);
		} else {
			ImageLoader.bindIcon(holder.gameIcon, to.gameIcon,
					new Transformation() {
						@Override
						public Bitmap transform(Bitmap source) {
							// Rounds the corners with a radius from a dimension resource. The
							// source bitmap is recycled only when a new bitmap was made, because
							// the returned one is the only one used afterwards.
							Bitmap bitmap = BitmapUtils.toRoundCornerImage(
									source, (int) mActivity.getResources()
											.getDimension(R.dimen.space_size_15));
							if (bitmap != source) {
								source.recycle();
							}
							return bitmap;
						}

						@Override
						public String key() {
							return "key";
						}
					});
			// The type switch below runs afterwards and can hide these again. For example, type 4
			// hides the game icon even when a URL is present.
			holder.gameIcon.setVisibility(View.VISIBLE);
			holder.gameIconHide.setVisibility(View.VISIBLE);
		}
		// Each known type sets the visibility of every toggled view, so a recycled row does not
		// carry over the previous card's layout. Example: type 2 shows both tags and the collect
		// count but hides the like and review counts. Any type outside 1 to 8 keeps whatever
		// visibility the recycled row had.
		switch (to.type) {
		case 1:
			holder.tagLayout.setVisibility(View.VISIBLE);
			holder.tag1.setVisibility(View.GONE);
			holder.tag2.setVisibility(View.VISIBLE);
			holder.vedio.setVisibility(View.GONE);
			holder.likeIcon.setVisibility(View.GONE);
			holder.likeNum.setVisibility(View.GONE);
			holder.reviewIcon.setVisibility(View.GONE);
			holder.reviewNum.setVisibility(View.GONE);
			holder.collectIcon.setVisibility(View.GONE);
			holder.collectNum.setVisibility(View.GONE);
			holder.gameName.setVisibility(View.VISIBLE);
			holder.gameIcon.setVisibility(View.VISIBLE);
			holder.gameIconHide.setVisibility(View.VISIBLE);
			holder.tag2.setText(to.tagTitle);
			holder.tagLayout.setBackgroundDrawable(mActivity.getResources()
					.getDrawable(R.drawable.bg_recommendation_item_tag01));
			holder.bgLayout.setVisibility(View.VISIBLE);
			break;
		case 2:
			holder.tagLayout.setVisibility(View.VISIBLE);
			holder.tag1.setVisibility(View.VISIBLE);
			holder.tag2.setVisibility(View.VISIBLE);
			holder.vedio.setVisibility(View.GONE);
			holder.likeIcon.setVisibility(View.GONE);
			holder.likeNum.setVisibility(View.GONE);
			holder.reviewIcon.setVisibility(View.GONE);
			holder.reviewNum.setVisibility(View.GONE);
			holder.collectIcon.setVisibility(View.VISIBLE);
			holder.collectNum.setVisibility(View.VISIBLE);
			holder.gameName.setVisibility(View.VISIBLE);
			holder.gameIcon.setVisibility(View.VISIBLE);
			holder.gameIconHide.setVisibility(View.VISIBLE);
			holder.tag2.setText(to.tagTitle);
			holder.tagLayout.setBackgroundDrawable(mActivity.getResources()
					.getDrawable(R.drawable.bg_recommendation_item_tag02));
			holder.bgLayout.setVisibility(View.VISIBLE);
			break;
		case 3:
			holder.tagLayout.setVisibility(View.GONE);
			holder.tag1.setVisibility(View.GONE);
			holder.tag2.setVisibility(View.GONE);
			holder.vedio.setVisibility(View.VISIBLE);
			holder.likeIcon.setVisibility(View.VISIBLE);
			holder.likeNum.setVisibility(View.VISIBLE);
			holder.reviewIcon.setVisibility(View.VISIBLE);
			holder.reviewNum.setVisibility(View.VISIBLE);
			holder.collectIcon.setVisibility(View.GONE);
			holder.collectNum.setVisibility(View.GONE);
			holder.gameName.setVisibility(View.VISIBLE);
			holder.gameIcon.setVisibility(View.VISIBLE);
			holder.gameIconHide.setVisibility(View.VISIBLE);
			holder.bgLayout.setVisibility(View.VISIBLE);
			break;
		case 4:
			holder.tagLayout.setVisibility(View.VISIBLE);
			holder.tag1.setVisibility(View.GONE);
			holder.tag2.setVisibility(View.VISIBLE);
			holder.vedio.setVisibility(View.GONE);
			holder.likeIcon.setVisibility(View.VISIBLE);
			holder.likeNum.setVisibility(View.VISIBLE);
			holder.reviewIcon.setVisibility(View.VISIBLE);
			holder.reviewNum.setVisibility(View.VISIBLE);
			holder.collectIcon.setVisibility(View.GONE);
			holder.collectNum.setVisibility(View.GONE);
			holder.gameName.setVisibility(View.GONE);
			holder.gameIcon.setVisibility(View.GONE);
			holder.gameIconHide.setVisibility(View.GONE);
			holder.tag2.setText(to.tagTitle);
			holder.tagLayout.setBackgroundDrawable(mActivity.getResources()
					.getDrawable(R.drawable.bg_recommendation_item_tag03));
			holder.bgLayout.setVisibility(View.VISIBLE);
			break;
		case 5:
			holder.tagLayout.setVisibility(View.VISIBLE);
			holder.tag1.setVisibility(View.GONE);
			holder.tag2.setVisibility(View.VISIBLE);
			holder.vedio.setVisibility(View.GONE);
			holder.likeIcon.setVisibility(View.GONE);
			holder.likeNum.setVisibility(View.GONE);
			holder.reviewIcon.setVisibility(View.GONE);
			holder.reviewNum.setVisibility(View.GONE);
			holder.collectIcon.setVisibility(View.GONE);
			holder.collectNum.setVisibility(View.GONE);
			holder.gameName.setVisibility(View.GONE);
			holder.gameIcon.setVisibility(View.GONE);
			holder.gameIconHide.setVisibility(View.GONE);
			holder.tag2.setText(to.tagTitle);
			holder.tagLayout.setBackgroundDrawable(mActivity.getResources()
					.getDrawable(R.drawable.bg_recommendation_item_tag04));
			holder.bgLayout.setVisibility(View.GONE);
			break;
		case 6:
			holder.tagLayout.setVisibility(View.VISIBLE);
			holder.tag1.setVisibility(View.GONE);
			holder.tag2.setVisibility(View.VISIBLE);
			holder.vedio.setVisibility(View.GONE);
			holder.likeIcon.setVisibility(View.GONE);
			holder.likeNum.setVisibility(View.GONE);
			holder.reviewIcon.setVisibility(View.GONE);
			holder.reviewNum.setVisibility(View.GONE);
			holder.collectIcon.setVisibility(View.GONE);
			holder.collectNum.setVisibility(View.GONE);
			holder.gameName.setVisibility(View.GONE);
			holder.gameIcon.setVisibility(View.GONE);
			holder.gameIconHide.setVisibility(View.GONE);
			holder.tag2.setText(to.tagTitle);
			holder.tagLayout.setBackgroundDrawable(mActivity.getResources()
					.getDrawable(R.drawable.bg_recommendation_item_tag05));
			holder.bgLayout.setVisibility(View.GONE);
			break;
		case 7:
			holder.tagLayout.setVisibility(View.GONE);
			holder.tag1.setVisibility(View.GONE);
			holder.tag2.setVisibility(View.GONE);
			holder.vedio.setVisibility(View.GONE);
			holder.likeIcon.setVisibility(View.GONE);
			holder.likeNum.setVisibility(View.GONE);
			holder.reviewIcon.setVisibility(View.GONE);
			holder.reviewNum.setVisibility(View.GONE);
			holder.collectIcon.setVisibility(View.GONE);
			holder.collectNum.setVisibility(View.GONE);
			holder.gameName.setVisibility(View.GONE);
			holder.gameIcon.setVisibility(View.GONE);
			holder.gameIconHide.setVisibility(View.GONE);
			holder.bgLayout.setVisibility(View.GONE);
			break;
		case 8:
			holder.tagLayout.setVisibility(View.VISIBLE);
			holder.tag1.setVisibility(View.GONE);
			holder.tag2.setVisibility(View.VISIBLE);
			holder.vedio.setVisibility(View.GONE);
			holder.likeIcon.setVisibility(View.GONE);
			holder.likeNum.setVisibility(View.GONE);
			holder.reviewIcon.setVisibility(View.GONE);
			holder.reviewNum.setVisibility(View.GONE);
			holder.collectIcon.setVisibility(View.GONE);
			holder.collectNum.setVisibility(View.GONE);
			holder.gameName.setVisibility(View.GONE);
			holder.gameIcon.setVisibility(View.GONE);
			holder.gameIconHide.setVisibility(View.GONE);
			holder.bgLayout.setVisibility(View.GONE);
			holder.tag2.setText(to.tagTitle);
			break;

		default:
			break;
		}
		return convertView;
	}

	class ViewHolder {
		TextView notice;
		WithClickEffectImageLayout img;
		LinearLayout tagLayout;
		TextView tag1;
		TextView tag2;
		ImageView vedio;
		RelativeLayout bgLayout;
		TextView gameName;
		ImageView gameIcon;
		View gameIconHide;
		ImageView likeIcon;
		TextView likeNum;
		ImageView reviewIcon;
		TextView reviewNum;
		ImageView collectIcon;
		TextView collectNum;
		TextView title;
		TextView content;
		TextView date;
		/**
		 * The item last bound to this holder. The image transform's posted resize compares against
		 * it.
		 */
		IndexCardListTO boundTo;
	}

}
