/*
 * Shows the goods for sale in one game as a pull-to-refresh list that can be narrowed by sort
 * order, item type, server and custom conditions, and switched between platforms from the
 * navigation bar. Launch data comes from either a view-intent URI or intent extras; the platform
 * list is then fetched, and only its response wires the filter menus and starts the type, server
 * and first-page requests. Filter choices live in the four popups and are copied into the shared
 * ShopGameOrder by generateFilterConditions, which getPostParams turns into request parameters
 * each time loadFirstPage rebuilds the loader and adapter. Tapping a row or its buy button fetches
 * the full item and opens its detail, purchase or quick-buy screen.
 */
package com.jaltenor.trade.mall.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.downjoy.android.base.data.model.ChangedListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jaltenor.trade.mall.JaltenorApp;
import com.jaltenor.trade.mall.R;
import com.jaltenor.trade.mall.adapter.ShopGameItemAdapter;
import com.jaltenor.trade.mall.data.model.BaseListLoader;
import com.jaltenor.trade.mall.data.model.DetailModel;
import com.jaltenor.trade.mall.data.to.GameItemDetialTO;
import com.jaltenor.trade.mall.data.to.GameListDetialTO;
import com.jaltenor.trade.mall.data.to.GameListTO;
import com.jaltenor.trade.mall.data.to.ItemTO;
import com.jaltenor.trade.mall.data.to.ItemTypeListTO;
import com.jaltenor.trade.mall.data.to.PlatformsTO;
import com.jaltenor.trade.mall.data.to.ServerListTO;
import com.jaltenor.trade.mall.data.to.ShopGameOrder;
import com.jaltenor.trade.mall.net.UriHelper;
import com.jaltenor.trade.mall.ui.base.BaseActivity;
import com.jaltenor.trade.mall.ui.widget.DraggableButton;
import com.jaltenor.trade.mall.ui.widget.GameGoodsFilterCustomPopupWindow;
import com.jaltenor.trade.mall.ui.widget.GameGoodsFilterPopupWindow;
import com.jaltenor.trade.mall.ui.widget.GameItemMenu;
import com.jaltenor.trade.mall.util.AbstractDataCallback;
import com.jaltenor.trade.mall.util.BuyUtil;
import com.jaltenor.trade.mall.util.ConstantUtil;
import com.jaltenor.trade.mall.util.DetailModelUtil;
import com.jaltenor.trade.mall.util.GameUtil;
import com.jaltenor.trade.mall.util.LoadingProgressUtil;
import com.jaltenor.trade.mall.util.Logger;
import com.jaltenor.trade.mall.util.SaleUtil;
import com.jaltenor.trade.mall.util.SuperToast;
import com.jaltenor.trade.mall.util.TextUtils;
import com.jaltenor.trade.mall.util.UiUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 游戏道具列表
 * 
 */
public class GameItemActvity extends BaseActivity
{
    /**
     * Full item last fetched by actionBuyOrInformation; quickBuy reads it, so it is only
     * meaningful after such a fetch has succeeded.
     */
    private ItemTO                            mCurrnetItem;
    private GameItemMenu                      mMenuDefault, mMenuType, mMenuServer, mMenuCustom;
    private ListView                          mListView;
    private ShopGameItemAdapter               mAdapter;
    private static final String               TAG                               = GameItemActvity.class.getSimpleName();
    private int                               mGameId;
    private String                            mTitle;
    private boolean mChecked = false;
    private GameGoodsFilterPopupWindow        mMenuDefaultPop, mMenuTypePop, mMenuServerPop;
    private GameGoodsFilterCustomPopupWindow  mMenuCustomPop;
    private PullToRefreshListView             mPullToRefreshListView;
    private BaseListLoader<GameItemDetialTO>  mListLoader;
    /**
     * Type entries for the current game and platform; they are passed to the type popup and
     * cleared in place on a platform switch so the type menu refuses to open until new data
     * arrives.
     */
    private List<GameListDetialTO>            mMenuAllTypeData                  = new ArrayList<GameListDetialTO>();
    /**
     * Server entries, either flat servers or server groups depending on the last server response;
     * empty means the server menu does not open.
     */
    private List<GameListDetialTO>            mMenuServerData                   = new ArrayList<GameListDetialTO>();
    /**
     * Counts onResume calls so one-time work runs only on the first resume.
     */
    private int                               mResumeCnt                        = 0;
    /**
     * Read from the "formUrl" extra and handed to each new adapter together with the game id and
     * title.
     */
    private boolean mIsFromUrl;
    /**
     * Minimum vertical travel, in the pixel units of MotionEvent coordinates, before SwipeDetector
     * reports a swipe.
     */
    private static final int                  SWIPE_MIN_DISTANCE                = 100;
    private DraggableButton                   mSellBtn;
    private LinearLayout                      mRootLayout;
    /**
     * Mirrors the adapter's no-data state after each loader change; the no-data view and its
     * button read it to tell an empty filtered result from an empty game.
     */
    protected boolean                         mIsNoData;
    /**
     * Starts as an empty platform whose id may be set from the intent; requestPlatform then
     * replaces it with the chosen entry, and its id goes into the type, server and list requests.
     */
    private PlatformsTO                       mCurrPlatformTo                   = new PlatformsTO();
    /**
     * Holds the platforms in the same order as the navigation drop list, so a drop-list position
     * indexes it directly.
     */
    private List<PlatformsTO>                 mPlatformList                     = new ArrayList<PlatformsTO>();
    /**
     * Filter state for the list request; may be restored from the launching intent and is
     * rewritten from the popups by generateFilterConditions.
     */
    private ShopGameOrder                     mCurrOrder                        = new ShopGameOrder();
    /**
     * True when launched by a view intent; makes the back key open the home screen before
     * finishing.
     */
    private boolean                           mFromJs                           = false;
    /**
     * Set by the "startNo" extra; while true, the first-page load waits for requestAllType to
     * select the start-number type, after which the flag is cleared.
     */
    private boolean     mIsStartNo                                  = false;
    private View mMenuDefaultLine,mMenuTypeLine,mMenuServerLine,mMenuCustomLine;
    private SwipeDetectorCallBack             mSwipeDetectorCallBack;

