/*
 * Lists the user's show comment messages PAGE_CNT at a time and opens the matching show's detail
 * page on tap. loadMsg builds a DetailModel for the comment-list URI and appends the results to
 * mList. The footer is shown only after a full page arrives, and tapping it asks for the page that
 * follows the last loaded id. A reply is used only if its lastId still equals the id of the list's
 * current last item, so stale or duplicate replies are dropped.
 */
package com.jaltenor.trade.mall.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.jaltenor.trade.mall.JaltenorApp;
import com.jaltenor.trade.mall.R;
import com.jaltenor.trade.mall.adapter.MyShowMsgListAdapter;
import com.jaltenor.trade.mall.data.model.DetailModel;
import com.jaltenor.trade.mall.data.to.ShowCommentTO;
import com.jaltenor.trade.mall.net.UriHelper;
import com.jaltenor.trade.mall.ui.base.JaltenorBaseShowActivity;
import com.jaltenor.trade.mall.ui.widget.WithQuickReturnKeyTitleLayout;
import com.jaltenor.trade.mall.util.AbstractDataCallback;
import com.jaltenor.trade.mall.util.DetailModelUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的show消息：与我相关的评论与点赞，每页PAGE_CNT条，底部"更多"加载更早的消息，点击进入该show详情。
 */
public class MyShowMsgListActivity extends JaltenorBaseShowActivity {

	/**
	 * A reply with this many items or more keeps the footer visible, since more may exist; fewer
	 * items hide it.
	 */
	private static final int PAGE_CNT = 20;
	private List<ShowCommentTO> mList = new ArrayList<ShowCommentTO>();
	private MyShowMsgListAdapter mAdapter;
	private View mFooterView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_show_msg_list);
		WithQuickReturnKeyTitleLayout title = (WithQuickReturnKeyTitleLayout) findViewById(R.id.my_show_msg_list_title);
		title.setTitle("消息");
		ListView listView = (ListView) findViewById(R.id.my_show_msg_list_listview);
		mFooterView = View.inflate(this, R.layout.my_show_msg_list_footer, null);
		mFooterView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The footer becomes visible only after a non-empty page was appended, so mList is
				// not empty here.
				loadMsg(mList.get(mList.size() - 1).id);
			}
		});
		listView.addFooterView(mFooterView);
		// Hidden until the first full page arrives. It is added before setAdapter so that the
		// ListView can hold a footer.
		mFooterView.setVisibility(View.GONE);
		mAdapter = new MyShowMsgListAdapter(this, mList);
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions at or past mList.size() belong to the footer, which has its own click
				// handler.
				if (position < mList.size()) {
					Intent intent = new Intent(MyShowMsgListActivity.this, MyShowDetailActivity.class);
					intent.putExtra("showId", mList.get(position).showId);
					startActivity(intent);
				}
			}
		});
		// A lastId of -1 asks for the newest page.
		loadMsg(-1);
	}

	/** lastId为-1时取第一页，否则取该条之后更早的消息 */
	private void loadMsg(final long lastId) {
		DetailModel<List<ShowCommentTO>> model = new DetailModel<List<ShowCommentTO>>(JaltenorApp.get().getRequestQueue(),
				UriHelper.getShowCommentListUri(PAGE_CNT, true, -1, false, lastId, -1), JaltenorApp.get().getApiContext(), null);
		DetailModelUtil.getData(model, new AbstractDataCallback<List<ShowCommentTO>>(null, this) {
			@Override
			public void onSuccess(List<ShowCommentTO> result) {
				// For example, the first load with an empty list accepts lastId -1. If the footer
				// is tapped twice before a reply, the same lastId is sent twice, and the second
				// reply is dropped because the last id has already moved on.
				if (result != null && lastId == (mList.isEmpty() ? -1 : mList.get(mList.size() - 1).id)) {
					mList.addAll(result);
					mFooterView.setVisibility(result.size() >= PAGE_CNT ? View.VISIBLE : View.GONE);
					mAdapter.notifyDataSetChanged();
				}
			}
		});
	}
}
