/*
 * Shows the chat session list as a side panel three fifths of the screen wide and keeps track of
 * which session is chosen. Recipients come from the NewMsgSettings cache, or from the network when
 * the cache is empty, and refresh(String) maps a session key to a list position. The private
 * refresh(IMRecipientsTO) then tells the OnItemChoosedListener only when that position differs
 * from the last one reported. Item clicks go to the listener's makesureSwtich first, so a switch
 * happens only when the listener runs the given Runnable, and the listener must be set before the
 * first click because the click handler calls it directly.
 */
package com.jaltenor.trade.mall.ui.widget;

import java.lang.ref.WeakReference;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.downjoy.android.base.data.model.ChangedListener;
import com.jaltenor.trade.mall.JaltenorApp;
import com.jaltenor.trade.mall.R;
import com.jaltenor.trade.mall.adapter.IMLeftViewAdapter;
import com.jaltenor.trade.mall.data.alarm.CheckNewTimer;
import com.jaltenor.trade.mall.data.model.DetailModel;
import com.jaltenor.trade.mall.data.model.NewMsgSettings;
import com.jaltenor.trade.mall.data.to.IMRecipientsTO;
import com.jaltenor.trade.mall.data.to.IMSessionKeyTO;
import com.jaltenor.trade.mall.net.UriHelper;
import com.jaltenor.trade.mall.slidingment.SlidingMenu;
import com.jaltenor.trade.mall.ui.HomeNewActivity;
import com.jaltenor.trade.mall.util.AbstractDataCallback;
import com.jaltenor.trade.mall.util.BaiduUtils;
import com.jaltenor.trade.mall.util.DetailModelUtil;
import com.jaltenor.trade.mall.util.LoadingProgressDialog;
import com.jaltenor.trade.mall.util.Logger;
import com.jaltenor.trade.mall.util.TextUtils;

/**
 * 消息左侧列表的视图
 * 
 */
public class IMLeftView extends LinearLayout {

	private Context mContext;

	private View mView;
	
	private LinearLayout mBackBtnLayout;// 标题栏返回按钮

	private SlidingMenu mSlidingMenuContainer;

	private ListView mImChatItemListView;

	private IMLeftViewAdapter mAdapter;

	/**
	 * Index in recipients of the chosen session, and the index last reported to the listener; the
	 * starting -1 differs from any real index, so the first refresh with a valid position reports
	 * it.
	 */
	private int mChoosedPosition = 0;
	private int mChoosedLastPosition = -1;
	private IMRecipientsTO mIMRecipientsTO;
	
	private OnItemChoosedListener mOnItemChoosedListener;

	public interface OnItemChoosedListener {
		/**
		 * 选中的item
		 * 
		 * @param mIMSessionKeyTO
		 */
		void onItemChoosed(IMSessionKeyTO mIMSessionKeyTO);

		/**
		 * Called on each item click with a Runnable that performs the switch; the implementation
		 * decides whether and when to run it.
		 */
		void makesureSwtich(Runnable onSwitchSuccess);
	}
	
	private String mChoosedSessionKey;

	/**
	 * Guards updateIMList so the change listener is registered with NewMsgSettings at most once
	 * for this view.
	 */
	private boolean mIMListListenerAdded = false;

	@SuppressLint("InflateParams")
	public IMLeftView(Context context, SlidingMenu slidingMenuContainer, String sessionKey) {
		super(context);
		mContext = context;
		mChoosedSessionKey = sessionKey;
		mSlidingMenuContainer = slidingMenuContainer;
		// The context must be an Activity, since its inflater is used here and the back button
		// finishes it.
		mView = ((Activity) mContext).getLayoutInflater().inflate(
				R.layout.im_chat_view, null);
		// Example: a SCREEN_WIDTH of 1080 gives a panel width of 1080 * 3 / 5 = 648.
		LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(
				JaltenorApp.SCREEN_WIDTH * 3 / 5, LayoutParams.MATCH_PARENT);
		mView.setLayoutParams(mLayoutParams);
		this.addView(mView);
		initView();
		init();
	}

	private void initView() {
		//标题栏返回按钮
		mBackBtnLayout = (LinearLayout)mView.findViewById(R.id.navigationbar_left_back_btn_layout);
		mImChatItemListView = (ListView) mView
				.findViewById(R.id.im_item_listview);
		// mIMRecipientsTO is still null at this point because init has not run yet; the list
		// reaches the adapter later through setIMRecipientsTO.
		mAdapter = new IMLeftViewAdapter(mContext, mIMRecipientsTO);
		mImChatItemListView.setAdapter(mAdapter);
		mAdapter.setCurrentKey(mChoosedSessionKey);
		mAdapter.setChoosedPosition(mChoosedPosition);

		setEvent();
	}

