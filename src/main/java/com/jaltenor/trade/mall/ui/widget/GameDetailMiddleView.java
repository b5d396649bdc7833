/*
 * Builds the middle section of a goods detail screen from one ItemTO. It fills in the platform,
 * server, type, price, seller description and service info, then shows or hides the quantity
 * input, the tag icon and the countdown according to the sale status and whether the viewer owns
 * the goods. The constructor runs initView and then setData. setData runs initSellStatus and then
 * either the seller or the buyer branch, and both can start a one-second Timer whose ticks are
 * posted through JaltenorApp.get().post; stopTimer cancels it. notifyAdvLayout and
 * showSimilarProducts reveal blocks that start hidden, and every edit to the quantity input is
 * saved to preferences.
 */
package com.jaltenor.trade.mall.ui.widget;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltenor.trade.mall.JaltenorApp;
import com.jaltenor.trade.mall.R;
import com.jaltenor.trade.mall.constant.DataConstant;
import com.jaltenor.trade.mall.data.to.ItemTO;
import com.jaltenor.trade.mall.ui.WebviewActivity;
import com.jaltenor.trade.mall.util.DateUtil;
import com.jaltenor.trade.mall.util.ImageLoader;
import com.jaltenor.trade.mall.util.PreferenceUtil;
import com.jaltenor.trade.mall.util.TextUtils;
import com.jaltenor.trade.mall.util.UiUtil;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Transformation;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 游戏detail中间页，主要包含各种对游戏的说名
 * 
 */
public class GameDetailMiddleView extends LinearLayout {

	private RelativeLayout mSimilarProducts;// 相似商品
	private ImageView mAdvIv; // 小广告
	private LinearLayout mEditTextLayout;// edittext布局，用于获取焦点的时候，改变样式
	private EditText mEditText;// 输入框
	private TextView mTimeTv;// 时间
	private ItemTO mItemTo;
	private ImageView mTag;// 标签
	private Activity mActivity;
	private boolean mIsSeller;// 是否是卖家
	/**
	 * Set when the view is built and then moved on by exactly 1000 per timer tick, so the
	 * countdown counts ticks and never reads the clock again.
	 */
	private Long mCurrenDate = System.currentTimeMillis();
	/**
	 * Created only by setTimer and cleared by stopTimer; until stopTimer is called the timer
	 * thread keeps firing.
	 */
	private Timer mTimer;
	private TimerTask mTimerTask;
	private boolean mHasTraded = false;
	private View.OnClickListener mOnClickListener;// 点击事件监听器
	// 服务信息布局
	private LinearLayout mServerInfoLayout;
	/** 安全点布局 */
	private LinearLayout mServerInfoSafePointLayout;
	/** 安全点icon */
	private ImageView mServerInfoSafePointIcon;
	/** 成交次数 */
	private TextView mServerInfoPublishtimes;

	/**
	 * itemTo must not be null, since isMyGoods is read at once. initView must run before setData,
	 * because setData only changes views that initView looks up.
	 */
	public GameDetailMiddleView(Activity activity, ItemTO itemTo, boolean hasTraded,OnClickListener listener) {
		super(activity);
		mActivity = activity;
		mItemTo = itemTo;
		mIsSeller = mItemTo.isMyGoods;
		mHasTraded = hasTraded;
		mOnClickListener = listener;
		initView();
		setData();
	}

