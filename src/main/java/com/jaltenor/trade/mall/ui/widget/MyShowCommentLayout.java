/*
 * Shows one post's comments as a list inside a feed row, capping undeleted, non-temp comments at
 * PAGE_CNT and adding any still-pending temp comments on top. fillData hands in the post, the
 * comment list it works on, the feed adapter, a send-comment callback and the surrounding views.
 * It then sets the footer, padding and margin, and reloads comments through ShowUtil if the post
 * is flagged for refresh. Tapping a row either reveals the delete control for the user's own
 * comment or makes that comment the reply target and posts the send callback. Deleting a comment
 * may fetch another page, and the footer opens the detail screen.
 */
package com.jaltenor.trade.mall.ui.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.util.AttributeSet;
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
import com.jaltenor.trade.mall.adapter.MyShowAdapter;
import com.jaltenor.trade.mall.data.to.ShowCommentTO;
import com.jaltenor.trade.mall.data.to.ShowDetailTO;
import com.jaltenor.trade.mall.ui.MyShowDetailActivity;
import com.jaltenor.trade.mall.util.Logger;
import com.jaltenor.trade.mall.util.MyShowAnimationUtil;
import com.jaltenor.trade.mall.util.ShowUtil;
import com.jaltenor.trade.mall.util.TextUtils;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class MyShowCommentLayout extends CompatibleListView{
	private CommentAdapter mAdapter;
	/**
	 * This is the caller's list once fillData runs; it is also passed to ShowUtil requests, whose
	 * completion callbacks recount it, so it can hold deleted and temp entries alongside shown
	 * ones.
	 */
	private List<ShowCommentTO> mList = new ArrayList<ShowCommentTO>();
	private List<ShowDetailTO> mAllList = new ArrayList<ShowDetailTO>();
	private MyShowAdapter mMyShowAdapter;
	private long mShowId;
	private View mFooterLayout;
	private ShowDetailTO mCurrTo;
	private Runnable sendCommentRunnable;//点击评论后执行的Runnable
	private Context mContext;
	private static final int PAGE_CNT = 5;
	private View mRootView;
	private int lastCommentCnt = -1;
	private LinearLayout mLayout;
	/**
	 * Holds the count getCount last returned; OnItemClickRunnable walks this many child rows.
	 */
	private int mCurrAdapterCnt = 0;
	
	public MyShowCommentLayout(Context context,AttributeSet attrs) {
		super(context,attrs);
		mContext = context;
		mAdapter = new CommentAdapter();
		setDivider(null);
		setAdapter(mAdapter);
	}
	
	/**
	 * The post, list references and views are stored even when list is null, but the adapter
	 * wiring, callback and footer listener are set only for a non-null list. mFooterLayout must
	 * then be non-null, because the footer status is set and the listener attached on it.
	 */
	public void fillData(ShowDetailTO to,List<ShowDetailTO> allList,List<ShowCommentTO> list,long showId,MyShowAdapter adapter,
						Runnable r,View rootView,View footerLayout,LinearLayout layout){
		mCurrTo = to;
		mAllList = allList;
		mFooterLayout = footerLayout;
		mRootView = rootView;
		mLayout = layout;
		if(list != null){
			mMyShowAdapter = adapter;
			mShowId = showId;
			sendCommentRunnable = r;
			mList = list;
			refreshFooterLayoutStatus(false, -1);
			setPaddingSize();
			mAdapter.notifyDataSetChanged();
			notifyRequestLayout();
			mFooterLayout.setOnClickListener(mOnClickListener);
			// 是否需要重新刷新数据
			refresh();
		}
	}

	/**
	 * invalidate and requestLayout act now, while postInvalidate queues one more redraw through
	 * the message loop after the layout pass.
	 */
	private void notifyRequestLayout() {
		invalidate();
		requestLayout();
		postInvalidate();
	}
	
	//评论跟点赞用户都没有，不设置间隔
	private void setMarginSize(boolean setMargin) {
		// Requires mCurrTo with non-null comments. When comments and ups are both empty, the margin
		// is left as it was.
		if (mCurrTo.comments.size() == 0 && (mCurrTo.upList == null || mCurrTo.upList.size() == 0)) {
			return;
		}
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mLayout.getLayoutParams();
		if (params != null) {
			if (setMargin) {
				int margin = (int) getResources().getDimension(
						R.dimen.space_size_25);
				params.bottomMargin = margin;
			} else {
				params.bottomMargin = 0;
			}
			mLayout.setLayoutParams(params);
		}
	}
	
	/**
	 * Checks the raw list size, so a list holding only deleted or temp entries still gets the
	 * 8-size vertical padding. Padding changes only once the view has layout params, and those
	 * must be LinearLayout params for the cast.
	 */
	private void setPaddingSize() {
		boolean needsetMargin = false;
		if (mList !=null && mList.size() >0) {
			 needsetMargin = true;
		}
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) getLayoutParams();
		if (params != null) {
			if (needsetMargin) {
				int margin = (int) getResources().getDimension(
						R.dimen.space_size_8);
				setPadding(0, margin, 0, margin);
			} else {
				setPadding(0, 0, 0, 0);
			}
		}
	}
	
	/**需要刷新时重新请求评论数据**/
	private void refresh() {
		// needRefresh is cleared right after the request is issued rather than in its callback, so
		// another fillData for the same post before the reply does not send a second request.
		if (mCurrTo != null && mCurrTo.needRefresh) {
			ShowUtil.requestCommentList((Activity) mContext, mAllList, mList, mShowId,
					PAGE_CNT, new Runnable() {

						@Override
						public void run() {
							lastCommentCnt = -1;
							refreshFooterLayoutStatus(true, lastCommentCnt);
							setPaddingSize();
							mAdapter.notifyDataSetChanged();
							notifyRequestLayout();
						}
					}, true, mCurrTo);
			mCurrTo.needRefresh = false;
		}
	}
	
	/**
	 * 请求下一页评论数据
	 */
	private void requestCommentNextPage() {
		// The busy flag sits on the post object, and requestTo is captured so the flag is cleared
		// on the post that started the request even if a later fillData has replaced mCurrTo.
		if (!mCurrTo.isRequestingComment) {
			final ShowDetailTO requestTo = mCurrTo;
			requestTo.isRequestingComment = true;
			mMyShowAdapter.setCurrIsUpedHasClickShowId(-1);
			ShowUtil.requestCommentList((Activity) mContext, mAllList, mList, mShowId,
					PAGE_CNT, new Runnable() {

						@Override
						public void run() {
							refreshFooterLayoutStatus(false, -1);
							lastCommentCnt = mList.size();
							setPaddingSize();
							mAdapter.notifyDataSetChanged();
							notifyRequestLayout();
							requestTo.isRequestingComment = false;
						}
					}, false, mCurrTo);
		}
	}
	
	/**
	 * 刷新footerview状态。非temp评论不足PAGE_CNT条时隐藏footer
	 */
	private void refreshFooterLayoutStatus(boolean reset, int cnt) {
		// Example: 6 entries with 1 temp count as 5, which is not below PAGE_CNT, so the footer
		// shows and mLayout's bottom margin is zeroed; with 4 non-temp entries the footer hides
		// and the 25-size margin applies. Deleted entries are counted here.
		int isShowCommentCnt = mList.size();
		//滤去正在加载的temp评论条数
		int tempCnt = 0;
		for (int i = isShowCommentCnt - 1; i >= 0; i--) {
			if(mList.get(i).isTemp){
				tempCnt ++;
			}
		}
		isShowCommentCnt = isShowCommentCnt - tempCnt;
		if (isShowCommentCnt < PAGE_CNT) {
			mFooterLayout.setVisibility(View.GONE);
			setMarginSize(true);
		} else {
			mFooterLayout.setVisibility(View.VISIBLE);
			setMarginSize(false);
		}
		
	}
	
	/**
	 * position is the display row; each use converts it to an mList index through getPosition.
	 */
	class OnItemClickRunnable implements Runnable{
		int position;//被点击的位置
		public OnItemClickRunnable(int pos){
			position = pos;
		}
		@Override
		public void run() {
			mMyShowAdapter.setCurrIsUpedHasClickShowId(-1);
			final int index = getPosition(position);
			// If the user has no nickname yet, a popup asks for one first; only after it succeeds
			// is the tapped comment set as the reply target and the send callback posted.
			if (android.text.TextUtils.isEmpty(JaltenorApp.showNickname)) {
				SetInfoPopupWindow popupWindow = new SetInfoPopupWindow((Activity) mContext, new SetInfoPopupWindow.OnSetSuccessListener() {
					
					@Override
					public void onSuccess(){
						mMyShowAdapter.setCurrClickIds(mShowId, mList.get(index), mList.get(index).fromMember);
						if(sendCommentRunnable != null){
							JaltenorApp.get().post(sendCommentRunnable);
						}
					}
				});
				popupWindow.show(mRootView);
			}else{
				Logger.i("testLayout", "onItem=mAdapter.getCount()=>>"+mAdapter.getCount());
				// getChildAt(i) is taken as display row i, which holds while the first child is
				// row 0. The user's own rows other than the tapped one lose focus, hide their
				// delete icon and return to gray. Every other row, the tapped one included, is
				// reset to gray when this tap lands on a different row than the previous tap.
				for(int i = 0;i<mCurrAdapterCnt;i++){
					int tempIndex = getPosition(i);
					Logger.i("testLayout", "onItem==>>"+i + " "+tempIndex);
					String nic = mList.get(tempIndex).fromMember.nickName;
					if(nic.equals(JaltenorApp.showNickname)&&i != position){
						RelativeLayout tempItemLayout = (RelativeLayout)getChildAt(i);
						ImageView tempDel = (ImageView)tempItemLayout.getTag(R.id.my_show_comment_item_del);
						TextView tempContent = (TextView)tempItemLayout.getTag(R.id.my_show_comment_item_content);
						if(tempDel != null){
							mList.get(tempIndex).hasFocus = false;
							MyShowAnimationUtil animUtil = new MyShowAnimationUtil(mContext);
							animUtil.hideDel(tempDel);
							if(tempContent != null){
								tempContent.setBackgroundColor(getResources().getColor(R.color.color_gray_f2));
							}
						}
					}else{
						RelativeLayout tempItemLayout = (RelativeLayout)getChildAt(i);
						TextView tempContent = (TextView)tempItemLayout.getTag(R.id.my_show_comment_item_content);
						if(tempContent != null && tempItemLayout != null){
							if(mCurrClickId != position){
								tempContent.setBackgroundColor(getResources().getColor(R.color.color_gray_f2));
							}
						}
					}
				}
				// Remembered so the next tap can tell whether it hit the same row again.
				mCurrClickId = position;
				String nickname = mList.get(index).fromMember.nickName;
				if(nickname.equals(JaltenorApp.showNickname)){
					RelativeLayout itemLayout = (RelativeLayout)getChildAt(position);
					final ImageView del = (ImageView)itemLayout.getTag(R.id.my_show_comment_item_del);
					final TextView content = (TextView)itemLayout.getTag(R.id.my_show_comment_item_content);
					Logger.i("testLayout", "onItemClick===>"+mList.get(index).content);
					if(del != null){
						final MyShowAnimationUtil animUtil = new MyShowAnimationUtil(mContext);
						Logger.i("testLayout", "onItemClick==1=>"+(!del.isShown())+"  "+(!animUtil.isShowDelBtn()));
						// hasFocus stops repeated taps on an already focused comment from queuing
						// another reveal; the delete icon and blue stroke appear after 500 ms.
						if(!mList.get(index).hasFocus){
							mList.get(index).hasFocus = true;
							JaltenorApp.get().postDelayed(new Runnable() {
								
								@Override
								public void run() {
									animUtil.showDel(del);
									if(content != null){
										content.setBackgroundDrawable(getContext().getResources()
														.getDrawable(R.drawable.bg_blue_stroke_gray));
									}
								}
							},500);
						}
					}
				}else{
					// Tapping another user's comment makes it the reply target and triggers the
					// send-comment flow.
					mMyShowAdapter.setCurrClickIds(mShowId, mList.get(index), mList.get(index).fromMember);
					if(sendCommentRunnable != null){
						JaltenorApp.get().post(sendCommentRunnable);
					}
					RelativeLayout tempItemLayout = (RelativeLayout)getChildAt(position);
					TextView tempContent = (TextView)tempItemLayout.getTag(R.id.my_show_comment_item_content);
					if(tempContent != null && tempItemLayout != null){
						tempContent.setBackgroundColor(getResources().getColor(R.color.color_gray_f2));
					}
				}
			}
		}
	}
	
	private int mCurrClickId = -1;
	/**
	 * getItem returns null, so row data is always read from mList via getPosition; getCount also
	 * refreshes mCurrAdapterCnt.
	 */
	class CommentAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			int i = 0;
			if(mList != null){
				i = getCommentShowCount();
				mCurrAdapterCnt = i;
			}
			return i;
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
			// Each row is inflated fresh and every bind resets hasFocus and hides the delete icon,
			// so any revealed delete state is lost on the next notifyDataSetChanged.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.my_show_comment_item, null);
			final View line = convertView.findViewById(R.id.my_show_comment_item_line);
			TextView content = (TextView)convertView.findViewById(R.id.my_show_comment_item_content);
			final ImageView del = (ImageView)convertView.findViewById(R.id.my_show_comment_item_del);
			line.setVisibility(View.GONE);
			final int index = getPosition(position);
			final ShowCommentTO to = mList.get(index);
			String nickname = to.fromMember.nickName;
			// The user's own comments are passed a blue-stroke drawable and others a gray one,
			// together with a click runnable for this display row.
			if(nickname.equals(JaltenorApp.showNickname)){
				TextUtils.setText(mContext, content, to.content, to.fromMember,to.toMember,new OnItemClickRunnable(position),
						getContext().getResources().getDrawable(R.drawable.bg_blue_stroke_gray));
			}else{
				TextUtils.setText(mContext, content, to.content, to.fromMember,to.toMember,new OnItemClickRunnable(position),
						JaltenorApp.get().getResources().getDrawable(R.color.color_gray_f2));
			}
			content.setBackgroundColor(JaltenorApp.get().getColor(R.color.color_gray_f2));
			to.hasFocus = false;
			del.setVisibility(View.INVISIBLE);
			// The tags let OnItemClickRunnable reach the delete icon and text of a child row
			// without searching its views.
			convertView.setTag(R.id.my_show_comment_item_del, del);
			convertView.setTag(R.id.my_show_comment_item_content, content);
			del.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					//设置弹出窗
					del.setImageDrawable(getResources().getDrawable(R.drawable.icon_delete_click));
					LinearLayout layout =(LinearLayout)LayoutInflater.from(mContext).inflate(R.layout.popover_showed_view, null);
					PopoverView.PopoverViewDelegate delegate = new PopoverView.PopoverViewDelegate(){

						@Override
						public void popoverViewWillShow(PopoverView view) {}

						@Override
						public void popoverViewWillDismiss(PopoverView view) {}

						@Override
						public void popoverViewDidShow(PopoverView view) {}

						@Override
						public void popoverViewDidDismiss(PopoverView view) {
							del.setImageDrawable(getResources().getDrawable(R.drawable.icon_delete_selector));
						}
					};
					final PopoverView popoverView = new PopoverView(mContext,layout);
					popoverView.setContentSizeForViewInPopover(new Point((int)getContext().getResources().getDimension(R.dimen.space_size_66),(int)getContext().getResources().getDimension(R.dimen.space_size_45)));
					popoverView.setDelegate(delegate);
					popoverView.showPopoverFromRectInViewGroup((RelativeLayout)mRootView, PopoverView.getFrameForView(arg0), 15,true);
					layout.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							popoverView.removePopoverView();
							Logger.i("testLayout", "del===>"+mList.get(index).content);
							// After the delete completes, the list is recounted. If 5 or fewer
							// comments now show, the next page is requested to refill, e.g. 5
							// shown minus 1 deleted leaves 4, which triggers a fetch; the feed
							// adapter is then refreshed too.
							ShowUtil.requestDeleteComment(mContext, mShowId, mList.get(index).id, null, mAllList, new Runnable() {
								
								@Override
								public void run() {
									if(mAdapter != null){
										setPaddingSize();
										mAdapter.notifyDataSetChanged();
										notifyRequestLayout();
										if(mList!=null&&getCommentShowCount()<=5){
											 requestCommentNextPage();
										}
									}
									if(mMyShowAdapter != null){
										mMyShowAdapter.notifyDataSetChanged();
									}
								}
							},false);
						}
					});
				}
			});
			return convertView;
		}
	}
	
	/**
	 * The footer opens the detail screen for the current post by its id.
	 */
	OnClickListener mOnClickListener = new OnClickListener() {
		@Override
		public void onClick(View arg0) {
			Intent detailIntent = new Intent(mContext, MyShowDetailActivity.class);
			detailIntent.putExtra("showId", mCurrTo.id);
			mContext.startActivity(detailIntent);
		}
	};
	
	/**
	 * @return 显示的评论数：有效评论(最多PAGE_CNT条)+正在加载的temp评论数量
	 */
	private int getCommentShowCount(){
		// Example: 8 entries, 1 marked deleted and 1 temp not deleted, gives 8-1-1=6, capped to 5,
		// plus 1 temp = 6 rows. A temp entry that is also deleted counts only as deleted.
		if(mList == null){
			return 0;
		}
		int isDeleteCnt = 0;//已删除评论数量
		int isTempCnt = 0;//正在加载评论数为temp数量
		int isShowCommentCnt = mList.size();//全部评论+已删除评论数量+正在加载评论数为temp数量
		for(int i = isShowCommentCnt-1;i>=0; i--){
			ShowCommentTO tempCommentTo = mList.get(i);
			if(tempCommentTo.hasDelete){
				isDeleteCnt++;
			}
			if(tempCommentTo.isTemp && !tempCommentTo.hasDelete){
				isTempCnt++;
			}
		}
		isShowCommentCnt = isShowCommentCnt - isDeleteCnt - isTempCnt;//有效评论数
		if(isShowCommentCnt>PAGE_CNT){
			isShowCommentCnt = PAGE_CNT;
		}
		isShowCommentCnt += isTempCnt;
		return isShowCommentCnt;
	}
	
	/**
	 * @return 将显示位置转换为mList中对应的下标(跳过已删除评论)
	 */
	public int getPosition(int position){
		int isAdapterCnt = mList.size();
		int isTruePosCnt = 0;
		for (int i = 0; i < isAdapterCnt; i++) {
			if (!mList.get(i).hasDelete) {
				isTruePosCnt++;
				if (isTruePosCnt == position + 1) {
					return i;
				}
			}
		}
		return 0;
	}
}
