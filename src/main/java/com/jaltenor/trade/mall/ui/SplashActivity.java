/*
 * Shows the app's launch screen and moves on to HomeNewActivity once startup work is done. On the
 * first launch of each version code it shows a four-page guide pager. Its last page has a button
 * that starts a once-per-second poll, which waits for ad and custom-game initialization before
 * navigating. On other launches it shows a frame animation on a background thread, which posts
 * DO_ACTION to mHandler once enough time has passed; action() then navigates. Alongside this,
 * onCreate starts push and analytics setup, starts background services, may auto-login with a
 * stored username and password, and starts or stops new-message checks depending on connectivity.
 */
package com.jaltenor.trade.mall.ui;

import com.jaltenor.trade.mall.util.BroadcastHelper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.downjoy.android.base.data.model.ChangedListener;
import com.igexin.sdk.PushManager;
import com.jaltenor.trade.mall.JaltenorApp;
import com.jaltenor.trade.mall.R;
import com.jaltenor.trade.mall.adapter.ViewPageAdapter;
import com.jaltenor.trade.mall.data.model.DetailModel;
import com.jaltenor.trade.mall.data.to.GameListDetialTO;
import com.jaltenor.trade.mall.data.to.GameListTO;
import com.jaltenor.trade.mall.data.to.LoginTO;
import com.jaltenor.trade.mall.net.UriHelper;
import com.jaltenor.trade.mall.service.DownloadH5Service;
import com.jaltenor.trade.mall.service.FirstIntoAppService;
import com.jaltenor.trade.mall.ui.widget.GuideViewPager;
import com.jaltenor.trade.mall.ui.widget.IndicateDot;
import com.jaltenor.trade.mall.ui.widget.SplashClip;
import com.jaltenor.trade.mall.util.AbstractDataCallback;
import com.jaltenor.trade.mall.util.AdvUtil;
import com.jaltenor.trade.mall.util.AliPayUtil;
import com.jaltenor.trade.mall.util.CustomGameUtil;
import com.jaltenor.trade.mall.util.DetailModelUtil;
import com.jaltenor.trade.mall.util.GameUtil;
import com.jaltenor.trade.mall.util.GetuiPushUtil;
import com.jaltenor.trade.mall.util.ImageLoader;
import com.jaltenor.trade.mall.util.LoadingProgressDialog;
import com.jaltenor.trade.mall.util.Logger;
import com.jaltenor.trade.mall.util.PreferenceUtil;
import com.jaltenor.trade.mall.util.ShowUtil;
import com.jaltenor.trade.mall.util.SuperToast;
import com.jaltenor.trade.mall.util.UiUtil;
import com.jaltenor.trade.mall.util.UiUtils;
import com.jaltenor.trade.mall.util.Utils;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.AnalyticsConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 闪屏界面：每次打开时都要进入此界面，做数据的初始化工作
 */
public class SplashActivity extends Activity{

    private static final String TAG = SplashActivity.class.getSimpleName();
    private SplashClip mSplashClip;
    private Timer mClipTimer;
    /**
     * Number of animation frames; the animation thread cycles indices 0 to 5, one every 300 ms.
     */
    private final int Splash_Clip_Nums = 6;
    private final long Time_Millis = 3*1000;
    private TimerTask mClipTimerTask;
    private Context mContext;
    private Handler mHandler;
    private Thread mAnimationThread;
    /**
     * Uses -1 so it cannot collide with the non-negative frame indices that mHandler also receives
     * as msg.what.
     */
    private final int DO_ACTION = -1;
    private final int MSG_INITIALIZE_PROCESS = 1;
    private final int MSG_INITIALIZE_POINT_OF_TIME = 2;
    private Timer mTimer;
    private TimerTask mTimerTask;
    /**
     * Keeps the animation loop running and lets mHandler act on DO_ACTION; action() and
     * stopTimer() set it false, so only the first DO_ACTION navigates.
     */
    private boolean mThreadState = true;
    private ArrayList<GameListDetialTO> mLocalGames;
    /**
     * Set true near the end of onCreate; the animation thread's early exit after mOffsetTime
     * requires it.
     */
    private boolean mReadCashState = false;
    /**
     * Launch timestamp; the animation thread measures elapsed time from it against mOffsetTime.
     */
    private long mInitTime = 0;
    private long mOffsetTime = 3000;
    
