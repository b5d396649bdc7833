/*
 * Lists downloadable games from the download-center endpoint a page at a time. The user can search
 * by keyword, start a download from a row, or pick another version from a popup, and the row icon
 * is animated into the title bar's download icon. onCreate binds the download manager, reads
 * gameId and keyWord from the intent, builds the views and requests the first page.
 * GameLoaderListCallback appends each response to gameList and refreshes the adapter. The
 * isLoading flag allows one list request at a time: loadGames sets it, either callback path clears
 * it, SearchTask retries while it is set, and other calls are dropped. After each download action
 * and on resume, GameLoaderRefreshTask runs 300 ms later to rebuild installedGameIds and the red
 * badge.
 */
package com.jaltenor.trade.mall.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okserver.download.DownloadInfo;
import com.lzy.okserver.download.DownloadManager;
import com.lzy.okserver.download.DownloadService;
import com.lzy.okserver.task.ExecutorWithListener;
import com.jaltenor.trade.mall.JaltenorApp;
import com.jaltenor.trade.mall.R;
import com.jaltenor.trade.mall.api.ApiConstants;
import com.jaltenor.trade.mall.data.to.ApkTO;
import com.jaltenor.trade.mall.ui.base.JaltenorBaseActivity;
import com.jaltenor.trade.mall.ui.widget.CustomAlertDialog;
import com.jaltenor.trade.mall.ui.widget.DGLoading;
import com.jaltenor.trade.mall.ui.widget.OtherGamesVersionPopuWindow;
import com.jaltenor.trade.mall.ui.widget.TitleLayout;
import com.jaltenor.trade.mall.util.ApkUtils;
import com.jaltenor.trade.mall.util.ImageLoader;
import com.jaltenor.trade.mall.util.NetworkUtils;
import com.jaltenor.trade.mall.util.ScreenUtils;
import com.jaltenor.trade.mall.util.SuperToast;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Registered as the download executor's all-tasks-end listener in bindDownloadService and removed
 * again in onDestroy.
 */
public class GameLoaderCenterActivity extends JaltenorBaseActivity implements ExecutorWithListener.OnAllTaskEndListener {

	ListView listView;
	TextView emptyView;
	EditText searchEdit;
	ImageView clearButton;
	LinearLayout loadingView;
	private TitleLayout titleLayout;

	private ImageView downloadIcon;
	TextView downloadBadge;
	int pageCount;
	GameListAdapter adapter = new GameListAdapter();
	
	/**
	 * Rows as ApkTO objects. The list callback appends to it, SearchTask clears it, and its size
	 * is the next offset the scroll listener asks for.
	 */
	List gameList = new ArrayList();
	private String gameId = "";
	/**
	 * Keyword of the shown listing, taken from the intent or from the last SearchTask run. Later
	 * pages reuse it so they match the first.
	 */
	String keyWord = "";
	private OtherGamesVersionPopuWindow versionPopup;
	/**
	 * Screen coordinates of the fly target, refilled on each flyIconToTarget call before the
	 * animation reads them.
	 */
	private int[] rightLocation = new int[2];
	
	/**
	 * Never changed in the shown code, so each search asks for items from offset 0.
	 */
	int searchPos = 0;
	

	private int pageIndex = 0;
	long lastUpdateTime = 0;
	
	/**
	 * Game ids of installed apps, rebuilt by GameLoaderRefreshTask. getView shows iconLarge on
	 * rows whose gameId is in it.
	 */
	List installedGameIds = new ArrayList();
	

