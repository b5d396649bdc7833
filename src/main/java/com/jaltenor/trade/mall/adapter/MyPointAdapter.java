/*
 * Feeds a points history list in which each ScoreDetialTO row is inflated from my_point_item and
 * coloured by the sign of its point change. A date header is added to a row when its day differs
 * from the previous row's. getView sends the last position to an empty-state view, a loading
 * footer or an error footer, chosen by isNull and getFooterMode(). Every other position goes to
 * bindView. The two footer builders reuse a recycled DGLoading when one is passed in and build a
 * new one otherwise. The activity given to the constructor supplies all inflation, resource and
 * colour lookups.
 */
package com.jaltenor.trade.mall.adapter;

import android.annotation.SuppressLint;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.downjoy.android.base.adapter.StatusbarAdapter;
import com.downjoy.android.base.data.model.ListLoader;
import com.jaltenor.trade.mall.R;
import com.jaltenor.trade.mall.data.to.ScoreDetialTO;
import com.jaltenor.trade.mall.ui.MyPointsActivity;
import com.jaltenor.trade.mall.ui.widget.DGLoading;
import com.jaltenor.trade.mall.ui.widget.MCRelativeLayout;

public class MyPointAdapter extends StatusbarAdapter<ScoreDetialTO> {

	/** 蘑菇积分对象数据结构 */
	class ViewHolder {
		/** 查看是否有导航时间 */
		LinearLayout guideDayLayout;
		/** 导航蘑菇头 */
		ImageView guideIcon;
		/** 导航时间 */
		TextView guideDay;
		/** 时间 */
		TextView time;
		/** 变化数值 */
		TextView changeValue;
		/** 蘑菇描述 */
		TextView desc;

	}

	private MyPointsActivity mActivity;
	/**
	 * When true, getView returns the empty-state view for the last position instead of any footer.
	 */
	private boolean isNull = false ;

	public MyPointAdapter(MyPointsActivity activity,
			ListLoader<ScoreDetialTO> loader) {
		super(loader);
		mActivity = activity;
	}

	@Override
	protected View getErrorFooterView(View convertView, ViewGroup parent,
			View.OnClickListener retryOnClickListener) {

		// A recycled view that is not a DGLoading gets its drawing cache released and is not
		// reused; a new DGLoading is built below instead.
		if (convertView != null && !(convertView instanceof DGLoading)) {
			convertView.destroyDrawingCache();
		}
		DGLoading loading;
		if (convertView != null && convertView instanceof DGLoading) {
			loading = (DGLoading) convertView;
		} else {
			loading = new DGLoading(mActivity);
		}
		loading.showLoadedErrorItem();
		loading.setRetryOnClick(mRetryClickListener);

		View view = loading;
		view.setFocusable(false);
		return view;
	}

	@Override
	protected View getLoadingFooterView(View convertView, ViewGroup parent) {
		// Non-DGLoading recycled views are set to null, so the cast below only ever sees a
		// DGLoading.
		if (convertView != null && !(convertView instanceof DGLoading)) {
			convertView.destroyDrawingCache();
			convertView = null;
		}
		DGLoading loading;
		if (convertView == null) {
			loading = new DGLoading(mActivity);
			convertView = loading;
		}
		loading = (DGLoading) convertView;
		loading.showLoadingItem();
		convertView = loading;
		return convertView;
	}

