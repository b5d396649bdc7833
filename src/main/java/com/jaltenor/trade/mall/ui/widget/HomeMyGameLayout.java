/*
 * Shows one of the user's games as a home-screen card and sends taps on its parts to game pages,
 * links, downloads or the trading screens. setGameInfo is the single entry point. It stores the
 * MyGameInfo, picks the charge state or the trading state, then binds the icon tags, the blurred
 * icon, the texts, the details and the stat buttons. Views are looked up once in initViews and
 * kept in fields and in two parallel lists, buttonLayouts and buttonViews, which bindGameStats
 * indexes together. Both click listeners read the stored gameInfo when a tap happens, so they
 * always act on the latest binding.
 */
package com.jaltenor.trade.mall.ui.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltenor.trade.mall.JaltenorApp;
import com.jaltenor.trade.mall.R;
import com.jaltenor.trade.mall.data.to.GameButtonItem;
import com.jaltenor.trade.mall.data.to.GameStatItem;
import com.jaltenor.trade.mall.data.to.MyGameInfo;
import com.jaltenor.trade.mall.ui.GameItemActvity;
import com.jaltenor.trade.mall.ui.IAmBuyerActivity;
import com.jaltenor.trade.mall.ui.IAmSellerActivity;
import com.jaltenor.trade.mall.util.Analytics;
import com.jaltenor.trade.mall.util.ApkUtils;
import com.jaltenor.trade.mall.util.BitmapBlurUtil;
import com.jaltenor.trade.mall.util.ImageLoader;
import com.jaltenor.trade.mall.util.MyGameActionHelper;
import com.jaltenor.trade.mall.util.UrlRouter;
import com.squareup.picasso.Transformation;

import java.util.ArrayList;

/**
 * Home-screen card for one of the user's games. It shows the charge state (two charge entries plus
 * download buttons) when chargeItems holds both entries, otherwise the trading state (a status line or
 * up to four stat buttons). It stays hidden until setGameInfo receives a non-null MyGameInfo.
 */
@SuppressLint("NewApi")
public class HomeMyGameLayout extends LinearLayout {

	/**
	 * Last non-null info passed to setGameInfo; every click handler reads it at tap time.
	 */
	MyGameInfo gameInfo;
	/**
	 * Recreated on each setGameInfo call and used only for taps on the four stat buttons.
	 */
	MyGameActionHelper actionHelper;
	/**
	 * The five tag image views in order, filled front to back by bindIconTags.
	 */
	private ArrayList<ImageView> iconTagViews = new ArrayList<ImageView>();
	/**
	 * The four stat button containers in the same order as gameInfo.stats; index i here matches
	 * entries 3*i to 3*i+2 in buttonViews.
	 */
	private ArrayList<LinearLayout> buttonLayouts = new ArrayList<LinearLayout>();
    // root, text and icon view of each button, three entries per button
    private ArrayList<View> buttonViews = new ArrayList<View>();
	
    private ImageView iconView;
    private ImageView iconTag1View;
    private ImageView iconTag2View;
    private ImageView iconTag3View;
    private ImageView iconTag4View;
    private ImageView iconTag5View;
    private TextView gameNameView;
    private TextView gameStatusView;
    private TextView descView;
    private TextView detail1View;
    private TextView detail2View;
    private LinearLayout detailLayout;
    private LinearLayout chargeLayout;
    
    private ImageView firstChargeIconView;
    private ImageView generationChargeIconView;
    private TextView firstChargeTextView;
    private TextView generationChargeTextView;
    private LinearLayout downloadBtnLayout;
    private LinearLayout downloadBtnLeftLayout;
    private LinearLayout downloadBtnRightLayout;
    private TextView downloadLeftText;
    private TextView downloadRightText;
    
	private View lineView;
	private LinearLayout btnLayout;
	private LinearLayout gameBtn1Layout;
	private LinearLayout gameBtn2Layout;
	private LinearLayout gameBtn3Layout;
	private LinearLayout gameBtn4Layout;

	private LinearLayout firstChargeLayout;
	private LinearLayout generationChargeLayout;
	