	/**
	 * True from loadGames until the list callback answers, on success or error. While it is set,
	 * further loadGames calls return at once.
	 */
	boolean isLoading = false;
	private AdapterView.OnItemClickListener itemClickListener = new GameLoaderItemClickListener(this);
	private TextWatcher textWatcher = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Each keystroke re-arms the one-second search timer, so only the text left one second
			// after the last change is searched.
			clearButton.setVisibility(TextUtils.isEmpty(s) ? View.GONE : View.VISIBLE);
			searchTask.search(s.toString());
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			
		}
	};

	SearchTask searchTask = new SearchTask();
	/**
	 * Debounced search runner. Its Handler is made when the activity is constructed, so runs are
	 * posted to that thread's looper.
	 */
	class SearchTask implements Runnable{
		Handler handler = new Handler();
		String keyword;

		public void search(String keyword){
			this.keyword = keyword;
			// Dropping the pending run first keeps at most one queued: typing "a" then "ab" within
			// a second searches only "ab".
			handler.removeCallbacks(this);
			handler.postDelayed(this, 1000);
		}
		
		@Override
		public void run() {
			// loadGames would return early while a request is out, leaving the list cleared below
			// with nothing loading. The run is retried a second later instead.
			if(isLoading){
				handler.postDelayed(this, 1000);
				return;
			}
			keyWord = keyword;
			// Cleared because the callback appends; without it the search results would follow the
			// previous rows.
			gameList.clear();
			adapter.notifyDataSetChanged();
			// Searches send an empty gameId and start at searchPos. The first load in onCreate
			// differs: it sends the intent's gameId.
			loadGames(keyword, "", searchPos,10);
		}
	}
	/**
	 * Renders gameList. Row views are recycled, with their ItemViewHolder kept in the view tag.
	 */
	class GameListAdapter extends BaseAdapter{


		public int getCount() {
			return gameList.size();
		}

		public Object getItem(int position) {
			return gameList.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("NewApi")
		public View getView(int position, View convertView, ViewGroup parent) {
			final ApkTO download = (ApkTO)gameList.get(position);
			ItemViewHolder holder = null;
			if(convertView == null){
				convertView = LayoutInflater.from(GameLoaderCenterActivity.this).inflate(R.layout.activity_game_loader_center_item, null);
				holder = new ItemViewHolder(convertView);
				convertView.setTag(holder);
			}else{
				holder = (ItemViewHolder) convertView.getTag();
			}

			// Rebound each time because a recycled view's holder still points at the row it showed
			// before, and its click handler reads apk.
			holder.setApkInfo(download);
			
			ImageLoader.loadImage(holder.icon, download.gameLogo);

			holder.nameText.setText(download.gameName);
			// Caps the name width so it leaves room for the row's other parts; see
			// getItemMaxWidth.
			holder.nameText.setMaxWidth(getItemMaxWidth());

			// size is a string and gets an M suffix, so "35.2" shows as "35.2M".
			holder.sizeText.setText(download.size + "M");
			
			holder.iconLarge.setVisibility(installedGameIds.contains(download.gameId) ? View.VISIBLE : View.GONE);

			// Any nonzero value counts as available. With 0 the button is greyed and a click only
			// shows a toast.
			if(download.hasYuwanDownload != 0){
				holder.ywText.setTextColor(getResources().getColor(R.color.color_btn_load_yw));
				holder.ywLayout.setBackground(getResources().getDrawable(R.drawable.bg_btn_load_yw_selector));
				//如果有版本下载
				holder.ywIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_downloadcenter_yuwan));
			}else{
				holder.ywText.setTextColor(getResources().getColor(R.color.color_gray_da));
				holder.ywIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_downloadcenter_gray));
				holder.ywLayout.setBackground(getResources().getDrawable(R.drawable.bg_btn_load_gray_selector));
			}
			// Set in both branches so the greyed button still answers with its toast.
			holder.ywLayout.setOnClickListener(holder);
			//底部更过版本下载的布局中，图标和文字两种颜色
			if(download.hasMore){
				holder.moreText.setTextColor(getResources().getColor(R.color.color_btn_load_more));
				holder.moreLayout.setBackground(getResources().getDrawable(R.drawable.bg_btn_load_more_selector));
				holder.moreIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_downloadcenter_more));
				holder.moreLayout.setOnClickListener(holder);
			}else{
				holder.moreText.setTextColor(getResources().getColor(R.color.color_gray_da));
				holder.moreLayout.setBackground(getResources().getDrawable(R.drawable.bg_btn_load_gray_selector));
				holder.moreIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_downloadcenter_gray));
			}
			// Set whatever hasMore is, so the greyed more button also reaches onClick and shows
			// its toast.
			holder.moreLayout.setOnClickListener(holder);
			return convertView;
		}
	}
	
	/**
	 * Holds one row's views and the ApkTO it currently shows, and handles both row buttons. The
	 * network dialog listeners keep the holder so they can reach apk and icon when pressed.
	 */
	class ItemViewHolder implements View.OnClickListener{
		LinearLayout ywLayout;
		LinearLayout moreLayout;

		ImageView icon;
		ImageView iconLarge;
		
		ImageView ywIcon;
		ImageView moreIcon;
		TextView nameText;
		TextView sizeText;
		TextView ywText;
		TextView moreText;
		ApkTO apk;
		public ItemViewHolder(View v) {
			icon = (ImageView) v.findViewById(R.id.game_center_list_item_img);
			iconLarge = (ImageView) v.findViewById(R.id.game_center_list_item_imgl);
			ywIcon = (ImageView) v.findViewById(R.id.game_center_list_item_yw_img);
			moreIcon = (ImageView) v.findViewById(R.id.game_center_list_item_more_img);
			nameText = (TextView) v.findViewById(R.id.game_center_list_item_name);
			sizeText = (TextView) v.findViewById(R.id.game_center_list_item_size);
			ywText = (TextView) v.findViewById(R.id.game_center_list_item_yw);
			moreText = (TextView) v.findViewById(R.id.game_center_list_item_more);
			ywLayout = (LinearLayout) v.findViewById(R.id.game_center_list_item_yw_layout);
			moreLayout = (LinearLayout) v.findViewById(R.id.game_center_list_item_more_layout);
		}

		public void setApkInfo(ApkTO apk) {
			this.apk = apk;
		}
		
		@Override
		public void onClick(View v) {
			// Stays empty when an action was taken; only the unavailable cases set a message.
			String msg = "";
			switch (v.getId()) {
			case R.id.game_center_list_item_yw_layout:
				if(apk.hasYuwanDownload != 0){

					//开启下载时 创建弹出警告
					if(!NetworkUtils.isWifiConnected()){
						CustomAlertDialog dialog=new CustomAlertDialog(
								GameLoaderCenterActivity.this,
								getResources().getString(R.string.game_loader_manager_net_change),
								getResources().getString(R.string.game_loader_center_net_wait),
								getResources().getString(R.string.game_loader_center_net_tuhao),
								new GameLoaderNetWaitListener(this),
								new GameLoaderNetContinueListener(this));
						dialog.showDialog();
					}else{
						MobclickAgent.onEvent(GameLoaderCenterActivity.this,"home7_download_center_download");
						// Flies a copy of the row icon toward the download icon, then starts the
						// download and schedules a refresh of installed games and the badge.
						flyIconToTarget(icon);
						ApkUtils.startDownload(apk, GameLoaderCenterActivity.this);
						scheduleRefresh();
					}
				}else{
					msg = "暂无鱼丸版下载";
				}
				break;
			case R.id.game_center_list_item_more_layout:
				if(apk.hasMore){
					// versionPopup is created in initViews, so it is null only before that runs.
					if(GameLoaderCenterActivity.this.versionPopup != null){
						hideKeyboard();
						// The popup is anchored to this row's more button and given the game's
						// other versions, with the row icon handed over as well.
						GameLoaderCenterActivity.this.versionPopup.show(moreLayout, apk.apkList, icon);
					}
				}else{
					msg = "暂无更多版本下载";
				}
				break;
			default:
				break;
			}
			if(!TextUtils.isEmpty(msg)){
				SuperToast.show(msg);
			}
		}
	}
	
	/**
	 * 飞入下载中心
	 */
	@SuppressLint("NewApi")
	final void flyIconToTarget(ImageView s){
		// A new ImageView with the source's size, position and drawable is what flies, so the
		// row's own icon stays in place.
		ImageView image = new ImageView(this);
		image.setLayoutParams(new ViewGroup.LayoutParams(s.getWidth(), s.getHeight()));
		image.setX(s.getX());
		image.setY(s.getY());
		
		image.setScaleType(ImageView.ScaleType.FIT_XY);
		image.setImageDrawable(s.getDrawable());
		int[] location = new int[2];
		// Source position on screen, used as the animation start.
		s.getLocationOnScreen(location);
		// Target is the title bar's right layout when it returns one, otherwise the download icon
		// built in initViews.
		if(titleLayout.getRightLayout() != null){
			titleLayout.getRightLayout().getLocationOnScreen(rightLocation);
		}else{
			downloadIcon.getLocationOnScreen(rightLocation);
		}

		runFlyAnimation(image, location, rightLocation);
		
	}
	
	/**
	 * Moves the copy from the source to the target screen position while halving its scale and
	 * turning it once, all over 500 ms.
	 */
	private void runFlyAnimation(ImageView image, int[] apkLocation, int[] targetLocation){
		// Each call attaches a new overlay. GameLoaderFlyAnimListener removes it at the end
		// through the image's parent.
		createOverlayLayer().addView(image);
		AnimatorSet set = new AnimatorSet();
		ObjectAnimator rotationAnim = ObjectAnimator.ofFloat(image, "rotation", 0,360);
		rotationAnim.setRepeatCount(0);
		set.playTogether(ObjectAnimator.ofFloat(image, "translationX", apkLocation[0], targetLocation[0]),
				ObjectAnimator.ofFloat(image, "translationY", apkLocation[1], targetLocation[1]),
				ObjectAnimator.ofFloat(image, "scaleX", 1f,0.5f),
				ObjectAnimator.ofFloat(image, "scaleY", 1f,0.5f),
				rotationAnim);
		set.setDuration(500).start();
		// At the end, the listener removes the overlay and shows the badge.
		set.addListener(new GameLoaderFlyAnimListener(this, image));
	}

	// 请求一页下载列表，上一次请求未结束时忽略
	final void loadGames(String keyword, String gameId, int pos, int cnt){
		
		// Check and set share the activity lock so two callers cannot both start a request. A call
		// made while one is out is dropped, not queued.
		synchronized (this) {
			if(isLoading){
				return;
			}
			isLoading = true;
		}
		
		// The spinner stays until the list callback hides it, on success or error.
		loadingView.setVisibility(View.VISIBLE);
		String browser_url=ApiConstants.getDownloadCenterListUrl().toString();
		Map<String, String> params = new HashMap<String,String>();

		// A null keyword or gameId, as when the intent lacks the extra, is sent as an empty
		// string.
		params.put("keyword", (keyword == null ? "" : keyword));
		params.put("gameId", (gameId == null ? "" : gameId));
		// pos is an item offset. The scroll listener passes gameList.size(), so with 20 rows
		// loaded the next request is pos 20, cnt 10.
		params.put("pos", String.valueOf(pos));
		params.put("cnt", String.valueOf(cnt));

		// The token is sent only when the app holds a non-empty one.
		if(!TextUtils.equals(JaltenorApp.get().token, "")){
			params.put("token", JaltenorApp.get().token);
		}

		// The answer goes to GameLoaderListCallback, which appends to gameList and clears
		// isLoading.
		OkGo.post(browser_url).params(params).execute(new GameLoaderListCallback(this));
	}

	/**
	 * Must run before any GameLoaderRefreshTask and before onDestroy, since both dereference
	 * downloadManager. onCreate calls it before initViews, which schedules refresh tasks.
	 */
	private void bindDownloadService() {
		// 监听下载任务全部结束
		downloadManager = DownloadService.getDownloadManager();
		downloadManager.getThreadPool().getExecutor().addOnAllTaskEndListener(this);
	}

	DownloadManager downloadManager;

	/**
	 * 构造全屏透明图层
	 * @return
	 */
	private ViewGroup createOverlayLayer(){
		// Each call adds a new transparent layer filling the window's decor view, above the
		// activity's content, for the flying icon to cross.
		ViewGroup decorView = (ViewGroup)getWindow().getDecorView();
		LinearLayout ll = new LinearLayout(this);
		ll.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// Every overlay gets the same id, Integer.MAX_VALUE.
		ll.setId(Integer.MAX_VALUE);
		ll.setBackgroundResource(android.R.color.transparent);
		decorView.addView(ll);
		return ll;
	}


	@SuppressLint("NewApi")
	private void initViews() {
		emptyView = (TextView) findViewById(R.id.game_list_center_null);

		// 应用 更多版本 弹窗
		versionPopup = new OtherGamesVersionPopuWindow(this);
		versionPopup.setItemClickListener(new GameLoaderVersionClickListener(this));
		// The refresh task reads downloadBadge, which is created further down in this call. The
		// task is posted with a 300 ms delay, after that.
		scheduleRefresh();

		titleLayout = (TitleLayout) findViewById(R.id.game_list_center_titleview);
		titleLayout.setTitle(getResources().getString(R.string.game_loader_center_title));
		titleLayout.setOnBackClickListener(new TitleLayout.OnBackClickListener() {
			
			@Override
			public void onBack() {
				finish();
			}
		});
		
		downloadIcon = new ImageView(this);
		downloadIcon.setScaleType(ImageView.ScaleType.FIT_XY);
		downloadIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_downloadcenter_download));
		
		downloadBadge = new TextView(this);
		downloadBadge.setVisibility(View.GONE);
		downloadBadge.setBackground(getResources().getDrawable(R.drawable.dot_red));
		
		// The download icon is 25 by 25 space units with a 10-unit right margin. The 6-unit badge
		// has no placement rules, so it sits at the container's top left.
		RelativeLayout.LayoutParams rpp = new RelativeLayout.LayoutParams((int)getResources().getDimension(R.dimen.space_size_25), (int)getResources().getDimension(R.dimen.space_size_25));
		rpp.rightMargin = (int)getResources().getDimension(R.dimen.space_size_10);
		RelativeLayout.LayoutParams rppBadge = new RelativeLayout.LayoutParams((int)getResources().getDimension(R.dimen.space_size_6), (int)getResources().getDimension(R.dimen.space_size_6));
		RelativeLayout rl = new RelativeLayout(this);
		rl.addView(downloadIcon, rpp);
		rl.addView(downloadBadge, rppBadge);
		
		titleLayout.addRight(rl, new GameLoaderDownloadIconClickListener(this));
		
		searchEdit = (EditText) findViewById(R.id.game_list_center_search);
		searchEdit.addTextChangedListener(textWatcher);
		clearButton = (ImageView)findViewById(R.id.game_list_item_search_clear);
		
		// setText after the watcher is attached also schedules a SearchTask run a second later.
		// That run waits out the first load, then reloads the keyword from offset 0 with an empty
		// gameId.
		if(!TextUtils.isEmpty(keyWord))
		searchEdit.setText(keyWord);
		
		clearButton.setVisibility(TextUtils.isEmpty(searchEdit.getText())  ? View.GONE : View.VISIBLE);
		clearButton.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Clearing the text fires the watcher, which hides this button and searches again
				// with an empty keyword.
				searchEdit.setText("");
			}
		});

		loadingView = (LinearLayout) findViewById(R.id.game_list_center_loadingview);
		DGLoading loading = new DGLoading(this);
		loading.showLoadingItem();
		loadingView.addView(loading);
		
		
		listView = (ListView) findViewById(R.id.game_list_center_listview);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(itemClickListener);

		listView.setOnScrollListener(new GameLoaderScrollListener(this));

		// A second refresh, posted after the list and adapter are wired up.
		scheduleRefresh();
	}

	/**
	 * Each call posts its own task with a 300 ms delay. Calls are not merged, so three in a row
	 * run three refreshes.
	 */
	final void scheduleRefresh(){
		JaltenorApp.get().postDelayed(new GameLoaderRefreshTask(this), 300L);
	}

	
	
	/**
	 * 得到游戏名称的最大宽度
	 * @return
	 */
	private int getItemMaxWidth(){
		// Screen width minus twice space_size and four fixed sizes. With a 1080 px screen and
		// those sizes totalling 600 px, names may use 480 px.
		return ScreenUtils.getScreenWidth(this) 
				-getResources().getDimensionPixelOffset(R.dimen.space_size) * 2
				-getResources().getDimensionPixelOffset(R.dimen.space_size_97)
				-getResources().getDimensionPixelOffset(R.dimen.space_size_10)
				-getResources().getDimensionPixelOffset(R.dimen.space_size_60)
				-getResources().getDimensionPixelOffset(R.dimen.space_size_75);
	}
	
	@Override
	public void onBackPressed() {
		// Back first closes an open version popup, and only leaves the screen when none is
		// showing.
		if(versionPopup != null && versionPopup.isShowing()){
			versionPopup.dismiss();
			return;
		}
		super.onBackPressed();
	}

	/**
	 * Called when all download tasks end, but does nothing. The badge is updated by
	 * GameLoaderRefreshTask instead.
	 */
	@Override
	public void onAllTaskEnd() {
	}
	
	/**
	 * 隐藏软键盘
	 */
	private void hideKeyboard() {
		// Uses the search box's window token, so searchEdit must already be set.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
	}
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_loader_center);
        MobclickAgent.onEvent(GameLoaderCenterActivity.this,"home7_download_center_access");
        // Bound before initViews, whose scheduled refresh tasks read downloadManager.
        bindDownloadService();
        // Either extra may be null. loadGames and initViews treat null like an empty string.
        gameId = getIntent().getStringExtra("gameId");
		keyWord = getIntent().getStringExtra("keyWord");
		initViews();
        // First page from offset pageIndex, which stays 0, filtered by the intent's gameId.
        loadGames(keyWord, gameId, pageIndex, 10);
	
    }

    @Override
    protected void onDestroy()
    {
        // Removes the listener added in bindDownloadService, so the executor no longer holds this
        // activity.
        super.onDestroy();
        // 停止监听
        downloadManager.getThreadPool().getExecutor().removeOnAllTaskEndListener(this);
       
    };
    
    @Override
	protected void showNotice(String notice, int msgCnt) {
	}

	@Override
    protected void onResume() {
    	super.onResume();
    	// Returning from another screen, for example the download manager or an installer,
    	// re-reads installed games and the badge.
    	scheduleRefresh();
    	adapter.notifyDataSetChanged();
    }

	/** 打开下载管理 */
	static class GameLoaderDownloadIconClickListener implements View.OnClickListener {
		private final GameLoaderCenterActivity activity;

		GameLoaderDownloadIconClickListener(GameLoaderCenterActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// Opens GameLoaderManagerActivity.
			activity.startActivity(new Intent(activity, GameLoaderManagerActivity.class));
		}
	}

	/** 飞入动画结束：移除浮层，下载图标显示角标 */
	static class GameLoaderFlyAnimListener extends AnimatorListenerAdapter {
		private final GameLoaderCenterActivity activity;
		private final ImageView image;

		GameLoaderFlyAnimListener(GameLoaderCenterActivity activity, ImageView image) {
			this.activity = activity;
			this.image = image;
		}

		@Override
		public void onAnimationEnd(Animator animation) {
			// The image's parent is the overlay from createOverlayLayer, which is removed from the
			// decor view here.
			ViewGroup overlay = (ViewGroup) image.getParent();
			if (overlay != null) {
				((ViewGroup) overlay.getParent()).removeView(overlay);
			}
			// Shown unconditionally. The next GameLoaderRefreshTask hides it again if no task is
			// unfinished.
			activity.downloadBadge.setVisibility(View.VISIBLE);
		}
	}

	/** 点击游戏进入该游戏的商品列表 */
	static class GameLoaderItemClickListener implements AdapterView.OnItemClickListener {
		private final GameLoaderCenterActivity activity;

		GameLoaderItemClickListener(GameLoaderCenterActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			ApkTO apk = (ApkTO) activity.gameList.get(position);
			Intent intent = new Intent(activity, GameItemActvity.class);
			// gameId is a string here but is sent as an int extra, so a non-numeric id throws
			// NumberFormatException.
			intent.putExtra("gameId", Integer.parseInt(apk.gameId));
			intent.putExtra("title", apk.gameName);
			activity.startActivity(intent);
		}
	}

	/** 下载列表：games[ApkTO]，其中apkList为其它版本 */
	static class GameLoaderListCallback extends StringCallback {
		private final GameLoaderCenterActivity activity;

		GameLoaderListCallback(GameLoaderCenterActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onSuccess(Response<String> response) {
			// Cleared before parsing so the next search or page can start even if parsing fails.
			activity.isLoading = false;
			activity.loadingView.setVisibility(View.GONE);
			try {
				// Appends to the list. A body with no games array adds nothing, and a body that is
				// not JSON only shows the network toast, leaving existing rows.
				activity.gameList.addAll(parseApks(new JSONObject(response.body()).optJSONArray("games")));
			} catch (Exception e) {
				SuperToast.show(activity.getString(R.string.toast_network_error));
			}
			// The empty view depends on the whole list, so a later empty page does not show it.
			activity.emptyView.setVisibility(activity.gameList.isEmpty() ? View.VISIBLE : View.GONE);
			activity.adapter.notifyDataSetChanged();
		}

		@Override
		public void onError(Response<String> response) {
			activity.isLoading = false;
			activity.loadingView.setVisibility(View.GONE);
			// Rows already shown are kept, and the next scroll stop asks again.
			SuperToast.show(activity.getString(R.string.toast_network_error));
		}

		/**
		 * Recursive: each entry's apkList goes through the same parse, and an entry without one
		 * gets an empty list.
		 */
		private static List<ApkTO> parseApks(JSONArray array) {
			List<ApkTO> apks = new ArrayList<ApkTO>();
			for (int i = 0; array != null && i < array.length(); i++) {
				JSONObject o = array.optJSONObject(i);
				ApkTO apk = new ApkTO();
				apk.gameId = o.optString("gameId");
				apk.gameName = o.optString("gameName");
				apk.gameLogo = o.optString("gameLogo");
				apk.size = o.optString("size");
				apk.downloadTitle = o.optString("downloadTitle");
				apk.downloadUrl = o.optString("downloadUrl");
				apk.fileName = o.optString("fileName");
				apk.updateTime = o.optString("updateTime");
				// Missing fields take the optInt and optBoolean defaults, 0 and false, which grey
				// both row buttons.
				apk.hasYuwanDownload = o.optInt("hasYuwanDownload");
				apk.hasMore = o.optBoolean("hasMore");
				apk.apkList = parseApks(o.optJSONArray("apkList"));
				apks.add(apk);
			}
			return apks;
		}
	}

	/** 非WiFi时选择等WiFi：加入下载并暂停，连上WiFi后继续 */
	class GameLoaderNetWaitListener implements DialogInterface.OnClickListener {
		private final ItemViewHolder holder;

		GameLoaderNetWaitListener(ItemViewHolder holder) {
			this.holder = holder;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// pauseAllTask pauses every task in the manager, including downloads that were already
			// running, not only the one just added.
			ApkUtils.startDownload(holder.apk, GameLoaderCenterActivity.this);
			downloadManager.pauseAllTask();
			scheduleRefresh();
		}
	}

	/** 非WiFi时选择继续：立即下载 */
	class GameLoaderNetContinueListener implements DialogInterface.OnClickListener {
		private final ItemViewHolder holder;

		GameLoaderNetContinueListener(ItemViewHolder holder) {
			this.holder = holder;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Same steps as the Wi-Fi path in onClick, run once the user accepts mobile data.
			flyIconToTarget(holder.icon);
			ApkUtils.startDownload(holder.apk, GameLoaderCenterActivity.this);
			scheduleRefresh();
		}
	}

	/** 刷新已安装游戏和下载角标 */
	static class GameLoaderRefreshTask implements Runnable {
		private final GameLoaderCenterActivity activity;

		GameLoaderRefreshTask(GameLoaderCenterActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			// Installed apps are refreshed before being read.
			ApkUtils.refreshInstalledApps(activity);
			// Cleared and refilled so uninstalled games drop out.
			activity.installedGameIds.clear();
			for (DownloadInfo task : ApkUtils.getInstalledApps(activity)) {
				activity.installedGameIds.add(task.getGameId());
			}
			boolean hasUnfinished = false;
			for (DownloadInfo task : activity.downloadManager.getAllTask()) {
				// Any task not in FINISH shows the badge: one finished and one paused task shows
				// it, and no tasks hides it.
				hasUnfinished |= task.getState() != DownloadManager.FINISH;
			}
			activity.downloadBadge.setVisibility(hasUnfinished ? View.VISIBLE : View.GONE);
			activity.adapter.notifyDataSetChanged();
		}
	}

	/** 滑到底部停下时加载下一页 */
	static class GameLoaderScrollListener implements AbsListView.OnScrollListener {
		private final GameLoaderCenterActivity activity;

		GameLoaderScrollListener(GameLoaderCenterActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Fires only when scrolling stops with the last row visible. Each such stop asks for
			// another page from the current row count, and nothing marks the end of data, so only
			// the isLoading check in loadGames stops overlapping requests.
			if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1) {
				activity.loadGames(activity.keyWord, "", activity.gameList.size(), 10);
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		}
	}

	/** 在更多版本弹窗中选择一个版本下载 */
	static class GameLoaderVersionClickListener implements OtherGamesVersionPopuWindow.OnMyItemClickListener {
		private final GameLoaderCenterActivity activity;

		GameLoaderVersionClickListener(GameLoaderCenterActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onItemClick(ApkTO apk, ImageView sourceImage) {
			// Closes the popup, flies the picked version's image and starts that version's
			// download.
			activity.versionPopup.dismiss();
			activity.flyIconToTarget(sourceImage);
			ApkUtils.startDownload(apk, activity);
			activity.scheduleRefresh();
		}
	}
}
