/*
 * List footer that switches among loading, error, completed and empty states. The constructor
 * inflates the layout, collects the state views, and gets the completed view from createView,
 * adding that view itself when it has no parent. showView hides every collected view, removes any
 * view it attached earlier for a different state, attaches the requested view if it has no parent,
 * and shows it; null shows nothing.
 */
package com.jaltenor.trade.mall.ui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.jaltenor.trade.mall.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表页脚，在加载中、加载失败、已全部加载、无数据四种状态间切换。失败时点击调用构造时传入的监听。
 * 子类用createView提供"已全部加载"的视图，drawCompleted/drawEmpty可返回别的视图，返回null则该状态不显示内容。
 */
public class BaseFooterView extends RelativeLayout {

	private final List<View> mStateViews = new ArrayList<View>();
	private View mLoadingView;
	private View mErrorView;
	private View mCreatedView;
	private View mAddedView;

	public BaseFooterView(Context context, OnClickListener listener) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.base_footer_view, this);
		mLoadingView = findViewById(R.id.base_footer_view_loading_layout);
		mErrorView = findViewById(R.id.base_footer_view_error_layout);
		mErrorView.setOnClickListener(listener);
		mStateViews.add(mLoadingView);
		mStateViews.add(mErrorView);
		mStateViews.add(findViewById(R.id.base_footer_view_info_layout));
		mStateViews.add(findViewById(R.id.base_footer_view_info_layout2));
		// Called from this constructor, so a subclass override runs before that subclass's own
		// fields are initialized.
		mCreatedView = createView();
		// The default returns a view that is already in the layout; only a detached view is added
		// here and tracked.
		if (mCreatedView.getParent() == null) {
			addView(mCreatedView);
			mStateViews.add(mCreatedView);
		}
		// Every state starts hidden.
		showView(null);
	}

	/**
	 * "已全部加载"状态的视图，在构造时调用一次
	 */
	public View createView() {
		return findViewById(R.id.base_footer_view_info_layout);
	}

	public View drawCompleted() {
		return mCreatedView;
	}

	public View drawEmpty() {
		return findViewById(R.id.base_footer_view_info_layout2);
	}

	public void showLoading() {
		showView(mLoadingView);
	}

	public void showError() {
		showView(mErrorView);
	}

	public void showComplete() {
		showView(drawCompleted());
	}

	public void showEmpty() {
		showView(drawEmpty());
	}

	/**
	 * 只显示view；上次为显示而加入的视图在换成别的视图时移除
	 */
	private void showView(View view) {
		for (View v : mStateViews) {
			v.setVisibility(GONE);
		}
		// A view attached by an earlier call is removed when switching away from it, so overrides
		// of drawCompleted or drawEmpty can return fresh views without piling them up.
		if (mAddedView != null && mAddedView != view) {
			removeView(mAddedView);
			mAddedView = null;
		}
		if (view == null) {
			return;
		}
		// Only views without a parent are attached and remembered; state views from the layout are
		// just made visible.
		if (view.getParent() == null) {
			addView(view);
			mAddedView = view;
		}
		view.setVisibility(VISIBLE);
	}
}
