/*
 * Hosts a feed of shows in a ViewPager whose only page is a MyShowItemLayout, with a reply bar and
 * a back-to-top button laid over it. The item layout opens the reply bar through a Runnable. The
 * text watcher copies typed text into the show or comment being answered, and the send button
 * hands that target to ShowUtil.requestShowAddComment. Local broadcasts keep the list in step with
 * login changes, follow changes, draft posting, likes and comments made elsewhere. Resume and
 * pause switch the auto-refresh timer service. onResume also reloads the first page when a
 * broadcast has flagged it.
 */
package com.jaltenor.trade.mall.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltenor.trade.mall.JaltenorApp;
import com.jaltenor.trade.mall.R;
import com.jaltenor.trade.mall.adapter.MyShowAdapter;
import com.jaltenor.trade.mall.adapter.ViewPageAdapter;
import com.jaltenor.trade.mall.data.to.ShowCommentTO;
import com.jaltenor.trade.mall.data.to.ShowDetailTO;
import com.jaltenor.trade.mall.data.to.ShowMemberTO;
import com.jaltenor.trade.mall.service.ShowUnreadMsgService;
import com.jaltenor.trade.mall.ui.HomeIndicatorActivity;
import com.jaltenor.trade.mall.ui.HomeNewActivity;
import com.jaltenor.trade.mall.ui.widget.MyShowItemLayout;
import com.jaltenor.trade.mall.util.AutoRefreshShowUtil;
import com.jaltenor.trade.mall.util.Logger;
import com.jaltenor.trade.mall.util.ShowDraftsUtil;
import com.jaltenor.trade.mall.util.ShowUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressLint("NewApi")
public class HomeMyShowFragment extends BaseFragment {
	/**
	 * Log tag for the draft receiver, taken from the class's simple name.
	 */
	private static final String TAG = HomeMyShowFragment.class.getSimpleName();
	/** 根布局 */
	private View mRootView;

	private ViewPager mPager;
	private String mCurrTag = "";
	private ImageView mTopBtn;
	/** 活动列表 */
	private MyShowItemLayout mAllShowItemLayout;

