package com.jaltenor.trade.mall.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltenor.trade.mall.JaltenorApp;
import com.jaltenor.trade.mall.R;
import com.jaltenor.trade.mall.api.ApiConstants;
import com.jaltenor.trade.mall.data.request.ApiRequest;
import com.jaltenor.trade.mall.data.to.CouponListItemTO;
import com.jaltenor.trade.mall.data.to.ItemTO;
import com.jaltenor.trade.mall.ui.base.JaltenorBaseActivity;
import com.jaltenor.trade.mall.ui.widget.CompatibleListView;
import com.jaltenor.trade.mall.ui.widget.CustomEditText;
import com.jaltenor.trade.mall.util.ImageLoader;
import com.jaltenor.trade.mall.util.RequestSender;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists coupons for the KEY_ITEM_TO item and checks a typed coupon code against the order total.
 */
public class BuyProcessCouponActivity extends JaltenorBaseActivity
{
	CompatibleListView couponListView;
	CouponAdapter couponAdapter;
	/**
	 * Read directly by the adapter; every entry is cast to CouponListItemTO.
	 */
	List couponList = new ArrayList();
	private ItemTO item;
	private String quantity;
	View selectLineView;

	protected static final String TAG = BuyProcessCouponActivity.class.getSimpleName();

	/**
	 * -1 means no coupon selected; getView marks the row whose position equals it.
	 */
	int selectedIndex = -1;
	AdapterView.OnItemClickListener itemClickListener = new CouponItemClickListener(this);

	private void initViews()
	{
		ImageView backView = (ImageView) findViewById(R.id.bp_coupon_back);
		TextView submitBtn = (TextView) findViewById(R.id.bp_coupon_btn);
		selectLineView = findViewById(R.id.bp_coupon_select_line);
		couponListView = (CompatibleListView) findViewById(R.id.bp_coupon_list);
		CustomEditText couponEdit = (CustomEditText) findViewById(R.id.bp_coupon_et);

		couponAdapter = new CouponAdapter();
		selectLineView.setVisibility(View.GONE);
		couponListView.setOnItemClickListener(itemClickListener);

		backView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});

		submitBtn.setOnClickListener(new CouponSubmitClickListener(this, couponEdit));
	}

	class CouponAdapter extends BaseAdapter
	{
		@Override
		public int getCount()
		{
			return couponList.size();
		}

		@Override
		public Object getItem(int position)
		{
			return null;
		}

		@Override
		public long getItemId(int position)
		{
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			RelativeLayout couponItemView = (RelativeLayout) LayoutInflater.from(BuyProcessCouponActivity.this).inflate(R.layout.buy_process_coupon_item, null);
			LinearLayout des = (LinearLayout) couponItemView.findViewById(R.id.bp_coupon_item_left_des);
			TextView symbol = (TextView) couponItemView.findViewById(R.id.bp_coupon_item_left_symbol);
			TextView price = (TextView) couponItemView.findViewById(R.id.bp_coupon_item_left_price);
			TextView tv1 = (TextView) couponItemView.findViewById(R.id.bp_coupon_item_tv1);
			TextView tv2 = (TextView) couponItemView.findViewById(R.id.bp_coupon_item_tv2);
			TextView tv3 = (TextView) couponItemView.findViewById(R.id.bp_coupon_item_tv3);
			TextView number = (TextView) couponItemView.findViewById(R.id.bp_coupon_item_number);
			ImageView delete = (ImageView) couponItemView.findViewById(R.id.bp_coupon_item_delete);
			CouponListItemTO couponItem = (CouponListItemTO) couponList.get(position);

			price.setText(couponItem.amount);
			tv1.setText(getString(R.string.buy_process_coupon_name, couponItem.amount));
			// count must parse as an int, since the format receives an Integer.
			number.setText(getString(R.string.buy_process_coupon_num, Integer.parseInt(couponItem.count)));
			tv3.setText(couponItem.description);

			ImageLoader.loadResource(delete, selectedIndex == position ? R.drawable.home_sell_login_sept1_choice : R.drawable.home_sell_login_sept1_un_choice);
			return couponItemView;
		}

	}

	final void submitCoupon(String couponCode)
	{
		// Quantity defaults to 1 when the extra is missing or empty.
		int itemQuantity = 1;
		if (!TextUtils.isEmpty(quantity))
		{
			itemQuantity = Integer.parseInt(quantity);
		}
		// Total is unit price times quantity, e.g. price "30" with quantity "3" sends "90";
		// item.price must be an integer string and the int product wraps past Integer.MAX_VALUE.
		String totalPrice = String.valueOf(Integer.parseInt(item.price) * itemQuantity);
		String url = ApiConstants.getCouponCheckUrl(couponCode, String.valueOf(item.id), totalPrice);
		ApiRequest request = new ApiRequest(JaltenorApp.get().getRequestContext(), url, JaltenorApp.get().getSessionInfo(), null);
		RequestSender.sendRequest(request, new CouponCheckResponseHandler(this, couponCode));
	}

	private void loadCoupons()
	{
		// Passes quantity as received, possibly null, whereas submitCoupon defaults it to 1.
		String url = ApiConstants.getCouponListUrl(String.valueOf(item.id), quantity);
		ApiRequest request = new ApiRequest(JaltenorApp.get().getRequestContext(), url, JaltenorApp.get().getSessionInfo(), null);
		RequestSender.sendRequest(request, new CouponListResponseHandler(this));
	}

	@Override
	protected void onActionResult(String action, int resultCode)
	{
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_buy_process_coupon);
		item = getIntent().getParcelableExtra("KEY_ITEM_TO");
		quantity = getIntent().getStringExtra("KEY_QUANTITY");
		// Extras are read before loadCoupons, which uses item.id and quantity.
		initViews();
		loadCoupons();
	}
}