    private GuideViewPager mGuidePager;
    private IndicateDot mGuideDot;
    /**
     * Receives ticks from startTimer's TimerTask on the thread that built this activity, so
     * startActivity and finish run there.
     */
    private Handler mFirstHandler = new Handler(){
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
            case MSG_INITIALIZE_PROCESS:
                // Navigates only once both initializations report done; otherwise this tick does
                // nothing and the next tick checks again.
                if(AdvUtil.isInitialized(SplashActivity.this) &&
                        CustomGameUtil.isInitialized(SplashActivity.this)) {
                    Intent intent = new Intent(SplashActivity.this, HomeNewActivity.class);
                    intent.putExtra("needCheckWifi", true);
                    startActivity(intent);
                    finish();
                    stopTimer();
                }
                break;
            // Sent once the poll has passed its limit, so the app moves on even if initialization
            // never completes.
            case MSG_INITIALIZE_POINT_OF_TIME:
                Intent intent = new Intent(SplashActivity.this, HomeNewActivity.class);
                intent.putExtra("needCheckWifi", true);
                startActivity(intent);
                finish();
                stopTimer();
                break;
            }
        };
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Picasso.with(JaltenorApp.get().getApplicationContext()).setLoggingEnabled(true);
        AnalyticsConfig.setChannel(JaltenorApp.get().getChannelId());
        JaltenorApp.isOpen = true;
        Logger.i("testActivity","Splash---onCreate"+getResources().getDisplayMetrics().density);
        Logger.i("testActivity","Splash---getMacAddress-" + Utils.getMacAddress(this) + " == " + JaltenorApp.get().getMAC());
        PushManager.getInstance().initialize(this.getApplicationContext());
        mContext = this;
        mInitTime = System.currentTimeMillis();
        mLocalGames = new ArrayList<GameListDetialTO>();
        setContentView(R.layout.splash_activity_layout);
        JaltenorApp.get().rebuildHeaderValue();
        Utils.saveUpgradeInfo(null);
        
        mSplashClip = (SplashClip) findViewById(R.id.splash_clip_view);
        LinearLayout layout = (LinearLayout) findViewById(R.id.splash_layout);
        mGuidePager = (GuideViewPager) findViewById(R.id.splash_guide_pager);
        mGuideDot = (IndicateDot) findViewById(R.id.splash_guide_pager_dot);
        // The flag key includes the version code, so each new version shows the guide once; it
        // defaults to true when the key is absent.
        boolean isFirstIntoApp = PreferenceUtil.getInstance(this).getBoolean("first_into_app"+JaltenorApp.get().versionCode, true);
        Intent h5Intent = new Intent(this,DownloadH5Service.class);
        startService(h5Intent);
        if(isFirstIntoApp){// 第一次进来该版本的APP 启动引导
            Intent intent = new Intent(SplashActivity.this,FirstIntoAppService.class);
            startService(intent);
            mSplashClip.setVisibility(View.GONE);
            layout.setVisibility(View.GONE);
            mGuidePager.setVisibility(View.VISIBLE);
            mGuideDot.setVisibility(View.VISIBLE);
            // The guide path still builds mHandler through initAnimationView, because
            // firstIntoAPPAnimation posts frame messages to it.
            initGuideView();
            initAnimationView();
            firstIntoAPPAnimation();
        }else{
            mSplashClip.setVisibility(View.VISIBLE);
            layout.setVisibility(View.VISIBLE);
            mGuidePager.setVisibility(View.GONE);
            mGuideDot.setVisibility(View.GONE);
            initAnimationView();
            // Passing false turns on the elapsed-time checks that end the splash; the guide path
            // never starts this thread.
            playAnimation(false);
        }
        // Written false on both paths, so the next launch of the same version code takes the
        // animation path.
        PreferenceUtil.getInstance(this).saveBoolean("first_into_app"+JaltenorApp.get().versionCode, false);
        String lastToken = PreferenceUtil.getInstance(this).getString("TOKEN", "");
        // Auto-login is attempted only when a token from an earlier session is stored; autoLogin
        // applies its own checks after that.
        if(!TextUtils.isEmpty(lastToken)) {
            autoLogin();
        }
        PreferenceUtil.getInstance(this).saveString("RUN_BACKGROUND_SAVE_TOKEN", "");
        mReadCashState = true;
        AliPayUtil.getAliPayInstance().check(mContext);
        startCheckNewMsg();
        Logger.i("test",com.jaltenor.trade.mall.util.UiUtil.getScreenWidth(this) + "-" + com.jaltenor.trade.mall.util.UiUtil.getScreenHeight(this) + " "+com.jaltenor.trade.mall.util.UiUtils.getDENSITY(this));
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        JaltenorApp.get().setCurrentActivity(this);
    }
    
    /**
     * Starts new-message checks when the device reports a connection and stops them otherwise;
     * both calls swallow exceptions, so a failure here does not stop the splash.
     */
    private void startCheckNewMsg(){
        if(!Utils.isNetworkConnected(this)){
            NetWorkDisabled();
        }else{
            NetWorkEnabled();
        }
    }
    private void NetWorkDisabled(){
        try {
            JaltenorApp.get().stopCheckNewMsg();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private void NetWorkEnabled(){
        try {
            JaltenorApp.get().startCheckNewMsg();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private void initAnimationView() {
        // playAnimation uses the same count as its index range.
        mSplashClip.setNumClip(Splash_Clip_Nums);
        // mHandler must exist before any frame or DO_ACTION message is sent, which is why both
        // onCreate branches call this method before starting an animation.
        mHandler = new Handler(){
            @Override
            public void handleMessage(android.os.Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                case DO_ACTION:
                    // Drops DO_ACTION messages queued after the first one has run action(), which
                    // clears mThreadState.
                    if(mThreadState){
                        action();
                    }
                    break;

                default:
                    // Any other msg.what is used directly as the frame index.
                    mSplashClip.setCurrentClip(msg.what);
                    break;
                }
            }
        };
    }
    private void initGuideView() {
        // Builds four pages; their positions 0 to 3 pick the branches in getGuideLayout, and the
        // dot indicator gets the same count.
        List<View> lists = new ArrayList<View>();
        int[] guideLayouts = {R.layout.guide_first,R.layout.guide_two,R.layout.guide_two,R.layout.guide_third};
        for (int i = 0; i < guideLayouts.length; i++) {
            lists.add(getGuideLayout(i, guideLayouts[i]));
        }
        mGuidePager.setAdapter(new ViewPageAdapter(lists));
        mGuideDot.notifyData(guideLayouts.length);
        mGuidePager.setOnPageChangeListener(mOnPageChangeListener);
    }
    
    private View getGuideLayout(int index ,int layoutId){
        RelativeLayout layout = (RelativeLayout) LayoutInflater.from(this).inflate(layoutId, null);
        // The background is sized against a 720x1280 reference design. Example: a 1080x1920 screen
        // gives w = 1080*648/720 = 972 and h = 1920*1136/1280 = 1704. Multiplying before dividing
        // keeps integer precision.
        int uiWidth = 648;
        int uiHeight = 1136;
        int targetWidth = com.jaltenor.trade.mall.util.UiUtil.getScreenWidth(this); 
        int targetHeight = com.jaltenor.trade.mall.util.UiUtil.getScreenHeight(this);
        int w = targetWidth*uiWidth/720;
        int h = targetHeight*uiHeight/1280;
        if(index == 0){
            ImageView bg = (ImageView) layout.findViewById(R.id.guide_first_bg);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) bg.getLayoutParams();
            params.width = w;
            params.height = h;
            bg.setLayoutParams(params);
            ImageLoader.bindImageResource(bg, R.drawable.guide_01);
        }else if(index == 1){
            ImageView bg = (ImageView) layout.findViewById(R.id.guide_two_bg);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) bg.getLayoutParams();
            params.width = w;
            params.height = h;
            bg.setLayoutParams(params);
            ImageLoader.bindImageResource(bg, R.drawable.guide_02);
        }else if(index == 2){
            ImageView bg = (ImageView) layout.findViewById(R.id.guide_two_bg);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) bg.getLayoutParams();
            params.width = w;
            params.height = h;
            bg.setLayoutParams(params);
            ImageLoader.bindImageResource(bg, R.drawable.guide_03);
        }else if(index == 3){
            // The last page has no background sizing; it carries the button that ends the guide.
            final TextView btn = (TextView) layout.findViewById(R.id.guide_third_btn);
            final TextView initialing = (TextView) layout.findViewById(R.id.guide_third_initialing);
            initialing.setVisibility(View.GONE);
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Swaps the button for the progress text so it cannot be pressed again, then
                    // starts the initialization poll.
                    btn.setVisibility(View.GONE);
                    initialing.setVisibility(View.VISIBLE);
                    startTimer();
                }
            });
        }
        return layout;
    }
    
    private void startTimer(){
        mTimer = new Timer();
        mTimerTask = new TimerTask() {
            // Tick counter; ticks 1 to 15 ask for a conditional navigation, and every later tick
            // forces it.
            int cnt = 0;
            public void run() {
                cnt++;
                if(cnt <= 15){
                    Message msg = Message.obtain();
                    msg.what = MSG_INITIALIZE_PROCESS;
                    mFirstHandler.sendMessage(msg);
                }else{
                    Message msg = Message.obtain();
                    msg.what = MSG_INITIALIZE_POINT_OF_TIME;
                    mFirstHandler.sendMessage(msg);
                }
            }
        };
        // First tick at 2 s, then one per second. Tick 15 runs at 16 s after the click, and tick
        // 16, the first forced one, runs at 17 s.
        mTimer.schedule(mTimerTask, 2000, 1000);
    }
    /**
     * Cancels both timers and ends the animation thread, whichever of them exist. Each field is
     * nulled, so calling this again is harmless.
     */
    private void stopTimer(){
        if(mTimer!=null){
            mTimer.cancel();
            mTimer = null;
        }
        if(mTimerTask!=null){
            mTimerTask.cancel();
            mTimerTask = null;
        }
        if(mClipTimer!=null){
            mClipTimer.cancel();
            mClipTimer = null;
        }
        if(mClipTimerTask!=null){
            mClipTimerTask.cancel();
            mClipTimerTask = null;
        }
        // Interrupting wakes the thread from sleep, and its catch block then returns.
        if(mAnimationThread!=null&&mAnimationThread.isAlive()){
            mAnimationThread.interrupt();
            mAnimationThread = null;
        }
        mThreadState = false;
    }
    
    ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            Log.i("test", "position:" + position);
            mGuideDot.select(position);
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }
        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    };
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }
    @Override
    public void onBackPressed() {
    }
    private void firstIntoAPPAnimation(){
        
        mClipTimer = new Timer();
        // Posts an increasing counter (1, 2, 3, ...) to mHandler every 300 ms after a 300 ms
        // delay. It never posts DO_ACTION, so the guide leaves only through startTimer.
        mClipTimerTask = new TimerTask() {
            int cnt = 0;
            public void run() {
                cnt++;
                mHandler.sendEmptyMessage(cnt);
                for (int i = 0; i < Splash_Clip_Nums; i++){
                }
            }
        };
        mClipTimer.schedule(mClipTimerTask, 300, 300);
    }
    private void playAnimation(final boolean firstIntoApp){
        // Each pass shows frames 0 to 5 at 300 ms apiece, about 1.8 s, and checks elapsed time
        // only at the end of a pass. Example: the first pass ends near 1.8 s, under 3 s, so
        // nothing happens. The second ends near 3.6 s, so DO_ACTION is posted if mReadCashState is
        // set.
        mAnimationThread = new Thread(new Runnable() {
            
            @Override
            public void run() {
                while (mThreadState) {
                    for(int i=0; i < Splash_Clip_Nums;++i){
                        mHandler.sendEmptyMessage(i);
                        try {
                            Thread.sleep(300);
                        } catch (InterruptedException e) {
                            // An interrupt from action or stopTimer lands here and ends the thread
                            // at once.
                            return;
                        }
                    }
                    if(!firstIntoApp){
                        if((System.currentTimeMillis()-mInitTime)>mOffsetTime
                                &&mThreadState
                                &&mReadCashState){
                            mHandler.sendEmptyMessage(DO_ACTION);
                        }
                        // A later cutoff at five times mOffsetTime (15 s) that ignores
                        // mReadCashState, so the splash still ends if that flag never became true.
                        if((System.currentTimeMillis()-mInitTime)>mOffsetTime*5
                                &&mThreadState){
                            mHandler.sendEmptyMessage(DO_ACTION);
                        }
                    }
                }
            }
        });
        mAnimationThread.start();
    }
    private void action(){
        // Stops the animation thread and clears mThreadState before navigating, so later DO_ACTION
        // messages and loop passes do nothing.
        if(mAnimationThread!=null&&mAnimationThread.isAlive()){
            mAnimationThread.interrupt();
            mAnimationThread = null;
        }
        mThreadState = false;
        Intent intent = new Intent(this, HomeNewActivity.class);
        intent.putExtra("needCheckWifi", true);
        startActivity(intent);
        finish();
    }
    // 自动登录
    private void autoLogin() {
        PreferenceUtil preferenceUtil = PreferenceUtil.getInstance(this);
        String username = preferenceUtil.getString("USERNAME", "");
        // The password is stored under a key built from the username, so each stored account has
        // its own password entry.
        String password = preferenceUtil.getString(username + "_" + "PASSWORD", "");
        Set keySet = null;
        Map tempMap = preferenceUtil.getAll();
        if(tempMap != null){
            keySet = tempMap.keySet();
        }
        if(keySet != null){
            Iterator i = keySet.iterator();
            while (i.hasNext()) {
                String s = (String)i.next();   
            }
        }
        // With no saved time the default is -1, so cur - old is larger than a week and the method
        // returns without logging in.
        long old = preferenceUtil.getLong("AUTO_LOGIN_TIME", -1);
        long cur = System.currentTimeMillis();
        // 1000*60*60*24*7 = 604,800,000 ms, which fits in an int.
        boolean isWithinWeek = (cur - old) < 1000 * 60 * 60 * 24 * 7;// 七天
        Logger.i(TAG, "login==1=>");
        if (!com.jaltenor.trade.mall.util.TextUtils.isNotEmpty(username)
                || !com.jaltenor.trade.mall.util.TextUtils.isNotEmpty(password) || !isWithinWeek) return;
        // Saving the time before the request keeps the seven-day window sliding: each attempt
        // restarts it.
        preferenceUtil.saveLong("AUTO_LOGIN_TIME", System.currentTimeMillis());
        Map<String, String> map = new HashMap<String, String>();
        map.put("username", username);
        // The stored password is passed through TextUtils.decode before it is sent.
        map.put("pwd", com.jaltenor.trade.mall.util.TextUtils.decode(password));
        map.put("deviceId", JaltenorApp.get().getApiContext().getImei());
        Log.d("jls", JaltenorApp.get().getApiContext().getImei());
        DetailModel<LoginTO> detail = new DetailModel<LoginTO>
                (JaltenorApp.get().getRequestQueue(), UriHelper.getLoginUri(), JaltenorApp.get().getApiContext(), map);
        Logger.i(TAG, "login==2=>"+username);
        DetailModelUtil.getData(detail,
                new AbstractDataCallback<LoginTO>(new LoadingProgressDialog(mContext),mContext){
                    @Override
                    public void onSuccess(LoginTO to) {
                        try {
                            Logger.i(TAG,"login==onSuccess=>");
                            isAcceptLogin(to);
                        } catch (Exception e) {
                            Logger.i(TAG,"login==onSuccess fail=>");
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        Logger.i(TAG,"login==onError=>");
                        Logger.printStackTrace(TAG, throwable);
                        super.onError(throwable);
                        // Even after a failed login, the push user is registered with whatever uid
                        // the app currently holds.
                        new GetuiPushUtil(SplashActivity.this).addGetuiUser(String.valueOf(JaltenorApp.get().uid),
                                JaltenorApp.gettuiPush_clientid, getPackageName());
                    }

                    @Override
                    public void onStartLoading() {
                    }

                    @Override
                    public void onLoaded() {
                    }
                }
        );
    
}
    private String getTokenKey() {
         return "TOKEN";
    }
    /**
     * Acts only on resultCode 200. It stores the token under the same key that onCreate checks on
     * the next launch, fills the login fields on the app object, broadcasts the login change, then
     * registers the push user with the new uid.
     */
    private void isAcceptLogin(LoginTO to) {
        PreferenceUtil preferenceUtil = PreferenceUtil.getInstance(this);
        Logger.i(TAG, "to.resultCode===>"+to.resultCode);
        if (to.resultCode == 200) {
            preferenceUtil.saveString(getTokenKey(), to.token);
            JaltenorApp app = JaltenorApp.get();
            app.token = to.token;
            app.uid = to.userId;
            preferenceUtil.saveLong("APPUID",app.uid);
            app.isLogin = true;
            app.nickname = to.nickname;
            app.isInitPhoneMember = to.isInitPhoneMember;	
            BroadcastHelper.sendSwitchLoginStatus();
	        if(JaltenorApp.get().isLogin){ShowUtil.requestShowNickname(this);}
	        new GetuiPushUtil(SplashActivity.this).addGetuiUser(String.valueOf(JaltenorApp.get().uid),
	                JaltenorApp.gettuiPush_clientid, getPackageName());
        }
    }
    
    /**
     * Loads the custom game list and writes it to history. It then calls initHomeGames, which
     * chains into initHomeGameData and ends with DO_ACTION.
     */
    private void initCustonGame() {
        DetailModel detail = new DetailModel<GameListTO>(JaltenorApp.get().getRequestQueue(),
                UriHelper.getCustomGameUri(getPackageName()), JaltenorApp.get().getApiContext(),true, false);
        detail.addChangedListener(new ChangedListener() {
            @Override
            public void onError(Throwable ex) {
                ex.printStackTrace();
            }
            @Override
            public void onChanged() {
                try {
                    GameListTO to = (GameListTO) detail.getData();
                    if (to != null) {
                        if (to.games != null) {
                            // History is written before initHomeGames runs, so initHomeGameData
                            // can read the custom game from it.
                            GameUtil.writeHistory(to.games, mContext, false);
                            initHomeGames();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    SuperToast.show("网络数据加载错误");
                }
            }
        });
        detail.startLoad();
    }
    private void initHomeGames() {
        DetailModelUtil.getData(
                UriHelper.getGameRecommendUri(),
            null,
            new AbstractDataCallback<GameListTO>(
                new LoadingProgressDialog(mContext),mContext) {

            @Override
            public void onStartLoading() {
            }

            @Override
            public void onSuccess(GameListTO t) {
                // Keeps only recommended games whose package appears in the list GameUtil.loadApps
                // returns. Any error instead posts DO_ACTION, so the splash still ends.
                if (t != null) {
                    List<String> appPackageNames = GameUtil
                            .loadApps(mContext);
                    for (GameListDetialTO itme : t.games) {
                        if (appPackageNames.contains(itme.packageName)) {
                            mLocalGames.add(itme);
                        }
                    }
                    initHomeGameData();
                }
            }

            @Override
            public void onLoaded() {
            }

            @Override
            public void onError(Throwable throwable) {
                mHandler.sendEmptyMessage(DO_ACTION);
                throwable.printStackTrace();
            }
            });
    }
    
    private void initHomeGameData() {
        ArrayList<GameListDetialTO> mArrayData = new ArrayList<GameListDetialTO>();
        List<GameListDetialTO> tmpHistory;
        List<GameListDetialTO> array = new ArrayList<GameListDetialTO>();
        List<GameListDetialTO> linkArray = new ArrayList<GameListDetialTO>();
        array.addAll(mLocalGames);
        tmpHistory = GameUtil.readHistory(mContext);
        if (tmpHistory != null) {
            // Only builds whose package name is longer than the literal plus one get the first
            // history entry placed in front. Example: "com.jaltenor.trade.mall" is 23 characters
            // against a threshold of 28, so it takes the else branch.
            if (JaltenorApp.get().getPackageName()
                    .length() > "com.jaltenor.trade.assistor".length() + 1) {
                GameListDetialTO dingzhiTo = tmpHistory.get(0);
                array.add(0, dingzhiTo);
                // LinkedHashSet drops duplicates by GameListDetialTO equality and keeps
                // first-occurrence order, so the prepended entry stays first.
                linkArray.addAll(new LinkedHashSet<GameListDetialTO>(array));
            } else {
                linkArray.addAll(array);
            }
            // Fewer than four games so far: pad with history, then defaults below, and remove
            // duplicates again afterwards.
            if (linkArray.size() < 4) {
                linkArray.addAll(tmpHistory);
            }
        }
        if (linkArray.size() < 4) {
            tmpHistory = GameUtil.getDefaultGame();
            if (tmpHistory != null) {
                linkArray.addAll(tmpHistory);
            }
        }
        List<GameListDetialTO> tmpArray = new ArrayList<GameListDetialTO>();
        tmpArray.addAll(new LinkedHashSet<GameListDetialTO>(linkArray));
        if (mArrayData.size() == 0) {
            // Takes exactly the first four entries, so tmpArray must hold at least four distinct
            // games at this point.
            for (int i = 0; i < 4; i++) {
                GameListDetialTO to = tmpArray.get(i);
                mArrayData.add(to);
            }
            GameUtil.writeHistory(mArrayData, mContext, false);
        }
        // Posts DO_ACTION to mHandler, which runs action() only if mThreadState is still true.
        mHandler.sendEmptyMessage(DO_ACTION);
    }
    
    @Override
	protected void onStop() {
		super.onStop();
	}
    
}