	/**
	 * Fixes the card to full width, content height and vertical orientation before initViews
	 * inflates the children into it.
	 */
	public HomeMyGameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setLayoutParams(new LinearLayout.LayoutParams
				(LinearLayout.LayoutParams.MATCH_PARENT ,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		this.setOrientation(LinearLayout.VERTICAL);
		this.setBackgroundColor(getResources().getColor(R.color.color_bg));
		initViews();
	}

	private void initViews(){
		// Inflates with this view as root, so the layout's children attach directly to the card
		// and the findViewById calls below search them.
		LayoutInflater.from(getContext()).inflate(R.layout.home1_my_game, this);
		iconView = (ImageView) findViewById(R.id.mg_icon);
		iconTag1View = (ImageView) findViewById(R.id.mg_icon_tag1);
		iconTag2View = (ImageView) findViewById(R.id.mg_icon_tag2);
		iconTag3View = (ImageView) findViewById(R.id.mg_icon_tag3);
		iconTag4View = (ImageView) findViewById(R.id.mg_icon_tag4);
		iconTag5View = (ImageView) findViewById(R.id.mg_icon_tag5);
		gameNameView = (TextView) findViewById(R.id.mg_game_name);
		gameStatusView = (TextView) findViewById(R.id.mg_game_status);
		descView = (TextView) findViewById(R.id.mg_des);
		detailLayout = (LinearLayout) findViewById(R.id.mg_detail_layout);
		detail1View = (TextView) findViewById(R.id.mg_detail1);
		detail2View = (TextView) findViewById(R.id.mg_detail2);
		chargeLayout = (LinearLayout) findViewById(R.id.mg_charge_layout);
		
		firstChargeLayout = (LinearLayout) findViewById(R.id.mg_first_charge);
		firstChargeIconView = (ImageView) findViewById(R.id.mg_first_charge_icon);
		firstChargeTextView = (TextView) findViewById(R.id.mg_first_charge_text);
		generationChargeLayout = (LinearLayout) findViewById(R.id.mg_generation_charge);
		generationChargeIconView = (ImageView) findViewById(R.id.mg_generation_charge_icon);
		generationChargeTextView = (TextView) findViewById(R.id.mg_generation_charge_text);
		
		lineView = findViewById(R.id.mg_line);
		btnLayout = (LinearLayout) findViewById(R.id.mg_btn_layout);
		gameBtn1Layout = (LinearLayout) findViewById(R.id.home1_my_game_btn1);
		gameBtn2Layout = (LinearLayout) findViewById(R.id.home1_my_game_btn2);
		gameBtn3Layout = (LinearLayout) findViewById(R.id.home1_my_game_btn3);
		gameBtn4Layout = (LinearLayout) findViewById(R.id.home1_my_game_btn4);
		
		downloadBtnLayout = (LinearLayout) findViewById(R.id.mg_download_btn_layout);
		downloadBtnLeftLayout = (LinearLayout) findViewById(R.id.mg_download_btn_left_layout);
		downloadLeftText = (TextView) findViewById(R.id.mg_download_btn_left);
		downloadBtnRightLayout = (LinearLayout) findViewById(R.id.mg_download_btn_right_layout);
		downloadRightText = (TextView) findViewById(R.id.mg_download_btn_right);
		
		// Order matters: each call appends three entries to buttonViews, so button n's root, text
		// and icon land at 3n, 3n+1 and 3n+2.
		collectButtonViews(gameBtn1Layout);
		collectButtonViews(gameBtn2Layout);
		collectButtonViews(gameBtn3Layout);
		collectButtonViews(gameBtn4Layout);
		
		iconTagViews.add(iconTag1View);
		iconTagViews.add(iconTag2View);
		iconTagViews.add(iconTag3View);
		iconTagViews.add(iconTag4View);
		iconTagViews.add(iconTag5View);
		
		// All nine clickable parts share one listener instance, so its 1.5 second guard spans them
		// all: a tap on one part blocks taps on any other part for that time.
		iconView.setOnClickListener(buttonClickListener);
		firstChargeLayout.setOnClickListener(buttonClickListener);
		generationChargeLayout.setOnClickListener(buttonClickListener);
		gameBtn1Layout.setOnClickListener(buttonClickListener);
		gameBtn2Layout.setOnClickListener(buttonClickListener);
		gameBtn3Layout.setOnClickListener(buttonClickListener);
		gameBtn4Layout.setOnClickListener(buttonClickListener);
		downloadBtnLeftLayout.setOnClickListener(buttonClickListener);
		downloadBtnRightLayout.setOnClickListener(buttonClickListener);
		// Stays hidden until setGameInfo has data to show.
		setVisibility(View.GONE);
	}
	
	/**
	 * Resets the selector background and applies the label, text color resource and icon resource;
	 * textView and iconView are cast, so callers must pass the buttonViews entries at offsets 1
	 * and 2.
	 */
	private void bindButtonItem(View layout, int statId, View textView, String text, int textColorRes, View iconView, int iconRes){
		layout.setBackgroundDrawable(JaltenorApp.get().getResources().getDrawable(R.drawable.bg_theme_selector));
		((TextView)textView).setText(text);
		((TextView)textView).setTextColor(JaltenorApp.get().getResources().getColor(textColorRes));
		ImageLoader.setImageRes((ImageView)iconView, iconRes);
	}
	
	/**
	 * Finds a button's root, text and icon inside the given container and appends them as root,
	 * text, icon; for the second button (i = 1) the text is entry 4 and the icon is entry 5.
	 */
	private void collectButtonViews(LinearLayout to){
		LinearLayout btnRoot = (LinearLayout) to.findViewById(R.id.mg_btn_root);
		ImageView btnIconView = (ImageView) to.findViewById(R.id.mg_btn_icon);
		TextView btnTextView = (TextView) to.findViewById(R.id.mg_btn_des);
		buttonLayouts.add(to);
		buttonViews.add(btnRoot);
		buttonViews.add(btnTextView);
		buttonViews.add(btnIconView);
	}
	
	/**
	 * Shows one tag per URL, up to the number of tag views, and hides the rest. With 3 URLs, tags
	 * 1 to 3 load and tags 4 and 5 hide. With 7 URLs only the first 5 are used. A null array hides
	 * all five.
	 */
	private void bindIconTags(String[] urls){
		int size = iconTagViews.size();
		final int urlCount = urls == null ? 0 : urls.length;
		final int fillSize = urlCount >= size ? size : urlCount;
		int i = 0;
		for (; i < fillSize; i++) {
			ImageView view = iconTagViews.get(i);
			view.setVisibility(View.VISIBLE);
			ImageLoader.load(view, urls[i]);
		}
		// i carries on from fillSize, so only the unfilled tail is hidden.
		for (; i < size; i++) {
			iconTagViews.get(i).setVisibility(View.GONE);
		}
	}
	
	/**
	 * Charge state: hides the status, details and stat buttons and shows the two charge entries.
	 * The download row appears only when downloadItems has entries, and downloadItems must be
	 * non-null here.
	 */
	private void showChargeState(){
		gameStatusView.setVisibility(View.GONE);
		detailLayout.setVisibility(View.GONE);
		chargeLayout.setVisibility(View.VISIBLE);
		btnLayout.setVisibility(View.GONE);
		bindChargeItems();
		if (gameInfo.downloadItems.isEmpty()) {
			downloadBtnLayout.setVisibility(View.GONE);
		}
		else{
			downloadBtnLayout.setVisibility(View.VISIBLE);
			downloadLeftText.setText(gameInfo.downloadItems.get(0).getTitle());
			// With a single download item only the left text is set; the right text keeps whatever
			// it showed before.
			if (gameInfo.downloadItems.size() > 1) {
				downloadRightText.setText(gameInfo.downloadItems.get(1).getTitle());
			}
		}
	}
	
	/**
	 * Reads entries 0 and 1, which setGameInfo guarantees by checking the size first; an empty
	 * iconUrl hides that slot's icon, and bgRes is used as a drawable resource id.
	 */
	private void bindChargeItems(){
		GameButtonItem chargeItem0 = gameInfo.chargeItems.get(0);
		GameButtonItem chargeItem1 = gameInfo.chargeItems.get(1);
		
		if (TextUtils.isEmpty(chargeItem0.iconUrl)) {
			firstChargeIconView.setVisibility(View.GONE);
		}
		else{
			firstChargeIconView.setVisibility(View.VISIBLE);
			ImageLoader.load(firstChargeIconView, chargeItem0.iconUrl);
		}
		if (TextUtils.isEmpty(chargeItem1.iconUrl)) {
			generationChargeIconView.setVisibility(View.GONE);
		}
		else{
			generationChargeIconView.setVisibility(View.VISIBLE);
			ImageLoader.load(generationChargeIconView, chargeItem1.iconUrl);
		}
		firstChargeTextView.setText(chargeItem0.getTitle());
		generationChargeTextView.setText(chargeItem1.getTitle());
		firstChargeLayout.setBackground(JaltenorApp.get().getResources().getDrawable(chargeItem0.bgRes));
		generationChargeLayout.setBackground(JaltenorApp.get().getResources().getDrawable(chargeItem1.bgRes));
	}
	
	/**
	 * Trading state: details visible, charge and download rows hidden. A tradingCount of 0 shows
	 * the stat buttons. Any other value hides them, shows statusText and makes the whole card open
	 * the trading screens on tap.
	 */
	private void showTradingState(){
		detailLayout.setVisibility(View.VISIBLE);
		chargeLayout.setVisibility(View.GONE);
		downloadBtnLayout.setVisibility(View.GONE);
		
		if (gameInfo.tradingCount == 0) {
			btnLayout.setVisibility(View.VISIBLE);
			gameStatusView.setVisibility(View.GONE);
		}
		else{
			btnLayout.setVisibility(View.GONE);
			gameStatusView.setVisibility(View.VISIBLE);
			gameStatusView.setText(gameInfo.statusText);
			setClickable(true);
			setOnClickListener(tradingClickListener);
		}
	}
	
	/**
	 * Binds stats to buttons in pairs, up to the smaller of the two counts, then sets visibility;
	 * gameInfo.stats must be non-null.
	 */
	private void bindGameStats(){
		if (gameInfo == null) {
			setVisibility(View.GONE);
		}
		
		int statsCount = gameInfo.stats.size();
		int linearLayoutCount = buttonLayouts.size();
		for (int i = 0; i < linearLayoutCount && i < statsCount ; i++) {
			GameStatItem statItem = gameInfo.stats.get(i);
			LinearLayout linearLayout = buttonLayouts.get(i);
			// buttonClickListener reads this tag back as an Integer when a stat button is tapped.
			linearLayout.setTag(statItem.getStatId());
			bindButtonItem(
				linearLayout, 
				statItem.statId, 
				buttonViews.get(3*i+1), 
				statItem.label,
				statItem.textColorRes, 
				buttonViews.get(3*i+2), 
				statItem.iconRes);
		}
		
		updateButtonVisibility();
	}
	
	/**
	 * Shows the first min(stat count, 4) buttons and hides the rest. With 2 stats maxVisibleIndex
	 * is 1, so buttons 0 and 1 show. With 6 stats it is 5 and all four show. With none it is -1
	 * and all four hide.
	 */
	private void updateButtonVisibility(){
		int count = gameInfo.stats.size();
		int maxVisibleIndex = gameInfo.stats.size()-1;
		int linearLayoutCount = buttonLayouts.size();
		maxVisibleIndex = count < linearLayoutCount ? count - 1 : maxVisibleIndex;
		
		for (int i = 0; i < linearLayoutCount ; i++) {
			if (i <= maxVisibleIndex) {
				buttonLayouts.get(i).setVisibility(View.VISIBLE);
			}
			else{
				buttonLayouts.get(i).setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * A null argument is ignored and leaves the card as it was.
	 */
	public void setGameInfo(MyGameInfo myGameInfo){
		if (myGameInfo == null) {
			return;
		}
		setVisibility(View.VISIBLE);
		// Cleared first so a card made clickable by an earlier trading binding starts out
		// unclickable; showTradingState turns it back on when tradingCount is nonzero.
		setClickable(false);
		this.gameInfo  = myGameInfo;
		actionHelper = new MyGameActionHelper();
		
		// The charge state needs at least two charge entries because bindChargeItems reads indexes
		// 0 and 1; a null or shorter list falls back to the trading state.
		if (gameInfo.chargeItems != null && gameInfo.chargeItems.size() > 1) {
			showChargeState();
		}
		else{
			showTradingState();
		}
		
		bindIconTags(gameInfo.iconTags);
		
		// The game icon is blurred with radius 20 before it is displayed.
		ImageLoader.load(iconView, myGameInfo.iconUrl, new Transformation() {
			
			@Override
			public Bitmap transform(Bitmap source) {
				Bitmap bitmap = BitmapBlurUtil.blur(source, 20);
				// Picasso expects a transformation that returns a new bitmap to recycle its input;
				// when blur returns the same object, that object is the result and must stay
				// alive.
				if (bitmap != source) {
					source.recycle();
				}
				return bitmap;
			}
			
			@Override
			public String key() {
				return "key";
			}
		});
		gameNameView.setText(myGameInfo.gameName);
		// A non-empty statusText switches the description to color_gray_81 and hides the divider;
		// otherwise it uses color_gray_b0 and shows the divider.
		if (!TextUtils.isEmpty(gameInfo.statusText)) {
			descView.setTextColor(getResources().getColor(R.color.color_gray_81));
			lineView.setVisibility(View.GONE);
		}
		else{
			descView.setTextColor(getResources().getColor(R.color.color_gray_b0));
			lineView.setVisibility(View.VISIBLE);
		}
		descView.setText(myGameInfo.desc);
		// Only the first two details are shown, each parsed as HTML; details must be non-null.
		if (myGameInfo.details.size() >= 1) {
			detail1View.setVisibility(View.VISIBLE);
			detail1View.setText(Html.fromHtml(myGameInfo.details.get(0)));
		} else {
			detail1View.setVisibility(View.GONE);
		}
		if (myGameInfo.details.size() >= 2) {
			detail2View.setVisibility(View.VISIBLE);
			detail2View.setText(Html.fromHtml(myGameInfo.details.get(1)));
		} else {
			detail2View.setVisibility(View.GONE);
		}
		
		// Runs in both states, so stat buttons are bound even while btnLayout is hidden.
		bindGameStats();		
	}

	OnClickListener buttonClickListener = new OnClickListener() {
		private long lastClickTime = 0;
		public void onClick(View v) {
			long time = System.currentTimeMillis();
			// ignore repeated clicks within 1.5 seconds
			if (time - lastClickTime < 1500) {
				return;
			}
			lastClickTime = time;
			// An icon tap opens the game page when gameId is set, and gameId must then be numeric
			// text because Integer.parseInt throws otherwise. Without a gameId the tap goes to the
			// trading handler, which does nothing when tradingCount is 0 or less.
			if (v.getId() == R.id.mg_icon) {
				if (!TextUtils.isEmpty(gameInfo.gameId)) {
					Intent intent = new Intent(getContext(), GameItemActvity.class);
					intent.putExtra("gameId", Integer.parseInt(gameInfo.gameId));
					intent.putExtra("title", gameInfo.gameName);
					getContext().startActivity(intent);
				}
				else{
					tradingClickListener.onClick(v);
				}
			}
			else if (v.getId() == R.id.mg_download_btn_left_layout) {
				// Opens the first download item's URL; these branches cast getContext() to
				// Activity, so the card must be hosted directly in an Activity.
				Analytics.onEvent("home7_mygame_Popular_game_3");
				UrlRouter.open((Activity)getContext(), gameInfo.downloadItems.get(0).url);
			}
			else if (v.getId() == R.id.mg_download_btn_right_layout) {
				Analytics.onEvent("home7_mygame_Popular_game_4");
				// This button downloads by gameId and name and does not read the second download
				// item.
				ApkUtils.download((Activity)getContext(), gameInfo.gameId, gameInfo.gameName);
			}
			else if (v.getId() == R.id.mg_first_charge) {
				Analytics.onEvent("home7_mygame_Popular_game_1");
				UrlRouter.open((Activity)getContext(), gameInfo.chargeItems.get(0).url, 6,gameInfo.gameName);
			}
			else if (v.getId() == R.id.mg_generation_charge) {
				Analytics.onEvent("home7_mygame_Popular_game_2");
				UrlRouter.open((Activity)getContext(), gameInfo.chargeItems.get(1).url, 6,gameInfo.gameName);
			}
			else if (actionHelper != null) {
				actionHelper.handleButtonClick(
						getContext(), 
						gameInfo, 
						(Integer) v.getTag());
			} 
		}
	};
	
	OnClickListener tradingClickListener = new OnClickListener() {
		@Override
		public void onClick(View view) {
			// Ignored when tradingCount is 0 or less, which also covers the icon-tap fallback.
			if (gameInfo.tradingCount <= 0) {
				return;
			}
			Analytics.onEvent("home7_mygame_trading");
			Intent intent;
			if (gameInfo.isBuyer) {
				intent = new Intent(getContext(), IAmBuyerActivity.class);
				// Buyers open index 2 when tradeType is 3 and index 1 for any other type; sellers
				// always open index 2.
				if (gameInfo.tradeType != 3) {
					intent.putExtra("to_i_am_buyer_index", 1);
				}
				else{
					intent.putExtra("to_i_am_buyer_index", 2);
				}
			}
			else{
				intent = new Intent(getContext(), IAmSellerActivity.class);
				intent.putExtra("to_i_am_seller_index", 2);
			}
			getContext().startActivity(intent);
		}
	};
	
}
