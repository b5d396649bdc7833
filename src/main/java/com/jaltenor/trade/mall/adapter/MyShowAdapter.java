/*
 * Renders a list of show posts, each a ShowDetailTO, as rows in a list view. Each row has an
 * author header with a follow button, text that folds at two lines, like and comment counts with a
 * liker line, comments, pictures, delete and share buttons, and a repost control for drafts. The
 * adapter keeps the caller's list by reference, so ShowUtil request helpers that receive mList and
 * the hosting screen see and change the same data. Click handlers store the tapped show, comment
 * and member through setCurrClickIds before posting mSendCommentRunnable, and the host reads them
 * back through getShowTo, getCommentTo and getMemberTo. mCurrIsUpedHasClickShowId is cleared by
 * most row interactions and switches a liked row's count to a cancel-like label.
 */
package com.jaltenor.trade.mall.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltenor.trade.mall.JaltenorApp;
import com.jaltenor.trade.mall.R;
import com.jaltenor.trade.mall.data.to.ShowCommentTO;
import com.jaltenor.trade.mall.data.to.ShowDetailTO;
import com.jaltenor.trade.mall.data.to.ShowMemberTO;
import com.jaltenor.trade.mall.net.UriHelper;
import com.jaltenor.trade.mall.ui.MyPostedShowActivity;
import com.jaltenor.trade.mall.ui.MyShowFilterAndHotActivity;
import com.jaltenor.trade.mall.ui.widget.BaseDialog;
import com.jaltenor.trade.mall.ui.widget.BaseDialog.INPUT;
import com.jaltenor.trade.mall.ui.widget.MyShowAlbumsLayout;
import com.jaltenor.trade.mall.ui.widget.MyShowCommentLayout;
import com.jaltenor.trade.mall.ui.widget.MyShowDraftsLayout;
import com.jaltenor.trade.mall.ui.widget.MyShowItemLayout;
import com.jaltenor.trade.mall.ui.widget.MyShowUserSymbolLayout;
import com.jaltenor.trade.mall.ui.widget.SetInfoPopupWindow;
import com.jaltenor.trade.mall.ui.widget.SetInfoPopupWindow.OnSetSuccessListener;
import com.jaltenor.trade.mall.ui.widget.SharePopupWindow;
import com.jaltenor.trade.mall.util.DateUtil;
import com.jaltenor.trade.mall.util.ImageLoader;
import com.jaltenor.trade.mall.util.Logger;
import com.jaltenor.trade.mall.util.ShowDraftsUtil;
import com.jaltenor.trade.mall.util.ShowUtil;
import com.jaltenor.trade.mall.util.SuperToast;
import com.jaltenor.trade.mall.util.UpLoadShowUtil;

import java.util.ArrayList;
import java.util.List;

public class MyShowAdapter extends BaseAdapter {
	private static final String TAG = MyShowAdapter.class.getSimpleName();
	/**
	 * Starts as an empty list so getCount and getView work when the constructor gets null. A
	 * non-null list passed in replaces it by reference and is not copied.
	 */
	private List<ShowDetailTO> mList = new ArrayList<ShowDetailTO>();
	private Activity mActivity;
	private Runnable mSendCommentRunnable;
	private Runnable mChangeLineRunnable;
	/**
	 * These three fields are written only by setCurrClickIds and read by the host through the
	 * getters after a send-comment runnable fires.
	 */
	private ShowDetailTO mCurrClickShowDetailTo = null;
	private ShowCommentTO mCurrClickCommentTo = null;
	private ShowMemberTO mCurrMemberTo = null;
	private View mRootView;
	/**
	 * Id of the show whose like label reads as cancel-like. Every reset in this class uses -1 to
	 * mean no such show.
	 */
	private long mCurrIsUpedHasClickShowId = -1;
	private MyShowItemLayout mMyShowItemLayout;
	/**
	 * When false, the follow button is hidden on every row, whatever the author.
	 */
	private boolean mIsShowAddFriend = true;
	/**
	 * Passed unchanged to ShowUtil.requestAddFriend as its last argument.
	 */
	private String mFallowSource;
	/**
	 * When set, a tag click inside the post text posts this runnable instead of opening
	 * MyShowFilterAndHotActivity.
	 */
	private Runnable mContentClickRunnable; 
	