    @Override
    protected View getMainView()
    {
        // Returns null because the layout is supplied by getMainViewInOnCreateMethod instead.
        return null;
    }

    @Override
    protected View getMainViewInOnCreateMethod()
    {
        // Must run before initView, because initView immediately requests platforms using the game
        // id and platform id read here.
        initIntentData();
        mRootLayout = (LinearLayout) LayoutInflater.from( this).inflate(
                R.layout.activity_game_goods_list, null);
        initView();
        return mRootLayout;
    }
    
    @Override
    protected void onResume()
    {
        super.onResume();
        // Counting resumes means the draggable sell button is added to the root layout once, not
        // again each time the screen returns to the foreground.
        mResumeCnt += 1;
        if( mResumeCnt ==1 )
        {
            initSellBtn();
        }

        // The navigation bar is reconfigured on every resume: title, back handler, and a platform
        // drop list whose clicks switch the platform.
        getNavigationBarWidget().setDropBoxStyle(
                mTitle,
                R.drawable.ic_launcher,
                new View.OnClickListener()
                {
                    @Override
                    public void onClick( View v )
                    {
                        onBackPressed();
                    }
                },
                new AdapterView.OnItemClickListener()
                {
                    @Override
                    public void onItemClick( AdapterView<?> parent, View view, int position, long id )
                    {
                        // The clicked position indexes mPlatformList, which holds the same entries
                        // in the same order as the drop list.
                        mCurrPlatformTo = mPlatformList.get( position );
                        
                        Logger.i( "tes", "==>" + mCurrPlatformTo.id + "  " + mCurrPlatformTo.icon + "  "
                                + mCurrPlatformTo.description );
                        
                        // Old type and server data belong to the previous platform, so the lists,
                        // checked popup items and menu labels are reset before fetching the new
                        // platform's data.
                        mMenuAllTypeData.clear();
                        mMenuServerData.clear();
                        if( mMenuTypePop != null )
                            mMenuTypePop.setCheckedItem( null );
                        if( mMenuServerPop != null )
                            mMenuServerPop.setCheckedItem( null );
                        
                        mMenuServer.setText( getString( R.string.game_goods_filter_server ) );
                        mMenuType.setText( getString( R.string.game_goods_filter_type ) );
                        
                        requestAllType();
                        requestServer();
                      
                        // The order is rebuilt right after the type and server popups were
                        // cleared, so the first page for the new platform is requested without
                        // waiting for the type and server responses.
                        generateFilterConditions();
                        loadFirstPage();
                    }
                } );
        
        // With no title from the launch data, the game name is fetched and shown once it arrives.
        if( TextUtils.isEmpty( mTitle ) )
        {
            requestGameName();
        }
    }
    
