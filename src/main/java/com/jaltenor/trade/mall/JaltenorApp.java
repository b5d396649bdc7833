/*
 * Builds the app-wide networking and image-loading setup when the process starts, and keeps screen
 * and session state in static fields that other classes read directly. onCreate wires two disk
 * caches into two request queues, a bitmap loader and the request-executor factory, registers the
 * JSON parsers, and fills the screen-size statics. After that, get() hands out the single
 * instance. Activities report themselves through setCurrentActivity, which keeps a list that exit
 * and beforeKill use to close the UI. Unread IM counts and types live in one UnReadIMTO object
 * that addImNewMsg, setCurrImNewMsg and clearImNewMsg update in place.
 */
package com.jaltenor.trade.mall;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.downjoy.android.base.app.BaseApp;
import com.downjoy.android.base.bitmap.BitmapLoader;
import com.downjoy.android.base.data.Cache;
import com.downjoy.android.base.data.Request;
import com.downjoy.android.base.data.RequestExecutorFactory;
import com.downjoy.android.base.data.RequestQueue;
import com.downjoy.android.base.data.extra.BasedUriParser;
import com.downjoy.android.base.data.extra.DbCursorParser;
import com.downjoy.android.base.data.extra.DiskBasedCache;
import com.downjoy.android.base.data.extra.JsonParser;
import com.downjoy.android.base.data.extra.JsonRawParserFactory;
import com.jaltenor.trade.mall.data.alarm.CheckNewTimer;
import com.jaltenor.trade.mall.data.api.Api;
import com.jaltenor.trade.mall.data.api.ApiContext;
import com.jaltenor.trade.mall.data.json.AccountTOParser;
import com.jaltenor.trade.mall.data.json.AddressTOParser;
import com.jaltenor.trade.mall.data.json.AdvItemTOParser;
import com.jaltenor.trade.mall.data.json.AreaListTOParser;
import com.jaltenor.trade.mall.data.json.AwardCardsListTOParser;
import com.jaltenor.trade.mall.data.json.BalanceHistoryTOParser;
import com.jaltenor.trade.mall.data.json.BankTOParser;
import com.jaltenor.trade.mall.data.json.BargainListTOParser;
import com.jaltenor.trade.mall.data.json.BargainTOParser;
import com.jaltenor.trade.mall.data.json.BindResultTOParser;
import com.jaltenor.trade.mall.data.json.BoxItemListTOParser;
import com.jaltenor.trade.mall.data.json.BoxItemTOParser;
import com.jaltenor.trade.mall.data.json.CSListTOParser;
import com.jaltenor.trade.mall.data.json.CardListTOParser;
import com.jaltenor.trade.mall.data.json.CouponListTOParser;
import com.jaltenor.trade.mall.data.json.FavorListTOParser;
import com.jaltenor.trade.mall.data.json.GameListTOParser;
import com.jaltenor.trade.mall.data.json.GameRecommendTOParser;
import com.jaltenor.trade.mall.data.json.GiftListTOParser;
import com.jaltenor.trade.mall.data.json.HotGameListTOParser;
import com.jaltenor.trade.mall.data.json.IMChatTOParser;
import com.jaltenor.trade.mall.data.json.IMHistoryTOParser;
import com.jaltenor.trade.mall.data.json.IMNewCntTOParser;
import com.jaltenor.trade.mall.data.json.IMRecipientsTOParser;
import com.jaltenor.trade.mall.data.json.IMSendTOParser;
import com.jaltenor.trade.mall.data.json.IndexCardListTOParser;
import com.jaltenor.trade.mall.data.json.ItemListTOParser;
import com.jaltenor.trade.mall.data.json.ItemRecommendTOParser;
import com.jaltenor.trade.mall.data.json.ItemToParser;
import com.jaltenor.trade.mall.data.json.ItemTypeListTOParser;
import com.jaltenor.trade.mall.data.json.LoginTOParser;
import com.jaltenor.trade.mall.data.json.LogoutTOParser;
import com.jaltenor.trade.mall.data.json.MemberInfoTOParser;
import com.jaltenor.trade.mall.data.json.MemberTOParser;
import com.jaltenor.trade.mall.data.json.MessageDeleteTOParser;
import com.jaltenor.trade.mall.data.json.MessageIMChatTOParser;
import com.jaltenor.trade.mall.data.json.MessageNewCntTOParser;
import com.jaltenor.trade.mall.data.json.MessageReadTOParser;
import com.jaltenor.trade.mall.data.json.MessageTOParser;
import com.jaltenor.trade.mall.data.json.ModelViewTOParser;
import com.jaltenor.trade.mall.data.json.NewsListTOParser;
import com.jaltenor.trade.mall.data.json.OrderTOParser;
import com.jaltenor.trade.mall.data.json.PlatformListTOParser;
import com.jaltenor.trade.mall.data.json.QQCardTOParser;
import com.jaltenor.trade.mall.data.json.RechargeResultTOParser;
import com.jaltenor.trade.mall.data.json.RegistResultTOParser;
import com.jaltenor.trade.mall.data.json.RemitTOParser;
import com.jaltenor.trade.mall.data.json.SchGameDetailTOParser;
import com.jaltenor.trade.mall.data.json.SchGameTOParser;
import com.jaltenor.trade.mall.data.json.SchGoodsListTOParser;
import com.jaltenor.trade.mall.data.json.ScoreTOParser;
import com.jaltenor.trade.mall.data.json.SellingInfoListTOParser;
import com.jaltenor.trade.mall.data.json.ServerListTOParser;
import com.jaltenor.trade.mall.data.json.ShowCommentListTOParser;
import com.jaltenor.trade.mall.data.json.ShowDetailTOParser;
import com.jaltenor.trade.mall.data.json.ShowListTOParser;
import com.jaltenor.trade.mall.data.json.StartNoGameListTOParser;
import com.jaltenor.trade.mall.data.json.TransferResultTOParser;
import com.jaltenor.trade.mall.data.json.UpgradeTOParser;
import com.jaltenor.trade.mall.data.json.WithdrawAccountTOParser;
import com.jaltenor.trade.mall.data.model.NewMsgSettings;
import com.jaltenor.trade.mall.data.to.UnReadIMTO;
import com.jaltenor.trade.mall.util.DialogHelper;
import com.jaltenor.trade.mall.util.FileUtil;
import com.jaltenor.trade.mall.util.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class JaltenorApp extends BaseApp {
	/**
	 * Set at the start of onCreate and never cleared, so get() returns null until the platform has
	 * created the application.
	 */
	private static JaltenorApp sInstance;
	/**
	 * The screen statics keep these defaults until initUiParams runs from onCreate, and
	 * SCREEN_WIDTH then always holds the shorter side.
	 */
	public static int SCREEN_WIDTH = 0;
	public static int SCREEN_HEIGHT = 0;
	public static float DENSITY = 0.0F;
	public static int DENSITY_DPI = 0;
	public static float SCALE_X = 0.0F;
	public static float SCALE_X_ALL = 0.0F;
	public static float SCALE_Y = 0.0F;
	/**
	 * Nothing in this class changes this value, so 25 holds unless other code writes it.
	 */
	public static int STATUSBAR_HEIGHT = 25;
	public static boolean isPad = false;
	/**
	 * versionCode and versionName are read from the package manager in initUiParams, and they keep
	 * their defaults if that lookup fails.
	 */
	public static int versionCode;
	public static String versionName;
	public static final boolean isDebug=false;
	public static final boolean isOpenUMENG=true;
	public static final String CUSTOMIZE_PACKNAME="com.jaltenor.trade.assistor";
	public static boolean isDoubleExit=false;
	public static String mUpLoadUrl;
	
	private Cache mCache;
	private Cache mBitmapCache;
	private BitmapLoader mBitmapLoader;
	private RequestQueue mRequestQueue;
	private RequestQueue mBitmapRequestQueue;

	/**
	 * The field is volatile so that the double-checked lazy creation in getDfeApi publishes a
	 * fully built Api to other threads.
	 */
	private volatile Api mDfeApi;
	private static final Object lock = new Object();

	private LocalBroadcastManager mBroadcastManager;
	public static boolean isLogin = false;
	public static boolean isLoginStateChange = false;
	/**
	 * Holds the activity last passed to setCurrentActivity, and beforeKill finishes only this one.
	 */
	private Activity mActivity;
	// 获取登录用户的uid
	public long uid = 0;
	/**
	 * These session fields are shared by all code in the process, and this class only gives them
	 * their initial values.
	 */
	public static String nickname = "";
	public static String token = null;
	public static String showNickname = "";
	public static int gender = 0;
	public static long showMemberId = 0;
	public String showMemberIconUrl = "";
	public static boolean isInitPhoneMember = false;
	public static boolean isFirstCreatActivity = true;
	public static boolean isNReceiverCode = false;
	public String mCurrentActivityClassName;

	public static boolean isVisible = true;
	public static boolean isOpen = false;
	/**
	 * Holds every activity passed to setCurrentActivity, in call order. Finishing entries are
	 * pruned on the next setCurrentActivity call, and exit finishes the rest.
	 */
	private List<Activity> activityList = new LinkedList<Activity>();

	public static String baiduPush_userId = "";
	public static String baiduPush_channelId = "";

	public static String gettuiPush_clientid = "";
	/** The WeChat-binding notice and its page, shown by WeinxinBindTextView when set. */
	public static String weixinBindText, weixinBindUrl;

	private Handler handler;
	/**
	 * 全局控制是否推送
	 */
	public static boolean globalReceivePush = true;// 默认开启

	private boolean isNoSelling = false;
	private boolean hasPriceRatio = false;
	private long mMyPoint = 0;
	private String prompt;
	private String agreement;
	private boolean canSell;
	private CheckNewTimer mCheckNewMsgTimer;
	/**
	 * This shared unread-IM state is updated in place and never reassigned, so a caller holding
	 * the object from getUnReadIM sees later changes.
	 */
	private UnReadIMTO mUnReadIMTO = new UnReadIMTO();
	public int mShowUnReadMsg = -1;// 默认为-1；
	
	/** 全局的HANDLER **/
	public Handler getHandler(){
		// Creates the Handler lazily if onCreate has not yet run. A no-argument Handler binds to
		// the calling thread's Looper, so in that case the first caller's thread decides where
		// posts run.
		if (handler == null)
			handler = new Handler();
		
		return handler;
	}
	
	public void post(Runnable r){
		// A null runnable is ignored instead of reaching Handler.post.
		if (r != null) {
			getHandler().post(r);
		}
	}
	
	public void postDelayed(Runnable r, long delayMillis){
		// Negative delays are dropped silently, so postDelayed(r, -1) does nothing, while a delay
		// of zero is allowed.
		if (r != null && delayMillis >= 0) {
			getHandler().postDelayed(r, delayMillis);
		}
	}
	
	public void removeCallbacks(Runnable r){
		getHandler().removeCallbacks(r);
	}
	/**
	 * The order matters here. The crash handler is installed first so failures in later steps
	 * reach it, and sInstance is set early so get() returns this instance to code run from the
	 * later steps.
	 */
	@Override
	public void onCreate() {
		JaltenorUncaughtExceptionHandler.getInstance().init(
				getApplicationContext());

		sInstance = this;

		// Both caches must exist before initRequestFactory and the request queues, which take them
		// as arguments. The image cache limit 4 << 20 (4,194,304) is four times the main one, 1 <<
		// 20 (1,048,576).
		mCache = new DiskBasedCache(getCacheDir("main"), 1 << 20);
		mBitmapCache = new DiskBasedCache(getCacheDir("images"), 4 << 20);
		mBroadcastManager = LocalBroadcastManager.getInstance(getContext());
		
		// Replaces any Handler made lazily by getHandler before this point. Because onCreate runs
		// on the main thread, posts run on the main Looper.
		handler = new Handler();
		

		initJsonParser();
		initRequestFactory();
		// The main queue is built on mCache with the extra argument 2, and the image queue is
		// built on mBitmapCache without it. Each queue is started right away so requests added
		// later are processed.
		mRequestQueue = new RequestQueue(getContext(), mCache, 2);
		mRequestQueue.start();
		mBitmapRequestQueue = new RequestQueue(getContext(), mBitmapCache);
		mBitmapRequestQueue.start();
		// The bitmap loader sends its loads through the image queue, so image requests and API
		// requests go to separate queues.
		mBitmapLoader = new BitmapLoader(mBitmapRequestQueue);
		initUiParams();
		// The timer is created here but not started. startCheckNewMsg and stopCheckNewMsg drive
		// it, and calling either before onCreate would dereference null.
		mCheckNewMsgTimer=new CheckNewTimer(getContext());
		// 拷贝assets中的数据库
		FileUtil.copyAssetsDB(this);
		
	}
	
	

	public static JaltenorApp get() {
		return sInstance;
	}

	/**
	 * Builds a fresh list of parser instances and hands it to JsonRawParserFactory.getInstance. It
	 * runs from onCreate and again on each getJsonParsers call, so every call creates new parser
	 * objects.
	 */
	private List<JsonParser> initJsonParser() {
		List<JsonParser> jsonParsers = new ArrayList<JsonParser>();
		jsonParsers.add(new AdvItemTOParser());

		jsonParsers.add(new IMChatTOParser());
		jsonParsers.add(new IMHistoryTOParser());
		jsonParsers.add(new IMNewCntTOParser());
		jsonParsers.add(new IMRecipientsTOParser());
		jsonParsers.add(new IMSendTOParser());
		jsonParsers.add(new LogoutTOParser());

		jsonParsers.add(new MessageDeleteTOParser());
		jsonParsers.add(new MessageNewCntTOParser());
		jsonParsers.add(new MessageReadTOParser());
		jsonParsers.add(new LoginTOParser());
		jsonParsers.add(new UpgradeTOParser());
		jsonParsers.add(new MessageTOParser());
		jsonParsers.add(new BindResultTOParser());
		jsonParsers.add(new AccountTOParser());
		jsonParsers.add(new ScoreTOParser());
		jsonParsers.add(new BalanceHistoryTOParser());
		jsonParsers.add(new RechargeResultTOParser());
		jsonParsers.add(new BankTOParser());
		jsonParsers.add(new RemitTOParser());
		jsonParsers.add(new WithdrawAccountTOParser());
		jsonParsers.add(new TransferResultTOParser());
		jsonParsers.add(new MemberTOParser());
		jsonParsers.add(new AddressTOParser());
		jsonParsers.add(new RegistResultTOParser());
		jsonParsers.add(new CardListTOParser());
		// 礼品卡
		jsonParsers.add(new GiftListTOParser());
		// qq卡
		jsonParsers.add(new QQCardTOParser());
		// 盲盒
		jsonParsers.add(new BoxItemListTOParser());
		// 游戏列表
		jsonParsers.add(new GameListTOParser());
		// 道具列表
		jsonParsers.add(new ItemListTOParser());
		// 收藏夹
		jsonParsers.add(new FavorListTOParser());
		// 竞价
		jsonParsers.add(new BargainListTOParser());
		jsonParsers.add(new CouponListTOParser());
		jsonParsers.add(new ServerListTOParser());
		jsonParsers.add(new BoxItemTOParser());
		jsonParsers.add(new ItemTypeListTOParser());
		jsonParsers.add(new ItemToParser());
		jsonParsers.add(new MemberInfoTOParser());
		jsonParsers.add(new OrderTOParser());
		jsonParsers.add(new ModelViewTOParser());
		jsonParsers.add(new CSListTOParser());
		jsonParsers.add(new BargainTOParser());
		jsonParsers.add(new ItemRecommendTOParser());
		jsonParsers.add(new GameRecommendTOParser());
		jsonParsers.add(new AreaListTOParser());
		jsonParsers.add(new NewsListTOParser());
		jsonParsers.add(new SellingInfoListTOParser());
		jsonParsers.add(new AwardCardsListTOParser());
		jsonParsers.add(new HotGameListTOParser());
		jsonParsers.add(new MessageIMChatTOParser());
		jsonParsers.add(new SchGameTOParser());
		jsonParsers.add(new StartNoGameListTOParser());
		jsonParsers.add(new SchGoodsListTOParser());
		jsonParsers.add(new SchGameDetailTOParser());
		jsonParsers.add(new PlatformListTOParser());
		jsonParsers.add(new IndexCardListTOParser());
		jsonParsers.add(new ShowCommentListTOParser());
		jsonParsers.add(new ShowListTOParser());
		jsonParsers.add(new ShowDetailTOParser());
		JsonRawParserFactory.getInstance(jsonParsers);
		return jsonParsers;
	}

	private void initRequestFactory() {
		// This reads mCache and mBitmapCache, so it must run after onCreate has assigned both.
		RequestExecutorFactory.getInstance(getContext(), mCache, mBitmapCache);
	}

	@Override
	public File getCacheDir(String dir) {
		// Creates the subdirectory under the app cache directory, or reuses it if it exists. The
		// mkdirs result is not checked, so the returned File may not exist.
		File file = new File(getCacheDir(), dir);
		file.mkdirs();
		return file;
	}

	@Override
	public BitmapLoader getBitmapLoader() {
		return mBitmapLoader;
	}

	@Override
	public RequestQueue getRequestQueue() {
		return mRequestQueue;
	}

	@Override
	public void addRequest(Request request) {
		// The request goes to whichever queue mRequestQueue holds now, which reloadRequestQueue
		// may have replaced.
		mRequestQueue.add(request);
	}

	public Cache getCache() {
		return mCache;
	}

	public Cache getBitmapCache() {
		return mBitmapCache;
	}

	public Context getContext() {
		return getApplicationContext();
	}

	public ApiContext getApiContext() {
		// Goes through getDfeApi, so the first call also creates the Api.
		return getDfeApi().getApiConext();
	}

	public Api getDfeApi() {
		// Double-checked locking. The unlocked check skips the lock once the Api exists, and the
		// second check under the lock stops two threads that both saw null from each building an
		// Api.
		if (mDfeApi == null) {
			synchronized (lock) {
				if (mDfeApi == null) {
					// The Api is given the queue that mRequestQueue holds at the moment of first
					// use.
					mDfeApi = new Api(mRequestQueue, ApiContext.create("", mCache));
				}
			}
		}
		return mDfeApi;
	}

	public void initUiParams() {
		DisplayMetrics display = getContext().getResources()
				.getDisplayMetrics();
		JaltenorApp.SCREEN_WIDTH = display.widthPixels;
		JaltenorApp.SCREEN_HEIGHT = display.heightPixels;
		// Swaps the values so width is the shorter side in either orientation. For example, a
		// landscape reading of 1920 x 1080 becomes width 1080 and height 1920.
		if (JaltenorApp.SCREEN_WIDTH > JaltenorApp.SCREEN_HEIGHT) {
			int flag = JaltenorApp.SCREEN_WIDTH;
			JaltenorApp.SCREEN_WIDTH = JaltenorApp.SCREEN_HEIGHT;
			JaltenorApp.SCREEN_HEIGHT = flag;
		}
		JaltenorApp.DENSITY = this.getContext().getResources()
				.getDisplayMetrics().density;
		JaltenorApp.DENSITY_DPI = this.getContext().getResources()
				.getDisplayMetrics().densityDpi;
		// Computes the diagonal length in pixels. For 1080 x 1920 it is sqrt(1,166,400 +
		// 3,686,400), about 2202.9.
		double pingfangxiangsu = Math.sqrt(JaltenorApp.SCREEN_WIDTH
				* JaltenorApp.SCREEN_WIDTH + JaltenorApp.SCREEN_HEIGHT
				* JaltenorApp.SCREEN_HEIGHT);
		// Android defines density as dpi / 160, so 160 * density recovers dots per inch and the
		// quotient below is the diagonal in inches. For the example, 2202.9 / (160 * 3.0) is about
		// 4.59.
		double xiangsu = 160 * JaltenorApp.DENSITY;
		double ppi = pingfangxiangsu / xiangsu;
		// Screens with a diagonal over 6 count as pads. For 1600 x 2560 at density 2.0, 3018.9 /
		// 320 is about 9.43, so isPad becomes true, while the 4.59 example stays false.
		if (ppi > 6) {
			JaltenorApp.isPad = true;
		} else {
			JaltenorApp.isPad = false;
		}

		// Scale factors are taken against a width of 480 and a height of 800, so 1080 x 1920 gives
		// SCALE_X 2.25 and SCALE_Y 2.4. SCALE_X and SCALE_X_ALL receive the same value here.
		JaltenorApp.SCALE_X = JaltenorApp.SCREEN_WIDTH / 480f;
		JaltenorApp.SCALE_X_ALL = JaltenorApp.SCREEN_WIDTH / 480f;
		JaltenorApp.SCALE_Y = JaltenorApp.SCREEN_HEIGHT / 800f;
		
		// A failed package lookup is only printed, and versionCode and versionName then keep their
		// previous values.
		try {
			PackageInfo info = getPackageManager().getPackageInfo(
					this.getPackageName(), PackageManager.GET_CONFIGURATIONS);
			versionCode = info.versionCode;
			versionName = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取当前Activity
	 * @return
	 */
	public Activity getCurrentActivity() {
		return mActivity;
	}

	/**
	 * The activity must not be null, because its component name is read first. Every call appends
	 * to activityList, so the same activity set twice is held twice, and entries whose activity is
	 * finishing are dropped here.
	 */
	public void setCurrentActivity(Activity activity) {
		mCurrentActivityClassName = activity.getComponentName().getClassName();
		Logger.i("testApp", "mCurrentActivityClassName==="
				+ mCurrentActivityClassName);
		mActivity = activity;
		for (Iterator<Activity> it = activityList.iterator(); it.hasNext();) {
			Activity a = it.next();
			if (a != null && a.isFinishing()) {
				it.remove();
			}
		}
		activityList.add(activity);
	}

	/**
	 * Finishes every activity still recorded through setCurrentActivity. Null entries are skipped.
	 */
	public void exit() {
		// The list is not cleared here, so finished entries leave it only when setCurrentActivity
		// next prunes it.
		for (Activity activity : activityList) {
			if (activity != null) {
				activity.finish();
			}
		}
	}

	public NewMsgSettings getNewMsgSettings() {
		return NewMsgSettings.getInstance(getContext());
	}

	/**
	 * 启动新消息检查轮询
	 */
	public void startCheckNewMsg() {
		mCheckNewMsgTimer.start();
	}

	/***
	 * 停止新消息检查轮询
	 */
	public void stopCheckNewMsg() {
		mCheckNewMsgTimer.stop();
	}

	public void sendBroadcastSync(Intent intent) {
		mBroadcastManager.sendBroadcastSync(intent);
	}

	public void sendBroadcastAsync(Intent intent) {
		mBroadcastManager.sendBroadcast(intent);
	}

	public void unregisterLocalReceiver(BroadcastReceiver receiver) {
		mBroadcastManager.unregisterReceiver(receiver);
	}

	public void registerLocalReceiver(IntentFilter intent,
			BroadcastReceiver receiver) {
		mBroadcastManager.registerReceiver(receiver, intent);
	}

	public LocalBroadcastManager getBroadcastManager() {
		return mBroadcastManager;
	}

	public void beforeKill() {
		// Releases the bitmap loader's resources and finishes only the current activity, not the
		// whole activityList. It then resets isFirstCreatActivity to true and destroys
		// DialogHelper state.
		if (mBitmapLoader != null) {
			mBitmapLoader.clean();
		}
		if (mActivity != null) {
			mActivity.finish();
		}
		isFirstCreatActivity = true;
		DialogHelper.destroy();
	}

	/**
	 * Returns true when this package owns the top activity of the most recent task, meaning the
	 * app is in the foreground. It returns false when there
	 * is no ActivityManager, no running task, or another package is on top.
	 */
	public boolean isNotBackgroundRunning() {
		String processName = getPackageName();
		boolean isForeground = false;
		ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		if (activityManager == null) {
			return false;
		}
		ComponentName cn = null;
		List<ActivityManager.RunningTaskInfo> runningTasksInfo = activityManager
				.getRunningTasks(1);
		if (runningTasksInfo != null && runningTasksInfo.size() > 0) {
			// Reuses runningTasksInfo, so the task list read is the one that was size-checked.
			cn = runningTasksInfo.get(0).topActivity;
		}
		String currentPackageName = null;
		if (cn != null) {
			currentPackageName = cn.getPackageName();
		}
		// The isEmpty check guards the equals call, so a top activity with no package name counts
		// as background.
		if (!TextUtils.isEmpty(currentPackageName)
				&& currentPackageName.equals(processName)) {
			isForeground = true;
			Logger.i("testApp", "前台");
		} else {
			isForeground = false;
			Logger.i("testApp", "后台");
		}
		return isForeground;
	}

	@Override
	protected List<JsonParser> getJsonParsers() {
		// Calls initJsonParser again, which builds new parser objects and passes them to
		// JsonRawParserFactory once more.
		return initJsonParser();
	}

	@Override
	protected List<DbCursorParser> getDbCursorParsers() {
		return null;
	}

	@Override
	protected Cache newInstanceApiCache() {
		// Returns the inherited default cache, not the mCache built in onCreate;
		// newInstanceBitmapCache below does the same for images.
		return getDefaultApiCache();
	}

	@Override
	protected Cache newInstanceBitmapCache() {
		return getDefaultBitmapCache();
	}

	@Override
	public String getChannelId() {
		return getString(R.string.channelId);
	}

	@Override
	protected String getKey() {
		return "KEY_PLACEHOLDER";
	}

	@Override
	protected JSONObject appendHeaderClientInfo() {
		// Returns null instead of an empty object while uid is still 0. For example, uid 12345
		// gives {"uid":12345}.
		JSONObject  m = new JSONObject();
		if (uid != 0) {
			try {
				m.put("uid", uid);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else{
			m=null;
		}
		return m;
	}

	public String getImei() {
		String myimei = null;
		Logger.i("test", mMAC + " =99= " + mIMEI);
		// Falls back to the inherited mMAC when mIMEI is null or empty, equals UNKNOWN in any
		// letter case, or is fifteen zeros. Otherwise mIMEI is returned, and mMAC is returned as
		// is even when it is empty.
		if (TextUtils.isEmpty(mIMEI)) {
			myimei = mMAC;
		} else {
			if (mIMEI.equalsIgnoreCase("UNKNOWN")
					|| mIMEI.equals("000000000000000")) {
				myimei = mMAC;
			} else {
				myimei = mIMEI;
			}
		}
		return myimei;
	}

	public String getMAC() {
		return mMAC;
	}

	@Override
	protected List<BasedUriParser> getBasedUriParsers() {
		return null;
	}

	public void reloadRequestQueue() {
		// Replaces the main queue with a new, started queue on the same cache and argument.
		// getRequestQueue and addRequest use the new queue from then on.
		mRequestQueue = new RequestQueue(getContext(), mCache, 2);
		mRequestQueue.start();
	}

	/**
	 * These setters and getters only store and return values on this instance. Nothing here
	 * persists them, so they start from their defaults in each new process.
	 */
	public void setNoSelling(boolean tag) {

		this.isNoSelling = tag;
	}

	public boolean isNoSelling() {
		return isNoSelling;
	}

	public void setHasPriceRatio(boolean tag) {
		this.hasPriceRatio = tag;
	}

	public boolean isHasPriceRatio() {
		return hasPriceRatio;
	}

	public void setMyPoint(long myPoint) {
		this.mMyPoint = myPoint;
	}

	public long getMyPoint() {
		return mMyPoint;
	}

	public void setPrompt(String prompt) {
		this.prompt = prompt;
	}

	public String getPrompt() {
		return prompt;
	}
	
	public void setAgreement(String agreement) {
		this.agreement = agreement;
	}

	public String getAgreementInfo() {
		return agreement;
	}
	
	public void setCanSell(boolean canSell) {
		this.canSell = canSell;
	}
	
	public boolean getCanSell() {
		return canSell;
	}
	
	public void addImNewMsg(int unReadTotalCnt,int unReadNonSystemCnt,ArrayList<String> imType ) {
		// The counts are overwritten with the new values, not added to them, while the types are
		// merged. For example, an existing x plus incoming x and y leaves x and y, each once. A
		// null imType leaves the type list unchanged.
		mUnReadIMTO.unReadTotalCnt = unReadTotalCnt ;
		mUnReadIMTO.unReadNonSystemCnt = unReadNonSystemCnt ;
		if(imType != null){
			for(int i = 0;i<imType.size();i++){
				String temp = imType.get(i);
				if(!mUnReadIMTO.imTypeList.contains(temp)){
					mUnReadIMTO.imTypeList.add(temp) ;
				}
			}
		}
	}
	
	public String getCurrImNewMsg () {
		return mUnReadIMTO.unReadNonSystemLatestMsg ;
	}
	
	/**
	 * 设置最新一条IM聊天数据内容
	 */
	public void setCurrImNewMsg(String msg) {
		mUnReadIMTO.unReadNonSystemLatestMsg = msg ;
	}
	
	/**
	 * Returns only the non-system unread count stored by addImNewMsg; hasAllMsgCnt returns
	 * unReadTotalCnt instead.
	 */
	public int hasNewMsgCnt () {
		return mUnReadIMTO.unReadNonSystemCnt;
	}
	
	public int hasAllMsgCnt () {
		return mUnReadIMTO.unReadTotalCnt;
	}
	public void clearImNewMsg () {
		// Resets the shared UnReadIMTO in place, so any reference obtained from getUnReadIM sees
		// the cleared state.
		mUnReadIMTO.clear();
	}
	
	public UnReadIMTO getUnReadIM() {
		return mUnReadIMTO;
	}
}