	private void initView() {
		// Inflating with this as the root attaches the layout's children to this view, so the
		// returned root is this view itself.
		LinearLayout rootLayout = (LinearLayout) LayoutInflater.from(mActivity).inflate(R.layout.game_goods_detail_middle, this);
		TextView system = (TextView) rootLayout.findViewById(R.id.gg_detail_middle_system);
		ImageView systemIcon = (ImageView) rootLayout.findViewById(R.id.gg_detail_middle_system_icon);
		TextView server = (TextView) rootLayout.findViewById(R.id.gg_detail_middle_server);
		TextView type = (TextView) rootLayout.findViewById(R.id.gg_detail_middle_type);
		TextView price = (TextView) rootLayout.findViewById(R.id.gg_detail_middle_price);
		TextView priceSymbol = (TextView) rootLayout.findViewById(R.id.gg_detail_middle_symbol);
		mSimilarProducts = (RelativeLayout) rootLayout.findViewById(R.id.gg_detail_middle_similar_products);
		mAdvIv = (ImageView) rootLayout.findViewById(R.id.gg_detail_middle_adv);
		
		// Both blocks start hidden; only showSimilarProducts and notifyAdvLayout make them
		// visible.
		mSimilarProducts.setVisibility(View.GONE);
		mAdvIv.setVisibility(View.GONE);
		
		if (mHasTraded) {
			mSimilarProducts.setVisibility(View.GONE);
		} 
		mTimeTv = (TextView) rootLayout.findViewById(R.id.gg_detail_middle_time);
		mTag = (ImageView) rootLayout.findViewById(R.id.gg_detail_middle_tag);
		mEditText = (EditText) rootLayout.findViewById(R.id.gg_detail_middle_buy_number);
		mEditTextLayout = (LinearLayout) rootLayout.findViewById(R.id.gg_detail_middle_buy_number_layout);
		UnderlineTextView info = (UnderlineTextView) rootLayout.findViewById(R.id.gg_detail_middle_info);
		
		
		// When platforms is null the system text keeps its layout default. One platform shows its
		// name with an icon; any other count joins the names and hides the icon.
		if (mItemTo.platforms != null) {
			if (mItemTo.platforms.size() == 1) {
				 
				system.setText(mActivity.getString(R.string.gg_detail_middle_system, mItemTo.platforms.get(0).description));
				systemIcon.setVisibility(View.VISIBLE);
				ImageLoader.bindIcon(systemIcon, mItemTo.platforms.get(0).icon, DataConstant.defaultIconPlatform);
			
			} else {
				StringBuffer buf = new StringBuffer();
				for (int i = 0; i < mItemTo.platforms.size(); i++) {
					buf.append(mItemTo.platforms.get(i).description).append("、");
				}
				// Drops the trailing one-character separator, e.g. ["A","B"] gives "A、B、" and then
				// "A、B". An empty list leaves the buffer empty, so the text becomes "".
				String temp = buf.length() > 0 ? buf.toString().substring(0, buf.toString().length() - 1) : "";
				system.setText(mActivity.getString(R.string.gg_detail_middle_system_more, temp));
				systemIcon.setVisibility(View.GONE);
			}
		} 
		server.setText(mActivity.getString(R.string.gg_detail_middle_server, mItemTo.server));
		type.setText(mActivity.getString(R.string.gg_detail_middle_type, mItemTo.type));
		
		// A traded item shows the deal-price label and the price in green, and the time text shows
		// the formatted transaction time from expireDate.
		if (mHasTraded) {
			priceSymbol.setText(JaltenorApp.get().getResources().getString(R.string.gg_detail_middle_deal_price));
			priceSymbol.setTextColor(getResources().getColor(R.color.color_green_69));
			price.setText(mItemTo.price);
			price.setTextColor(getResources().getColor(R.color.color_green_69));
			 
			mTimeTv.setText(DateUtil.formatTransactionTime(mItemTo.expireDate));
		} else {
			price.setText(mItemTo.price); 
		}
		
		// Whether the time text is visible depends only on isShowStopDate, even for traded items.
		if (mItemTo.isShowStopDate) {
			mTimeTv.setVisibility(View.VISIBLE);
		} else {
			mTimeTv.setVisibility(View.GONE);
		} 
		// sallerDescHTML must be non-null. "&nbsp;" entities are removed before the HTML is
		// parsed.
		info.setText(Html.fromHtml(mItemTo.sallerDescHTML.replaceAll("&nbsp;", "")));
		
		mEditText.addTextChangedListener(mTextWatcher);
		mEditText.setOnFocusChangeListener(mOnFocusChangeListener);
		if (mOnClickListener != null) {
			mSimilarProducts.setOnClickListener(mOnClickListener);
		}
		mServerInfoLayout = (LinearLayout) rootLayout.findViewById(R.id.gg_detail_middle_server_info_layout);
		mServerInfoSafePointLayout = (LinearLayout) rootLayout.findViewById(R.id.gg_detail_middle_server_info_safePoint_layout);
		mServerInfoSafePointIcon = (ImageView) rootLayout.findViewById(R.id.gg_detail_middle_server_info_safePoint);
		mServerInfoPublishtimes = (TextView) rootLayout.findViewById(R.id.gg_detail_middle_server_info_publishtimes);
		// The service info row appears when either publishTimes or safePoint is non-empty, and
		// each value reveals only its own child view.
		if (TextUtils.isNotEmpty(mItemTo.publishTimes)) {
			mServerInfoLayout.setVisibility(View.VISIBLE);
			mServerInfoPublishtimes.setVisibility(View.VISIBLE);
			mServerInfoPublishtimes.setText("成交次数:" + mItemTo.publishTimes);
		}
		if (TextUtils.isNotEmpty(mItemTo.safePoint)) {
			mServerInfoLayout.setVisibility(View.VISIBLE);
			mServerInfoSafePointLayout.setVisibility(View.VISIBLE);
			ImageLoader.bindIcon(mServerInfoSafePointIcon, mItemTo.safePoint,R.drawable.bg_home_topadv_selected);
		}
	}