	public MyShowAdapter(Activity activity,
			MyShowItemLayout myShowItemLayout,
			List<ShowDetailTO> list, 
			Runnable sendCommentRunnable,
			Runnable changeLineRunnable,
			View rootView,
			String fallowSource ,
			Runnable contentClickRunnable ) {
		
		mFallowSource = fallowSource;
		
		mMyShowItemLayout = myShowItemLayout;
		mRootView = rootView;
		mActivity  = activity;
		mSendCommentRunnable = sendCommentRunnable;
		mChangeLineRunnable = changeLineRunnable;
		mContentClickRunnable = contentClickRunnable;
		
		// A null list keeps the initial empty list rather than storing null.
		if (list != null) {
			this.mList = list;
		}
	}
	
	public void setIsShowAddFriend(boolean isShow) {
		mIsShowAddFriend = isShow;
	}
	
	/**
	 * A null list keeps the current data, but the views are still refreshed.
	 */
	public void notifyData(List<ShowDetailTO> list) {
		Logger.i("adapter","notifyData=list=>"+(list == null ? 0 : list.size()));
		if (list != null) {
			this.mList = list;
		}
		this.notifyDataSetChanged();
	}
	
	/**
	 * The comment and member are stored every time, but the show is replaced only on an id match.
	 * For example, with shows 5 and 7 in the list, a call with id 9 leaves the previously stored
	 * show in place.
	 */
	public void setCurrClickIds(long showId ,ShowCommentTO commentTo, ShowMemberTO memberTo) {
		mCurrClickCommentTo = commentTo;
		mCurrMemberTo = memberTo;
		if (mList != null) {
			for (int i = 0; i < mList.size(); i++) {
				ShowDetailTO to = mList.get(i);
				if (to.id == showId) {
					mCurrClickShowDetailTo = to;
					break;
				}
			}
		}
	}

	public ShowDetailTO getShowTo(){
		return mCurrClickShowDetailTo;
	}
	
	public ShowCommentTO getCommentTo(){
		return mCurrClickCommentTo;
	}