	@SuppressLint("ResourceAsColor")
	@Override
	protected View bindView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		// Anything without a ViewHolder tag, such as a recycled footer, is replaced by a newly
		// inflated row instead of being cast.
		if (convertView == null || !(convertView.getTag() instanceof ViewHolder)) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mActivity).inflate(
					R.layout.my_point_item, null);
			holder.guideDayLayout = (LinearLayout) convertView
					.findViewById(R.id.my_point_item_guide_day_layout);
			holder.guideIcon = (ImageView) convertView
					.findViewById(R.id.my_point_item_guide_icon);
			holder.guideDay = (TextView) convertView
					.findViewById(R.id.my_point_item_guide_day);
			holder.time = (TextView) convertView
					.findViewById(R.id.my_point_item_time);
			holder.changeValue = (TextView) convertView
					.findViewById(R.id.my_point_item_change_value);
			holder.desc = (TextView) convertView
					.findViewById(R.id.my_point_item_desc);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		ScoreDetialTO scoreDetialTO = getItem(position);

		// createdDate is split at the space into a date part [0] and a time part [1]. The time
		// part is shown in the row, so a value with no space would throw on [1].
		String tempTime[] = scoreDetialTO.createdDate.split(" ");
		// The header appears only when the date part differs from the previous row's, and the
		// first row never gets one. For rows dated D, D, E, only the third row shows a header, and
		// it reads E.
		if (position != 0
				&& !tempTime[0].equals(getItem(position - 1).createdDate
						.split(" ")[0])) {
			holder.guideDay.setText(tempTime[0]);
			holder.guideDayLayout.setVisibility(View.VISIBLE);
		} else {
			holder.guideDayLayout.setVisibility(View.GONE);
		}

		// The sign is read from the text of point. 5 gives brown colours and "+5", 0 gives "+0",
		// and -3 gives blue colours and "-3" unchanged.
		if (!String.valueOf(scoreDetialTO.point).startsWith("-")) {

			holder.guideIcon.setBackgroundResource(R.drawable.my_point_brown_guide);
			holder.time.setTextColor(mActivity.getResources().getColor(
					R.color.color_brown_da));
			holder.changeValue.setTextColor(mActivity.getResources().getColor(
					R.color.color_brown_da));

			holder.time.setText(tempTime[1]);
			holder.changeValue.setText("+" + scoreDetialTO.point);
			holder.desc.setText(scoreDetialTO.content);
		} else {
			holder.guideIcon.setBackgroundResource(R.drawable.my_point_blue_guide);
			holder.time.setTextColor(mActivity.getResources().getColor(
					R.color.color_blue_6c));
			holder.changeValue.setTextColor(mActivity.getResources().getColor(
					R.color.color_blue_6c));

			holder.time.setText(tempTime[1]);
			holder.changeValue.setText(String.valueOf(scoreDetialTO.point));
			holder.desc.setText(scoreDetialTO.content);
		}

		return convertView;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only the last position is special. With isNull set it becomes the empty-state view, and
		// in LOADING or ERROR mode it becomes that footer. In any other mode it falls through and
		// is bound as a normal data row.
		if (position == getCount() - 1) {
			if(isNull){
				return getNoneView();
			}
			switch (getFooterMode()) {
			case LOADING:
				return getLoadingFooterView(convertView, parent);
			case ERROR:
				return getErrorFooterView(convertView, parent,
						mRetryClickListener);
			default:
				break;
			}
		}
		return bindView(position, convertView, parent);
	}

	/*** 无消息时显示 ***/
	private View getNoneView() {
		// Builds the empty state in code on every call. It has a full-width background view 200
		// scaled units high, an image 351 by 17 pinned to the bottom centre, and centred text
		// pushed down by a 126 top margin, all sized through MCRelativeLayout.getIntForScalX.
		MCRelativeLayout rl_none = new MCRelativeLayout(mActivity);

		//背景
		View secondView = new View(mActivity);
		RelativeLayout.LayoutParams lp_secondView = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				MCRelativeLayout.getIntForScalX(200));
		secondView.setLayoutParams(lp_secondView);
		rl_none.addView(secondView);
		//底部图片
		int id_imageView = 1001;
		View thirdView = new View(mActivity);
		thirdView.setId(id_imageView);
		RelativeLayout.LayoutParams lp_thirdView = new RelativeLayout.LayoutParams(
				MCRelativeLayout.getIntForScalX(351),
				MCRelativeLayout.getIntForScalX(17));
		lp_thirdView.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		lp_thirdView.addRule(RelativeLayout.CENTER_HORIZONTAL);
		thirdView.setLayoutParams(lp_thirdView);
		thirdView.setBackgroundResource(R.drawable.msg_null);
		rl_none.addView(thirdView);
		//中间文字
		TextView textView = new TextView(mActivity);
		RelativeLayout.LayoutParams lp_fouthView = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		lp_fouthView.topMargin = MCRelativeLayout.getIntForScalX(126);
		textView.setLayoutParams(lp_fouthView);
		textView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		textView.setText("【暂无内容】");
		textView.setTextSize(rl_none.getTextSize(36));
		textView.setTextColor(rl_none.getColor(R.color.msg_null));
		rl_none.addView(textView);

		return rl_none;
	}
}