    /**
     * Opens the popup belonging to the tapped menu, hides that menu's separator line and marks the
     * menu checked; mOnDismissListener undoes both when any popup closes.
     */
    View.OnClickListener mOnClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick( View v )
        {
            switch( v.getId() )
            {
            case R.id.gg_list_menu_default:// 默认
                mMenuDefaultLine.setVisibility( View.GONE );
                mMenuDefaultPop.show( mMenuDefault );
                mMenuDefault.setChecked( true );
                break;
            case R.id.gg_list_menu_type:// 类型
                mMenuTypeLine.setVisibility( View.GONE );
                // Type and server popups only open once their data has loaded; before that the tap
                // just hides the separator.
                if( mMenuAllTypeData.size() > 0 )
                {
                    mMenuTypePop.show( mMenuType );
                    mMenuType.setChecked( true );
                }
                break;
            case R.id.gg_list_menu_server:// 区服
                mMenuServerLine.setVisibility( View.GONE );
                if( mMenuServerData.size() > 0 )
                {
                    mMenuServerPop.show( mMenuServer );
                    mMenuServer.setChecked( true );
                }
                break;
            case R.id.gg_list_menu_custom:// 自定义
                mMenuCustomLine.setVisibility( View.GONE );
                mMenuCustomPop.show( mMenuCustom );
                mMenuCustom.setChecked( true );
                break;
            }
        }
    };
    
    /**
     * Shared by every popup: on any dismissal all four menus are unchecked and all separator lines
     * shown again, whichever popup was open.
     */
    PopupWindow.OnDismissListener mOnDismissListener = new PopupWindow.OnDismissListener()
    {
        @Override
        public void onDismiss()
        {
            mMenuDefault.setChecked( false );
            mMenuType.setChecked( false );
            mMenuServer.setChecked( false );
            mMenuCustom.setChecked( false );
            mMenuDefaultLine.setVisibility( View.VISIBLE );
            mMenuTypeLine.setVisibility( View.VISIBLE );
            mMenuServerLine.setVisibility( View.VISIBLE );
            mMenuCustomLine.setVisibility( View.VISIBLE );
        }
    };
    
    /**
     * Called by a popup when its selection changes; the filters are copied into mCurrOrder first
     * because loadFirstPage reads them through getPostParams.
     */
    GameGoodsFilterPopupWindow.OnRefreshListViewListener mOnRefreshListView = new GameGoodsFilterPopupWindow.OnRefreshListViewListener()
    {
        @Override
        public void onRefresh()
        {
            generateFilterConditions();
            loadFirstPage();
        }
    };
    
    private void initIntentData()
    {
        // A view intent carries its data as URI query parameters; any other launch carries extras
        // and may also restore earlier filters.
        if( Intent.ACTION_VIEW.equals( getIntent().getAction() ) )
        {
            Intent intent = getIntent();
            Uri uri = intent.getData();
            String gameId = uri.getQueryParameter( "gameid" );
            String title = uri.getQueryParameter( "gamename" );
            
            // When the gameid parameter is missing or empty, mGameId keeps the field default of 0;
            // a non-numeric value makes parseInt throw NumberFormatException.
            if( TextUtils.isNotEmpty( gameId ) )
            {
                mGameId = Integer.parseInt( gameId );
            }
            
            mTitle = title;
            mFromJs = true;
            Logger.i( TAG, "initSellBtn=0==>" + mGameId );
        }
        else
        {
            // A missing extra gives -1 for the game id and platform id; a platform id of -1 makes
            // requestPlatform fall back to its preference order.
            mGameId = getIntent().getIntExtra( "gameId", -1 );
            Logger.i( TAG, "initSellBtn=1==>" + mGameId );
            mTitle = getIntent().getStringExtra( "title" );
            mIsFromUrl = getIntent().getBooleanExtra( "formUrl", false );
            mIsStartNo = getIntent().getBooleanExtra( "startNo", false );
            mCurrPlatformTo.id = getIntent().getIntExtra( "platformId", -1 );
            
            Bundle bundle = getIntent().getBundleExtra( "bundle" );
            if( bundle != null )
            {
                // Restores filters passed by the caller; without the bundle the empty order
                // created at field initialisation stays.
                mCurrOrder = (ShopGameOrder) bundle.getSerializable( "filterConditions" );
            }
            
            // Guards against a bundle that holds no order under that key, so later code can use
            // mCurrOrder without a null check.
            if( mCurrOrder == null )
            {
                mCurrOrder = new ShopGameOrder();
            }
        }
    }
    
    /**
     * Only looks up views; the menu click listeners and list loading are attached later by
     * loadData, so the menus do nothing until the platform request has answered.
     */
    private void initView()
    {
        mMenuDefault = (GameItemMenu) mRootLayout.findViewById( R.id.gg_list_menu_default );
        mMenuType = (GameItemMenu) mRootLayout.findViewById( R.id.gg_list_menu_type );
        mMenuServer = (GameItemMenu) mRootLayout.findViewById( R.id.gg_list_menu_server );
        mMenuCustom = (GameItemMenu) mRootLayout.findViewById( R.id.gg_list_menu_custom );
        
        mMenuDefaultLine = mRootLayout.findViewById( R.id.gg_list_menu_default_line );
        mMenuTypeLine = mRootLayout.findViewById( R.id.gg_list_menu_type_line );
        mMenuServerLine = mRootLayout.findViewById( R.id.gg_list_menu_server_line );
        mMenuCustomLine = mRootLayout.findViewById( R.id.gg_list_menu_custom_line );
        
        mPullToRefreshListView = (PullToRefreshListView) mRootLayout.findViewById( R.id.gg_list_listview );
        mListView = mPullToRefreshListView.getRefreshableView();
        
        requestPlatform();
    }
    
    private void requestPlatform()
    {
        Logger.i( "ttt", "mGameId==>" + mGameId );
        DetailModel<List<PlatformsTO>> model = new DetailModel<List<PlatformsTO>>( JaltenorApp.get()
                .getRequestQueue(), UriHelper.getPlatformsUri( String.valueOf( mGameId ) ),
                JaltenorApp.get().getApiContext(), null );
        // Success and failure both end in loadData, so the rest of the screen is built whatever
        // the platform request returns.
        DetailModelUtil.getData( model, new AbstractDataCallback<List<PlatformsTO>>( null, this )
        {
            public void onSuccess( List<PlatformsTO> t )
            {
            	// With no platforms returned, a single platform with id 1 becomes both the current
            	// platform and the only entry of mPlatformList.
            	if( t == null || t.size() == 0 )
                {
                	mCurrPlatformTo = new PlatformsTO();
                	mCurrPlatformTo.id = 1;
                	mPlatformList.clear();
                	mPlatformList.add( mCurrPlatformTo );
                	 
                	getNavigationBarWidget().setDropListData( t ,mCurrPlatformTo);
                	loadData();
                	return;
                }
            
                // The platform id passed in by the intent is read before the list is replaced; a
                // matching entry is picked here, and the preference scan below applies only when
                // no entry matched.
                int currPlatformId = mCurrPlatformTo.id;
                boolean matched = false;
                mPlatformList.clear();
                mPlatformList.addAll( t );
                
                // Ids of 0 or less, including the -1 default, skip the search; the loop does not
                // stop at the first match, so if ids repeat the last matching entry is used.
                if( currPlatformId > 0 )
                {
                    for( int i = 0; i < mPlatformList.size(); i++ )
                    {
                        if( mPlatformList.get( i ).id == currPlatformId )
                        {
                            mCurrPlatformTo = mPlatformList.get( i );
                            matched = true;
                        }
                    }
                }
                
                // Remembers the index of ids 1, 3 and 2; with several entries of one id the last
                // index wins. Example: no intent match and ids [2, 3] give tempAppStore = 1 and
                // tempYueYuIOS = 0, so id 3 is chosen because it is checked before id 2.
                int tempAndroid = -1, tempAppStore = -1, tempYueYuIOS = -1;
                for( int i = 0; i < t.size(); i++ )
                {
                    if( t.get( i ).id == 1 )
                    {
                        tempAndroid = i;
                    }
                    
                    if( t.get( i ).id == 3 )
                    {
                        tempAppStore = i;
                    }
                    
                    if( t.get( i ).id == 2 )
                    {
                        tempYueYuIOS = i;
                    }
                }
                
                if( matched )
                {
                    // the platform passed in by the intent is kept
                }
                else if( tempAndroid != -1 )
                {
                    mCurrPlatformTo = t.get( tempAndroid );
                }
                else if( tempAppStore != -1 )
                {
                    mCurrPlatformTo = t.get( tempAppStore );
                }
                else if( tempYueYuIOS != -1 )
                {
                    mCurrPlatformTo = t.get( tempYueYuIOS );
                }
                else
                {
                    // Example: ids [5, 7] match none of the preferred ids, so the first entry, id
                    // 5, becomes current.
                    mCurrPlatformTo = t.get( 0 );
                }
                
                getNavigationBarWidget().setDropListData( t ,mCurrPlatformTo);
                loadData();
            }
            
            public void onError( Throwable throwable )
            {
                super.onError( throwable );
                // A failed request falls back to one platform with id 1, the same fallback as an
                // empty response, so the list can still load.
                mCurrPlatformTo = new PlatformsTO();
                mCurrPlatformTo.id = 1;
                List<PlatformsTO> t = new ArrayList<PlatformsTO>();
                t.add( mCurrPlatformTo);
                mPlatformList.clear();
                mPlatformList.addAll( t );
                getNavigationBarWidget().setDropListData( t ,mCurrPlatformTo);
                
                loadData();
                
            }
            
        } );
    }
    
    /**
     * Runs once per platform response; it must come after the platform is chosen because the type,
     * server and list requests it starts all send mCurrPlatformTo.id.
     */
    private void loadData()
    {
        initPullToRefreshListView();
        
        mMenuDefault.setOnClickListener( mOnClickListener );
        mMenuType.setOnClickListener( mOnClickListener );
        mMenuServer.setOnClickListener( mOnClickListener );
        mMenuCustom.setOnClickListener( mOnClickListener );
        
        mMenuCustomPop = new GameGoodsFilterCustomPopupWindow( this, mOnDismissListener );
        mMenuCustomPop.setOnRefreshListViewListener( mOnRefreshListView );
        // The custom popup is filled from the order restored at launch, so filters passed in by
        // the caller show up in it.
        if( mCurrOrder != null )
        {
            mMenuCustomPop.showDropDownDesc( mMenuCustom );
            mMenuCustomPop.notifyView( mCurrOrder );
        }
        
        // menu默认
        mMenuDefaultPop = new GameGoodsFilterPopupWindow( this, mOnDismissListener, ConstantUtil
                .getMenuDefaultData( this ), false, null );
        mMenuDefaultPop.setOnRefreshListViewListener( mOnRefreshListView );
        
        // A restored sort order is mapped to its menu entry so the default menu shows that sort's
        // title and the popup shows it checked.
        if(mCurrOrder != null && !android.text.TextUtils.isEmpty( mCurrOrder.getOrder() )){
        	GameListDetialTO to = ConstantUtil.getMenuDefaultTitleChecked( this,mCurrOrder.getOrder());
        	mMenuDefault.setText( to.title);
        	mMenuDefaultPop.setCheckedItem( to );
        }
    }
    
    private void initPullToRefreshListView()
    {
        // Pulling down reloads the first page; the runnable posted with zero delay runs after
        // onRefresh returns, so the refresh indicator closes right away and notifies the adapter
        // that loadFirstPage just created.
        mPullToRefreshListView.setOnRefreshListener( new PullToRefreshBase.OnRefreshListener<ListView>()
        {
            @Override
            public void onRefresh( PullToRefreshBase<ListView> refreshView )
            {
                new Handler().postDelayed( new Runnable()
                {
                    @Override
                    public void run()
                    {
                        if( mPullToRefreshListView.isRefreshing() )
                        {
                            mPullToRefreshListView.onRefreshComplete();
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                }, 0 );
                loadFirstPage();
            }
        } );
        
        mListView.setOnItemClickListener( new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick( AdapterView< ? > parent, View view, int position, long id )
            {
                // The list row position is shifted by one before indexing the adapter, so list row
                // 1 maps to adapter item 0.
                if( !mAdapter.isNoData() )
                {
                    GameItemDetialTO item = mAdapter.getItem( position - 1 );
                    actionBuyOrInformation( item, false );
                }
            }
        } );
        
        /*显示暂无商品*/
        mNoDataCallBack = new ShopGameItemAdapter.NoDataCallBack()
        {
            @Override
            public View noDataCallBackView()
            {
                View view = View.inflate( GameItemActvity.this, R.layout.item_no_data, null );
                final TextView title = (TextView) view.findViewById( R.id.tv_no_data );
                final Button btn = (Button) view.findViewById( R.id.btnNoData );
                
                // Without filters the empty view offers other games; with filters and no data it
                // offers clearing them. With filters but mIsNoData still false, the layout's own
                // texts stay.
                if( !isFilterOperation() )
                {
                    title.setText( getString( R.string.gg_list_null ) );
                    btn.setText( getString( R.string.gg_list_go_other_game ) );
                }
                
                if( isFilterOperation() && mIsNoData)
                {
                    title.setText( getString( R.string.gg_list_footer_info ) );
                    btn.setText( getString( R.string.gg_list_footer_btn ) );
                }
                
                btn.setOnClickListener( new View.OnClickListener()
                {
                    @Override
                    public void onClick( View v )
                    {
                        if( !isFilterOperation() )
                        {
                            Intent intent = new Intent( GameItemActvity.this,GameListActivity.class );
                            startActivity( intent );
                            finish();
                        }
                        if( isFilterOperation() && mIsNoData)
                        {
                            // Relaunching with only the game id and title leaves out the filter
                            // bundle, so the new screen starts unfiltered, and finish closes this
                            // one.
                            Intent intent = new Intent( GameItemActvity.this,GameItemActvity.class );
                            intent.putExtra( "gameId", mGameId );
                            intent.putExtra( "title", mTitle );
                            startActivity( intent );
                            finish();
                        }
                    }
                } );
                return view;
            }
        };
        
        // A launch flagged startNo loads the types and servers here but not the list;
        // requestAllType then selects the matching type and loads the first page itself, so the
        // list is not fetched twice or without that type.
        if(mIsStartNo){//如果是首页的开服玩家进来
        	requestAllType();
        	requestServer();
        }else{
        	requestAllType();
            requestServer();
            loadFirstPage();
        }
        
        
    }
    
    private ShopGameItemAdapter.NoDataCallBack mNoDataCallBack;
    
    /**
     * Each call discards the old loader and adapter and builds new ones, so paging and scrolling
     * restart from the top with the current mCurrOrder as parameters.
     */
    private void loadFirstPage()
    {
        // The previous loader and adapter are torn down first so they release their resources
        // before being replaced.
        if( mListLoader != null )
            mListLoader.onDestory();
        
        if( mAdapter != null )
            mAdapter.onDestroy();
        
        mListLoader = new BaseListLoader<GameItemDetialTO>( JaltenorApp.get().getRequestQueue(),
                UriHelper.getShopGameItemUri(), true, 30 * 1000, 0, 0f,
                new BaseListLoader.OnSuccessListener()
                {
                    
                    @Override
                    public void onSuccess()
                    {
                        // Runs after each successful load; if the price-ratio flag is off while
                        // the sort menu shows the unit-price label, the label falls back to the
                        // default sort title.
                        mMenuDefaultPop.getRefreshAdapter();
                        
                        if( !JaltenorApp.get().isHasPriceRatio()
                                && mMenuDefault.getText().equals(
                                        getResources().getString( R.string.gg_filter_unit_price ) ) )
                        {
                            mMenuDefault.setText( getResources().getString( R.string.gg_filter_default ) );
                        }
                    }
                }, getPostParams() );
        // The last argument tells the adapter whether the list is unfiltered, judged from the
        // current menu labels.
        mAdapter = new ShopGameItemAdapter( this, mListLoader, mGameId, mNoDataCallBack, !isFilterOperation() );
        mAdapter.setIsFromUrl( mIsFromUrl, mGameId, mTitle );
        
        mAdapter.setOnClickListener( new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The adapter tags each buy button with its row's item, so the tag is the item to
                // buy.
                GameItemDetialTO item = (GameItemDetialTO) v.getTag();
                actionBuyOrInformation( item, true );
            }
        });
        
        mListView.setAdapter( mAdapter );
        mListLoader.addChangedListener( new ChangedListener()
        {
            
            @Override
            public void onError( Throwable ex )
            {
            }
            
            @Override
            public void onChanged()
            {
                // Keeps mIsNoData in step with the adapter after every loader change, for the
                // no-data view and its button.
                mIsNoData = mAdapter.isNoData();
            }
        } );
        
        mListLoader.startLoadItems();
    }
    
    private void requestGameName()
    {
        // Fills in the title when the launch data had none; the first game in the response
        // supplies it.
        GameUtil.requestGameNameByGameId( GameItemActvity.this, String.valueOf( mGameId ),
                new AbstractDataCallback<GameListTO>( null, GameItemActvity.this )
                {
                    
                    @Override
                    public void onSuccess( GameListTO t )
                    {
                        // A null result, a null list or an empty list is skipped.
                        if( t == null || t.games == null || t.games.isEmpty() )
                        {
                            return;
                        }
                        for( int i = 0; i < t.games.size(); i++ )
                        {
                        } // END FOR
                        // Only the first returned game is used, whatever the list's length.
                        mTitle = t.games.get( 0 ).title;
                        
                        getNavigationBarWidget().setDynamicSettingLeftTitle( mTitle );
                    };
                    
                    @Override
                    public void onError( Throwable throwable )
                    {
                        super.onError( throwable );
                    }
                } );
    }
    
    private void initSellBtn()
    {
    	
        // Called only from the first onResume, so the button is created and added to the root
        // layout once.
        mSellBtn = new DraggableButton( GameItemActvity.this, UiUtils.getScreenWidth( GameItemActvity.this ),
                UiUtils.getScreenHeight( GameItemActvity.this ) - UiUtils.getIntForScalY( GameItemActvity.this, 50 ),
                UiUtils.getIntForScalY( GameItemActvity.this, 120 ) );
        getRootLayout().addView( mSellBtn );
        mSellBtn.setOnClickListener( new View.OnClickListener()
        {
            
            @Override
            public void onClick( View v )
            {
                // Taps are ignored once forbidClick has been called on the button.
                if( mSellBtn.isForbidClick() )
                    return;
                
                Logger.i( TAG, "initSellBtn===>" + JaltenorApp.isLogin + "  "+ mGameId +"  goodsId="+(mMenuTypePop == null ? "" : mMenuTypePop.getCurrGameListDetialTOId()) );
                // Logged-in users go straight to selling, with the game id, the selected type id
                // (empty when no type popup exists) and the title; String.valueOf turns a null
                // title into "null".
                if( JaltenorApp.isLogin )
                {	SaleUtil.getInstance().toSale( GameItemActvity.this, String.valueOf( mGameId ),
                            mMenuTypePop == null ? "" : mMenuTypePop.getCurrGameListDetialTOId(), String.valueOf( mTitle ), true );
                }
                else
                {
                    Intent intent = new Intent();
                    // Without a login, the login screen gets the same game, type and title, plus a
                    // marker naming this screen.
                    intent.putExtra( "KEY_INTENT_WHICH_ACTIVITY", "GAME_ITEM_ACTVITY" );
                    intent.putExtra( "gameId",mGameId );
                    intent.putExtra( "typesId", mMenuTypePop == null ? "" : mMenuTypePop.getCurrGameListDetialTOId() );
                    intent.putExtra( "title", String.valueOf( mTitle ) );
                    intent.setClass( GameItemActvity.this, LoginActivity.class );
                    startActivity( intent );
                    
                    SuperToast.show( getString( R.string.toast_please_login ) );
                }
            }
        } );
    }
    
    /**
     * May be called before the first resume, when the sell button does not exist yet; then it does
     * nothing.
     */
    public void forbidClick()
    {
        if( null != mSellBtn )
        {
            mSellBtn.forbidClick();
        }
    }
    
    /**
     * Loads the item types for the current game and platform, rebuilds the type popup, and
     * restores the selected type from the start-number flag or the restored order.
     */
    private void requestAllType()
    {
    	Logger.i( "tes", "mCurrPlatformTo.id==>" + mCurrPlatformTo.id );
    	DetailModel<ItemTypeListTO> model = new DetailModel<ItemTypeListTO>(
    			JaltenorApp.get().getRequestQueue(), UriHelper.getShopGameTypeUri(
    					String.valueOf(mGameId), String.valueOf(mCurrPlatformTo.id) ),
    					JaltenorApp.get().getApiContext(), null);
    	
    	DetailModelUtil.getData(model,
    			new AbstractDataCallback<ItemTypeListTO>(null, this) {
    		
    		@Override
    		public void onSuccess(ItemTypeListTO result) {
    			// Only a result code of 200 updates the menu; other codes just dismiss the loading
    			// indicator.
    			if (result == null)
    				return;
    			
    			if (result.resultCode == 200) {
    				
    				mMenuAllTypeData.clear();
    				if (result != null)
    					mMenuAllTypeData.addAll(result.types);
    				
    				
    				// The first response creates the popup with an extra "all" entry whose iconUrl
    				// holds the type menu's label; later responses reuse the popup and refresh its
    				// entries.
    				if (mMenuTypePop == null){
    					GameListDetialTO  to = new GameListDetialTO();
    					to.title = getString( R.string.game_goods_filter_all );
    					to.iconUrl = getString(R.string.game_goods_filter_type);
    					
    					mMenuTypePop = new GameGoodsFilterPopupWindow(GameItemActvity.this,
    							mOnDismissListener, mMenuAllTypeData, false, to);
    					mMenuTypePop.setOnRefreshListViewListener(mOnRefreshListView);
    					
    				}else{
    					GameListDetialTO  to = new GameListDetialTO();
    					to.title = getString( R.string.game_goods_filter_all );
    					to.iconUrl = getString(R.string.game_goods_filter_type);
    					mMenuTypePop.notifyLayout(mMenuAllTypeData,to,false);
    				}
    					mMenuTypePop.showDropDownDesc(mMenuType);
    				
    				
    				// The selected type is the entry titled with the start-number string when the
    				// start-number flag is set, otherwise the entry whose id matches the order's
    				// type id; if several match, the last one wins, and no match leaves nothing
    				// checked.
    				GameListDetialTO detailTo = null;
    				for (int i = 0; i < mMenuAllTypeData.size(); i++) {
    					
    					if (mIsStartNo) {
							if (getString(R.string.Home_Interest_Start_Number).equals(mMenuAllTypeData.get(i).title)) {
								detailTo = mMenuAllTypeData.get(i);
							}
						} else if (!TextUtils.isEmpty(mCurrOrder
						 .getTypeId())
    					 && mCurrOrder.getTypeId().equals( String.valueOf( mMenuAllTypeData.get( i ).id ) ))
    					 {
    						 detailTo = mMenuAllTypeData.get( i );
    					 }
    				}
    					mMenuTypePop.setCheckedItem( detailTo );
    					
    					if(detailTo != null){
    						mMenuType.setText( detailTo.title );
    						
    					}
    					
    					// The first page loads here, after the start-number type has been copied
    					// into the order; clearing the flag makes later type responses, such as
    					// those after a platform switch, leave loading to their callers.
    					if (mIsStartNo) {
    						generateFilterConditions();
							loadFirstPage();
							mIsStartNo = false;
						}
    			}
    			
    			LoadingProgressUtil.getInstance().dismissLoading();
    		}
    	});
    }
    
    /**
     * Loads the servers for the current game and platform; the response is either a flat server
     * list or a list of server groups, and the popup is built to match.
     */
    private void requestServer()
    {
    	DetailModel<ServerListTO> model = new DetailModel<ServerListTO>(
    			JaltenorApp.get().getRequestQueue(), UriHelper.getShopGameServerUri( String.valueOf(mGameId), String.valueOf( mCurrPlatformTo.id)),
    			JaltenorApp.get().getApiContext(), null);
    	DetailModelUtil.getData(model, new AbstractDataCallback<ServerListTO>(null, this) {
    		
    		@Override
    		public void onSuccess(ServerListTO result) {
    			
    			if (result.resultCode == 200) {
    				// A non-empty flat server list fills the menu directly; otherwise a non-empty
    				// group list is treated as grouped servers, and with neither the menu stays empty.
    				if ( result.server != null && result.server.size() > 0) {// 平面结构
    					
    					mMenuServerData.clear();
    	    			if (result != null)
    	    				mMenuServerData.addAll(result.server);
    	    			
    					// As with types, the first flat response creates the popup with an "all"
    					// entry whose iconUrl holds the server menu's label; later ones refresh
    					// the same popup.
    					if (mMenuServerPop == null) {
    						GameListDetialTO  to = new GameListDetialTO();
        					to.title = getString( R.string.game_goods_filter_all );
        					to.iconUrl = getString(R.string.game_goods_filter_server);
        					
    						mMenuServerPop = new GameGoodsFilterPopupWindow(GameItemActvity.this,mOnDismissListener, mMenuServerData, false, to);
    						mMenuServerPop.setOnRefreshListViewListener(mOnRefreshListView);
    						
    					} else {
    						GameListDetialTO  to = new GameListDetialTO();
    						to.title = getString( R.string.game_goods_filter_all );
    						to.iconUrl = getString(R.string.game_goods_filter_server);
    						mMenuServerPop.notifyLayout(mMenuServerData, to, false);
    					}
    					
    					GameListDetialTO detailTo = null;
    					for (int i = 0; i < mMenuServerData.size(); i++) {
    						// The restored order's server id selects the matching server; with
    						// repeated ids the last one wins.
    						if (!TextUtils.isEmpty(mCurrOrder.getServerId()) && mCurrOrder.getServerId().equals(String.valueOf(mMenuServerData.get(i).id))) {
    							detailTo = mMenuServerData.get(i);
    						}
    						
    					}
    					
    					mMenuServerPop.showDropDownDesc(mMenuServer);
    					mMenuServerPop.setCheckedItem(detailTo);
    					if(detailTo != null){
    						mMenuServer.setText( detailTo.title );
    					}
    				} else if (result.serverGroup.size() > 0) {// 树形结构
    					
    					
    					mMenuServerData.clear();
    	    			if (result != null)
    	    				mMenuServerData.addAll(result.serverGroup);
    					
    					// For grouped servers the popup is built in tree mode; on first creation
    					// no "all" entry is passed, while a refresh passes one.
    					if (mMenuServerPop == null) {
    						mMenuServerPop = new GameGoodsFilterPopupWindow(GameItemActvity.this,mOnDismissListener, mMenuServerData, true, null);
    						mMenuServerPop.setOnRefreshListViewListener(mOnRefreshListView);
    					} else {
    						GameListDetialTO  to = new GameListDetialTO();
    						to.title = getString( R.string.game_goods_filter_all );
    						to.iconUrl = getString(R.string.game_goods_filter_server);
    						mMenuServerPop.notifyLayout(mMenuServerData, to, true);
    					}
    					
    					
    					GameListDetialTO detailTo = null;
    					// Only the groups of the first server entry are searched for the selected
    					// server id.
    					for (int i = 0; i < mMenuServerData.get(0).serverGroups.size(); i++) {
    						if ( !TextUtils.isEmpty(mCurrOrder.getServerId()) && mCurrOrder.getServerId().equals(String.valueOf(mMenuServerData.get(0).serverGroups.get(i).id))) {
    							detailTo = mMenuServerData.get(0).serverGroups.get(i);
    						}
    					}
    					mMenuServerPop.showDropDownDesc(mMenuServer);
    					mMenuServerPop.setCheckedItem(detailTo);
    					if(detailTo != null){
    						mMenuServer.setText( detailTo.title );
    					}
    				}
    			}
    			LoadingProgressUtil.getInstance().dismissLoading();
    		}
    	});
    }
    
    /**
     * Fetches the full item by its id before acting, because the list row does not decide the
     * trade mode; onClickBuyBtn tells a buy-button tap from a row tap.
     */
    private void actionBuyOrInformation( final GameItemDetialTO item, final boolean onClickBuyBtn )
    {
        DetailModel<ItemTO> model = new DetailModel<ItemTO>( JaltenorApp.get().getRequestQueue(),
                UriHelper.getShopGameItemInfoUri( String.valueOf( item.id ) ), JaltenorApp.get().getApiContext(), null );
        DetailModelUtil.getData( model, new AbstractDataCallback<ItemTO>( null, GameItemActvity.this )
        {
            
            @Override
            public void onSuccess( ItemTO result )
            {
                if( result.resultCode == 200)
                {
                	mCurrnetItem = result;
                	if (mCurrnetItem != null) {
                		// A buy tap on an online-trade item buys one unit when logged in and opens
                		// quick buy otherwise; every other case, including a row tap, opens the
                		// detail screen.
                		if (onClickBuyBtn && mCurrnetItem.isOnlineTrade) {
                			if (JaltenorApp.isLogin) {
                				BuyUtil.getInstance().toBuy(GameItemActvity.this, result, 1);
                			} else {
                				quickBuy();
                			}
                		} else {
                			Intent intent = new Intent(GameItemActvity.this,
                					GameItemDetailActvity.class);
                			// The list row's first icon and intro are copied into the fetched item
                			// only when that first icon is non-empty.
                			if (item.goodsIcons != null && item.goodsIcons.size() > 0 && TextUtils.isNotEmpty(item.goodsIcons.get(0))) {
                				result.goodIcon = item.goodsIcons.get(0);
                				result.itemIntro = item.itemIntro;
                			}
                			
                			intent.putExtra("ItemTO", result);
                			// The extra named gameId carries the fetched item's id here.
                			intent.putExtra("gameId", String.valueOf(result.id));
                			intent.putExtra("title", mTitle);
                			startActivity(intent);
                			
                		}
                	} else {
                		SuperToast.show(getString(R.string.toast_request_error));
                	}
                }else{
                	SuperToast.show(getString(R.string.toast_request_error));
                	
                }
                
                LoadingProgressUtil.getInstance().dismissLoading();
            }
        } );
    }
   
    
    /**
     * Relies on mCurrnetItem set by actionBuyOrInformation, so it must only run after a successful
     * item fetch; it asks for one unit with request code 0.
     */
    private void quickBuy()
    {
        Intent intent = new Intent( GameItemActvity.this, QuickBuyActivity.class );
        intent.putExtra( "gameId", String.valueOf( mCurrnetItem.id ) );
        intent.putExtra( "gameName", String.valueOf( mCurrnetItem.title ) );
        intent.putExtra( "KEY_INTENT_WHICH_ACTIVITY", "GAME_ITEM_ACTVITY" );
        intent.putExtra( "ItemTO", mCurrnetItem);
        intent.putExtra( "buyNum", 1 );
        startActivityForResult( intent, 0 );
    }
    
    /**
     * Copies every popup's current choice into mCurrOrder; a popup that does not exist yet
     * contributes null for its fields. Must run before loadFirstPage for the choices to reach the
     * request.
     */
    private void generateFilterConditions()
    {
        mCurrOrder.setServerId( mMenuServerPop == null ? null : mMenuServerPop.getCurrGameListDetialTOId() );
        mCurrOrder.setServer( mMenuServerPop == null ? null : mMenuServerPop.getCurrGameListDetialTOTitle() );
        
        mCurrOrder.setTypeId( mMenuTypePop == null ? null : mMenuTypePop.getCurrGameListDetialTOId() );
        mCurrOrder.setType( mMenuTypePop == null ? null : mMenuTypePop.getCurrGameListDetialTOTitle() );

        mCurrOrder.setIsRepay( mMenuCustomPop == null ? null : mMenuCustomPop.getRepay() );
        mCurrOrder.setIsCertificationd( mMenuCustomPop == null ? null : mMenuCustomPop.getCertificationd() );
        mCurrOrder.setIsUploadScreenshots( mMenuCustomPop == null ? null : mMenuCustomPop.getUploadScreenshots() );
        mCurrOrder.setMinPrice( mMenuCustomPop == null ? null : mMenuCustomPop.getMinPrice() );
        mCurrOrder.setMaxPrice( mMenuCustomPop == null ? null : mMenuCustomPop.getMaxPrice() );
        mCurrOrder.setKey( mMenuCustomPop == null ? null : mMenuCustomPop.getKey() );

        mCurrOrder.setOrder( mMenuDefaultPop == null ? null : mMenuDefaultPop.getCurrGameListDetialTOId() );
    }
    
    /**
     * Treats the list as filtered when any of the four menus shows a label other than its default
     * one. Example: a restored sort order whose title differs from the default sort label makes
     * this true even before any tap.
     */
    private boolean isFilterOperation()
    {
        if( mCurrOrder == null )
            return false;
        
        if( !getString( R.string.gg_filter_default ).equals( mMenuDefault.getText() )
                || !getString( R.string.game_goods_filter_type ).equals( mMenuType.getText() )
                || !getString( R.string.game_goods_filter_server ).equals( mMenuServer.getText() )
                || !getString( R.string.game_goods_filter_custom ).equals( mMenuCustom.getText() ) )
        {
            return true;
        }
        
        return false;
    }
    
    /**
     * Builds the list request parameters: token, game id, platform id and fixed counts always, and
     * each filter only when non-empty. Example: an order with just type id "5" gives six entries,
     * adding typeId = 5.
     */
    private HashMap<String, String> getPostParams()
    {
        // Reads a local copy so a null order is replaced without touching the field.
        ShopGameOrder currOrder = mCurrOrder;
        if( currOrder == null )
            currOrder = new ShopGameOrder();
        
        HashMap<String, String> valueMap = new HashMap<String, String>();
        valueMap.put( "token", JaltenorApp.token );
        valueMap.put( "cnt", "20" );
        valueMap.put( "gameIds", String.valueOf( mGameId ) );
        
        valueMap.put( "platformId", String.valueOf( mCurrPlatformTo.id ) );

        valueMap.put( "pos", "20" );
        if( TextUtils.isNotEmpty( currOrder.getServerId() ) )
        {
            valueMap.put( "serverId", currOrder.getServerId() );
        }

        if( TextUtils.isNotEmpty( currOrder.getTypeId() ) )
        {
            valueMap.put( "typeId", currOrder.getTypeId() );
        }

        if( TextUtils.isNotEmpty( currOrder.getIsRepay() ) )
        {
            valueMap.put( "isRepay", currOrder.getIsRepay() );
        }

        if( TextUtils.isNotEmpty( currOrder.getIsCertificationd() ) )
        {
            // The certification and screenshot flags are sent under the keys isIDCard and
            // isUploadPic.
            valueMap.put( "isIDCard", currOrder.getIsCertificationd() );
        }

        if( TextUtils.isNotEmpty( currOrder.getIsUploadScreenshots() ) )
        {
            valueMap.put( "isUploadPic", currOrder.getIsUploadScreenshots() );
        }

        if( TextUtils.isNotEmpty( currOrder.getMinPrice() ) )
        {
            valueMap.put( "minPrice", currOrder.getMinPrice() );
        }

        if( TextUtils.isNotEmpty( currOrder.getMaxPrice() ) )
        {
            valueMap.put( "maxPrice", currOrder.getMaxPrice() );
        }

        if( TextUtils.isNotEmpty( currOrder.getKey() ) )
        {
            valueMap.put( "key", currOrder.getKey() );
        }

        if( TextUtils.isNotEmpty( currOrder.getOrder() ) )
        {
            valueMap.put( "order", currOrder.getOrder() );
        }

        return valueMap;
    }
    
   
   

    @Override
    public void onBackPressed()
    {
    	// A screen opened from a view intent has no screen of this app behind it, so home is
    	// started before this one finishes.
    	if(mFromJs){
    		Intent intent = new Intent();
    		intent.setClass( GameItemActvity.this, HomeNewActivity.class );
    		startActivity( intent );
    	}
    	
        finish();
       
    }
    
    /**
     * Reports vertical swipes: a drag more than SWIPE_MIN_DISTANCE upward calls next, downward
     * calls previous. Example: a start at y 500 and current point at y 350 differ by 150, above
     * 100, so next is called.
     */
    class SwipeDetector extends GestureDetector.SimpleOnGestureListener
    {
        SwipeDetectorCallBack swipeDetectorCallBack;
        
        public SwipeDetector( SwipeDetectorCallBack swipeDetectorCallBack )
        {
            this.swipeDetectorCallBack = swipeDetectorCallBack;
        }
        
        @Override
        public boolean onScroll( MotionEvent e1, MotionEvent e2, float distanceX, float distanceY )
        {
            try
            {
                // onScroll fires repeatedly during one drag, so a callback can be called many
                // times while the finger keeps moving past the threshold.
                if( ( e1.getY() - e2.getY() ) > SWIPE_MIN_DISTANCE )
                {
                    swipeDetectorCallBack.next();
                }
                if( ( e2.getY() - e1.getY() ) > SWIPE_MIN_DISTANCE )
                {
                    swipeDetectorCallBack.previous();
                }
            }
            catch( Exception e )
            {
            }
            // Any exception from the comparison or the callbacks is swallowed here, and the base
            // result is returned either way.
            return super.onScroll( e1, e2, distanceX, distanceY );
        }
    }
    
    /**
     * Receives the swipe directions that SwipeDetector reports.
     */
    interface SwipeDetectorCallBack
    {
        public void next();
        
        public void previous();
    }
}