	/**
	 * Both steps can only hide the quantity input, never show it again, so any GONE set by
	 * initSellStatus stays.
	 */
	private void setData() {
		initSellStatus();
		if (mIsSeller) {
			initIsSeller();
		} else {
			initIsBuyer();
		}
	}

	/**
	 * 显示相似商品
	 */
	public void showSimilarProducts() {
		mSimilarProducts.setVisibility(View.VISIBLE);
	}

	/**
	 * The quantity input stays visible only when status is 1, sellStatus is 0, the trade is not
	 * online and isStock is true; every other combination hides it.
	 */
	private void initSellStatus() {
		if ((mItemTo.status == 1) && (mItemTo.sellStatus == 0)) {
			if (mItemTo.isOnlineTrade) {
				mEditTextLayout.setVisibility(View.GONE);
			
				if (!mItemTo.canBargain) {
					// NO-OP
				}
				
			} else {
				if (!mItemTo.isStock) {
					mEditTextLayout.setVisibility(View.GONE);
				}
				
			}
			
		} else {
			mEditTextLayout.setVisibility(View.GONE);
		
		}
	}

	/**
	 * INVISIBLE keeps the tag's space in the layout. Combined with initSellStatus, every case in
	 * this method leaves the quantity input hidden for the seller.
	 */
	private void initIsSeller() {
		mTag.setVisibility(View.INVISIBLE);
		//在线交易
		if(mItemTo.isOnlineTrade&&mItemTo.status == 1 && mItemTo.sellStatus == 0){
			mEditTextLayout.setVisibility(View.GONE);
			
			setTimer(mTimeTv);
			
		}else if (mItemTo.isOnlineTrade && mItemTo.status == -1){
			mEditTextLayout.setVisibility(View.GONE);
		
		}else if (mItemTo.isOnlineTrade && mItemTo.status < -1) {
			mEditTextLayout.setVisibility(View.GONE);
		
			
		}
		else if ((mItemTo.status == 1) && (mItemTo.sellStatus == 0)) {
			mEditTextLayout.setVisibility(View.GONE);
			setTimer(mTimeTv);
		} else if (mItemTo.status == -1) {
			if (mItemTo.isOnlineTrade) {
				mEditTextLayout.setVisibility(View.GONE);
				
			} else {
				mEditTextLayout.setVisibility(View.GONE);
			
			}
		} else if (mItemTo.status < -1) {
			mEditTextLayout.setVisibility(View.GONE);
			
		} else if ((mItemTo.status == 1) && (mItemTo.sellStatus == 1)) {
			mEditTextLayout.setVisibility(View.GONE);
			
		}
	}

	/**
	 * The buyer's tag shows the seller credit icon when one is given, and a fixed drawable
	 * otherwise.
	 */
	private void initIsBuyer() {
		mTag.setVisibility(View.VISIBLE);
		if (TextUtils.isNotEmpty(mItemTo.salerCreditPoint)) {
			mTag.setVisibility(View.VISIBLE);
			ImageLoader.bindIcon(mTag, mItemTo.salerCreditPoint, getContext().getResources().getDrawable(R.drawable.bg_home_topadv_selected), new Transformation() {

				@Override
				public Bitmap transform(final Bitmap bmp) {
					// Picasso runs transform off the UI thread, so the resize of the view is
					// posted instead of done here.
					JaltenorApp.get().post(new Runnable() {

						@Override
						public void run() {
							int targetHeight = (int) getContext().getResources().getDimension(R.dimen.space_size_21);
							RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mTag.getLayoutParams();
							// The width comes from the bitmap's size and the fixed target height,
							// so the icon keeps its shape at that height.
							params.width = UiUtil.computeImageWidth(bmp.getWidth(), bmp.getHeight(), targetHeight);
							params.height = targetHeight;
							Log.i("game", params.width + " <><><> " + params.height);
							mTag.setScaleType(ImageView.ScaleType.FIT_XY);
							mTag.setLayoutParams(params);
						}
					});
					// The bitmap is returned unchanged; only the ImageView's layout is adjusted.
					return bmp;
				}

				@Override
				public String key() {
					return "key";
				}
			});
		} else {
			mTag.setVisibility(View.VISIBLE);
			ImageLoader.bindImageResource(mTag, R.drawable.bg_home_topadv_selected);
		}
		// Same on-sale condition as for the seller: status 1 with sellStatus 0 starts the
		// countdown.
		if ((mItemTo.status == 1) && (mItemTo.sellStatus == 0)) {
			setTimer(mTimeTv);
		}
	}

