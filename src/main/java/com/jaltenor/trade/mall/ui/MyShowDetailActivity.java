/*
 * Shows one show (a user post) with a header for author, text, pictures and like and comment
 * counts, and a paged comment list below it, in either draft mode (a local post that can only be
 * reposted or deleted) or posted mode (loaded from the server). Intent extras pick the mode in
 * onCreate, initView binds the views and, for posted shows, starts three requests: detail, first
 * comment page and like list. mShowTo, mShowList and mCommentList are shared state:
 * mShowTo.comments is the same list object as mCommentList, and mShowList keeps mShowTo at index 0
 * for the ShowUtil request helpers. Comments flagged hasDelete stay in mCommentList but are
 * hidden, so getPosition maps visible positions to list indices. Two local broadcast receivers,
 * registered in onCreate and unregistered in onDestroy, switch a draft to posted mode when it
 * uploads and sync the follow button.
 */
package com.jaltenor.trade.mall.ui;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.downjoy.android.base.util.UriUtils;
import com.jaltenor.trade.mall.JaltenorApp;
import com.jaltenor.trade.mall.R;
import com.jaltenor.trade.mall.data.model.DetailModel;
import com.jaltenor.trade.mall.data.to.ShowCommentTO;
import com.jaltenor.trade.mall.data.to.ShowDetailTO;
import com.jaltenor.trade.mall.net.UriHelper;
import com.jaltenor.trade.mall.ui.base.JaltenorBaseShowActivity;
import com.jaltenor.trade.mall.ui.widget.BaseDialog;
import com.jaltenor.trade.mall.ui.widget.LineFooterView;
import com.jaltenor.trade.mall.ui.widget.MyShowAlbumsLayout;
import com.jaltenor.trade.mall.ui.widget.MyShowUserSymbolLayout;
import com.jaltenor.trade.mall.ui.widget.PopoverView;
import com.jaltenor.trade.mall.ui.widget.SetInfoPopupWindow;
import com.jaltenor.trade.mall.ui.widget.SharePopupWindow;
import com.jaltenor.trade.mall.util.AbstractDataCallback;
import com.jaltenor.trade.mall.util.DateUtil;
import com.jaltenor.trade.mall.util.DetailModelUtil;
import com.jaltenor.trade.mall.util.ImageLoader;
import com.jaltenor.trade.mall.util.Logger;
import com.jaltenor.trade.mall.util.MyShowAnimationUtil;
import com.jaltenor.trade.mall.util.ShowDraftsUtil;
import com.jaltenor.trade.mall.util.ShowUtil;
import com.jaltenor.trade.mall.util.UpLoadShowUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Silences lint's NewApi check for the whole class, so calls newer than the minimum SDK anywhere
 * below are not flagged.
 */
@SuppressLint("NewApi")
public class MyShowDetailActivity extends JaltenorBaseShowActivity {
	protected static final String TAG = MyShowDetailActivity.class
			.getSimpleName();
	/**
	 * Page size for comment requests. A reply shorter than this marks the last page, and the
	 * scroll listener only tries to page once the list holds at least this many items.
	 */
	private static final int PAGE_CNT = 50;
	/**
	 * Kept so loadCommentListNextPage can reuse its current URI and call startLoad again. It stays
	 * null for drafts, which blocks paging there.
	 */
	private DetailModel<List<ShowCommentTO>> mModel;
	private ListView mListView;
	private CommentAdapter mAdapter;
	private ImageView mNullLayout;
	private LineFooterView mFooterView;

	private RelativeLayout mRootLayout;
	private LinearLayout mLayout;
	private int mLeftMargin = 0;
	private LinearLayout mHeadLayout;
	private LinearLayout mInfoLayout;
	private RelativeLayout mIconLayout;
	private ImageView mIcon;
	private ImageView mIconTag;
	private LinearLayout mRepostLayout;
	private TextView mName;
	private MyShowUserSymbolLayout mSymbolLayout;
	private TextView mContent;
	private MyShowAlbumsLayout mAlbumsLayout;
	private TextView mDate;
	private LinearLayout mFallowLayout;
	private TextView mFallowTv;
	private ImageView mFallowStatus;
	private RelativeLayout mShareBtn;
	private LinearLayout mDeleteLayout;
	private View mLine;
	private LinearLayout mCommentLayout;
	private ImageView mCommentIcon;
	private TextView mCommentNum;
	private LinearLayout mLikeLayout;
	private ImageView mLikeIcon;
	private TextView mLikeNum;
	private ImageView mArrowLayout;
	private TextView mLikeTotalTv;
	private LinearLayout mLikeTotalLayout;
	private LinearLayout mLikeTotalRootLayout;
	private View mLikeTotalLine;

	private RelativeLayout mInputLayout;
	private View mInputNullLayout;
	private EditText mInputEt;
	private TextView mSendBtn;

	/**
	 * The single list of loaded comments, appended page by page. Deleted entries keep their slot
	 * with hasDelete set. The same instance is assigned to mShowTo.comments, so code that reaches
	 * the show through mShowList works on this list.
	 */
	private List<ShowCommentTO> mCommentList = new ArrayList<ShowCommentTO>();
	/**
	 * The comment being replied to. Null means the next send is a top-level comment on the show;
	 * otherwise its author's memberId is sent as the reply target, and the unsent text is stored
	 * on it.
	 */
	private ShowCommentTO mCurrCommentTo = null;
	/**
	 * Number of non-deleted comments, written as a side effect of CommentAdapter.getCount.
	 * onClickItem uses it to bound positions, so it is only as fresh as the last getCount call.
	 */
	private int mCurrAdapterCnt = 0;
	private ShowDetailTO mShowTo;
	/**
	 * Taken from the "showId" extra, -1 when missing. It is replaced by the server id once a draft
	 * posts successfully.
	 */
	private long mShowId = 0;
	private boolean mIsDraft = false;
	/**
	 * One-element list that holds mShowTo for the ShowUtil requests. It must be rebuilt whenever
	 * mShowTo is replaced, as the detail callback, onClickLickEvent and the draft receiver do.
	 */
	private List<ShowDetailTO> mShowList;
	/**
	 * ListView position of the last tapped comment (header is 0), -1 before any tap. onClickItem
	 * uses it to keep that row's background from being reset.
	 */
	private int mCurrClickId = -1;

	private RelativeLayout mBottomNoticeLayout;
	private TextView mBottomMsgCnt;
	private TextView mBottomNotice;
	private ImageView mBottomClear;

	/**
	 * When true, tapping the author closes this screen instead of starting MyPostedShowActivity.
	 */
	private boolean mFromPostedShowActivity = false;

