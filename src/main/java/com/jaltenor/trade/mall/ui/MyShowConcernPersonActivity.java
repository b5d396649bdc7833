/*
 * Shows a paged list of members the user follows. Each page is fetched as JSON through
 * ListLoaderUtil, and every entry of its "friends" array becomes a ShowMemberTO appended to mList.
 * mList is shared with MyShowFriendListAdapter, and the list footer reports the loading, empty,
 * complete or error state. Scrolling to the end asks for the next page, keyed by the id of the
 * last loaded row. A local broadcast receiver, registered in onCreate and unregistered in
 * onDestroy, updates follow flags when follow changes come from other screens.
 */
package com.jaltenor.trade.mall.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.downjoy.android.base.util.UriUtils;
import com.jaltenor.trade.mall.JaltenorApp;
import com.jaltenor.trade.mall.R;
import com.jaltenor.trade.mall.adapter.MyShowFriendListAdapter;
import com.jaltenor.trade.mall.data.model.DetailModel;
import com.jaltenor.trade.mall.data.to.ShowMemberTO;
import com.jaltenor.trade.mall.net.UriHelper;
import com.jaltenor.trade.mall.ui.base.JaltenorBaseShowActivity;
import com.jaltenor.trade.mall.ui.widget.BaseFooterView;
import com.jaltenor.trade.mall.ui.widget.ConcernedCompletedFooterView;
import com.jaltenor.trade.mall.ui.widget.WithQuickReturnKeyTitleLayout;
import com.jaltenor.trade.mall.util.AbstractDataCallback;
import com.jaltenor.trade.mall.util.ImageLoader;
import com.jaltenor.trade.mall.util.ListLoaderUtil;
import com.jaltenor.trade.mall.util.Logger;
import com.jaltenor.trade.mall.util.ShowUtil;
import com.jaltenor.trade.mall.util.SuperToast;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyShowConcernPersonActivity extends JaltenorBaseShowActivity {

	/**
	 * The adapter holds this same list instance, so rows appended or edited here appear after
	 * notifyDataSetChanged; only loadConcernPerson clears it.
	 */
	private List<ShowMemberTO> mList = new ArrayList<ShowMemberTO>();
	private ListView mListView;
	private WithQuickReturnKeyTitleLayout mTitle;
	private MyShowFriendListAdapter mAdapter;
	private TextView blankButton;

	private ListLoaderUtil mListLoaderUtil = new ListLoaderUtil();
	/**
	 * Returned to ListLoaderUtil through finishedLoadingAllData and reset to false at the start of
	 * every load.
	 */
	private boolean mAllDataFinished;
	/**
	 * Serves as both the page size sent to the server and the minimum item count that lets
	 * onScroll request another page.
	 */
	private static final int PAGE_CNT = 20;

	private BaseFooterView mFooterView;

	AbstractDataCallback<JSONObject> mAbstractDataCallback = new AbstractDataCallback<JSONObject>(null, MyShowConcernPersonActivity.this) {

		@Override
		public void onSuccess(JSONObject result) {

		}

		@Override
		public void onSucess4JSONObject(JSONObject result, int resultCode, String resultMsg) {
			// Only code 200 is handled; any other code leaves the list and footer as they were.
			if (resultCode == 200) {
				try {
					JSONArray array = result.getJSONArray("friends");
					if (array.length() != 0) {
						for (int i = 0; i < array.length(); i++) {
							ShowMemberTO to = new ShowMemberTO();
							JSONObject item = (JSONObject) array.get(i);
							// id is later read as the paging cursor, while memberId is what follow
							// broadcasts match against.
							to.id = item.optLong("id");
							to.isFriend = true;
							to.memberId = item.optLong("memberId");
							to.nickName = item.optString("nickname", "");
							to.gender = item.optInt("gender");
							to.iconUrl = item.optString("headPortrait", "");
							mList.add(to);
						}
					}
					// An empty first page shows the drawEmpty view. An empty later page, or any
					// non-empty page, shows the completed state, whose drawCompleted view is null.
					if (array.length() == 0) {
						if (mList.size() == 0) {
							mFooterView.showEmpty();
						} else {
							mFooterView.showComplete();
						}
					} else {
						mFooterView.showComplete();
					}

				} catch (JSONException e) {
					e.printStackTrace();
					SuperToast.show(getString(R.string.toast_remove_friend_list_failed));
				}
				mAdapter.notifyDataSetChanged();
			}
		}

		@Override
		public void onError(Throwable e) {
			super.onError(e);
			if (mFooterView != null) {
				mFooterView.showError();
			}

			// The stack trace is captured into a string so Logger can write it as a single
			// message.
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw, true);
			e.printStackTrace(pw);
			pw.flush();
			sw.flush();
			Logger.i(TAG, "onError==>" + sw.toString());
		}

		@Override
		public void onStartLoading() {
			super.onStartLoading();
		}

		@Override
		public void onLoaded() {
			super.onLoaded();

		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Paired with the unregister call in onDestroy.
		registerSyncShowFallowReceiver();
		setContentView(R.layout.activity_my_show_concern_person);
		initView();

	}

	private void initView() {
		mTitle = (WithQuickReturnKeyTitleLayout) findViewById(R.id.my_show_concern_person_title);
		mListView = (ListView) findViewById(R.id.my_show_concern_person_listview);
		blankButton = (TextView) findViewById(R.id.my_show_concern_person_addfriend);
		blankButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MyShowConcernPersonActivity.this, HomeNewActivity.class);
				intent.putExtra("to_home_index", 2);
				startActivity(intent);
			}
		});
		mTitle.setTitle(getResources().getString(R.string.my_show_concern_person));
		mAdapter = new MyShowFriendListAdapter(MyShowConcernPersonActivity.this, mList);
		mListView.setAdapter(mAdapter);
		// Starts the first page request before the footer view below is created.
		loadConcernPerson();
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Image loading is paused while the list moves and resumed once it stops, with a
				// refresh so visible rows bind their images.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {

					if (mListView != null) {
						ImageLoader.cancelTag("TAG_SHOW");
						if (mAdapter != null) {
							mAdapter.notifyDataSetChanged();
						}
						ImageLoader.resumeTag();
					}
				} else {
					ImageLoader.pauseTag();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// totalItemCount includes the footer once it is added. With 20 rows plus the
				// footer (21 items), reaching item 21 triggers nextPage. A list of 5 rows plus the
				// footer (6 items) never reaches PAGE_CNT, so it never pages.
				if (firstVisibleItem + visibleItemCount >= totalItemCount && totalItemCount >= PAGE_CNT) {
					mListLoaderUtil.nextPage();
				}
			}
		});

		mFooterView = new BaseFooterView(MyShowConcernPersonActivity.this, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The footer's click listener retries the request through ListLoaderUtil.
				mListLoaderUtil.reload();
			}
		}) {

			@Override
			public View drawCompleted() {
				return null;
			}

			@Override
			public View drawEmpty() {
				ConcernedCompletedFooterView mConcernedCompletedFooterView = new ConcernedCompletedFooterView(MyShowConcernPersonActivity.this, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Tapping the empty-state view closes this screen.
						finish();
					}

				});
				return mConcernedCompletedFooterView;
			}

		};

		mListView.addFooterView(mFooterView);
		mFooterView.showLoading();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterSyncShowFallowReceiver();
	}

	public void requestAddFriend(long uid, Runnable runnable) {
		// The source tag lets this screen's receiver skip the broadcast that its own follow change
		// produces.
		ShowUtil.requestAddFriend(MyShowConcernPersonActivity.this, uid, runnable, "SYNC_SHOW_FALLOW_SOURCE_FALLOW_MEMBER_LIST");
	}

	public void requestRemoveFriend(long uid, Runnable runnable) {
		ShowUtil.requestRemoveFriend(MyShowConcernPersonActivity.this, uid, runnable, "SYNC_SHOW_FALLOW_SOURCE_FALLOW_MEMBER_LIST");
	}

	public void loadConcernPerson() {
		mAllDataFinished = false;
		mList.clear();
		// The first page is requested with -1 as the oldest id and PAGE_CNT entries.
		DetailModel<JSONObject> request = new DetailModel<JSONObject>(JaltenorApp.get().getRequestQueue(), UriHelper.getShowFriendList(-1L, PAGE_CNT), JaltenorApp.get().getApiContext(), null);
		mListLoaderUtil.loadData(request, mAbstractDataCallback, new ListLoaderUtil.OnConfigUri() {
			@Override
			public Uri nextPageUri(Uri uri) {
				// Searches backwards for the last row with a positive id, then writes it as
				// oldestId along with cnt. If no row qualifies, oldestId is sent as -1. If the
				// list is empty or its last entry is null, the URI is returned unchanged.
				if (mList.size() >= 1 && mList.get(mList.size() - 1) != null) {
					long oldestId = -1;
					for (int i = mList.size() - 1; i >= 0; i--) {
						ShowMemberTO oldestTo = mList.get(i);
						if (oldestTo != null && oldestTo.id > 0) {
							oldestId = oldestTo.id;
							break;
						}
					}
					uri = UriUtils.replaceQueryParameter(uri, "oldestId", String.valueOf(oldestId));
					uri = UriUtils.replaceQueryParameter(uri, "cnt", String.valueOf(PAGE_CNT));
				}
				return uri;
			}

			@Override
			public Uri pullToRefreshUri(Uri uri) {
				return uri;
			}

			@Override
			public boolean finishedLoadingAllData() {
				return mAllDataFinished;
			}
		});
	}

	protected void registerSyncShowFallowReceiver() {
		IntentFilter syncShowFallowFilter = new IntentFilter("SYNC_SHOW_FALLOW");
		JaltenorApp.get().registerLocalReceiver(syncShowFallowFilter, syncShowFallowReceiver);

	}

	protected void unregisterSyncShowFallowReceiver() {
		JaltenorApp.get().unregisterLocalReceiver(syncShowFallowReceiver);
	}

	BroadcastReceiver syncShowFallowReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			long mbrId = intent.getLongExtra("SYNC_SHOW_FALLOW_MEMBERID", -1);
			boolean isFollow = intent.getBooleanExtra("SYNC_SHOW_FALLOW_STATUS", false);
			String sourceFlag = intent.getStringExtra("SYNC_SHOW_FALLOW_SOURCE");
			// ignore changes that originated from this list itself
			if (!TextUtils.isEmpty(sourceFlag) && !"SYNC_SHOW_FALLOW_SOURCE_FALLOW_MEMBER_LIST".equals(sourceFlag) && mbrId > 0) {
				changFallowStatus(mbrId, isFollow);
			}
		}
	};

	/**
	 * Sets isFriend on every row whose memberId matches, so duplicate rows stay consistent, then
	 * refreshes the list once.
	 */
	public void changFallowStatus(long mbrId, boolean isFallow) {
		for (int i = 0; i < mList.size(); i++) {
			if (mList.get(i).memberId == mbrId) {
				mList.get(i).isFriend = isFallow;
			}
		}
		mAdapter.notifyDataSetChanged();
	}

}