	/**
	 * 设置事件
	 */
	private void setEvent() {
		mImChatItemListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							final int position, long id) {
						mOnItemChoosedListener
								.makesureSwtich(new Runnable() {

									@Override
									public void run() {
										// Runs only when the listener invokes it: closes the left
										// menu, stores the clicked position and re-reads the
										// cached list, so refresh reports the clicked item only if
										// it differs from the last reported one.
										operatingLeftMenu();
										mChoosedPosition = position;
										mIMRecipientsTO = NewMsgSettings
												.getInstance(mContext)
												.getRecipients();
										refresh(mIMRecipientsTO);
									}

								});
					}
				});

		mImChatItemListView
				.setOnScrollListener(new AbsListView.OnScrollListener() {

					@Override
					public void onScroll(AbsListView view,
							int firstVisibleItem, int visibleItemCount,
							int totalItemCount) {

					}

					@Override
					public void onScrollStateChanged(AbsListView view,
							int scrollState) {
						// Any scroll state change, including the end of a scroll, opens the left
						// menu when it is closed.
						if (!mSlidingMenuContainer.isLeftMenuOpen()) {
							mSlidingMenuContainer.showLeftView();
						}
					}
				});
		
		mBackBtnLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// When the screen was opened from a push notification, the flag is cleared and the
				// home activity is started; otherwise the hosting activity is finished.
				if (BaiduUtils.getInstance(mContext).getPushStartActivityFlag(
						"IMActivity") == true) {
					BaiduUtils.getInstance(mContext).setPushStartActivityFlag(
							"IMActivity", false);

					Intent intent = new Intent();
					intent.setClass(mContext, HomeNewActivity.class);
					mContext.startActivity(intent);
				} else {
					((Activity) mContext).finish();
				}

			}
		});
		
	}

	private void init() {

		// A missing or empty cached list starts a network load; a non-null result is stored with
		// putIMList and the refresh is posted through the app, while an error is only printed.
		mIMRecipientsTO = NewMsgSettings.getInstance(mContext).getRecipients();
		if (mIMRecipientsTO == null || mIMRecipientsTO.recipients == null
				|| mIMRecipientsTO.recipients.size() == 0) {
			// 获取网络数据
			JaltenorApp app = JaltenorApp.get();
			Uri uri = UriHelper.getIMRecipientsUri();
			DetailModelUtil
					.getData(
							uri,
							null,
							new AbstractDataCallback<IMRecipientsTO>(
									new LoadingProgressDialog(mContext),
									mContext) {
								@Override
								public void onSuccess(IMRecipientsTO to) {
									if (to != null) {
										app.getNewMsgSettings()
												.putIMList(to);
										app.post(new Runnable() {
											public void run() {
												refresh(mChoosedSessionKey);
											}
										});
									}
								}

								@Override
								public void onError(Throwable e) {
									e.printStackTrace();
								}

							});
		} else {
			refresh(mChoosedSessionKey);
		}// if
	}//init()
	
	/**
	 * 刷新页面，进入时调用
	 */
	public void refresh(String choosedIMSessionKey) {
		// 传入的key在列表中未找到时保持为true
		boolean keyNotFound = true;
		// Re-reads the cached list and sets mChoosedPosition to the index whose sessionKey equals
		// the given key; with duplicate keys the last match wins, and an empty key leaves the
		// position unchanged. Example: with keys [a, b, c] and key b, the position becomes 1.
		mIMRecipientsTO = NewMsgSettings.getInstance(mContext).getRecipients();
		if (mIMRecipientsTO != null && mIMRecipientsTO.recipients != null) {
			IMSessionKeyTO mIMSessionKeyTO;
			if (mIMRecipientsTO != null && mIMRecipientsTO.recipients != null
					&& mIMRecipientsTO.recipients.size() > 0) {
				for (int i = 0; i < mIMRecipientsTO.recipients.size(); i++) {
					mIMSessionKeyTO = mIMRecipientsTO.recipients.get(i);
					if (TextUtils.isNotEmpty(choosedIMSessionKey)) {
						if (mIMSessionKeyTO.sessionKey
								.equals(choosedIMSessionKey)) {
							keyNotFound = false;
							mChoosedPosition = i;
						}
					}

				}//for
			}//if
		}//if

		refresh(mIMRecipientsTO);
		
		// A non-empty key missing from the list means client and server data disagree, so a
		// request to clear the server cache is sent after the listener has been notified.
		if (TextUtils.isNotEmpty(choosedIMSessionKey) && keyNotFound == true) {
			if (keyNotFound == true) {
				//客户端与服务器数据同步出错时，清除服务器上的缓存数据
				clearServerCach();
			}
		}
		
	}

	private void refresh(IMRecipientsTO iMRecipientsTO) {
		this.mIMRecipientsTO = iMRecipientsTO;

		// 新选项与旧选项不同，进行刷新操作
		if (mChoosedLastPosition != mChoosedPosition) {
			if (mOnItemChoosedListener != null) {
				IMSessionKeyTO mIMSessionKeyTO = getChoosedIMSessionKeyTO();
				Logger.i("test", "==0==");
				if (mIMSessionKeyTO != null) {
					Logger.i("test", "==1==");
					mOnItemChoosedListener.onItemChoosed(mIMSessionKeyTO);
				}// if
			}// if
			// Recorded even when no listener is set or the position has no item, so that position
			// is not reported again later.
			mChoosedLastPosition = mChoosedPosition;
		} // if
	}


	/**
	 * Updates only the adapter's highlight and turns its unread count flag off; it neither
	 * recomputes mChoosedPosition nor notifies the listener.
	 */
	public void setChoosedIMSessionKey(String choosedIMSessionKey) {
		this.mChoosedSessionKey = choosedIMSessionKey;
		if (mAdapter != null) {
			mAdapter.setIMRecipientsTO(mIMRecipientsTO);
			mAdapter.setCurrentKey(choosedIMSessionKey);
			mAdapter.setUnreadCntFlag(false);
			mAdapter.setChoosedPosition(mChoosedPosition);
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Only stores the position; the next refresh reports it if it differs from the last reported
	 * one.
	 */
	public void setChoosedPosition(int choosedPosition) {
		this.mChoosedPosition = choosedPosition;
	}

	public void setOnItemChoosedListener(
			OnItemChoosedListener onItemChoosedListener) {
		this.mOnItemChoosedListener = onItemChoosedListener;
	}

	public ListView getListView() {
		return this.mImChatItemListView;
	}

	public BaseAdapter getListAdapter() {
		return this.mAdapter;
	}

	/**
	 * Returns null when there is no list or the position is at or past its end.
	 */
	private IMSessionKeyTO getIMSessionKeyTO(int position) {
		if (mIMRecipientsTO != null && mIMRecipientsTO.recipients != null
				&& mIMRecipientsTO.recipients.size() > position) {
			return mIMRecipientsTO.recipients.get(position);
		} else {
			return null;
		}
	}

	public IMSessionKeyTO getChoosedIMSessionKeyTO() {
		return getIMSessionKeyTO(mChoosedPosition);
	}

	/**
	 * 操作左侧的菜单
	 */
	private void operatingLeftMenu() {
		if (mSlidingMenuContainer.isLeftMenuOpen()) {
			mSlidingMenuContainer.hidLeftView();
		}
	}

	/**
	 * The change listener is registered only once per view and holds the view weakly, so
	 * repeated calls do not refresh several times per change.
	 */
	public void updateIMList() {
		if (!mIMListListenerAdded) {
			mIMListListenerAdded = true;
			NewMsgSettings.getInstance(mContext).addIMListChangeListener(
					newIMListChange(new WeakReference<IMLeftView>(this)));
		}

		// Asks CheckNewTimer for a list update on every call, whether or not the listener was just
		// added.
		CheckNewTimer.updateIMList();
	}

	private static NewMsgSettings.IMCustomerListChange newIMListChange(
			final WeakReference<IMLeftView> viewRef) {
		// Static so the listener keeps no strong reference to the view; once the view is
		// collected, changes are ignored. After refresh, the adapter gets the re-read list, key
		// and position and is redrawn.
		return new NewMsgSettings.IMCustomerListChange() {

			@Override
			public void onImListChange() {
				IMLeftView view = viewRef.get();
				if (view == null) {
					return;
				}
				view.refresh(view.mChoosedSessionKey);
				if (view.mAdapter != null) {
					view.mAdapter.setIMRecipientsTO(view.mIMRecipientsTO);
					view.mAdapter.setCurrentKey(view.mChoosedSessionKey);
					view.mAdapter.setChoosedPosition(view.mChoosedPosition);
					view.mAdapter.notifyDataSetChanged();
				}
			}

		};
	}
	
	/**
	 * 客户端与服务器数据同步出错时，清除服务器上的缓存数据
	 */
	private void clearServerCach(){
		// Loads the session key URI through DetailModel; success is ignored and errors are only
		// printed.
		DetailModel model = new DetailModel<>(
				JaltenorApp.get().getRequestQueue(), UriHelper.getIMSessionKeyUri(mChoosedSessionKey),
				JaltenorApp.get().getApiContext(), true, false);
		model.addChangedListener(new ChangedListener() {

			@Override
			public void onChanged() {}

			@Override
			public void onError(Throwable error) {
				error.printStackTrace();
			}

		});
		model.startLoad();
	}
	
}// class