	/** 回复评论布局 */
	private RelativeLayout mInputLayout;
	private View mInputNullLayout;
	private EditText mInputEt;
	private TextView mInputSend;
	/**
	 * Show that a new comment answers. afterTextChanged sets this or mCurrReplyCommentTo and
	 * clears the other, and the send listener passes both on.
	 */
	private ShowDetailTO mCurrCommentShowTo;
	/**
	 * Comment being replied to; non-null only when the adapter reports a comment target while the
	 * user types.
	 */
	private ShowCommentTO mCurrReplyCommentTo;

	ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {
		// 页面发生滑动时触发此方法
		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {

		}

		// 页面选中时触发此方法
		// position是页面的标号记
		@Override
		public void onPageSelected(int position) {
			// Page 0 holds the list; selecting either index routes through showAll, which hides
			// the reply bar and clears its text before moving the pager.
			if (position == 0) {
				showAll(true);
			} else if (position == 1) {
				showAll(false);
			}
			// Clears the adapter's recorded like-click whenever the page changes, so a stale
			// pending like does not carry across pages.
			notifyShowListUpedStatus();
		}

		// 页面滑动完成后发生的状态
		@Override
		public void onPageScrollStateChanged(int state) {
		}
	};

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
			// The watcher is attached in initView, before initViewPager assigns mPager, so a text
			// change in that window is ignored.
			if (mPager == null) {
				return;
			}
			// Keeps the typed text on the target object as lastUnReview, so an unsent reply stays
			// with the show or comment it was meant for.
			if (mPager.getCurrentItem() == 0) {
				ShowDetailTO showTo = mAllShowItemLayout.getAdapter()
						.getShowTo();
				ShowCommentTO commentTo = mAllShowItemLayout.getAdapter()
						.getCommentTo();

				// A non-null comment target means a reply to a comment and takes priority over the
				// show target. If both targets are null, the previous targets stay as they were.
				if (commentTo == null) {
					if (showTo != null) {
						mCurrCommentShowTo = showTo;
						mCurrReplyCommentTo = null;
						showTo.lastUnReview = s.toString();
					}
				} else {
					mCurrCommentShowTo = null;
					mCurrReplyCommentTo = commentTo;
					commentTo.lastUnReview = s.toString();
				}
			}
		}
	};

	TextView.OnEditorActionListener mOnEditorActionListener = new TextView.OnEditorActionListener() {

		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			// Only logs the action; returning false lets the EditText apply its default handling
			// for the IME action.
			Logger.i("frg", "onEditorAction=0=>>>" + actionId);
			if (actionId == EditorInfo.IME_ACTION_GO) {
				Logger.i("frg", "onEditorAction=1=>>>");
			}
			return false;
		}
	};

	View.OnKeyListener mOnKeyListener = new View.OnKeyListener() {

		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			// The back key closes the reply bar and the keyboard. Returning false lets the key
			// event go on to the default handling.
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				showInputLayout(false);
			}
			return false;
		}
	};

	View.OnClickListener mOnSendCommentClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Empty input sends nothing and leaves the reply bar open.
			if (TextUtils.isEmpty(mInputEt.getText().toString())) {
				return;
			}

			if (mPager == null) {
				return;
			}

			if (mPager.getCurrentItem() == 0) {
				// -1 is passed when the adapter holds no member to address.
				long memberId = -1;
				if (mAllShowItemLayout.getAdapter().getMemberTo() != null) {
					memberId = mAllShowItemLayout.getAdapter().getMemberTo().memberId;
				}
				// The Runnable refreshes the adapter after the request completes, so the new
				// comment appears in the list. The show id comes from the adapter's current show,
				// so a show target must be set before send is tapped.
				ShowUtil.requestShowAddComment(getActivity(),
						mAllShowItemLayout.getShowList(),
						mAllShowItemLayout.getAdapter().getShowTo().id,
						memberId, mInputEt.getText().toString(), new Runnable() {

							@Override
							public void run() {
								if (mAllShowItemLayout.getAdapter() != null) {
									mAllShowItemLayout.getAdapter()
											.notifyDataSetChanged();
								}
							}
						}, mCurrCommentShowTo, mCurrReplyCommentTo, false,
						true);
			}

			// Closes the bar and keyboard straight after the request is issued, without waiting
			// for it to finish.
			showInputLayout(false);
		}
	};

	private boolean mIsPlayAnimator = false;

	View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// The area outside the reply bar dismisses it; the adapter is refreshed first so rows
			// reflect any draft text kept in lastUnReview.
			case R.id.fg_my_show_input_null_layout:
				if (mAllShowItemLayout != null) {
					mAllShowItemLayout.notifyAdapter();
				}
				showInputLayout(false);
				break;
			case R.id.fg_my_show_top:
				if (mPager == null) {
					return;
				}
				// Scrolls the list back to its first row, but only while page 0 is current.
				if (mPager.getCurrentItem() == 0) {
					if (mAllShowItemLayout != null) {
						mAllShowItemLayout.getListView().setSelection(0);
					}
				}
				break;
			case R.id.fg_my_show_all_layout:
				showAll(true);
				break;
			case R.id.fg_my_show_only_myself_layout:
				showAll(false);
				break;
			}
		}
	};

	/** 刷新第一页广播 */
	protected void registerNotifyLoadFirstPageReceiver() {
		// Registered through the app's local receiver helper; the matching unregister runs in
		// onDestroy.
		IntentFilter exitFilter = new IntentFilter(
				"NOTIFY_SHOW_LOAD_FIRST_PAGE");
		JaltenorApp.get().registerLocalReceiver(exitFilter,
				notifyLoadFirstPageReceiver);
	}

	protected void unregisterNotifyLoadFirstPageReceiver() {
		JaltenorApp.get().unregisterLocalReceiver(notifyLoadFirstPageReceiver);
	}

	BroadcastReceiver notifyLoadFirstPageReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			Logger.i("frg", "notifyLoadFirstPageReceiver=刷新=>");
			// Only sets a flag; the reload itself runs in reloadFirstPage on the next onResume
			// while this fragment is showing, or when called directly.
			mNeedReloadFirstPage = true;
		}
	};

	/** 追关注更新列表广播 */
	protected void registerSyncShowFallowReceiver() {
		IntentFilter syncShowFallowFilter = new IntentFilter(
				"SYNC_SHOW_FALLOW");
		JaltenorApp.get().registerLocalReceiver(syncShowFallowFilter,
				syncShowFallowReceiver);
	}

	protected void unregisterSyncShowFallowReceiver() {
		JaltenorApp.get().unregisterLocalReceiver(syncShowFallowReceiver);
	}

	BroadcastReceiver syncShowFallowReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The member id defaults to -1, which fails the positive check below and is ignored.
			long fallowMemberId = intent.getLongExtra(
					"SYNC_SHOW_FALLOW_MEMBERID", -1);
			boolean fallowStatus = intent.getBooleanExtra(
					"SYNC_SHOW_FALLOW_STATUS", false);
			String source = intent.getStringExtra("SYNC_SHOW_FALLOW_SOURCE");

			// Skips broadcasts without a source and those from this list's own source tag, the
			// same tag given to MyShowItemLayout, since this list already updated itself.
			if (!TextUtils.isEmpty(source)
					&& !"SYNC_SHOW_FALLOW_SOURCE_ALL".equals(source)
					&& fallowMemberId > 0) {
				if (mAllShowItemLayout != null) {
					mAllShowItemLayout.refreshFallowStatus(fallowMemberId,
							fallowStatus);
				}
			}
		}

	};

	/** 切换账号更新列表广播 */
	protected void registerSwitchLoginStatusReceiver() {
		IntentFilter exitFilter = new IntentFilter(
				"SWITCH_LOGIN_STATUS");
		JaltenorApp.get().registerLocalReceiver(exitFilter,
				switchLoginStatusReceiver);
	}

	protected void unregisterSwitchLoginStatusReceiver() {
		JaltenorApp.get().unregisterLocalReceiver(switchLoginStatusReceiver);
	}

	BroadcastReceiver switchLoginStatusReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The bundle can ask the home activity to switch to the show page after a login
			// change.
			Bundle bundle = intent
					.getBundleExtra("KEY_SWITCH_LOGIN_BUNDLE");
			if (bundle != null) {
				boolean toShowPage = bundle
						.getBoolean("CurrentItem_Show");
				if (toShowPage) {
					((HomeNewActivity) getActivity()).selectShowPage();
				}
			}

			// On login with the views built, the list is emptied and reloaded from the first page,
			// then the nickname is fetched and the header is refreshed once it arrives.
			if (JaltenorApp.get().isLogin && mPager != null
					&& mAllShowItemLayout != null) {
				mAllShowItemLayout.getShowList().clear();
				Logger.i("tt121", "loadFirstPage===1==>>>>>");
				mAllShowItemLayout.loadFirstPage();
				ShowUtil.requestShowNickname(getActivity(), new Runnable() {

					@Override
					public void run() {
						mAllShowItemLayout.setShowInfo();
					}
				});
			}

			// Logged in: fetch the unread comment count. Logged out: reset the cached show profile
			// on the app object to empty or zero and redraw the header from those values.
			if (JaltenorApp.get().isLogin) {
				ShowUtil.requestUnreadCommentCnt(getActivity());
			} else {
				JaltenorApp.get().showNickname = "";
				JaltenorApp.get().gender = 0;
				JaltenorApp.get().showMemberId = 0;
				JaltenorApp.get().showMemberIconUrl = "";
				mAllShowItemLayout.setShowInfo();
			}
		}

	};

	/**
	 * Both helpers close the reply bar before the host activity shows or hides its bottom bar, so
	 * the two never overlap.
	 */
	private void showBottom() {
		showInputLayout(false);
		((HomeIndicatorActivity) getActivity()).showBottom();
	}

	private void hideBottom() {
		showInputLayout(false);
		((HomeIndicatorActivity) getActivity()).hideBottom();
	}

	public void notifyLoginStatus() {
	}

	/**
	 * Called from initView before the pager exists; there only the top-button visibility is set
	 * and the page change is skipped.
	 */
	private void showAll(boolean showAll) {
		mInputLayout.setVisibility(View.GONE);
		mInputEt.setText("");

		if (showAll) {
			// The top button comes back only if the list reports it should be shown, which
			// restores the state that opening the reply bar hid.
			if (mAllShowItemLayout != null && mAllShowItemLayout.isTopShow()) {
				mTopBtn.setVisibility(View.VISIBLE);
			} else {
				mTopBtn.setVisibility(View.GONE);
			}
			if (mPager != null) {
				// The page change is posted rather than run inline. The index check stops a call
				// coming from onPageSelected from setting the same page again.
				JaltenorApp.get().post(new Runnable() {

					@Override
					public void run() {
						if (mPager.getCurrentItem() != 0) {
							mPager.setCurrentItem(0);
						}
					}
				});
			}
		} else {
			if (mPager != null) {
				JaltenorApp.get().post(new Runnable() {

					@Override
					public void run() {
						if (mPager.getCurrentItem() != 1) {
							mPager.setCurrentItem(1);
						}
					}
				});
			}
		}
	}

	private void showSoftInput() {
		// getActivity() must be attached here; both keyboard helpers run only from listeners and
		// lifecycle callbacks after onActivityCreated.
		InputMethodManager imm = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Shows the keyboard for the input field; a keyboard that is already open stays open.
		imm.showSoftInput(mInputEt, 0);
	}

	private void hideSoftInput() {
		InputMethodManager imm = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hiding uses the input's window token; an already closed keyboard is left closed.
		imm.hideSoftInputFromWindow(mInputEt.getWindowToken(), 0);
	}

	/**
	 * Needs initView and initViewPager to have run, because both branches use mInputLayout and
	 * mTopBtn and the hide branch reads mAllShowItemLayout.
	 */
	private void showInputLayout(boolean show) {
		Logger.i("test", "==mAllShowAdapter==show>" + show);
		// Opening hides the top button and stops the activity's bottom notice from showing, then
		// focuses the input before asking for the keyboard so the keyboard attaches to it.
		if (show) {
			mInputLayout.setVisibility(View.VISIBLE);
			mTopBtn.setVisibility(View.GONE);
			((HomeNewActivity) getActivity()).setForceNoShowBottomNoticeLayout(true);
			mInputEt.requestFocus();
			showSoftInput();
		} else {
			mInputLayout.setVisibility(View.GONE);
			// Closing restores the top button from the list's scroll state and lets the bottom
			// notice show again.
			if (mAllShowItemLayout.isTopShow()) {
				mTopBtn.setVisibility(View.VISIBLE);
			} else {
				mTopBtn.setVisibility(View.GONE);
			}
			((HomeNewActivity) getActivity()).setForceNoShowBottomNoticeLayout(false);
			hideSoftInput();
		}
	}

	@Override
	public View onCreateView(final LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		// These three receivers are registered as the view is created and the other four in
		// onActivityCreated; onDestroy unregisters all seven.
		registerNotifyShowNicknameReceiver();
		registerNotifyShowListFooterReceiver();
		registerSyncShowListReceiver();
		// 根布局
		mRootView = inflater.inflate(R.layout.fragment_my_show, null);

		return mRootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		registerSwitchLoginStatusReceiver();
		registerNotifyLoadFirstPageReceiver();
		registerSyncShowFallowReceiver();
		registerDelDraftShowReceiver();

		// initView must run first, because MyShowItemLayout receives mInputEt in its constructor
		// and would otherwise get null.
		initView();
		initViewPager();

		// Starts the unread message service each time the activity is created for this fragment.
		Intent intent = new Intent(getActivity(), ShowUnreadMsgService.class);
		getActivity().startService(intent);
	}

	private void initViewPager() {
		mPager = (ViewPager) mRootView.findViewById(R.id.fg_my_show_pager);

		List<View> list = new ArrayList<View>();

		// Bridges the list's scroll callbacks to this fragment's top button and the host
		// activity's bottom bar.
		MyShowItemLayout.OnScrollAdditionalListener onScrollAdditionalListener = new MyShowItemLayout.OnScrollAdditionalListener() {

			@Override
			public void topBtnIsShown() {
				// The top button stays hidden while the reply bar is open, so the two never show
				// together.
				if (!mInputLayout.isShown()) {
					mTopBtn.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void topBtnHide() {
				mTopBtn.setVisibility(View.GONE);
			}

			@Override
			public void showBottom() {
				HomeMyShowFragment.this.showBottom();
			}

			@Override
			public void hideBottom() {
				HomeMyShowFragment.this.hideBottom();
			}
		};
		Runnable showInputLayoutRunnable = new Runnable() {

			@Override
			public void run() {
				showInputLayout(true);
			}
		};
		// The list is given the root view, the shared input field, the Runnable that opens the
		// reply bar and the source tag that the follow receiver filters on.
		mAllShowItemLayout = new MyShowItemLayout(getActivity(), mRootView,
				onScrollAdditionalListener, mInputEt, showInputLayoutRunnable,
				"", false, "SYNC_SHOW_FALLOW_SOURCE_ALL", null);
		mAllShowItemLayout.setBackgroundColor(getActivity().getResources()
				.getColor(R.color.color_white));
		list.add(mAllShowItemLayout);

		// The adapter holds a single page, the list built above.
		mPager.setAdapter(new ViewPageAdapter(list));
		mPager.setOnPageChangeListener(mOnPageChangeListener);
	}

	/** 重置点赞点击状态 */
	private void notifyShowListUpedStatus() {
		// -1 clears the show id the adapter recorded for the last like click.
		if (mAllShowItemLayout != null) {
			mAllShowItemLayout.getAdapter().setCurrIsUpedHasClickShowId(-1);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// When the host reports this fragment as visible, the auto-refresh timer is cleared and
		// any flagged reload runs. Otherwise the timer is started.
		if (((HomeIndicatorActivity) getActivity()).isShowFragment()) {
			AutoRefreshShowUtil.startService(getActivity(), "CLEAR_TIMER");
			reloadFirstPage();
		} else {
			AutoRefreshShowUtil.startService(getActivity(), "START_TIMER");
		}

		// Every resume starts with the reply bar and keyboard closed.
		showInputLayout(false);

	}

	@Override
	public void onPause() {
		super.onPause();
		// Leaving the screen always restarts the auto-refresh timer.
		AutoRefreshShowUtil.startService(getActivity(), "START_TIMER");
	}

	@Override
	public void onDestroy() {
		// Unregisters all seven receivers before the superclass teardown, so none can reach this
		// fragment once it is destroyed.
		unregisterNotifyShowNicknameReceiver();
		unregisterSwitchLoginStatusReceiver();
		unregisterSyncShowFallowReceiver();
		unregisterNotifyShowListFooterReceiver();
		unregisterNotifyLoadFirstPageReceiver();
		unregisterSyncShowListReceiver();
		unregisterDelDraftShowReceiver();

		super.onDestroy();
	}

	/** 初始化视图的控件 */
	private void initView() {
		// Binds the reply bar, its input and send button, and the top button from the inflated
		// root.
		mInputLayout = (RelativeLayout) mRootView
				.findViewById(R.id.fg_my_show_input_layout);
		mInputNullLayout = mRootView
				.findViewById(R.id.fg_my_show_input_null_layout);
		mInputEt = (EditText) mRootView.findViewById(R.id.fg_my_show_input);
		// Turned off single-line mode so replies can span several lines.
		mInputEt.setSingleLine(false);
		mInputSend = (TextView) mRootView.findViewById(R.id.fg_my_show_send);
		mTopBtn = (ImageView) mRootView.findViewById(R.id.fg_my_show_top);

		// The top button starts hidden; scroll callbacks and showInputLayout decide later when it
		// appears.
		mTopBtn.setVisibility(View.GONE);

		mTopBtn.setOnClickListener(mOnClickListener);
		mInputNullLayout.setOnClickListener(mOnClickListener);

		/** 动态调整EditText最大输入值 */
		InputFilter[] filters = { new InputFilter.LengthFilter(
				Integer.parseInt(getResources().getString(
						R.string.my_show_detial_hint_maxLength))) };
		// The limit is parsed from a string resource with Integer.parseInt, which throws
		// NumberFormatException if that string is not a whole number.
		mInputEt.setFilters(filters);

		mInputEt.setOnKeyListener(mOnKeyListener);
		mInputEt.setOnEditorActionListener(mOnEditorActionListener);
		mInputEt.addTextChangedListener(mTextWatcher);

		/**
		 * 默认显示“全部”
		 */
		showAll(true);

		mInputSend.setOnClickListener(mOnSendCommentClickListener);
	}

	/**
	 * 手动刷新第一页
	 */
	public void reloadFirstPage() {
		// The flag is cleared before the null checks, so a reload requested before the views exist
		// is dropped rather than kept.
		Logger.i("frg", "mNeedReloadFirstPage===>" + mNeedReloadFirstPage);
		if (mNeedReloadFirstPage) {
			mNeedReloadFirstPage = false;
			if (mPager != null && mAllShowItemLayout != null) {
				Logger.i("tt121", "reLoadFirstPage====2=>>>>>");
				mAllShowItemLayout.reLoadFirstPage();
			}
		}
	}

	/** 刷新列表页显示 */
	public void refreshShowList() {
		Logger.i("frg", "refreshShowList=0=>");
		// Redraws rows from the current list without loading from the server; used after a draft
		// is posted successfully.
		if (mPager != null && mAllShowItemLayout != null) {
			Logger.i("frg", "refreshShowList=1=>");
			Logger.i("tt121", "refreshListView=1====>>>>>");
			mAllShowItemLayout.refreshListView();
		}
	}

	/** 主动刷新主题页 */
	private boolean mNeedReloadFirstPage;

	/**
	 * Passes the unread count to the list; nothing happens before the list exists.
	 */
	public void refreshUnreadMsg(int msgNum) {
		if (mAllShowItemLayout != null) {
			mAllShowItemLayout.setMsg(msgNum);
		}
	}

	protected void registerNotifyShowNicknameReceiver() {
		IntentFilter exitFilter = new IntentFilter(
				"NOTIFY_SHOW_INFO");
		JaltenorApp.get().registerLocalReceiver(exitFilter,
				notifyShowInfoReceiver);
	}

	protected void unregisterNotifyShowNicknameReceiver() {
		JaltenorApp.get().unregisterLocalReceiver(notifyShowInfoReceiver);
	}

	/**
	 * 监听草稿删除及发布状态
	 */
	protected void registerDelDraftShowReceiver() {
		// The intent carries a draft id and one of four status strings: delete, posting, failed or
		// success.
		IntentFilter exitFilter = new IntentFilter("DEL_SHOW_DRAFT");
		JaltenorApp.get().registerLocalReceiver(exitFilter,
				delDraftShowReceiver);
	}

	protected void unregisterDelDraftShowReceiver() {
		JaltenorApp.get().unregisterLocalReceiver(delDraftShowReceiver);
	}

	private boolean mIsShowLastStatus = false;

	BroadcastReceiver delDraftShowReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// An id of -1 means the intent had no draft id and is ignored.
			long showId = intent.getLongExtra(
					"KEY_DEL_SHOW_DRAFT_ID", -1);
			String status = intent
					.getStringExtra("KEY_DEL_SHOW_DRAFT_STATUS");
			if (showId != -1) {
				Logger.i(TAG, "status======>>" + status);
				// The list keeps drafts in two places: a group item at index 0 whose drafList
				// holds them, and the drafts themselves as ordinary rows. Each branch updates
				// both.
				if (status
						.equals("KEY_DEL_SHOW_DRAFT_STATUS_DEL")) {
					// hasDraft records that index 0 held a non-empty group before removal, so only
					// a group emptied by this delete is dropped.
					boolean hasDraft = false;
					if (mAllShowItemLayout.getShowList().size() > 0
							&& mAllShowItemLayout.getShowList().get(0).drafList
									.size() > 0) {
						hasDraft = true;
						for (int i = 0; i < mAllShowItemLayout.getShowList()
								.get(0).drafList.size(); i++) {
							ShowDetailTO to = mAllShowItemLayout.getShowList()
									.get(0).drafList.get(i);
							if (to != null && to.id == showId) {
								mAllShowItemLayout.getShowList().get(0).drafList
										.remove(to);
							}
						}
					}
					// Example: [group{A}, A, X] and id A. A leaves the group, the empty group is
					// removed to give [A, X], then the loop below removes A, leaving [X].
					if (mAllShowItemLayout.getShowList().size() > 0
							&& mAllShowItemLayout.getShowList().get(0).drafList
									.size() == 0 && hasDraft) {
						mAllShowItemLayout.getShowList().remove(0);
					}
					for (int i = 0; i < mAllShowItemLayout.getShowList()
							.size(); i++) {
						ShowDetailTO to = mAllShowItemLayout.getShowList().get(
								i);
						if (to != null && to.id == showId) {
							mAllShowItemLayout.getShowList().remove(to);
						}
					}
					mAllShowItemLayout.getAdapter().notifyDataSetChanged();

				} else if (status
						.equals("KEY_DEL_SHOW_DRAFT_STATUS_POSTING")) {
					String createDate = intent
							.getStringExtra("KEY_DEL_SHOW_DRAFT_ID_CREATE_DATE");
					// hasInsert turns true only when the draft is already in the group; the row
					// loop below never sets it.
					boolean hasInsert = false;
					List<ShowDetailTO> tempDrafList = new ArrayList<ShowDetailTO>();
					// With an empty list, tempDrafList stays a new empty list and the group loop
					// is skipped.
					if (mAllShowItemLayout.getShowList().size() > 0) {
						tempDrafList = mAllShowItemLayout.getShowList().get(0).drafList;
					}
					if (tempDrafList.size() > 0) {
						for (int i = 0; i < tempDrafList.size(); i++) {
							ShowDetailTO to = mAllShowItemLayout.getShowList()
									.get(0).drafList.get(i);
							if (to != null && to.id == showId) {
								to.isPosting = true;
								hasInsert = true;
								if (!TextUtils.isEmpty(createDate)) {
									to.createdDate = createDate;
								}
							}
						}
					}
					// Marks matching top-level rows as posting too, with the same date update.
					for (int i = 0; i < mAllShowItemLayout.getShowList().size(); i++) {
						ShowDetailTO to = mAllShowItemLayout.getShowList().get(
								i);
						if (to != null && to.id == showId) {
							to.isPosting = true;
							if (!TextUtils.isEmpty(createDate)) {
								to.createdDate = createDate;
							}
						}
					}
					Logger.i(TAG, "hasInsert====>" + hasInsert + "  createDate="
							+ createDate);
					// A draft not already in the group is loaded from the draft store and added as
					// a new row.
					if (hasInsert == false) {
						ShowDetailTO to = ShowDraftsUtil.getDraftById(showId);
						// With a group present, the draft joins it and goes in as row 1, just
						// below the group.
						if (mAllShowItemLayout.getShowList().size() > 0
								&& mAllShowItemLayout.getShowList().get(0).drafList
										.size() > 0) {
							mAllShowItemLayout.getShowList().get(0).drafList
									.add(to);

							mAllShowItemLayout.getShowList().add(1, to);
						} else {
							// With no group, the draft goes in at 0 and then a new group holding
							// it goes in at 0, giving [group{draft}, draft, ...]. The group takes
							// ShowDraftsUtil.getTopDate() as its date.
							mAllShowItemLayout.getShowList().add(0, to);
							ShowDetailTO draftTo = new ShowDetailTO();
							draftTo.drafList.add(to);
							draftTo.createdDate = ShowDraftsUtil.getTopDate();
							mAllShowItemLayout.getShowList().add(0, draftTo);
						}
					}
					// Sorted with the natural order of ShowDetailTO before the adapter is told, so
					// the new rows land in place.
					Collections.sort(mAllShowItemLayout.getShowList());
					mAllShowItemLayout.getAdapter().notifyDataSetChanged();
					// Scrolls to the first row after 300 ms, once the list has had time to take
					// the sorted data.
					JaltenorApp.get().postDelayed(new Runnable() {

						@Override
						public void run() {
							if (mAllShowItemLayout != null) {
								mAllShowItemLayout.getListView().setSelection(0);
							}
						}
					}, 300);
				} else if (status
						.equals("KEY_DEL_SHOW_DRAFT_STATUS_FAILED")) {
					// Failure clears the posting mark in both the group and the rows and keeps the
					// draft for a later retry.
					if (mAllShowItemLayout.getShowList().size() > 0
							&& mAllShowItemLayout.getShowList().get(0) != null
							&& mAllShowItemLayout.getShowList().get(0).drafList
									.size() > 0) {
						for (int i = 0; i < mAllShowItemLayout.getShowList()
								.get(0).drafList.size(); i++) {
							ShowDetailTO to = mAllShowItemLayout.getShowList()
									.get(0).drafList.get(i);
							if (to != null && to.id == showId) {
								to.isPosting = false;
							}
						}
					}
					for (int i = 0; i < mAllShowItemLayout.getShowList().size(); i++) {
						ShowDetailTO to = mAllShowItemLayout.getShowList().get(
								i);
						if (to != null && to.id == showId) {
							to.isPosting = false;
						}
					}
					mAllShowItemLayout.getAdapter().notifyDataSetChanged();
				} else if (status
						.equals("KEY_DEL_SHOW_DRAFT_STATUS_SUCCESS")) {
					// On success the draft is removed from the draft store, then from the list in
					// the same way as a delete, and the rows are redrawn.
					ShowDraftsUtil.delDraf(showId);

					boolean hasDraft = false;
					if (mAllShowItemLayout.getShowList().size() > 0
							&& mAllShowItemLayout.getShowList().get(0).drafList
									.size() > 0) {
						hasDraft = true;
						for (int i = 0; i < mAllShowItemLayout.getShowList()
								.get(0).drafList.size(); i++) {
							ShowDetailTO to = mAllShowItemLayout.getShowList()
									.get(0).drafList.get(i);
							if (to != null && to.id == showId) {
								mAllShowItemLayout.getShowList().get(0).drafList
										.remove(to);
							}
						}
					}
					if (mAllShowItemLayout.getShowList().size() > 0
							&& mAllShowItemLayout.getShowList().get(0).drafList
									.size() == 0 && hasDraft) {
						mAllShowItemLayout.getShowList().remove(0);
					}

					for (int i = 0; i < mAllShowItemLayout.getShowList()
							.size(); i++) {
						ShowDetailTO to = mAllShowItemLayout.getShowList().get(
								i);
						if (to != null && to.id == showId) {
							mAllShowItemLayout.getShowList().remove(to);
						}
					}
					mAllShowItemLayout.getAdapter().notifyDataSetChanged();
					refreshShowList();

				}
			}
		}
	};

	BroadcastReceiver notifyShowInfoReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			intent.getBooleanExtra("KEY_NOTIFY_SHOW_NICKNAME", false);
			boolean notifySex = intent.getBooleanExtra(
					"KEY_NOTIFY_SHOW_SEX", false);
			boolean notifyUserIcon = intent.getBooleanExtra(
					"KEY_NOTIFY_SHOW_USERICON", false);

			// Every notice redraws the header info. A user icon change also refreshes the icons
			// drawn in the list.
			setShowInfo();

			if (notifySex) {
				if (mPager != null && mAllShowItemLayout != null) {
					Logger.i("tt121", "reLoadFirstPage====1=>>>>>");
				}
			}

			if (notifyUserIcon) {
				mAllShowItemLayout.refreshUserIcon();
			}
		}
	};

	protected void registerNotifyShowListFooterReceiver() {
		IntentFilter exitFilter = new IntentFilter(
				"NOTIFY_SHOW_LIST_FOOTER_STATUS");
		JaltenorApp.get().registerLocalReceiver(exitFilter,
				notifyShowListFooterReceiver);
	}

	protected void unregisterNotifyShowListFooterReceiver() {
		JaltenorApp.get().unregisterLocalReceiver(notifyShowListFooterReceiver);
	}

	BroadcastReceiver notifyShowListFooterReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Reads the footer status but changes nothing.
			intent.getIntExtra("KEY_SHOW_LIST_FOOTER_STATUS", -1);
		}
	};

	protected void registerSyncShowListReceiver() {
		IntentFilter exitFilter = new IntentFilter(
				"SYNC_SHOW_LIST");
		JaltenorApp.get().registerLocalReceiver(exitFilter,
				syncShowListReceiver);
	}

	protected void unregisterSyncShowListReceiver() {
		JaltenorApp.get().unregisterLocalReceiver(syncShowListReceiver);
	}

	BroadcastReceiver syncShowListReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			Logger.i("testReceiver", "syncShowListReceiver====>>");
			Bundle bundle = intent
					.getBundleExtra("KEY_SYNC_SHOW_LIST_BUNDLE");
			// Intents without the bundle are ignored.
			if (bundle != null) {
				boolean upedStatus = bundle.getBoolean(
						"KEY_SYNC_SHOW_LIST_UPED_STATUS", false);

				// A true like-status flag only clears the adapter's recorded like click and
				// touches no row.
				if (upedStatus) {
					notifyShowListUpedStatus();

				} else {
					long currClickShowId = bundle
							.getLong("KEY_SYNC_SHOW_CURR_CLICK_SHOW_ID");
					boolean isUped = bundle
							.getBoolean("KEY_SYNC_SHOW_CURR_CLICK_SHOW_ID_IS_UPED");
					// For the counts and the deleted comment id, -1 means absent and leaves that
					// field as it was.
					int upedCnt = bundle
							.getInt("KEY_SYNC_SHOW_CURR_CLICK_SHOW_ID_UPED_CNT",
									-1);
					int commentCnt = bundle.getInt(
							"KEY_SYNC_SHOW_LIST_COMMENT_CNT", -1);

					ShowCommentTO addCommentTo = bundle
							.getParcelable("KEY_SYNC_SHOW_LIST_COMMENT_ADD_TO");
					long delCommentId = bundle
							.getLong(
									"KEY_SYNC_SHOW_LIST_COMMENT_DEL_ID",
									-1);

					ArrayList<ShowMemberTO> upedList = bundle
							.getParcelableArrayList("KEY_SYNC_SHOW_CURR_CLICK_SHOW_ID_UPED_LIST");

					Logger.i("testReceiver",
							"syncShowListReceiver====>>syncTag=   isCurrUpedHasClickShowId="
									+ currClickShowId);

					// 点赞状态更新
					{
						MyShowAdapter adapter = mAllShowItemLayout.getAdapter();
						if (adapter != null) {
							List<ShowDetailTO> list = mAllShowItemLayout
									.getShowList();
							if (list != null) {
								// Only the first row whose id matches is updated, because of the
								// break.
								for (int i = 0; i < list.size(); i++) {
									ShowDetailTO to = list.get(i);
									if (to.id != currClickShowId) {
										continue;
									}

									// Like state and count change together, and only when a count
									// was sent.
									if (upedCnt != -1) {
										to.isUped = isUped;
										to.upCnt = upedCnt;
									}

									if (commentCnt != -1) {
										to.commentCnt = commentCnt;
									}

									// A deleted comment is marked with hasDelete rather than
									// removed from the list.
									if (delCommentId != -1) {
										List<ShowCommentTO> commentList = to.comments;
										for (int j = 0; j < commentList.size(); j++) {
											ShowCommentTO commentTo = commentList
													.get(j);
											if (delCommentId == commentTo.id) {
												commentTo.hasDelete = true;
											}
										}
									}

									if (addCommentTo != null) {
										to.comments.add(addCommentTo);
									}

									// The like list is replaced in full, not merged.
									if (upedList != null) {
										to.upList.clear();
										to.upList.addAll(upedList);
									}

									break;
								}
								// The adapter is redrawn even when no row matched.
								adapter.notifyDataSetChanged();
							}
						}
					}
				}
			}
		}
	};

	/**
	 * Public hook that refreshes the header info once the list exists.
	 */
	public void setShowInfo() {
		if (mAllShowItemLayout != null) {
			mAllShowItemLayout.setShowInfo();
		}
	}
}
