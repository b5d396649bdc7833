package com.jaltenor.trade.mall.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.jaltenor.trade.mall.R;
import com.jaltenor.trade.mall.adapter.GoodsInSaleAdapter;
import com.jaltenor.trade.mall.api.ApiConstants;
import com.jaltenor.trade.mall.data.to.SellingInfoListTO;
import com.jaltenor.trade.mall.ui.base.JaltenorBaseActivity;
import com.jaltenor.trade.mall.ui.widget.TitleLayout;
import com.jaltenor.trade.mall.util.RequestSender;

import java.util.ArrayList;
import java.util.HashMap;

/** 选择关联的在售商品 */
public class GoodsInSaleActivity extends JaltenorBaseActivity {

	/**
	 * Index 0 always holds the "不添加" placeholder entry added in loadSellingInfo.
	 */
	ArrayList goodsList = new ArrayList();
	/** 已选货品 */
	SellingInfoListTO selectedGoods;
	GoodsInSaleAdapter goodsAdapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goods_in_sale);
		// The goods the caller already linked. This is null when the extra is absent; the adapter
		// receives it together with the list.
		selectedGoods = (SellingInfoListTO) getIntent().getParcelableExtra("hasSelectedLinkedGoods");
		initViews();
		loadSellingInfo();
	}

	private void initViews() {
		TitleLayout tlt = (TitleLayout) findViewById(R.id.goods_in_sale_title);
		tlt.setOnBackClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		ListView listView = (ListView) findViewById(R.id.goods_in_sale_lv);
		goodsAdapter = new GoodsInSaleAdapter(this, null);
		listView.setAdapter(goodsAdapter);
		listView.setOnItemClickListener(new GoodsInSaleItemClickListener(this));
	}
	
	private void loadSellingInfo() {
		
		// A placeholder with goodsId 0 and price "0" is put first and shown before the request
		// returns, so the list is never empty even if loading fails. It is also passed to the
		// callback.
		final SellingInfoListTO noDetail = new SellingInfoListTO();
		noDetail.goodsId = 0;
		noDetail.goodsName = "不添加";
		noDetail.price = "0";
		goodsList.add(0, noDetail);
		
		goodsAdapter.setData(goodsList, selectedGoods);

		// Requests up to 100 goods on sale.
		RequestSender.sendUrlRequest(ApiConstants.getSellingGoodsUrl(100, 0, 0, 0), new HashMap<String, String>(),
				new GoodsInSaleLoadCallback(this, noDetail));
	}

	@Override
	protected void handleMessage(String tag, int totalOrSoFar) {
		
	}


}