	public ShowMemberTO getMemberTo(){
		return mCurrMemberTo;
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	/**
	 * Always null, so the data has to be read through getAdapterList() rather than through
	 * getItem.
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		// The row id is the position, not the show's id.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Logger.i(TAG, TAG + "getView=position="+position);
		final ViewHolder holder;
		// The holder is built once per inflated row and kept as the view's tag, so a recycled row
		// skips every findViewById call.
		if(convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mActivity).inflate(R.layout.my_show_item, null);
			holder.draftLayout = (MyShowDraftsLayout)convertView.findViewById(R.id.my_show_item_failed_layout);
			holder.mainLayout = (FrameLayout)convertView.findViewById(R.id.my_show_item_layout);
			holder.date = (TextView)convertView.findViewById(R.id.my_show_item_date);
			holder.infoLayout = (RelativeLayout)convertView.findViewById(R.id.my_show_item_info_layout);
			holder.iconLayout = (RelativeLayout)convertView.findViewById(R.id.my_show_item_icon_layout);
			holder.icon = (ImageView)convertView.findViewById(R.id.my_show_item_icon);
			holder.iconTag = (ImageView)convertView.findViewById(R.id.my_show_item_icon_tag); 
			holder.name = (TextView)convertView.findViewById(R.id.my_show_item_name);
			holder.symbolLayout = (MyShowUserSymbolLayout)convertView.findViewById(R.id.my_show_item_symbol_layout);
			holder.fallowLayout = (LinearLayout)convertView.findViewById(R.id.my_show_item_fallow_layout);
			holder.fallowStatus = (ImageView)convertView.findViewById(R.id.my_show_item_fallow_status);
			holder.fallowTv = (TextView)convertView.findViewById(R.id.my_show_item_fallow);
			holder.shareBtn=(RelativeLayout)convertView.findViewById(R.id.my_show_item_share_btn);
			holder.content = (TextView)convertView.findViewById(R.id.my_show_item_content);
			holder.contentHint = (TextView)convertView.findViewById(R.id.my_show_item_content_hint);
			holder.viewAll = (TextView)convertView.findViewById(R.id.my_show_item_wiew_all);
			holder.halfLayout = (LinearLayout)convertView.findViewById(R.id.my_show_item_half_layout);
			holder.upTotalLayout = (LinearLayout)convertView.findViewById(R.id.my_show_item_like_total_layout);
			holder.upTotalLine = convertView.findViewById(R.id.my_show_item_like_total_line);
			holder.upTotal = (TextView)convertView.findViewById(R.id.my_show_item_like_total);
			holder.deleteBtn = (LinearLayout)convertView.findViewById(R.id.my_show_item_delete_layout);
			holder.line = convertView.findViewById(R.id.my_show_item_line);
			holder.likeBtn = (LinearLayout)convertView.findViewById(R.id.my_show_item_like);
			holder.likeIcon = (ImageView)convertView.findViewById(R.id.my_show_item_like_icon);
			holder.likeNum = (TextView)convertView.findViewById(R.id.my_show_item_like_num);
			holder.commentBtn = (LinearLayout)convertView.findViewById(R.id.my_show_item_comment);
			holder.commentIcon = (ImageView)convertView.findViewById(R.id.my_show_item_comment_icon);
			holder.commentNum = (TextView)convertView.findViewById(R.id.my_show_item_comment_num);
			holder.repostLayout = (LinearLayout)convertView.findViewById(R.id.my_show_item_repost_layout);
			holder.commentLayout = (MyShowCommentLayout)convertView.findViewById(R.id.my_show_item_comment_layout);
			holder.albumsLayout = (MyShowAlbumsLayout)convertView.findViewById(R.id.my_show_item_albums_layout);
			holder.moreComment = (TextView)convertView.findViewById(R.id.my_show_item_more_comment);
			convertView.setTag(holder);
		}
		else {
			holder = (ViewHolder)convertView.getTag();
		}
		if (convertView != null) {
			// Tapping anywhere on the row clears the cancel-like state.
			// setCurrIsUpedHasClickShowId refreshes only when the value actually changes.
			convertView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					setCurrIsUpedHasClickShowId(-1);
				}
			});
		}
		
		
		final ShowDetailTO to = mList.get(position);
		// 草稿列表的补传处理
		
		
		//草稿且未在发送中时显示补发按钮
		if(to.isDraft && !to.isPosting){
			holder.repostLayout.setVisibility(View.VISIBLE);
		}else{
			holder.repostLayout.setVisibility(View.GONE);
		}
		
		// The listener is bound again on every call because rows are recycled, and it must capture
		// the current item.
		holder.repostLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (to.draftHasDamaged) {
					SuperToast.show("数据已经损坏");
					//删除损坏的草稿
					ShowDraftsUtil.delDraf(to.id);
				}else {
					// Hiding the button and setting isPosting first means a rebind during the
					// upload takes the GONE branch of the draft check above, so a second repost
					// cannot be started from this row.
					holder.repostLayout.setVisibility(View.GONE);
					to.isPosting = true;
					ShowDraftsUtil.updateDraftById(mActivity, to.id, true);
					//重新补发
					UpLoadShowUtil upload = new UpLoadShowUtil(mActivity);
					upload.upLoadSrc(to);
				}
			}
		});
		
		holder.iconLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				toPostedShowActivity(to);
			}
		});
		holder.infoLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				toPostedShowActivity(to);
			}
		});
			if(to.authorTo != null){
				// When the author is the current user by nickname and has no icon URL, the app's
				// stored icon URL is written into the item itself, so later binds see it too.
				if (TextUtils.isEmpty(to.authorTo.iconUrl) && !TextUtils.isEmpty(to.authorTo.nickName) && to.authorTo.nickName.equals(
						JaltenorApp.get().showNickname)) {
					to.authorTo.iconUrl = JaltenorApp.get().showMemberIconUrl;
				}
				holder.name.setText(Html.fromHtml(ShowUtil.combinationStyle(mActivity, to.authorTo,false)));
				ShowUtil.bindShowIcon(holder.iconTag, to.authorTo);
				ShowUtil.bindShowUserIconBg(holder.iconLayout, to.authorTo.gender);
				holder.symbolLayout.notifyLayout(to.authorTo.icons);
				
				// Both branches call bindShow first. Only when a URL exists is the network image
				// loaded on top, sized to the space_size_headicon_small dimension.
				if (TextUtils.isEmpty(to.authorTo.iconUrl)) {
					ShowUtil.bindShow(holder.icon,to.authorTo.nickName,to.authorTo.gender);
				} else {
					ShowUtil.bindShow(holder.icon,to.authorTo.nickName,to.authorTo.gender);
					int resize = (int) JaltenorApp.get().getResources().getDimension(R.dimen.space_size_headicon_small);
					com.jaltenor.trade.mall.util.ImageLoader.bindUserIcon(holder.icon, to.authorTo.gender,to.authorTo.iconUrl,resize);
				}
				
				
			}
			// && binds tighter than ||, so the button is hidden when the author is the current
			// user, or whenever mIsShowAddFriend is false regardless of the author.
			if (to.authorTo != null && !TextUtils.isEmpty(to.authorTo.nickName) && to.authorTo.nickName.equals(
					JaltenorApp.get().showNickname) || !mIsShowAddFriend) {
				holder.fallowLayout.setVisibility(View.GONE);
			}
			else {
				holder.fallowLayout.setVisibility(View.VISIBLE);
				if (to.isMyFriend){
					holder.fallowTv.setText(mActivity.getString(R.string.my_show_has_follow));
					ImageLoader.bindImageResource(holder.fallowStatus, R.drawable.icon_has_fallowed);
					holder.fallowLayout.setBackgroundColor(mActivity.getResources().getColor(R.color.color_white));
					// An empty listener replaces any follow listener left by a recycled row, so a
					// row that is already followed does nothing when tapped.
					holder.fallowLayout.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							
						}
					});
				}
				else {
					holder.fallowTv.setText(mActivity.getString(R.string.my_show_follow));
					ImageLoader.bindImageResource(holder.fallowStatus, R.drawable.icon_fallow);
					holder.fallowLayout.setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.bg_white_grayc3_stroke_selector));
					holder.fallowLayout.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							requestAddFriend(to, holder.fallowLayout, holder.fallowTv, holder.fallowStatus);
						}
					});
				}
			}
			
			// contentHint is reset to unlimited lines so its line count measures the full text.
			// The visible content view is then folded based on that count.
			holder.contentHint.setMaxLines(Integer.MAX_VALUE);
			
			if (to.authorTo != null && !TextUtils.isEmpty(to.content)){
				com.jaltenor.trade.mall.util.TextUtils.setText(holder.contentHint, to.content, getTag(to.tag), R.color.color_blue_45,
						true, new Runnable() {
					
					@Override
					public void run() {
					}
				});
				
				// Posted so that it runs after layout, because TextView.getLineCount returns 0
				// until the text has been laid out.
				holder.contentHint.post(new Runnable() {
					
					@Override
					public void run() {
						Logger.i(TAG, "111=====================================" + position + "  " + holder.contentHint.getLineCount());
						// Longer than two lines: the toggle is shown and the per-item
						// hasViewAllContent flag is honoured, so an expanded post stays expanded
						// after recycling. For example, five lines with the flag false gives
						// maxLines 2 and the view-all label.
						if (holder.contentHint.getLineCount() > 2) {
							Logger.i(TAG, "2====");
							holder.viewAll.setVisibility(View.VISIBLE);
							holder.content.setVisibility(View.VISIBLE);
							if (to.hasViewAllContent) {
								holder.content.setMaxLines(Integer.MAX_VALUE);
								holder.viewAll.setText(mActivity.getString(R.string.home_my_show_pack_up));
							}
							else {
								holder.content.setMaxLines(2);
								holder.viewAll.setText(mActivity.getString(R.string.home_my_show_view_all));
							}
						}
						else {
							holder.content.setMaxLines(2);
							if (!TextUtils.isEmpty(to.content)){
								holder.content.setVisibility(View.VISIBLE);
							}else{
								holder.content.setVisibility(View.GONE);
							}
							holder.viewAll.setVisibility(View.GONE);
						}
						// The tag-click callback posts mContentClickRunnable when one was given.
						// Otherwise it opens the filter screen with the item's tag as the "tag"
						// extra.
						com.jaltenor.trade.mall.util.TextUtils.setText(holder.content, to.content, getTag(to.tag), R.color.color_blue_45, true, new Runnable() {
							
							@Override
							public void run() {
								if(mContentClickRunnable != null){
									JaltenorApp.get().post(mContentClickRunnable);
								}else{
									Intent intent = new Intent(mActivity, MyShowFilterAndHotActivity.class);	
									intent.putExtra("tag", to.tag);
									mActivity.startActivity(intent);
								}
							}
						});
					}
				});
			}else {
				holder.content.setVisibility(View.GONE);
				holder.viewAll.setVisibility(View.GONE);
			}
			
			// The date text is built from createdDate together with the item's currentTime.
			holder.date.setText(DateUtil.conversionDate(to.createdDate,to.currentTime));
			
			// Drafts get inactive backgrounds and fixed labels in place of counts. Published posts
			// get selector backgrounds and formatted numbers.
			if (!to.isDraft) {
				holder.likeNum.setTextColor(mActivity.getResources().getColor(R.color.color_gray_bb));
				holder.likeBtn.setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.bg_gray_f3_selector));
				if (to.isUped) {
					holder.likeIcon.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.icon_show_like_click));
					// A liked post shows the cancel-like label only while it is the show recorded
					// in mCurrIsUpedHasClickShowId. Otherwise it shows its like count.
					if (to.id == mCurrIsUpedHasClickShowId) {
						holder.likeNum.setText(mActivity.getString(R.string.home_my_show_cancel_like));
					}
					else {
						holder.likeNum.setText(ShowUtil.formatNumber(to.upCnt));
					}
				}
				else {
					holder.likeIcon.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.icon_show_like_selector));
					holder.likeNum.setText(ShowUtil.formatNumber(to.upCnt));
				}
			}
			else {
				holder.likeIcon.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.icon_show_like_default));
				holder.likeNum.setText("赞");
				holder.likeBtn.setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.bg_gray_f3));
				holder.likeNum.setTextColor(mActivity.getResources().getColor(R.color.color_gray_da));
			}
			if (!to.isDraft) {
				holder.commentBtn.setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.bg_gray_f3_selector));
				holder.commentIcon.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.icon_show_comment_selector));
				holder.commentNum.setText(ShowUtil.formatNumber(to.commentCnt));
				holder.commentNum.setTextColor(mActivity.getResources().getColor(R.color.color_gray_bb));
			}
			else {
				holder.commentIcon.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.icon_show_comment_default));
				holder.commentNum.setText("评");
				holder.commentBtn.setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.bg_gray_f3));
				holder.commentNum.setTextColor(mActivity.getResources().getColor(R.color.color_gray_da));
			}
			
			holder.viewAll.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					setCurrIsUpedHasClickShowId(-1);
					// The current state is read from the label text. The new state is stored in
					// hasViewAllContent so the posted layout runnable restores it on the next
					// bind.
					if (mActivity.getString(R.string.home_my_show_view_all).equals(holder.viewAll.getText().toString())) {
						holder.content.setMaxLines(Integer.MAX_VALUE);
						holder.viewAll.setText(mActivity.getString(R.string.home_my_show_pack_up));
						to.hasViewAllContent = true;
					}
					else {
						holder.content.setMaxLines(2);
						holder.viewAll.setText(mActivity.getString(R.string.home_my_show_view_all));
						to.hasViewAllContent = false;
					}
				}
			});
			
			// The album and comment layouts get the adapter itself, plus the shared list,
			// runnables, root view and the moreComment and halfLayout views, so they can trigger
			// refreshes and comment flows.
			holder.albumsLayout.fillData(to.pics, to, this);
			convertView.setTag(R.id.my_show_item_albums_layout, holder.albumsLayout);
			holder.albumsLayout.setTag(to.content);
			holder.commentLayout.fillData(to, mList, to.comments, to.id, this, mSendCommentRunnable, mRootView, holder.moreComment,holder.halfLayout);
			
			int prevPosition = position - 1;
			String lastDate = "";
			if (prevPosition >= 0) {
				ShowDetailTO lastTo = mList.get(prevPosition);
				if (lastTo != null && !TextUtils.isEmpty(lastTo.createdDate)) {
					String[] tempArr = lastTo.createdDate.split(" ");
					if (tempArr.length >= 2) {
						lastDate = lastTo.createdDate.split(" ")[0];
					}
				}
			}
			// A draft can always be deleted but never shared. A published post can always be
			// shared, but delete and its divider show only when the author's nickname matches the
			// current user's.
			if (to.isDraft) {
				holder.deleteBtn.setVisibility(View.VISIBLE);
				holder.line.setVisibility(View.GONE);
				holder.shareBtn.setVisibility(View.GONE);
			}
			else {
				holder.shareBtn.setVisibility(View.VISIBLE);
				if (!TextUtils.isEmpty(JaltenorApp.get().showNickname) && to.authorTo != null && JaltenorApp.get().showNickname.equals(to.authorTo.nickName)) {
					holder.deleteBtn.setVisibility(View.VISIBLE);
					holder.line.setVisibility(View.VISIBLE);
				}
				else {
					holder.deleteBtn.setVisibility(View.GONE);
					holder.line.setVisibility(View.GONE);
				}
			}
			
			
			holder.deleteBtn.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Deleting needs a nickname. Without one, the info popup is shown first, and
					// the same confirm dialog opens only from its onSuccess.
					if (!TextUtils.isEmpty(JaltenorApp.get().showNickname)) {
						new BaseDialog(mActivity, mActivity.getString(R.string.dialog_delete), null, null, INPUT.NONE, null, new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								setCurrIsUpedHasClickShowId(-1);
								if (to.isDraft) {
									ShowDraftsUtil.delDraf(to.id);
								} else {
									// The server delete receives mList. Its callback refreshes the
									// rows, and when the list has become empty and
									// mSendCommentRunnable is set, it posts mChangeLineRunnable.
									ShowUtil.requestDeleteShow(mActivity, mList, to.id, new Runnable() {
										
										@Override
										public void run() {
											notifyDataSetChanged();
											if (mSendCommentRunnable != null && mList.size() == 0) {
												JaltenorApp.get().post(mChangeLineRunnable);
											}
										}
									});
								}
							}
						}, null, false).show();
					}
					else {
						SetInfoPopupWindow popupWindow = new SetInfoPopupWindow(mActivity, new OnSetSuccessListener() {
							
							@Override
							public void onSuccess() {
								new BaseDialog(mActivity, mActivity.getString(R.string.dialog_delete), null, null, INPUT.NONE, null, new OnClickListener() {
									
									@Override
									public void onClick(View v) {
										setCurrIsUpedHasClickShowId(-1);
										if (to.isDraft) {
											ShowDraftsUtil.delDraf(to.id);
										} else {
											ShowUtil.requestDeleteShow(mActivity, mList, to.id, new Runnable() {
												
												@Override
												public void run() {
													notifyDataSetChanged();
													if (mSendCommentRunnable != null && mList.size() == 0) {
														JaltenorApp.get().post(mChangeLineRunnable);
													}
												}
											});
										}
									}
								}, null, false).show();
							}
						});
						popupWindow.show(mRootView);
					}
				}
			});
			
			// The like count view carries the show id as its tag.
			holder.likeNum.setTag(to.id);
			holder.likeBtn.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (!to.isDraft) {
						if (!TextUtils.isEmpty(JaltenorApp.get().showNickname)) {
							// Setting hasRequestUplist before the like request keeps the lazy
							// liker-list fetch further down from also firing for this item.
							to.hasRequestUplist = true;
							ShowUtil.requestAddUp(mActivity, mList, to.id, null, null, null, null, new Runnable() {
								
								@Override
								public void run() {
									notifyDataSetChanged();
								}
							},MyShowAdapter.this, false);
						}
						else {
							SetInfoPopupWindow popupWindow = new SetInfoPopupWindow(mActivity, new OnSetSuccessListener() {
								
								@Override
								public void onSuccess() {
									ShowUtil.requestAddUp(mActivity, mList, to.id, null, null, null, null, new Runnable() {
										
										@Override
										public void run() {
											notifyDataSetChanged();
										}
									},MyShowAdapter.this, false);
								}
							});
							popupWindow.show(mRootView);
						}
					}
				}
			});
			
			holder.commentBtn.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					setCurrIsUpedHasClickShowId(-1);
					if (!to.isDraft) {
						if (!TextUtils.isEmpty(JaltenorApp.get().showNickname)) {
							if (mSendCommentRunnable != null) {
								// The ids must be stored before the runnable is posted, so the
								// host finds this show through getShowTo. The comment and member
								// are cleared to null.
								setCurrClickIds(to.id ,null, null);
								JaltenorApp.get().post(mSendCommentRunnable);
							}
						}
						else {
							SetInfoPopupWindow popupWindow = new SetInfoPopupWindow(mActivity, new OnSetSuccessListener() {
								
								@Override
								public void onSuccess() {
									if (mSendCommentRunnable != null) {
										setCurrClickIds(to.id ,null, null);
										JaltenorApp.get().post(mSendCommentRunnable);
									}
								}
							});
							popupWindow.show(mRootView);
						}
					}
				}
			});
			
			if (to.upList == null || to.upList.size() == 0) {
				holder.upTotalLayout.setVisibility(View.GONE);
				holder.upTotalLine.setVisibility(View.GONE);
				holder.upTotal.setText("");
				
				Logger.i(TAG, to.hasRequestUplist+"  =获取赞列表=  "+ to.couldRequestUpList); 
				// The liker list is fetched lazily, at most once per item, because
				// hasRequestUplist is set before the request and rebinds during it skip the call.
				// The refresh on completion is skipped while mMyShowItemLayout is scrolling.
				if (!to.hasRequestUplist && to.couldRequestUpList) {
					to.hasRequestUplist = true;
					ShowUtil.requestShowUpList(mActivity, mList, to.id, null, null, new Runnable() {
						
						@Override
						public void run() {
							if (!mMyShowItemLayout.isScrolling()) {
								Logger.i(TAG,"请求赞列表刷新");
								notifyDataSetChanged();
							}
							
						}
					}, false);
				}
			}
			else {
				Logger.i(TAG, "=获取赞列表="+to.upList.size()+" ");
				holder.upTotalLayout.setVisibility(View.VISIBLE);
				// The divider between the liker line and the comments is shown only when the post
				// has comments.
				if (to.commentCnt > 0) {
					holder.upTotalLine.setVisibility(View.VISIBLE);
				}
				else {
					holder.upTotalLine.setVisibility(View.GONE);
				}
				holder.upTotal.setText(Html.fromHtml(ShowUtil.combinationUpList(mActivity, to.upList)));
			}
			
			// The like/comment area is shown when there are likers or at least one comment not
			// marked deleted. The loop stops at the first such comment, so tempCommentCnt is only
			// ever 0 or 1.
			if (to.upList == null || to.upList.size() == 0 ) {
				if (to.comments.size() != 0) {
					int tempCommentCnt=0;
					for (int i = 0; i < to.comments.size(); i++) {
						ShowCommentTO tempCommentTo = to.comments.get(i);
						if (!tempCommentTo.hasDelete) {
							tempCommentCnt++;
							break;
						}
					}
					if (tempCommentCnt == 0) {
						holder.halfLayout.setVisibility(View.GONE);
					}
					else {
						holder.halfLayout.setVisibility(View.VISIBLE);
					}
				}else {
					holder.halfLayout.setVisibility(View.GONE);
				}
			}
			else {
				holder.halfLayout.setVisibility(View.VISIBLE);
			}
			
			// The share image is the first picture's URL, or null when the post has no pictures.
			holder.shareBtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// 分享
					String title = "魔游游秀";
					String pageUrl = UriHelper.getShowShareUrl(to.id);
					String content = "我分享了一条来自魔游游的玩家秀，一起看看吧~~";
					SharePopupWindow popupWindow = new SharePopupWindow(mActivity, title, content, pageUrl,
							(to.pics == null || to.pics.isEmpty()) ? null : to.pics.get(0).url);
					popupWindow.show(mRootView);
				}
			});
			
			
			// 草稿补传列表
			if(to.drafList != null && to.drafList.size() > 0){
				holder.mainLayout.setVisibility(View.GONE);
				
				//统计未在发送中的草稿数量
				int unPostingCount = 0;
				for(int   i=0;i<to.drafList.size(); i++){
					if(to.drafList.get(i) != null && !to.drafList.get(i).isPosting){
						unPostingCount ++;
					}
				}
				
				if(unPostingCount > 0){
					//显示草稿列表
					holder.draftLayout.setVisibility(View.VISIBLE);
					holder.draftLayout.fillData(to.drafList);
				}else{
					//不显示草稿列表
					holder.draftLayout.setVisibility(View.GONE);
				}
			
			}else{
				// 不显示草稿，显示原数据行
				holder.draftLayout.setVisibility(View.GONE);
				holder.mainLayout.setVisibility(View.VISIBLE);
				
			}
			
		return convertView;
	}

	/**
	 * Does nothing when authorTo is null.
	 */
	private void toPostedShowActivity(ShowDetailTO to) {
		if (to.authorTo == null) {
			return;
		}
		// The profile screen receives the author's nickname, member id and the current follow
		// state as extras.
		Intent intent = new Intent(mActivity, MyPostedShowActivity.class);
		intent.putExtra("ShowNickname", to.authorTo.nickName);
		intent.putExtra("uid", to.authorTo.memberId);
		intent.putExtra("isFriend", to.isMyFriend);
		mActivity.startActivity(intent);
	}
	
	public void setCurrIsUpedHasClickShowId(long id) {
		
		// Refreshing only on a real change means repeated resets to -1 from row taps do not redraw
		// the list each time.
		if (mCurrIsUpedHasClickShowId != id) {
			mCurrIsUpedHasClickShowId = id;
			notifyDataSetChanged();
		}
	}
	
	public long getCurrIsUpedHasClickShowId() {
		return mCurrIsUpedHasClickShowId;
	}
	
	private void requestAddFriend(final ShowDetailTO to, final LinearLayout fallowLayout, final TextView fallowTv,
			final ImageView fallowStatus) {
		// On success, every item by the same member is marked as followed and the list refreshed.
		// The passed views are also updated directly so the tapped row changes at once.
		ShowUtil.requestAddFriend(mActivity, to.authorTo.memberId, new Runnable() {
			
			@Override
			public void run() {
				refreshFallowStatus(to.authorTo.memberId);
				fallowTv.setText(mActivity.getString(R.string.my_show_has_follow));
				ImageLoader.bindImageResource(fallowStatus, R.drawable.icon_has_fallowed);
				fallowLayout.setBackgroundColor(mActivity.getResources().getColor(R.color.color_white));
				fallowLayout.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
					}
				});
			}
		}, mFallowSource);
	}
	
	/**
	 * Marks every item whose author has this member id as followed, then refreshes once after the
	 * loop.
	 */
	private void refreshFallowStatus(long hasFallowId) {
		if (mList != null) {
			int size = mList.size();
			for (int i = 0; i < size; i++) {
				ShowDetailTO tempTo = mList.get(i);
				if (tempTo.authorTo != null && tempTo.authorTo.memberId == hasFallowId) {
					tempTo.isMyFriend = true;
				}
			}
			notifyDataSetChanged();
		}
	}
	
	/**
	 * Holds the views of one inflated row so getView can rebind a recycled row without looking
	 * them up again.
	 */
	class ViewHolder {
		MyShowDraftsLayout draftLayout;
		FrameLayout mainLayout;
		TextView date;
		RelativeLayout iconLayout;
		RelativeLayout infoLayout;
		ImageView icon;
		ImageView iconTag;
		TextView name;
		MyShowUserSymbolLayout symbolLayout;
		LinearLayout fallowLayout;
		ImageView fallowStatus;
		TextView fallowTv;
		TextView content;
		TextView contentHint;
		TextView viewAll;
		LinearLayout halfLayout;
		LinearLayout upTotalLayout;
		View upTotalLine;
		TextView upTotal;
		LinearLayout deleteBtn;
		View line;
		LinearLayout likeBtn;
		ImageView likeIcon;
		TextView likeNum;
		LinearLayout commentBtn;
		ImageView commentIcon;
		TextView commentNum;
		LinearLayout repostLayout;
		MyShowCommentLayout commentLayout;
		MyShowAlbumsLayout albumsLayout;
		TextView moreComment;
		RelativeLayout shareBtn;
	}
	
	public List<ShowDetailTO> getAdapterList() {
		return mList;
	}
	
	/**
	 * Returns an empty string for an empty or null tag. Otherwise it formats the tag into the
	 * my_show_posting_title string, which getView passes to the text helper.
	 */
	public String getTag(String tag) {
		String resultTag = "";
		if (!TextUtils.isEmpty(tag)) {
			resultTag = mActivity.getString(R.string.my_show_posting_title, tag);
		}
		return resultTag;
	}
}
