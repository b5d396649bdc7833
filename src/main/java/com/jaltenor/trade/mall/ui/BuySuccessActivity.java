/*
 * Shows the outcome of a finished purchase. Three text lines come from the launching intent's
 * yuwanInfo, yuwanFAText and yuwanNotice extras. Tapping the link text opens yuwanFAUrl with an
 * ACTION_VIEW intent.
 */
package com.jaltenor.trade.mall.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.jaltenor.trade.mall.R;
import com.jaltenor.trade.mall.ui.base.JaltenorBaseActivity;
import com.jaltenor.trade.mall.util.Logger;

public class BuySuccessActivity extends JaltenorBaseActivity
{
	String yuwanFAUrl;
	private String yuwanInfo;
	private String yuwanFAText;
	/**
	 * The empty default is replaced by the extra, and becomes null when the intent lacks
	 * yuwanNotice.
	 */
	private String yuwanNotice = "";
	private TextView contentView;
	private TextView urlView;
	private TextView instructionView;

	private void initViews()
	{
		Logger.i("ming", getIntent().getStringExtra("yuwanInfo") + "==" + getIntent().getStringExtra("yuwanFAText") + "===" + getIntent().getStringExtra("yuwanFAUrl"));
		if (getIntent() != null)
		{
			yuwanInfo = getIntent().getStringExtra("yuwanInfo");
			yuwanFAText = getIntent().getStringExtra("yuwanFAText");
			yuwanFAUrl = getIntent().getStringExtra("yuwanFAUrl");
			yuwanNotice = getIntent().getStringExtra("yuwanNotice");
		}
		contentView = (TextView) findViewById(R.id.buy_success_content);
		urlView = (TextView) findViewById(R.id.buy_success_url);
		instructionView = (TextView) findViewById(R.id.buy_success_instrutstion);
		// A null extra simply leaves that TextView empty.
		contentView.setText(yuwanInfo);
		urlView.setText(yuwanFAText);
		instructionView.setText(yuwanNotice);
		urlView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The URL is parsed at tap time; a null yuwanFAUrl makes Uri.parse throw.
				Uri uri = Uri.parse(yuwanFAUrl);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				// startActivity throws ActivityNotFoundException if no app can handle the URL.
				startActivity(intent);
			}
		});
	}

	@Override
	protected void showNotice(String notice, int msgCnt)
	{

	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_buy_success);
		// The layout must be set before initViews, which looks up views in it.
		initViews();
	}

}
