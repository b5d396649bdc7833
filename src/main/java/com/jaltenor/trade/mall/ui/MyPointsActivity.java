/*
 * Shows the member's point history. A BaseListLoader of ScoreDetialTO items, fed from the
 * score-history URI for index 0, backs a MyPointAdapter in a ListView. A ChangedListener reveals
 * either the header layout or the empty-info text once loading reports back. While the user
 * scrolls, the header's date and total-points labels follow the first visible row. The mall label
 * opens WebviewActivity on the points-mall page with the session token appended.
 */
package com.jaltenor.trade.mall.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.downjoy.android.base.data.model.ChangedListener;
import com.jaltenor.trade.mall.JaltenorApp;
import com.jaltenor.trade.mall.R;
import com.jaltenor.trade.mall.adapter.MyPointAdapter;
import com.jaltenor.trade.mall.data.model.BaseListLoader;
import com.jaltenor.trade.mall.data.to.ScoreDetialTO;
import com.jaltenor.trade.mall.net.UriHelper;
import com.jaltenor.trade.mall.ui.base.BaseActivity;

public class MyPointsActivity extends BaseActivity{
	
	private LinearLayout mRootLayout;
	private RelativeLayout mTitleLayout;
	private TextView mNullInfo;
	private MyPointAdapter mAdapter;
	private BaseListLoader mListLoader;
	private TextView mShowDay;
	private TextView mAmount;

	@Override
	protected View getMainView() {
		return null;
	}

	@Override
	protected View getMainViewInOnCreateMethod() {
		super.getMainViewInOnCreateMethod();
		mRootLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.activity_my_point, null);
		initView();
		return mRootLayout;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		getNavigationBarWidget().setCustomStyle(getString(R.string.my_point), new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				onBackPressed();
			}
		});
	}

	private void initView() {
		ListView contentLv = (ListView) mRootLayout.findViewById(R.id.my_point_list);
		TextView mall  = (TextView) mRootLayout.findViewById(R.id.my_point_mall);
		mShowDay = (TextView) mRootLayout.findViewById(R.id.my_point_show_day);
		mAmount = (TextView) mRootLayout.findViewById(R.id.my_point_amount);
		mTitleLayout = (RelativeLayout) mRootLayout.findViewById(R.id.my_point_layout);
		mNullInfo = (TextView) mRootLayout.findViewById(R.id.my_point_null_info);   
		// The header and the empty message both stay hidden until the loader reports a change or
		// an error.
		mTitleLayout.setVisibility(View.GONE);
		mNullInfo.setVisibility(View.GONE);
		mListLoader= new BaseListLoader<ScoreDetialTO>(JaltenorApp.get().getRequestQueue(), UriHelper.getScoreHistoryUri(0), true);
		mAdapter = new MyPointAdapter(this, mListLoader);
		contentLv.setAdapter(mAdapter);
		contentLv.setOnScrollListener(mOnScrollListener);
		mListLoader.startLoadItems();
		mListLoader.addChangedListener(listener);
		mall.setOnClickListener(mOnClickListener);
	}
	
	View.OnClickListener mOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// The session token is appended as the dmbi query parameter of the mall page.
			String url = "https://m.mall.example/pointmall?dmbi="+JaltenorApp.token;
			Intent intent = new Intent(MyPointsActivity.this, WebviewActivity.class);
			intent.putExtra("title", getString(R.string.my_point_mall_title));
			intent.putExtra("url", url);
			startActivity(intent);
		}
	};
	
	ChangedListener listener = new ChangedListener() {
		
		@Override
		public void onError(Throwable ex) {
			// An error shows the empty message only when nothing has loaded, so rows already shown
			// stay in place.
			if(mListLoader.getCount() == 0){
				mNullInfo.setVisibility(View.VISIBLE);
			}
		}
		
		@Override
		public void onChanged() {
			// A non-empty result reveals the header, and an empty one shows the empty message
			// instead.
			if(mListLoader.getCount() != 0){
				mTitleLayout.setVisibility(View.VISIBLE);
			}else{
				mNullInfo.setVisibility(View.VISIBLE);
			}
		}
		
	};
	
	AbsListView.OnScrollListener mOnScrollListener = new AbsListView.OnScrollListener() {
		
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			
		}
		
		@Override
		public void onScroll(AbsListView view, final int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			// Rows with no item or a blank createdDate are skipped, so the header keeps its last
			// date.
			if(mAdapter.getItem(firstVisibleItem)!=null && !TextUtils.isEmpty(mAdapter.getItem(firstVisibleItem).createdDate)){
				// The update is posted through JaltenorApp instead of being set inside onScroll.
				// The runnable looks the item up again by the captured index.
				JaltenorApp.get().post(new Runnable() {
					@Override
					public void run() {
						// Keeps only the text before the first space, so a createdDate like "day
						// time" shows just the day part. The amount comes from the app-wide point
						// total, not from the row.
						mShowDay.setText(mAdapter.getItem(firstVisibleItem).createdDate.split(" ")[0]);
						mAmount.setText(String.valueOf(JaltenorApp.get().getMyPoint()));
					}
				});
			}
		}
	};
	
}