	/**
	 * A traded item gets the static transaction time and no timer. Otherwise a timer starts only
	 * when isShowStopDate is true, first firing after 10 ms and then every 1000 ms.
	 */
	private void setTimer(final TextView textView) {
		if (mHasTraded) {
			textView.setText(DateUtil.formatTransactionTime(mItemTo.expireDate));
		} else {
			if (mItemTo.isShowStopDate) {
				mTimer = new Timer();
				mTimerTask = new TimerTask() {

					@Override
					public void run() {
						JaltenorApp.get().post(new Runnable() {

							@Override
							public void run() {
								// E.g. a view built at time T shows the expiry relative to T+3000
								// after three ticks, however much real time has passed.
								mCurrenDate = mCurrenDate + 1000;
								textView.setText(DateUtil.getExpireDate(mItemTo.expireDate, mCurrenDate));
							}
						});

					}
				};
				mTimer.schedule(mTimerTask, 10, 1000);
			}
		}
	}

	/**
	 * Does nothing when no timer was started or it was already stopped, so repeated calls are
	 * harmless.
	 */
	public void stopTimer() {
		if ((mTimer != null) && (mTimerTask != null)) {
			mTimerTask.cancel();
			mTimer.cancel();
			mTimerTask = null;
			mTimer = null;
		}
	}

	// 获取焦点，改变界面
	View.OnFocusChangeListener mOnFocusChangeListener = new View.OnFocusChangeListener() {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			// Swaps the input's background while it has focus.
			if (hasFocus) {
				mEditTextLayout.setBackgroundResource(R.drawable.edit_text_check_bg);

			} else {
				mEditTextLayout.setBackgroundResource(R.drawable.edit_text_defant_bg);
			}
		}
	};

	// 监听输入框的信息
	TextWatcher mTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Each change overwrites the stored value under "GameDetail_BuyNumber" with the whole
			// current text, including "" when the field is cleared.
			PreferenceUtil.getInstance(mActivity).saveString("GameDetail_BuyNumber", s.toString());
		}
	};

	/**
	 * title对应的title和url，如果没有显示advertise的图片的话，此title和url没有显示
	 * 
	 * @param icon
	 * @param title
	 * @param webUrl
	 */
	public void notifyAdvLayout(String icon, final String title, final String webUrl) {

		// A null or empty icon hides the ad image.
		if (!android.text.TextUtils.isEmpty(icon)) {
			mAdvIv.setVisibility(View.VISIBLE);
			ImageLoader.bindIcon(mAdvIv, icon, getResources().getDrawable(R.color.color_gray_f5), new Transformation() {

				@Override
				public Bitmap transform(final Bitmap bmp) {
					JaltenorApp.get().post(new Runnable() {

						@Override
						public void run() {
							// The ad spans the screen width minus space_size_25, and its height
							// comes from the bitmap's width-to-height ratio at that width.
							int w = UiUtil.getScreenWidth(mActivity) - (int) mActivity.getResources().getDimension(R.dimen.space_size_25);
							LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mAdvIv.getLayoutParams();
							int height = UiUtil.computeImageHeight(bmp.getWidth(), bmp.getHeight(), w);
							params.width = w;
							params.height = height;
							mAdvIv.setLayoutParams(params);
							mAdvIv.invalidate();
							mAdvIv.requestLayout();
							mAdvIv.postInvalidate();
						}
					});
					return bmp;
				}

				@Override
				public String key() {
					return "key";
				}
			}, new Callback() {

				@Override
				public void onSuccess() {

				}

				@Override
				public void onError() {
				}

			});
		} else {
			mAdvIv.setVisibility(View.GONE);
		}
		// The click handler is set in both cases and opens WebviewActivity with the title and url
		// captured from this call.
		mAdvIv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mActivity, WebviewActivity.class);
				intent.putExtra("title", title);
				intent.putExtra("url", webUrl);
				mActivity.startActivity(intent);
			}
		});
	}

}
