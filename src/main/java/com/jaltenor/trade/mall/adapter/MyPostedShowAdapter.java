/*
 * Shows a user's posted shows as a timeline built from a list of ShowDetailTO, which the
 * constructor and notifyData keep by reference. When the constructor's nickname matches the app's
 * current show nickname, position 0 becomes a header row with the user's avatar and an entry point
 * for posting. In that case the list element at index 0 is never bound; otherwise every position
 * shows a post. Each post row gets a thumbnail, a day/month label that is hidden when the day
 * repeats the previous row's, tagged content text and a picture count. Posting goes through
 * toPostingShowActivity, which makes sure a show nickname exists and publishing is allowed before
 * opening MyShowPostingActivity.
 */
package com.jaltenor.trade.mall.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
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
import com.jaltenor.trade.mall.data.to.ShowDetailTO;
import com.jaltenor.trade.mall.ui.MyShowFilterAndHotActivity;
import com.jaltenor.trade.mall.ui.MyShowPostingActivity;
import com.jaltenor.trade.mall.ui.MyShowPostingHeadActivity;
import com.jaltenor.trade.mall.ui.widget.SetInfoPopupWindow;
import com.jaltenor.trade.mall.util.DateUtil;
import com.jaltenor.trade.mall.util.ImageLoader;
import com.jaltenor.trade.mall.util.Logger;
import com.jaltenor.trade.mall.util.ShowDraftsUtil;
import com.jaltenor.trade.mall.util.ShowUtil;
import com.squareup.picasso.Transformation;

import java.util.ArrayList;
import java.util.List;

public class MyPostedShowAdapter extends BaseAdapter {

	private static final String TAG = MyPostedShowAdapter.class.getSimpleName();
	/** 我的秀场 */
	private List<ShowDetailTO> mList = new ArrayList<ShowDetailTO>();
	private Activity mActivity;
	/** 判断是我的秀场还是随机秀场:true 我的秀场，false 随机秀场 */
	private boolean mShowGameASelf;
	/** rootview用于弹出发布秀场昵称设置窗口 */
	private View mRootView;

	/**
	 * The thumbnail edge length for draft images and the row paddings are all read once from
	 * dimension resources in the constructor.
	 */
	private int mWidthSize;
	private int mPaddingHorizontal;
	private int mPaddingVertical;

	/**
	 * Placeholder shown while an image loads, taken from a transparent white colour resource.
	 */
	private Drawable mLoadingDrawable;

