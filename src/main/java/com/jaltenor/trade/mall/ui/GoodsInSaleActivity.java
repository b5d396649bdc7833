/*
 * Lets the user pick one on-sale goods item, or a leading "不添加" entry, and returns the choice to
 * the caller. onCreate reads the previous choice from the intent, builds the list and calls
 * loadSellingInfo, which shows the placeholder at once and requests the goods.
 * GoodsInSaleLoadCallback rebuilds goodsList with the placeholder first and hands it to the
 * adapter along with the previous choice. A tap sets RESULT_OK with the tapped item and finishes.
 */
package com.jaltenor.trade.mall.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.jaltenor.trade.mall.R;
import com.jaltenor.trade.mall.adapter.GoodsInSaleAdapter;
import com.jaltenor.trade.mall.api.ApiConstants;
import com.jaltenor.trade.mall.data.to.SellingInfoListTO;
import com.jaltenor.trade.mall.ui.base.JaltenorBaseActivity;
import com.jaltenor.trade.mall.ui.widget.TitleLayout;
import com.jaltenor.trade.mall.util.ApiCallback;
import com.jaltenor.trade.mall.util.RequestSender;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/** 选择关联的在售商品 */
public class GoodsInSaleActivity extends JaltenorBaseActivity {

	/**
	 * Shared by the adapter and the click listener. Index 0 is always the placeholder, so list
	 * positions match goodsList indexes.
	 */
	ArrayList goodsList = new ArrayList();
	/** 已选货品 */
	SellingInfoListTO selectedGoods;
	GoodsInSaleAdapter goodsAdapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goods_in_sale);
		// May be null when the caller sends no previous choice. It is passed to the adapter with
		// each setData.
		selectedGoods = (SellingInfoListTO) getIntent().getParcelableExtra("hasSelectedLinkedGoods");
		initViews();
		loadSellingInfo();
	}

	private void initViews() {
		TitleLayout tlt = (TitleLayout) findViewById(R.id.goods_in_sale_title);
		tlt.setOnBackClickListener(new TitleLayout.OnBackClickListener() {

			@Override
			public void onBack() {
				finish();
			}
		});
		
		ListView listView = (ListView) findViewById(R.id.goods_in_sale_lv);
		// Starts with no data; setData below fills it.
		goodsAdapter = new GoodsInSaleAdapter(this, null);
		listView.setAdapter(goodsAdapter);
		listView.setOnItemClickListener(new GoodsInSaleItemClickListener(this));
	}
	
	private void loadSellingInfo() {
		
		// A placeholder with goodsId 0 and price 0 is put first and shown before the request
		// returns, so the list is never empty even if loading fails. It is also passed to the
		// callback.
		final SellingInfoListTO noDetail = new SellingInfoListTO();
		noDetail.goodsId = 0;
		noDetail.goodsName = "不添加";
		noDetail.price = 0;
		goodsList.add(0, noDetail);
		
		// Shows the placeholder row before the request answers.
		goodsAdapter.setData(goodsList, selectedGoods);

		RequestSender.sendUrlRequest(ApiConstants.getSellingGoodsUrl(100, 0, 0, 0), new HashMap<String, String>(),
				new GoodsInSaleLoadCallback(this, noDetail));
	}

	@Override
	protected void showNotice(String notice, int msgCnt) {
		
	}

	/** 选中的商品以hasSelectedLinkedGoods返回 */
	static class GoodsInSaleItemClickListener implements AdapterView.OnItemClickListener {
		private final GoodsInSaleActivity activity;

		GoodsInSaleItemClickListener(GoodsInSaleActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Intent data = new Intent();
			// Row 0 returns the placeholder, with goodsId 0.
			data.putExtra("hasSelectedLinkedGoods", (SellingInfoListTO) activity.goodsList.get(position));
			activity.setResult(Activity.RESULT_OK, data);
			activity.finish();
		}
	}

	/** 在售商品：items[{id, title, price}]，排在"不添加"之后 */
	static class GoodsInSaleLoadCallback extends ApiCallback<JSONObject> {
		private final GoodsInSaleActivity activity;
		private final SellingInfoListTO noDetail;

		GoodsInSaleLoadCallback(GoodsInSaleActivity activity, SellingInfoListTO noDetail) {
			this.activity = activity;
			this.noDetail = noDetail;
		}

		@Override
		public void onSuccess(JSONObject result) {
			// Rebuilt from scratch so the placeholder stays first and a repeated answer does not
			// duplicate rows.
			activity.goodsList.clear();
			activity.goodsList.add(noDetail);
			JSONArray items = result.optJSONArray("items");
			for (int i = 0; items != null && i < items.length(); i++) {
				JSONObject item = items.optJSONObject(i);
				SellingInfoListTO goods = new SellingInfoListTO();
				// A missing id or price defaults to 0, the same values the placeholder carries.
				goods.goodsId = item.optInt("id");
				goods.goodsName = item.optString("title");
				goods.price = item.optInt("price");
				activity.goodsList.add(goods);
			}
			activity.goodsAdapter.setData(activity.goodsList, activity.selectedGoods);
		}
	}
}