	/**
	 * Top pixel offset of the first visible row seen by the previous onScroll. It is compared with
	 * the new offset to tell the scroll direction within a single item.
	 */
	private int mLastScrollY = 0;
	private int mLastPosition = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_my_show_detail);
		// Pixel sum of the small head icon size and two spacing dimensions, truncated to int.
		mLeftMargin = (int) (getResources().getDimension(
				R.dimen.space_size_headicon_small)
				+ getResources().getDimension(R.dimen.space_size2) + getResources()
					.getDimension(R.dimen.space_size));
		// Both receivers are paired with the unregister calls in onDestroy.
		registerDelDraftShowReceiver();
		registerSyncShowFallowReceiver();
		Intent intent = getIntent();
		if (intent != null) {
			mShowId = intent.getLongExtra("showId", -1);
			mIsDraft = intent.getBooleanExtra("isDraft", false);
			mFromPostedShowActivity = intent.getBooleanExtra(
					"fromPostedShowActivity", false);
			// A show passed in serialized form is used as is. Otherwise a placeholder is built
			// just below.
			mShowTo = (ShowDetailTO) intent.getSerializableExtra("showTo");
		}

		mShowList = new ArrayList<ShowDetailTO>();
		// The placeholder carries only the id and the shared comment list, so later code can use
		// mShowTo before the detail request replies.
		if (mShowTo == null) {
			mShowTo = new ShowDetailTO();
			mShowTo.id = mShowId;
			mShowTo.comments = mCommentList;
		}

		Logger.i(TAG, "mShowId==>" + mShowId);

		// From here on, index 0 of mShowList is the current show.
		mShowList.add(mShowTo);

		// Runs last because it reads mIsDraft and mShowTo, which are set above.
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Each time the screen comes back to the foreground, the like button is redrawn and the
		// reply panel and keyboard are closed.
		notifyAddupLayout();
		mInputLayout.setVisibility(View.GONE);
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mInputEt.getWindowToken(), 0);
	}

	/**
	 * Redraws the like icon and label from mShowTo. A liked show gets the clicked icon and its
	 * count; an unliked one gets the plain default icon for drafts or the pressable selector
	 * otherwise. It does nothing while any of the three objects it needs is null.
	 */
	private void notifyAddupLayout() {
		if (mShowTo == null || mLikeIcon == null || mLikeNum == null) {
			return;
		}

		// Clearing the flag here makes the liked branch below show the count rather than the
		// cancel-like text.
		mShowTo.isUpedHasClick = false;

		if (mShowTo.isUped) {
			mLikeIcon.setImageDrawable(getResources().getDrawable(
					R.drawable.icon_show_like_click));
			if (mShowTo.isUpedHasClick) {
				setLikeNum(getString(R.string.home_my_show_cancel_like));
			} else {
				setLikeNum(ShowUtil.formatNumber(mShowTo.upCnt));
			}
		} else {
			if (mIsDraft) {
				mLikeIcon.setImageDrawable(getResources().getDrawable(
						R.drawable.icon_show_like_default));
			} else {
				mLikeIcon.setImageDrawable(getResources().getDrawable(
						R.drawable.icon_show_like_selector));
			}
			setLikeNum(ShowUtil.formatNumber(mShowTo.upCnt));
		}

	}

	/**
	 * Binds every view. The header is inflated separately and added as the ListView header, so
	 * ListView positions are offset by one (header at 0, first comment at 1). It then configures
	 * draft versus posted mode and, for posted shows, starts the network loads.
	 */
	private void initView() {
		mBottomNoticeLayout = (RelativeLayout) findViewById(R.id.my_show_detail_bottom_msg_layout);
		initBottomMsg(mBottomNoticeLayout);

		mRootLayout = (RelativeLayout) findViewById(R.id.my_show_detail_root_layout);
		mLayout = (LinearLayout) findViewById(R.id.my_show_detail_layout);

		mInputLayout = (RelativeLayout) findViewById(R.id.my_show_detail_input_layout);
		mInputNullLayout = findViewById(R.id.my_show_detail_input_null_layout);
		mInputEt = (EditText) findViewById(R.id.my_show_detail_input);
		mInputEt.setSingleLine(false);

		mSendBtn = (TextView) findViewById(R.id.my_show_detail_send);

		mListView = (ListView) findViewById(R.id.my_show_detail_lv);
		mNullLayout = (ImageView) findViewById(R.id.my_show_detail_null);

		// Inflated with no parent because it is attached through addHeaderView below rather than
		// through a layout root.
		mHeadLayout = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.my_show_detail_header, null);
		mInfoLayout = (LinearLayout) mHeadLayout
				.findViewById(R.id.my_show_detail_info_layout);
		mIconLayout = (RelativeLayout) mHeadLayout
				.findViewById(R.id.my_show_detail_icon_layout);
		mIcon = (ImageView) mHeadLayout
				.findViewById(R.id.my_show_detail_icon);
		mIconTag = (ImageView) mHeadLayout
				.findViewById(R.id.my_show_detail_icon_tag);
		mRepostLayout = (LinearLayout) mHeadLayout
				.findViewById(R.id.my_show_detail_repost_layout);
		mName = (TextView) mHeadLayout.findViewById(R.id.my_show_detail_name);
		mSymbolLayout = (MyShowUserSymbolLayout) mHeadLayout
				.findViewById(R.id.my_show_detail_symbol_layout);
		mContent = (TextView) mHeadLayout
				.findViewById(R.id.my_show_detail_content);
		TextView viewAll = (TextView) mHeadLayout
				.findViewById(R.id.my_show_detail_wiew_all);
		mAlbumsLayout = (MyShowAlbumsLayout) mHeadLayout
				.findViewById(R.id.my_show_detail_albums_layout);
		mDate = (TextView) mHeadLayout.findViewById(R.id.my_show_detail_date);
		mFallowLayout = (LinearLayout) mHeadLayout
				.findViewById(R.id.my_show_detail_fallow_layout);
		mFallowTv = (TextView) mHeadLayout
				.findViewById(R.id.my_show_detail_fallow);
		mFallowStatus = (ImageView) mHeadLayout
				.findViewById(R.id.my_show_detail_fallow_status);

		mShareBtn = (RelativeLayout) mHeadLayout
				.findViewById(R.id.my_show_detail_share_btn);
		mDeleteLayout = (LinearLayout) mHeadLayout
				.findViewById(R.id.my_show_detail_delete_layout);
		mLine = mHeadLayout.findViewById(R.id.my_show_detail_line);
		mCommentLayout = (LinearLayout) mHeadLayout
				.findViewById(R.id.my_show_detail_comment);
		mCommentIcon = (ImageView) mHeadLayout
				.findViewById(R.id.my_show_detail_comment_icon);
		mCommentNum = (TextView) mHeadLayout
				.findViewById(R.id.my_show_detail_comment_num);
		mLikeLayout = (LinearLayout) mHeadLayout
				.findViewById(R.id.my_show_detail_like);
		mLikeIcon = (ImageView) mHeadLayout
				.findViewById(R.id.my_show_detail_like_icon);
		mLikeNum = (TextView) mHeadLayout
				.findViewById(R.id.my_show_detail_like_num);
		mArrowLayout = (ImageView) mHeadLayout
				.findViewById(R.id.my_show_detail_arrow_layout);
		mLikeTotalTv = (TextView) mHeadLayout
				.findViewById(R.id.my_show_detail_like_total);
		mLikeTotalLayout = (LinearLayout) mHeadLayout
				.findViewById(R.id.my_show_detail_like_total_layout);
		mLikeTotalRootLayout = (LinearLayout) mHeadLayout
				.findViewById(R.id.my_show_detail_like_total_layout_control);
		mLikeTotalLine = mHeadLayout
				.findViewById(R.id.my_show_detail_like_total_line);

		mListView.setVisibility(View.VISIBLE);
		mNullLayout.setVisibility(View.GONE);
		mLikeTotalLine.setVisibility(View.GONE);
		mInputLayout.setVisibility(View.GONE);

		// The detail screen shows the full text, so the line limit is lifted and the "view all"
		// link is hidden.
		mContent.setMaxLines(Integer.MAX_VALUE);
		viewAll.setVisibility(View.GONE);
		mFallowLayout.setVisibility(View.GONE);
		// Drafts show delete and repost and hide share. Posted shows hide both, and refreshView
		// reveals delete later if the viewer wrote the show.
		if (mIsDraft) {
			mDeleteLayout.setVisibility(View.VISIBLE);
			mRepostLayout.setVisibility(View.VISIBLE);
			mLine.setVisibility(View.GONE);
			mShareBtn.setVisibility(View.GONE);
		} else {
			mRepostLayout.setVisibility(View.GONE);
			mDeleteLayout.setVisibility(View.GONE);
			mLine.setVisibility(View.GONE);
		}

		// A draft's data is already in hand, so it renders at once with the like list and arrow
		// hidden. Posted shows render when loadShowDetail succeeds.
		if (mIsDraft) {
			mLikeTotalRootLayout.setVisibility(View.GONE);
			mArrowLayout.setVisibility(View.GONE);
			refreshView(mShowTo);
		}

		mFooterView = new LineFooterView(this, new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		mFooterView.setCompletedLeftMargin(false);
		// On older platforms, header and footer views must be added before setAdapter, so this
		// order matters.
		mListView.addHeaderView(mHeadLayout);
		mListView.addFooterView(mFooterView);
		mAdapter = new CommentAdapter();
		mListView.setAdapter(mAdapter);
		mListView.setOnScrollListener(mOnScrollListener);

		mHeadLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				notifyAddupLayout();
			}
		});
		// INVISIBLE keeps the header's space but hides its empty fields until refreshView sets it
		// visible.
		mHeadLayout.setVisibility(View.INVISIBLE);

		mInfoLayout.setOnClickListener(mOnClickListener);
		mIconLayout.setOnClickListener(mOnClickListener);
		mRootLayout.setOnClickListener(mOnClickListener);
		mLayout.setOnClickListener(mOnClickListener);
		mInputNullLayout.setOnClickListener(mOnClickListener);
		mCommentLayout.setOnClickListener(mOnClickListener);
		mLikeLayout.setOnClickListener(mOnClickListener);
		mDeleteLayout.setOnClickListener(mOnClickListener);
		mRepostLayout.setOnClickListener(mOnClickListener);
		mShareBtn.setOnClickListener(mOnClickListener);
		mSendBtn.setOnClickListener(mOnClickListener);
		mInputEt.addTextChangedListener(mTextWatcher);
		mInputEt.setOnKeyListener(mOnKeyListener);

		// Three independent requests start here: show detail, first comment page, and the like
		// list. The like list callback refreshes the divider and the arrow once the like row's
		// visibility is known.
		if (!mIsDraft) {
			loadShowDetail();
			loadCommentList();
			ShowUtil.requestShowUpList(this, null, mShowId, mLikeTotalTv,
					mLikeTotalRootLayout, new Runnable() {
						@Override
						public void run() {
							if (mAdapter != null) {
								mAdapter.notifyDataSetChanged();
							}
							notifyLikeTotalLine();
							Logger.i(TAG, "--1--");
							notifyArrowLayout();
						}
					}, true);
		} else {
			// Drafts have no comments to load, so the footer goes straight to its finished state.
			mFooterView.showComplete();
		}
	}

	/**
	 * Does two jobs: it triggers loading the next comment page near the end of the list, and it
	 * closes the reply panel whenever the list actually moves.
	 */
	OnScrollListener mOnScrollListener = new OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {

		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			Logger.i("testActivity", firstVisibleItem + " +  "
					+ visibleItemCount + "  =" + totalItemCount);
			// totalItemCount includes the header and footer. With 50 comments it is 52, so when
			// firstVisibleItem is 40 and visibleItemCount is 8, 48 >= 47 and the next page is
			// requested. loadCommentListNextPage itself drops repeat calls while a load runs or
			// after the last page.
			if (firstVisibleItem + visibleItemCount >= totalItemCount - 5
					&& totalItemCount >= PAGE_CNT) {
				loadCommentListNextPage();
			}

			mListView.getFirstVisiblePosition();
			// Child 0 is the first visible row. Its top, which is zero or negative, tracks pixel
			// scrolling inside the same item.
			View firstVisibleView = mListView.getChildAt(0);
			int tempTop = 0;
			if (firstVisibleView != null) {
				tempTop = firstVisibleView.getTop();
			}

			// Positions are compared first. If the first item is unchanged, the top offsets are
			// compared: from -20 to -35, mLastScrollY > tempTop, so the content moved up. Every
			// branch that detects movement calls onScrollEvent; the direction only changes the log
			// text. Layout passes with no movement fall through to the last branch.
			if (mLastPosition < firstVisibleItem) {
				Logger.i(TAG, "下...");
				onScrollEvent();
			} else if (mLastPosition > firstVisibleItem) {
				Logger.i(TAG, "上...");
				onScrollEvent();
			} else if (mLastScrollY > tempTop) {
				Logger.i(TAG, "下...");
				onScrollEvent();
			} else if (mLastScrollY < tempTop) {
				Logger.i(TAG, "上...");
				onScrollEvent();
			} else {
				Logger.i(TAG, "不处理...");
			}

			// The offset is only stored when a row exists, so an empty layout pass does not reset
			// it to 0.
			if (firstVisibleView != null) {
				mLastScrollY = tempTop;
			}
			mLastPosition = firstVisibleItem;

		}
	};

	private void onScrollEvent() {
		mInputLayout.setVisibility(View.GONE);
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mInputEt.getWindowToken(), 0);
	}

	/**
	 * Wires the bottom bar for new chat messages. The clear icon only dismisses the bar, while
	 * tapping the bar also opens the chat screen through toImActivity. Both clear the app-wide
	 * new-message state first.
	 */
	private void initBottomMsg(final RelativeLayout layout) {
		mBottomMsgCnt = (TextView) layout.findViewById(R.id.base_bottom_msg_cnt);
		mBottomNotice = (TextView) layout.findViewById(R.id.base_bottom_notice);
		mBottomClear = (ImageView) layout.findViewById(R.id.base_bootom_notice_clear);
		mBottomClear.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				JaltenorApp.get().clearImNewMsg();
				if (layout != null) {
					layout.setVisibility(View.GONE);
				}
			}
		});
		layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				JaltenorApp.get().clearImNewMsg();
				toImActivity();
				if (layout != null) {
					layout.setVisibility(View.GONE);
				}
			}
		});
	}

	/**
	 * One dispatcher keyed by view id for every header, background and input button.
	 */
	OnClickListener mOnClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// Taps on background areas only redraw the like button.
			case R.id.my_show_detail_root_layout:
				notifyAddupLayout();
				break;
			case R.id.my_show_detail_layout:
				notifyAddupLayout();
				break;
			case R.id.my_show_detail_input_null_layout:
				mInputLayout.setVisibility(View.GONE);
				hideSoftInput();
				break;
			case R.id.my_show_detail_send:
				// Empty text is ignored, and the return leaves the panel open.
				if (TextUtils.isEmpty(mInputEt.getText().toString())) {
					return;
				}
				// The reply target is the memberId of the comment being answered, or -1 for a
				// top-level comment. The callback redraws the list and takes the comment count
				// from the show at index 0 of mShowList.
				ShowUtil.requestShowAddComment(MyShowDetailActivity.this,
						mShowList, mShowId,
						mCurrCommentTo == null ? -1 : mCurrCommentTo.fromMember.memberId,
						mInputEt.getText().toString(), new Runnable() {
							@Override
							public void run() {
								if (mAdapter != null) {
									mAdapter.notifyDataSetChanged();
								}
								notifyLikeTotalLine();
								notifyArrowLayout();
								setCommentNum(String.valueOf(mShowList.get(0).commentCnt));
							}
						}, mShowTo, mCurrCommentTo, true, false);
				// The panel closes right away, without waiting for the request to reply.
				mInputLayout.setVisibility(View.GONE);
				hideSoftInput();
				break;
			// Hides the button, marks the show as posting both in memory and in the drafts store,
			// then starts the upload. delDraftShowReceiver shows the button again when a failed
			// status arrives for this draft.
			case R.id.my_show_detail_repost_layout:
				mRepostLayout.setVisibility(View.GONE);
				mShowTo.isPosting = true;
				ShowDraftsUtil.updateDraftById(MyShowDetailActivity.this,
						mShowTo.id, true);
				UpLoadShowUtil upload = new UpLoadShowUtil(
						MyShowDetailActivity.this);
				upload.upLoadSrc(mShowTo);
				break;
			case R.id.my_show_detail_icon_layout:
				onToPostedShowList();
				break;
			case R.id.my_show_detail_info_layout:
				onToPostedShowList();
				break;
			// Delete, comment, like and comment-row taps all need a nickname. If
			// JaltenorApp.showNickname is empty, SetInfoPopupWindow asks for one first, and the
			// action runs from its onSuccess.
			case R.id.my_show_detail_delete_layout:
				if (!TextUtils.isEmpty(JaltenorApp.showNickname)) {
					onClickDelEvent();
				} else {
					SetInfoPopupWindow popupWindow = new SetInfoPopupWindow(
							MyShowDetailActivity.this,
							new SetInfoPopupWindow.OnSetSuccessListener() {
								@Override
								public void onSuccess() {
									onClickDelEvent();
								}
							});
					popupWindow.show(mRootLayout);
				}
				break;
			// The braces give this case its own scope. Without them, its popupWindow would stay in
			// scope for the later cases, whose own popupWindow declarations would then fail to
			// compile.
			case R.id.my_show_detail_share_btn: {
				String title = "奇乐乐秀";
				// The share card uses the first picture of the show as its image, if it has one.
				String pageUrl = UriHelper.getShowShareUrl(mShowTo.id);
				String content = "我分享了一条来自奇乐乐的玩家秀，一起看看吧~~";
				SharePopupWindow popupWindow = new SharePopupWindow(
						MyShowDetailActivity.this, title, content, pageUrl,
						(mShowTo.pics == null || mShowTo.pics.isEmpty()) ? null
								: mShowTo.pics.get(0).url);
				popupWindow.show(mRootLayout);
				break;
			}
			// Drafts cannot be commented on or liked, so the tap is dropped silently.
			case R.id.my_show_detail_comment:
				if (mIsDraft) {
					return;
				}
				if (!TextUtils.isEmpty(JaltenorApp.showNickname)) {
					onClickCommentEvent();
				} else {
					SetInfoPopupWindow popupWindow = new SetInfoPopupWindow(
							MyShowDetailActivity.this,
							new SetInfoPopupWindow.OnSetSuccessListener() {
								@Override
								public void onSuccess() {
									onClickCommentEvent();
								}
							});
					popupWindow.show(mRootLayout);
				}
				break;
			case R.id.my_show_detail_like:
				if (mIsDraft) {
					return;
				}
				if (!TextUtils.isEmpty(JaltenorApp.showNickname)) {
					onClickLickEvent();
				} else {
					SetInfoPopupWindow popupWindow = new SetInfoPopupWindow(
							MyShowDetailActivity.this,
							new SetInfoPopupWindow.OnSetSuccessListener() {
								@Override
								public void onSuccess() {
									onClickLickEvent();
								}
							});
					popupWindow.show(mRootLayout);
				}
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Saves unsent text on the current reply target: the comment being answered, or the show
	 * itself. Reopening the input for the same target restores it, because onClickItem and
	 * onClickCommentEvent read lastUnReview back.
	 */
	TextWatcher mTextWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			if (mCurrCommentTo != null) {
				mCurrCommentTo.lastUnReview = s.toString();
			} else {
				mShowTo.lastUnReview = s.toString();
			}
		}
	};

	/**
	 * Back closes the reply panel and keyboard. Returning false lets the key event continue to
	 * other handlers.
	 */
	OnKeyListener mOnKeyListener = new OnKeyListener() {
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				mInputLayout.setVisibility(View.GONE);
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(mInputEt.getWindowToken(), 0);
			}
			return false;
		}
	};

	/**
	 * Takes a ListView position (0 is the header) and first redraws the like button. It then
	 * resets other on-screen rows: the viewer's own comments lose their revealed delete button and
	 * focus, and the rest get a plain background. Finally, tapping the viewer's own comment
	 * reveals its delete button, and tapping anyone else's opens a reply to it.
	 */
	private void onClickItem(int position) {
		notifyAddupLayout();
		if (position == 0) {
			return;
		}
		Logger.i("testActivity", "onClickItem=position==>" + (position - 1)
				+ "  " + mCurrAdapterCnt);
		// Positions past the last visible comment, such as the footer, are ignored.
		if (position - 1 >= mCurrAdapterCnt) {
			return;
		}
		// With comments [A, B(deleted), C], position 2 is visible index 1, and getPosition(1)
		// returns 2, which is C.
		int index = getPosition(position - 1);
		// i walks ListView positions 1..mCurrAdapterCnt. getChildAt(i - firstVisible) is null for
		// rows off screen, and those are skipped.
		for (int i = 1; i <= mCurrAdapterCnt; i++) {
			int tempIndex = getPosition(i - 1);
			if (mCommentList.get(tempIndex).fromMember.nickName
					.equals(JaltenorApp.showNickname) && i != position) {
				RelativeLayout tempItemLayout = (RelativeLayout) mListView
						.getChildAt(i - mListView.getFirstVisiblePosition());
				if (tempItemLayout != null) {
					ImageView tempDel = (ImageView) tempItemLayout
							.getTag(R.id.my_show_comment_item_del);
					TextView content = (TextView) tempItemLayout
							.getTag(R.id.my_show_comment_item_content);
					if (tempDel != null) {
						mCommentList.get(tempIndex).hasFocus = false;
						MyShowAnimationUtil animUtil = new MyShowAnimationUtil(
								MyShowDetailActivity.this);
						animUtil.hideDel(tempDel);
						if (content != null) {
							content.setBackgroundColor(getResources()
									.getColor(R.color.color_gray_f2));
						}
					}
				}
			} else {
				RelativeLayout tempItemLayout = (RelativeLayout) mListView
						.getChildAt(i - mListView.getFirstVisiblePosition());
				if (tempItemLayout != null) {
					TextView content = (TextView) tempItemLayout
							.getTag(R.id.my_show_comment_item_content);
					// The row tapped last time keeps its background. mCurrClickId is only updated
					// after this loop, so it still holds the previous tap.
					if (content != null && mCurrClickId != position) {
						content.setBackgroundColor(getResources().getColor(
								R.color.color_gray_f2));
					}
				}
			}
		}

		mCurrClickId = position;

		// Ownership is decided by nickname equality with the signed-in nickname.
		if (index < mCommentList.size()
				&& mCommentList.get(index).fromMember.nickName
						.equals(JaltenorApp.showNickname)) {
			// own comment: reveal the delete button instead of replying
			RelativeLayout itemLayout = (RelativeLayout) mListView
					.getChildAt(position - mListView.getFirstVisiblePosition());
			if (itemLayout != null) {
				final ImageView del = (ImageView) itemLayout
						.getTag(R.id.my_show_comment_item_del);
				TextView content = (TextView) itemLayout
						.getTag(R.id.my_show_comment_item_content);
				if (del != null) {
					MyShowAnimationUtil animUtil = new MyShowAnimationUtil(
							MyShowDetailActivity.this);
					// hasFocus stops a second tap from replaying the reveal animation. getView
					// clears it whenever the row is rebound.
					if (!mCommentList.get(index).hasFocus) {
						mCommentList.get(index).hasFocus = true;
						animUtil.showDel(del);
						if (content != null) {
							content.setBackgroundDrawable(getResources()
									.getDrawable(
											R.drawable.bg_blue_stroke_gray));
						}
					}
				}
			}
		} else {
			if (index < mCommentList.size()) {
				mCurrCommentTo = mCommentList.get(index);
				mInputLayout.setVisibility(View.VISIBLE);
				mInputEt.requestFocus();

				Logger.i(TAG, "回复===>" + mCurrCommentTo.lastUnReview);

				// mCurrCommentTo was just assigned, so this branch always runs. The cursor goes to
				// the end of the restored draft, which needs lastUnReview to be non-null.
				if (mCurrCommentTo != null) {
					mInputEt.setText(mCurrCommentTo.lastUnReview);
					mInputEt.setSelection(mCurrCommentTo.lastUnReview.length());
				} else {
					mInputEt.setText("");
				}
				// The hint is formatted with the nickname of the comment's author.
				mInputEt.setHint(getString(R.string.my_show_response_hint,
						mCommentList.get(index).fromMember.nickName));

				showSoftInput();

				RelativeLayout itemLayout = (RelativeLayout) mListView
						.getChildAt(position
								- mListView.getFirstVisiblePosition());
				if (itemLayout != null) {
					TextView content = (TextView) itemLayout
							.getTag(R.id.my_show_comment_item_content);
					if (content != null) {
						content.setBackgroundColor(getResources().getColor(
								R.color.color_gray_f2));
					}
				}
			}
		}
	}

	/**
	 * Without author data, which arrives with the show detail, a tap does nothing unless this
	 * screen was opened from the author list, in which case it simply closes.
	 */
	private void onToPostedShowList() {
		if (mFromPostedShowActivity) {
			finish();
		} else if (mShowTo.authorTo != null) {
			Intent intent = new Intent(MyShowDetailActivity.this,
					MyPostedShowActivity.class);
			intent.putExtra("ShowNickname", mShowTo.authorTo.nickName);
			intent.putExtra("uid", mShowTo.authorTo.memberId);
			intent.putExtra("isFriend", mShowTo.isMyFriend);
			startActivity(intent);
		}
	}

	/**
	 * Asks for confirmation. On confirm, a draft is removed locally or a server delete is
	 * requested, and the screen finishes at once without waiting for the reply.
	 */
	private void onClickDelEvent() {
		new BaseDialog(this, getString(R.string.dialog_delete), null, null,
				BaseDialog.INPUT.NONE, null, new OnClickListener() {
					public void onClick(View v) {
						if (mIsDraft) {
							ShowDraftsUtil.delDraf(mShowTo.id);
						} else {
							ShowUtil.requestDeleteShow(
									MyShowDetailActivity.this, mShowList,
									mShowTo.id, new Runnable() {
										@Override
										public void run() {

										}
									});
						}
						finish();
					}
				}, null, false).show();
	}

	/**
	 * Rebuilds mShowList around the current mShowTo and passes the like views to
	 * ShowUtil.requestAddUp. The callback copies upCnt back into mShowTo and redraws the icon and
	 * label from the show at index 0.
	 */
	private void onClickLickEvent() {
		mShowList.clear();
		mShowList.add(mShowTo);
		ShowUtil.requestAddUp(MyShowDetailActivity.this, mShowList, mShowId,
				mLikeIcon, mLikeNum, mLikeTotalTv, mLikeTotalRootLayout,
				new Runnable() {
					@Override
					public void run() {
						if (mAdapter != null) {
							mAdapter.notifyDataSetChanged();
						}
						notifyLikeTotalLine();
						notifyArrowLayout();

						// Reads index 0 rather than mShowTo. The two are the same object unless
						// the list was rebuilt while the request was pending.
						ShowDetailTO tempTo = mShowList.get(0);
						mShowTo.upCnt = tempTo.upCnt;
						if (tempTo.isUped) {
							mLikeIcon
									.setImageDrawable(getResources()
											.getDrawable(
													R.drawable.icon_show_like_click));
							if (tempTo.isUpedHasClick) {
								setLikeNum(getString(R.string.home_my_show_cancel_like));
							} else {
								setLikeNum(ShowUtil
										.formatNumber(tempTo.upCnt));
							}
						} else {
							mLikeIcon
									.setImageDrawable(getResources()
											.getDrawable(
													R.drawable.icon_show_like_selector));
							setLikeNum(ShowUtil.formatNumber(tempTo.upCnt));
						}

					}
				}, null, true);
	}

	/**
	 * Switches the input to a top-level comment. Clearing mCurrCommentTo sends the next message
	 * without a reply target and makes the text watcher store drafts on the show.
	 */
	private void onClickCommentEvent() {
		notifyAddupLayout();
		mCurrCommentTo = null;
		Logger.i(TAG, "评论===>" + mShowTo.lastUnReview);
		if (mShowTo != null) {
			mInputEt.setText(mShowTo.lastUnReview);
			mInputEt.setSelection(mShowTo.lastUnReview.length());
		} else {
			mInputEt.setText("");
		}
		mInputEt.setHint(R.string.my_show_detial_hint);
		mInputLayout.setVisibility(View.VISIBLE);
		mInputEt.requestFocus();
		showSoftInput();
	}

	/**
	 * Lists only comments without hasDelete. Each row maps its position to a list index through
	 * getPosition and stores its delete button and content view as tags, so onClickItem can find
	 * them from a ListView child.
	 */
	class CommentAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			int i = 0;
			if (mCommentList != null) {
				int size = mCommentList.size();
				int deletedCnt = 0;
				for (int j = size - 1; j >= 0; j--) {
					if (mCommentList.get(j).hasDelete) {
						deletedCnt++;
					}
				}
				i = size - deletedCnt;
				// Side effect that onClickItem relies on for its bounds check.
				mCurrAdapterCnt = i;
			}
			return i;
		}

		@Override
		public Object getItem(int position) {
			// Row data is read straight from mCommentList through getPosition, not through
			// getItem.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call, so tags and listeners are never carried over
			// from a recycled view.
			convertView = LayoutInflater.from(MyShowDetailActivity.this)
					.inflate(R.layout.my_show_comment_item, null);
			convertView.findViewById(R.id.my_show_comment_item_line);
			TextView content = (TextView) convertView
					.findViewById(R.id.my_show_comment_item_content);
			final ImageView del = (ImageView) convertView
					.findViewById(R.id.my_show_comment_item_del);
			// Starts hidden; onClickItem reveals it with an animation.
			del.setVisibility(View.INVISIBLE);

			convertView.setTag(R.id.my_show_comment_item_del, del);
			convertView.setTag(R.id.my_show_comment_item_content, content);

			final int index = getPosition(position);
			ShowCommentTO to = mCommentList.get(index);

			// The viewer's own comments get the highlighted pressed drawable, others get gray. The
			// click runnable receives position + 1 to match ListView positions, where the header
			// is 0.
			if (to.fromMember.nickName.equals(JaltenorApp.showNickname)) {
				com.jaltenor.trade.mall.util.TextUtils.setText(MyShowDetailActivity.this, content,
						to.content, to.fromMember, to.toMember,
						new OnItemClickRunnable(position + 1), getResources()
								.getDrawable(R.drawable.bg_blue_stroke_gray));
			} else {
				com.jaltenor.trade.mall.util.TextUtils.setText(
						MyShowDetailActivity.this,
						content,
						to.content,
						to.fromMember,
						to.toMember,
						new OnItemClickRunnable(position + 1),
						JaltenorApp.get().getResources()
								.getDrawable(R.color.color_gray_f2));
			}

			// Each bind resets the background and clears hasFocus, so a row that scrolls back into
			// view loses its revealed state.
			content.setBackgroundColor(JaltenorApp.get().getColor(
					R.color.color_gray_f2));
			to.hasFocus = false;

			// Opens a popover anchored to the delete button. Tapping the popover closes it and
			// requests deletion of this comment; the delegate puts the normal icon back once the
			// popover is dismissed.
			del.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					del.setImageDrawable(getResources().getDrawable(
							R.drawable.icon_delete_click));

					LinearLayout layout = (LinearLayout) LayoutInflater.from(
							MyShowDetailActivity.this).inflate(
							R.layout.popover_showed_view, null);
					PopoverView.PopoverViewDelegate delegate = new PopoverView.PopoverViewDelegate() {
						@Override
						public void popoverViewWillShow(PopoverView view) {
						}

						@Override
						public void popoverViewWillDismiss(PopoverView view) {
						}

						@Override
						public void popoverViewDidShow(PopoverView view) {
						}

						@Override
						public void popoverViewDidDismiss(PopoverView view) {
							del.setImageDrawable(getResources().getDrawable(
									R.drawable.icon_delete_selector));
						}
					};

					final PopoverView popoverView = new PopoverView(
							MyShowDetailActivity.this, layout);
					// Popover content size in pixels, taken from two dimension resources.
					popoverView.setContentSizeForViewInPopover(new Point(
							(int) getResources().getDimension(
									R.dimen.space_size_66), (int) getResources()
									.getDimension(R.dimen.space_size_45)));
					popoverView.setDelegate(delegate);
					popoverView.showPopoverFromRectInViewGroup(mRootLayout,
							PopoverView.getFrameForView(v), 15, true);

					layout.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							popoverView.removePopoverView();
							// index was captured when the row was bound, and the comment count
							// view is passed so the request can update it.
							ShowUtil.requestDeleteComment(
									MyShowDetailActivity.this, mShowId,
									mCommentList.get(index).id, mCommentNum,
									mShowList, new Runnable() {
										@Override
										public void run() {
											if (mAdapter != null) {
												mAdapter.notifyDataSetChanged();
											}
											notifyArrowLayout();
										}
									}, true);
						}
					});
				}
			});

			return convertView;
		}
	}

	/**
	 * Links a comment's text click to onClickItem with its ListView position, asking for a
	 * nickname first when none is set.
	 */
	class OnItemClickRunnable implements Runnable {
		int position;

		public OnItemClickRunnable(int position) {
			this.position = position;
		}

		@Override
		public void run() {
			if (!TextUtils.isEmpty(JaltenorApp.showNickname)) {
				onClickItem(position);
			} else {
				SetInfoPopupWindow popupWindow = new SetInfoPopupWindow(
						MyShowDetailActivity.this,
						new SetInfoPopupWindow.OnSetSuccessListener() {
							@Override
							public void onSuccess() {
								onClickItem(position);
							}
						});
				popupWindow.show(mRootLayout);
			}
		}
	}

	/**
	 * Fetches the show detail through a DetailModel for this id. On success, the server object
	 * replaces mShowTo, mShowList is rebuilt, and the header is rendered. onSucess4JSONObject runs
	 * the base handling and then switches to the empty image view.
	 */
	private void loadShowDetail() {
		Logger.i("test", "mShowId==>" + mShowId);
		DetailModel<ShowDetailTO> model = new DetailModel<ShowDetailTO>(
				JaltenorApp.get().getRequestQueue(),
				UriHelper.getShowDetailUri(mShowId),
				JaltenorApp.get().getApiContext(), null);
		DetailModelUtil.getData(false, model,
				new AbstractDataCallback<ShowDetailTO>(null, this) {
					@Override
					public void onSuccess(ShowDetailTO result) {
						Logger.i(TAG, "=onSuccess=12=0=");
						if (result != null) {
							Logger.i("test", "==12=1=");
							mShowTo = result;
							// The server object is given the requested id and the shared comment
							// list, because comments loading in parallel may already sit in
							// mCommentList.
							mShowTo.id = mShowId;
							mShowTo.comments = mCommentList;
							mShowList.clear();
							mShowList.add(mShowTo);
							refreshView(result);
						}
					}

					@Override
					public void onSucess4JSONObject(JSONObject jsonObject,
							int resultCode, String resultMsg) {
						super.onSucess4JSONObject(jsonObject, resultCode,
								resultMsg);
						showHasDeletedView();

					}

					public void onStartLoading() {
						super.onStartLoading();
					}

					public void onLoaded() {
						super.onLoaded();
						Logger.i(TAG, "=onLoaded=12=0=");
					}

					// Errors are only logged, so the header stays invisible.
					public void onError(Throwable throwable) {
						Logger.i(TAG, "=onError=12=0=");
						Logger.printStackTrace("getShowDetailUri", throwable);
					}
				});
	}

	private void showHasDeletedView() {
		mListView.setVisibility(View.GONE);
		mNullLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Fills the header from a show. Drafts get the plain like and comment icons, posted shows the
	 * pressable ones.
	 */
	private void refreshView(final ShowDetailTO result) {
		if (mHeadLayout != null) {
			mHeadLayout.setVisibility(View.VISIBLE);
		}
		if (mIsDraft) {
			mLikeIcon.setImageDrawable(getResources().getDrawable(
					R.drawable.icon_show_like_default));
			mCommentIcon.setImageDrawable(getResources().getDrawable(
					R.drawable.icon_show_comment_default));
		} else {
			mLikeIcon.setImageDrawable(getResources().getDrawable(
					R.drawable.icon_show_like_selector));
			mCommentIcon.setImageDrawable(getResources().getDrawable(
					R.drawable.icon_show_comment_selector));
		}

		if (result.authorTo != null) {
			mName.setText(Html.fromHtml(ShowUtil.combinationStyle(this,
					result.authorTo, false)));

			ShowUtil.bindShowIcon(mIcon, result.authorTo);
			mSymbolLayout.notifyLayout(result.authorTo.icons);

			// The delete control appears only for the author's own posted show.
			if (JaltenorApp.showNickname.equals(result.authorTo.nickName)
					&& !mIsDraft) {
				mDeleteLayout.setVisibility(View.VISIBLE);
				mLine.setVisibility(View.VISIBLE);
			}
			ShowUtil.bindShowIcon(mIconTag, result.authorTo.gender);
			ShowUtil.bindShowUserIconBg(mIconLayout,
					result.authorTo.gender);
			// Without an icon URL, an icon is drawn from the nickname and gender. Otherwise the
			// image is loaded resized to the medium head icon size.
			if (TextUtils.isEmpty(result.authorTo.iconUrl)) {
				ShowUtil.bindShow(mIcon, result.authorTo.nickName,
						result.authorTo.gender);
			} else {
				int resize = (int) JaltenorApp
						.get()
						.getResources()
						.getDimension(R.dimen.space_size_headicon_medium);
				ImageLoader.bindUserIcon(mIcon,
						result.authorTo.gender, result.authorTo.iconUrl,
						resize);
			}
		}

		// The follow button is hidden only on the viewer's own show. It is shown whenever authorTo
		// is null or belongs to someone else.
		if (result.authorTo != null
				&& result.authorTo.nickName.equals(JaltenorApp.showNickname)) {
			mFallowLayout.setVisibility(View.GONE);
		} else {
			mFallowLayout.setVisibility(View.VISIBLE);
			refreshFallowStatus(result.isMyFriend);
		}

		// Renders the text together with its tag, and the tag's click opens
		// MyShowFilterAndHotActivity filtered by that tag.
		if (!TextUtils.isEmpty(result.content)) {
			com.jaltenor.trade.mall.util.TextUtils.setText(mContent, result.content, getString(
					R.string.my_show_posting_title, result.tag),
					R.color.color_blue_45, true, new Runnable() {
						@Override
						public void run() {
							Intent intent = new Intent(
									MyShowDetailActivity.this,
									MyShowFilterAndHotActivity.class);
							intent.putExtra("tag", result.tag);
							startActivity(intent);
						}
					});
		} else {
			mContent.setVisibility(View.GONE);
		}
		if (result.pics != null) {
			Logger.i("test", "==2=1=" + result.pics.size());
			mAlbumsLayout.fillData(result.pics, true);
		}
		// The date is formatted relative to the server's currentTime, not the device clock.
		mDate.setText(DateUtil
				.conversionDate(result.createdDate, result.currentTime));
		// For drafts, setLikeNum and setCommentNum ignore these counts and show fixed labels.
		setLikeNum(ShowUtil.formatNumber(result.upCnt));
		setCommentNum(ShowUtil.formatNumber(result.commentCnt));
	}

	/**
	 * Requests one page of comments after the last loaded id, or -1 to start from the beginning
	 * when the list is empty. Results are appended to mCommentList.
	 */
	private void loadCommentList() {
		if (mFooterView != null) {
			mFooterView.showLoading();
		}

		long lastedId = -1;
		if (mCommentList != null && mCommentList.size() > 0) {
			lastedId = mCommentList.get(mCommentList.size() - 1).id;
		}
		// A new model is created on every call, and loadCommentListNextPage reuses it.
		mModel = new DetailModel<List<ShowCommentTO>>(
				JaltenorApp.get().getRequestQueue(), UriHelper
						.getShowCommentListUri(PAGE_CNT, false, mShowId, false,
								lastedId, -1), JaltenorApp.get().getApiContext(),
				null);
		DetailModelUtil.getData(mModel,
				new AbstractDataCallback<List<ShowCommentTO>>(null, this) {
					@Override
					public void onSuccess(List<ShowCommentTO> result) {
						mIsLoading = false;
						Logger.i("testActivity", "onSuccess==>");
						if (mFooterView != null) {
							mFooterView.showComplete();
						}
						if (result != null) {
							// A short page ends paging. For example, 37 results set
							// mAllShowLoadedFinished. Exactly 50 results leave it false, so one
							// more request may follow.
							if (result.size() < PAGE_CNT) {
								mAllShowLoadedFinished = true;
							}

							mCommentList.addAll(result);
							mShowTo.comments = mCommentList;
							if (mAdapter != null) {
								mAdapter.notifyDataSetChanged();
							}
							notifyLikeTotalLine();
							notifyArrowLayout();
						}
					}

					@Override
					public void onError(Throwable throwable) {
						super.onError(throwable);
						Logger.i("testActivity", "onError==>");
						// Clearing the flag on error lets the next scroll retry.
						mIsLoading = false;
						if (mFooterView != null) {
							mFooterView.showError();
						}
					}

					@Override
					public void onStartLoading() {
						super.onStartLoading();
						mIsLoading = true;
						Logger.i("testActivity", "onStartLoading==>");
						if (mFooterView != null) {
							mFooterView.showLoading();
						}
					}

					@Override
					public void onLoaded() {
						super.onLoaded();
					}
				});
	}

	/**
	 * Guards for paging. mIsLoading blocks overlapping requests, and mAllShowLoadedFinished stops
	 * paging after a short page.
	 */
	private boolean mIsLoading = false;
	private boolean mAllShowLoadedFinished = false;

	/**
	 * Rewrites the lastId query parameter of the model's current URI to the id of the last comment
	 * in the list, deleted or not, then reloads. The scroll condition needs at least 48 visible
	 * comments, so the list is never empty here.
	 */
	private void loadCommentListNextPage() {
		Logger.i("testActivity", "mIsLoading==>" + mIsLoading
				+ "  mAllShowLoadedFinished=" + mAllShowLoadedFinished);
		if (mIsLoading || mAllShowLoadedFinished || mModel == null) {
			return;
		}
		mIsLoading = true;
		if (mFooterView != null) {
			mFooterView.showLoading();
		}
		Uri uri = mModel.getCurrUri();
		Logger.i("testActivity",
				mCommentList.get(mCommentList.size() - 1).id + "  "
						+ mCommentList.size());
		uri = UriUtils.replaceQueryParameter(uri, "lastId",
				String.valueOf(mCommentList.get(mCommentList.size() - 1).id));
		Logger.i("testActivity", "loadCommentListNextPage=uri==>"
				+ uri.toString());
		mModel.setNextOffsetUri(uri);
		mModel.startLoad();
	}

	/**
	 * Returns the list index of the position-th (0-based) non-deleted comment. For [A, B(deleted),
	 * C, D], position 2 gives index 3. A position past the visible count falls back to 0.
	 */
	public int getPosition(int position) {
		int size = mCommentList.size();
		int visibleCnt = 0;
		for (int j = 0; j < size; j++) {
			if (!mCommentList.get(j).hasDelete) {
				visibleCnt++;
				if (visibleCnt == position + 1) {
					return j;
				}
			}
		}
		return 0;
	}

	/**
	 * The arrow under the header shows when the like row is shown or when any visible comment
	 * exists. isShown also needs every ancestor to be visible. The adapter is refreshed afterwards
	 * as well.
	 */
	private void notifyArrowLayout() {
		Logger.i(TAG,
				"--2--notifyLikeTotalLine="
						+ mLikeTotalRootLayout.isShown() + "  "
						+ getExistingCommentCnt());
		if (!mLikeTotalRootLayout.isShown() && getExistingCommentCnt() <= 0) {
			mArrowLayout.setVisibility(View.GONE);
		} else {
			mArrowLayout.setVisibility(View.VISIBLE);
		}
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * The divider between the like row and the comments appears only when both are present.
	 */
	private void notifyLikeTotalLine() {
		if (!mLikeTotalRootLayout.isShown() || getExistingCommentCnt() <= 0) {
			mLikeTotalLine.setVisibility(View.GONE);
		} else {
			mLikeTotalLine.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Counts non-deleted comments the same way getCount does, but without writing mCurrAdapterCnt.
	 */
	private int getExistingCommentCnt() {
		int commentCnt = 0;
		if (mCommentList != null) {
			for (int i = 0; i < mCommentList.size(); i++) {
				ShowCommentTO tempTo = mCommentList.get(i);
				if (!tempTo.hasDelete) {
					commentCnt += 1;
				}
			}
		}
		return commentCnt;
	}

	/**
	 * A count of zero or less hides the bar. A null or empty notice shows blank text next to the
	 * count.
	 */
	@Override
	protected void showNotice(String notice, int msgCnt) {
		if (msgCnt <= 0) {
			mBottomNoticeLayout.setVisibility(View.GONE);
		} else {
			if (TextUtils.isEmpty(notice)) {
				mBottomNotice.setText("");
			} else {
				mBottomNotice.setText(notice);
			}
			mBottomMsgCnt.setText(String.valueOf(msgCnt));
			mBottomNoticeLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 显示软键盘
	 */
	private void showSoftInput() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Shows the keyboard for the input field; a keyboard that is already open stays open.
		imm.showSoftInput(mInputEt, 0);
	}

	private void hideSoftInput() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mInputEt.getWindowToken(), 0);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterDelDraftShowReceiver();
		unregisterSyncShowFallowReceiver();
	}

	protected void registerDelDraftShowReceiver() {
		IntentFilter exitFilter = new IntentFilter("DEL_SHOW_DRAFT");
		JaltenorApp.get().registerLocalReceiver(exitFilter, delDraftShowReceiver);
	}

	protected void unregisterDelDraftShowReceiver() {
		JaltenorApp.get().unregisterLocalReceiver(delDraftShowReceiver);
	}

	/**
	 * Acts only while this screen still shows a draft whose id matches the broadcast. DEL and
	 * POSTING change nothing, FAILED shows the repost button again, and SUCCESS with a positive
	 * server id switches to posted mode.
	 */
	BroadcastReceiver delDraftShowReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			long showId = intent.getLongExtra("KEY_DEL_SHOW_DRAFT_ID", -1);
			String status = intent
					.getStringExtra("KEY_DEL_SHOW_DRAFT_STATUS");
			long successShowId = intent
					.getLongExtra("KEY_DEL_SHOW_SUCCESS_ID", -1);
			if (showId != -1 && mIsDraft && showId == mShowTo.id) {
				Logger.i(TAG, "status======>>" + status + "  successShowId="
						+ successShowId);
				if (status.equals("KEY_DEL_SHOW_DRAFT_STATUS_DEL")
						|| status.equals("KEY_DEL_SHOW_DRAFT_STATUS_POSTING")) {
				} else if (status.equals("KEY_DEL_SHOW_DRAFT_STATUS_FAILED")) {
					mRepostLayout.setVisibility(View.VISIBLE);
				} else if (status.equals("KEY_DEL_SHOW_DRAFT_STATUS_SUCCESS")
						&& successShowId > 0) {
					mIsDraft = false;

					// A fresh list and a fresh placeholder show are created. Requests started
					// earlier keep their references to the old ones.
					mShowList = new ArrayList<ShowDetailTO>();
					mShowTo = new ShowDetailTO();
					mShowTo.id = successShowId;
					mShowId = successShowId;
					mShowTo.comments = mCommentList;
					mShowList.add(mShowTo);
					// Shown again because initView hid it for the draft. The reloads below repeat
					// the posted-mode start-up from initView under the new id.
					mLikeTotalRootLayout.setVisibility(View.VISIBLE);
					loadShowDetail();
					loadCommentList();
					ShowUtil.requestShowUpList(MyShowDetailActivity.this, null,
							mShowId, mLikeTotalTv, mLikeTotalRootLayout,
							new Runnable() {
								@Override
								public void run() {
									if (mAdapter != null) {
										mAdapter.notifyDataSetChanged();
									}
									notifyLikeTotalLine();
									notifyArrowLayout();
								}
							}, true);
				}
			}
		}
	};

	/**
	 * Drafts get a fixed one-character label and a plain background that cannot be pressed. Posted
	 * shows get the given text and a pressable selector.
	 */
	private void setLikeNum(String likeNumCnt) {
		if (mIsDraft) {
			mLikeNum.setText("赞");
			mLikeNum.setTextColor(getResources()
					.getColor(R.color.color_gray_da));
			mLikeLayout.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.bg_gray_f3));
		} else {
			mLikeNum.setText(likeNumCnt);
			mLikeNum.setTextColor(getResources().getColor(R.color.color_gray_bb));
			mLikeLayout.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.bg_gray_f3_selector));
		}
	}

	private void setCommentNum(String commentNumCnt) {
		if (mIsDraft) {
			mCommentNum.setText("评");
			mCommentNum.setTextColor(getResources().getColor(
					R.color.color_gray_da));
			mCommentLayout.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.bg_gray_f3));
		} else {
			mCommentNum.setText(commentNumCnt);
			mCommentNum.setTextColor(getResources().getColor(
					R.color.color_gray_bb));
			mCommentLayout.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.bg_gray_f3_selector));
		}
	}

	/**
	 * Followed: a fixed label and icon on white, and no click. Not followed: a follow button that
	 * requests add-friend and, on success, switches to the followed look with a click handler that
	 * does nothing.
	 */
	private void refreshFallowStatus(boolean isMyFriend) {
		if (isMyFriend) {
			mFallowTv.setText(getString(R.string.my_show_has_follow));
			ImageLoader.bindImageResource(mFallowStatus,
					R.drawable.icon_has_fallowed);
			mFallowLayout.setBackgroundColor(getResources().getColor(
					R.color.color_white));
			mFallowLayout.setOnClickListener(null);
		} else {
			mFallowTv.setText(getString(R.string.my_show_follow));
			ImageLoader.bindImageResource(mFallowStatus,
					R.drawable.icon_fallow);
			mFallowLayout.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.bg_white_grayc3_stroke_selector));
			mFallowLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					ShowUtil.requestAddFriend(MyShowDetailActivity.this,
							mShowTo.authorTo.memberId, new Runnable() {
								@Override
								public void run() {
									mFallowTv.setText(getString(
											R.string.my_show_has_follow));
									ImageLoader
											.bindImageResource(
													mFallowStatus,
													R.drawable.icon_has_fallowed);
									mFallowLayout
											.setBackgroundColor(getResources()
													.getColor(
															R.color.color_white));
									mFallowLayout
											.setOnClickListener(new OnClickListener() {
												@Override
												public void onClick(View v) {

												}
											});
								}
							}, "SYNC_SHOW_FALLOW_SOURCE_DETAIL");
				}
			});
		}
	}

	protected void registerSyncShowFallowReceiver() {
		IntentFilter syncShowFallowFilter = new IntentFilter(
				"SYNC_SHOW_FALLOW");
		JaltenorApp.get().registerLocalReceiver(syncShowFallowFilter,
				syncShowFallowReceiver);
	}

	protected void unregisterSyncShowFallowReceiver() {
		JaltenorApp.get().unregisterLocalReceiver(syncShowFallowReceiver);
	}

	/**
	 * Updates the follow button when another screen changes the follow state of this show's
	 * author. It skips a missing source, this screen's own source tag, non-positive ids, and any
	 * moment when the author is not yet loaded.
	 */
	BroadcastReceiver syncShowFallowReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			long fallowMemberId = intent.getLongExtra(
					"SYNC_SHOW_FALLOW_MEMBERID", -1);
			boolean fallowStatus = intent.getBooleanExtra(
					"SYNC_SHOW_FALLOW_STATUS", false);
			String source = intent
					.getStringExtra("SYNC_SHOW_FALLOW_SOURCE");
			if (!TextUtils.isEmpty(source)
					&& !"SYNC_SHOW_FALLOW_SOURCE_DETAIL"
							.equals(source) && fallowMemberId > 0
					&& mShowTo.authorTo != null
					&& fallowMemberId == mShowTo.authorTo.memberId) {
				mShowTo.isMyFriend = fallowStatus;
				refreshFallowStatus(fallowStatus);
			}
		}
	};
}