	public MyPostedShowAdapter(Activity activity, List<ShowDetailTO> list,
			View rootView, String nickname) {
		this.mActivity = activity;
		// mShowGameASelf is true only when nickname is non-empty and equals JaltenorApp's
		// showNickname. An empty or null nickname means the show belongs to another user.
		if (!TextUtils.isEmpty(nickname)) {
			if (nickname.equals(JaltenorApp.get().showNickname)) {
				mShowGameASelf = true;
			} else {
				mShowGameASelf = false;
			}
		} else {
			mShowGameASelf = false;
		}

		mRootView = rootView;

		// A null list keeps the initial empty list, so getCount and mList.get never see null.
		if (list != null) {
			this.mList = list;
		}

		mWidthSize = (int) mActivity.getResources().getDimension(
				R.dimen.space_size_150);
		mPaddingHorizontal = (int) mActivity.getResources().getDimension(
				R.dimen.space_size);
		mPaddingVertical = (int) mActivity.getResources().getDimension(
				R.dimen.space_size_8);

		mLoadingDrawable = mActivity.getResources().getDrawable(
				R.color.color_transparent_white);
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Rows are inflated only when convertView is null. Otherwise the cached holder is taken
		// from the tag, and the steps below reset its visibility and content.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mActivity).inflate(
					R.layout.my_posted_show_item, null);
			holder.day = (TextView) convertView
					.findViewById(R.id.my_posted_show_item_day);
			holder.month = (TextView) convertView
					.findViewById(R.id.my_posted_show_item_month);
			holder.img = (ImageView) convertView
					.findViewById(R.id.my_posted_show_item_img);
			holder.tag = (ImageView) convertView
					.findViewById(R.id.my_posted_show_item_tag);
			holder.headLayout = (RelativeLayout) convertView
					.findViewById(R.id.my_posted_show_item_head_layout);
			holder.headIcon = (ImageView) convertView
					.findViewById(R.id.my_posted_show_item_head);
			holder.randomshow = (LinearLayout) convertView
					.findViewById(R.id.my_posted_show_item_randomshow);
			holder.contentLayout = (RelativeLayout) convertView
					.findViewById(R.id.my_posted_show_item_content_layout);
			holder.content = (TextView) convertView
					.findViewById(R.id.my_posted_show_item_content);
			holder.num = (TextView) convertView
					.findViewById(R.id.my_posted_show_item_num);
			holder.headIconRequest = (ImageView) convertView
					.findViewById(R.id.my_posted_show_item_head_requesthead);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Position 0 in one's own show is the header row, where only the day label (reading
		// today), the avatar layout and the post entry are visible. For another user's show,
		// position 0 is an ordinary post row with extra top padding.
		if (position == 0) {
			if (mShowGameASelf) {
				holder.day.setVisibility(View.VISIBLE);
				holder.day.setText(mActivity.getResources().getString(
						R.string.home_my_show_today));
				holder.month.setVisibility(View.GONE);
				holder.img.setVisibility(View.GONE);
				holder.tag.setVisibility(View.GONE);
				holder.headLayout.setVisibility(View.VISIBLE);
				holder.randomshow.setVisibility(View.VISIBLE);
				holder.contentLayout.setVisibility(View.GONE);
				// The avatar is loaded from showMemberIconUrl unless that is empty or the literal
				// string "null". In that case ShowUtil draws an avatar from the nickname and
				// gender, and the request-avatar hint is shown.
				if (!TextUtils.isEmpty(JaltenorApp.get().showMemberIconUrl)
						&& !JaltenorApp.get().showMemberIconUrl.equals("null")) {
					int resize = (int) JaltenorApp.get().getResources()
							.getDimension(R.dimen.space_size_headicon_medium);
					ImageLoader.bindUserIcon(holder.headIcon,
							JaltenorApp.get().gender,
							JaltenorApp.get().showMemberIconUrl, resize);
					holder.headIconRequest.setVisibility(View.GONE);
				} else {
					ShowUtil.bindShow(holder.headIcon,
							JaltenorApp.get().showNickname,
							JaltenorApp.get().gender);
					holder.headIconRequest.setVisibility(View.VISIBLE);
				}
			} else {
				holder.month.setVisibility(View.VISIBLE);
				holder.img.setVisibility(View.VISIBLE);
				holder.tag.setVisibility(View.VISIBLE);
				holder.headLayout.setVisibility(View.GONE);
				holder.randomshow.setVisibility(View.GONE);
				holder.contentLayout.setVisibility(View.VISIBLE);
			}
			// Only position 0 gets top padding; later rows use 0 on top so that only one vertical
			// gap separates rows.
			convertView.setPadding(mPaddingHorizontal, mPaddingVertical,
					mPaddingHorizontal, mPaddingVertical);
		} else {
			holder.month.setVisibility(View.VISIBLE);
			holder.img.setVisibility(View.VISIBLE);
			holder.tag.setVisibility(View.VISIBLE);
			holder.headLayout.setVisibility(View.GONE);
			holder.randomshow.setVisibility(View.GONE);
			holder.contentLayout.setVisibility(View.VISIBLE);
			convertView.setPadding(mPaddingHorizontal, 0, mPaddingHorizontal,
					mPaddingVertical);
		}

		// Listeners are attached on every bind, so a recycled row always carries current ones.
		// They only take effect while the header layouts are visible.
		holder.headLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(mActivity,
						MyShowPostingHeadActivity.class);
				mActivity.startActivity(i);
			}
		});

		holder.randomshow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// An empty tag opens the posting screen with no preset tag.
				toPostingShowActivity("");
			}
		});

		// Post data is bound for every row except the own-show header, so in that case mList index
		// 0 is skipped and posts start at index 1.
		if (position != 0 || !mShowGameASelf) {
			final ShowDetailTO to = mList.get(position);
			if (to != null && to.pics != null && to.pics.size() > 0
					&& to.pics.get(0) != null) {
				// Drafts load from their local file as a square thumbnail of mWidthSize. Published
				// posts load the remote URL through a transformation that returns the bitmap
				// unchanged.
				if (to.isDraft) {
					ImageLoader.bindThumb(holder.img, to.pics.get(0).localUrl,
							mWidthSize, mWidthSize, mLoadingDrawable);
				} else {
					ImageLoader.bindIcon(holder.img, to.pics.get(0).url,
							mLoadingDrawable, new Transformation() {

								@Override
								public Bitmap transform(Bitmap source) {
									return source;
								}

								@Override
								public String key() {
									return "key";
								}
							});
				}

			}

			if (to != null) {
				String lastCreatedDate = "";
				// The previous row's date counts only if it differs from
				// ShowDraftsUtil.getTopDate(). Otherwise, and at position 0, lastCreatedDate stays
				// empty and the row is treated as the first of its day.
				if (position - 1 >= 0) {
					ShowDetailTO lastTo = mList.get(position - 1);
					if (lastTo != null
							&& !ShowDraftsUtil.getTopDate().equals(lastTo.createdDate)) {
						lastCreatedDate = lastTo.createdDate;
					}
				}
				if (TextUtils.isEmpty(lastCreatedDate)) {

					String[] currDateArr = to.createdDate.split(" ");
					String[] tempArr = currDateArr[0].split("-");
					// The date part must have at least three dash-separated parts. With fewer, the
					// day and month labels are left as this row already had them.
					if (tempArr.length >= 3) {
						// A row dated today shows the today text in the day label and hides the
						// month. At position 1 the day label is hidden instead, because in one's
						// own show the header at position 0 already reads today.
						if (DateUtil.isToday(currDateArr[0], to.currentTime)) {
							holder.day.setVisibility(View.VISIBLE);
							holder.month.setVisibility(View.GONE);
							/** 第一条数据是含有时间的以第二条为基准判断是否显示 */
							if (position == 1) {
								holder.day.setVisibility(View.GONE);
							} else {
								holder.day.setVisibility(View.VISIBLE);
								holder.day.setText(mActivity.getResources()
										.getString(R.string.home_my_show_today));
							}
						} else {
							// Older days show the third date part as the day and
							// DateUtil.getTimeLineDate as the month text; a date part of Y-M-07
							// shows 07.
							holder.day.setVisibility(View.VISIBLE);
							holder.month.setVisibility(View.VISIBLE);
							holder.day.setText(tempArr[2]);
							holder.month.setText(DateUtil.getTimeLineDate(
									currDateArr[0], to.currentTime));
						}
					}
				} else {
					String[] currDateArr = to.createdDate.split(" ");
					String[] lastDateArr = lastCreatedDate.split(" ");

					// For the same day as the previous row, the labels are made INVISIBLE rather
					// than GONE, so the row keeps the label column's space and stays aligned with
					// dated rows.
					if (currDateArr[0].equals(lastDateArr[0])) {
						holder.day.setVisibility(View.INVISIBLE);
						holder.month.setVisibility(View.INVISIBLE);
					} else {
						String[] tempArr = currDateArr[0].split("-");
						if (tempArr.length >= 3) {
							holder.day.setVisibility(View.VISIBLE);
							holder.month.setVisibility(View.VISIBLE);
							holder.day.setText(tempArr[2]);
							holder.month.setText(DateUtil.getTimeLineDate(
									currDateArr[0], to.currentTime));
						}
					}

				}
			}

			// Content is drawn with the my_show_posting_title tag text in blue, and its Runnable
			// opens MyShowFilterAndHotActivity filtered by this post's tag. A row with no content
			// is cleared so that a recycled row keeps no old text.
			if (to != null && !TextUtils.isEmpty(to.content)) {
				com.jaltenor.trade.mall.util.TextUtils.setText(holder.content,
						to.content,
						mActivity.getString(R.string.my_show_posting_title, to.tag),
						R.color.color_blue_45, true, new Runnable() {

							@Override
							public void run() {
								Intent intent = new Intent(mActivity,
										MyShowFilterAndHotActivity.class);
								intent.putExtra("tag", to.tag);
								mActivity.startActivity(intent);
							}
						});
			} else {
				holder.content.setText("");
			}

			if (to != null && to.pics != null) {
				// Exactly one picture hides the multi-picture marker and the count. Any other
				// size, zero included, shows the count string.
				if (to.pics.size() == 1) {
					holder.tag.setVisibility(View.GONE);
					holder.num.setVisibility(View.GONE);
				} else {
					holder.tag.setVisibility(View.VISIBLE);
					holder.num.setVisibility(View.VISIBLE);
					holder.num.setText(mActivity.getString(
							R.string.my_posted_show_item_num,
							to.pics.size()));
				}
			}

		}
		return convertView;
	}

	/**
	 * Opens the posting screen with the given tag once ShowUtil.requestShowCanPublish passes.
	 * Without a show nickname, it first calls ShowUtil.requestShowNickname. If the nickname is
	 * still empty after that, a SetInfoPopupWindow anchored to mRootView is shown, and its success
	 * callback opens the posting screen without the publish check.
	 */
	private void toPostingShowActivity(final String tag) {
		if (!TextUtils.isEmpty(JaltenorApp.showNickname)) {
			ShowUtil.requestShowCanPublish(mActivity, 2,
					new Runnable() {
						@Override
						public void run() {
							Intent showGameIntent = new Intent(mActivity,
									MyShowPostingActivity.class);
							showGameIntent.putExtra("tag", tag);
							mActivity.startActivity(showGameIntent);
						}

					});

		} else {
			ShowUtil.requestShowNickname(mActivity, new Runnable() {
				@Override
				public void run() {
					// The nickname is read again after the nickname request, because its current
					// value decides between the publish check and the popup.
					final String nickname = JaltenorApp.showNickname;
					if (!TextUtils.isEmpty(nickname)) {
						ShowUtil.requestShowCanPublish(mActivity,
								2, new Runnable() {
									@Override
									public void run() {
										Intent showGameIntent = new Intent(
												mActivity,
												MyShowPostingActivity.class);
										showGameIntent.putExtra("tag", tag);
										mActivity.startActivity(showGameIntent);
									}

								});
					} else {
						SetInfoPopupWindow popupWindow = new SetInfoPopupWindow(
								mActivity,
								new SetInfoPopupWindow.OnSetSuccessListener() {

									@Override
									public void onSuccess() {
										Intent showGameIntent = new Intent(
												mActivity,
												MyShowPostingActivity.class);
										showGameIntent.putExtra("tag", tag);
										mActivity.startActivity(showGameIntent);
									}
								});

						popupWindow.show(mRootView);
					}

				}
			});
		}
	}

	/**
	 * Child views of one post row, stored as the row's tag when it is first inflated.
	 */
	class ViewHolder {
		TextView day;
		TextView month;
		ImageView img;
		ImageView tag;
		RelativeLayout headLayout;
		ImageView headIcon;
		LinearLayout randomshow;
		RelativeLayout contentLayout;
		TextView content;
		TextView num;
		ImageView headIconRequest;
	}

	/**
	 * 更新数据
	 */
	public void notifyData(List<ShowDetailTO> list) {
		// A null list keeps the current data and only triggers a redraw.
		if (list != null) {
			this.mList = list;
		}
		Logger.i(TAG, "notifyData===" + mList.size());
		notifyDataSetChanged();
	}
}
