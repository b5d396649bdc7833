/*
 * Binds a paged list of items for sale in one game on top of StatusbarAdapter, which supplies the
 * items and the footer mode. getView routes the last row: with no data it becomes a placeholder
 * from NoDataCallBack, while loading or after an error it becomes a DGLoading footer, and
 * otherwise it is an ordinary item row from bindView. onChanged recomputes the empty flag that
 * getCount and getView rely on. Binding an item can also disable buying in the activity, record
 * the game in browse history once, and fill safety icons from the right.
 */
package com.jaltenor.trade.mall.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.downjoy.android.base.adapter.StatusbarAdapter;
import com.downjoy.android.base.data.model.ListLoader;
import com.jaltenor.trade.mall.JaltenorApp;
import com.jaltenor.trade.mall.R;
import com.jaltenor.trade.mall.data.to.GameItemDetialTO;
import com.jaltenor.trade.mall.ui.GameItemActvity;
import com.jaltenor.trade.mall.ui.widget.DGLoading;
import com.jaltenor.trade.mall.util.GameUtil;
import com.jaltenor.trade.mall.util.ImageLoader;
import com.jaltenor.trade.mall.util.TextUtils;

public class ShopGameItemAdapter extends StatusbarAdapter<GameItemDetialTO> {

    /**
     * Ensures the browse-history save happens only for the first qualifying bound item in this
     * adapter's life.
     */
    private boolean isFirst = true;
    private boolean isFromActivity = false;
    /**
     * True when the loader held no items at its last change; getCount then reports one row so the
     * placeholder can be shown.
     */
    private boolean isNull = false;
    private NoDataCallBack mCallBack;
    private GameItemActvity mActivity;
    private int mCount;
    private boolean mIsFromUrl;
    private int mGameId;
    private String mTitle;
    private View.OnClickListener mBuyBtnOnClickListener;

    /**
     * The browse title is not set here; it comes from setIsFromUrl or, failing that, from the
     * first bound item's gameName.
     */
    public ShopGameItemAdapter(GameItemActvity context, ListLoader<GameItemDetialTO> list, int gameId, NoDataCallBack callBack,
            boolean isFromActivity) {
        super(list);
        mActivity = context;
        mCallBack = callBack;
        this.isFromActivity = isFromActivity;
        mGameId = gameId;
    }

    /**
     * Supplies the view shown as the single row when there is no data.
     */
    public interface NoDataCallBack {
        View noDataCallBackView();
    }

    @Override
    protected View getErrorFooterView(View convertView, ViewGroup parent,
            android.view.View.OnClickListener retryOnClickListener) {
        DGLoading loading = null;
        // A recycled view of another kind has its drawing cache dropped and is replaced by a new
        // DGLoading, while an existing DGLoading is reused as is.
        if (convertView != null && !(convertView instanceof DGLoading)) {
            convertView.destroyDrawingCache();
        }
        if (convertView != null && convertView instanceof DGLoading) {
            loading = (DGLoading) convertView;
        } else {
            loading = new DGLoading(mActivity);
        }
        loading.showLoadedErrorItem();
        // The inherited mRetryClickListener is attached rather than the retryOnClickListener
        // argument; getView passes that same field, so the two match there.
        loading.setRetryOnClick(mRetryClickListener);
        convertView = loading;
        convertView.setFocusable(false);
        return convertView;
    }

    @Override
    protected View getLoadingFooterView(View convertView, ViewGroup parent) {
        DGLoading loading = null;
        // Same reuse rule as the error footer; nulling the old view forces a fresh DGLoading to be
        // built below.
        if (convertView != null && !(convertView instanceof DGLoading)) {
            convertView.destroyDrawingCache();
            convertView = null;
        }
        if (convertView == null) {
            loading = new DGLoading(mActivity);
            convertView = loading;
        } else {
            loading = (DGLoading) convertView;
        }
        loading.showLoadingItem();
        return convertView;
    }

    @Override
    protected View bindView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // The buy-area listener is read only when a row is first inflated, so setOnClickListener
        // must be called before rows are created; rows built earlier keep whatever listener was
        // current then.
        if(convertView!=null&&convertView.getTag() instanceof ViewHolder ){
            holder = (ViewHolder) convertView.getTag();
        }else {
            holder = new ViewHolder();
            convertView = View.inflate(mActivity, R.layout.shop_game_item2, null);
            holder.title = (TextView) convertView.findViewById(R.id.tvShopGameTitle);
            holder.type = (TextView) convertView.findViewById(R.id.tvShopGameType);
            holder.price = (TextView) convertView.findViewById(R.id.tvShopGamePrice);
            holder.server = (TextView) convertView.findViewById(R.id.tvShopGameServer);
            holder.imageView1 = (ImageView) convertView.findViewById(R.id.ivShopIcon1);
            holder.imageView2 = (ImageView) convertView.findViewById(R.id.shop_game_item_type_icon);
            holder.btnLayout = (LinearLayout) convertView.findViewById(R.id.buyBtnLyout);
            holder.type.setFocusable(false);
            holder.type.setFocusableInTouchMode(false);
            holder.server.setFocusable(false);
            holder.server.setFocusableInTouchMode(false);
            holder.ivSafes =new ImageView[5];
            holder.ivSafes[0] = (ImageView) convertView.findViewById(R.id.ivShopGameSafe1);
            holder.ivSafes[1] = (ImageView) convertView.findViewById(R.id.ivShopGameSafe2);
            holder.ivSafes[2] = (ImageView) convertView.findViewById(R.id.ivShopGameSafe3);
            holder.ivSafes[3] = (ImageView) convertView.findViewById(R.id.ivShopGameSafe4);
            holder.ivSafes[4] = (ImageView) convertView.findViewById(R.id.ivShopGameSafe5);
            holder.buyBtn = (Button) convertView.findViewById(R.id.tvShopGameBuyBtn);
            // This tag is provisional; once data is bound it is replaced by the item itself.
            holder.btnLayout.setTag(holder.buyBtn);
            holder.btnLayout.setOnClickListener(mBuyBtnOnClickListener);
            convertView.setTag(holder);
                    
        }
        
        final GameItemDetialTO data = getItem(position);
        // Any bound item flagged as not for sale disables buying in the activity, and nothing in
        // this adapter turns it back on.
        if (data != null && data.isNoSelling) {
            mActivity.forbidClick();
        }
        // The title is filled once from the first bound item when none was supplied.
        if (data != null && TextUtils.isEmpty(mTitle)) {
            mTitle = data.gameName;
        }
        if (data != null) {
            // Browse history is saved once, only when opened from an activity and not from a URL,
            // using mGameId and mTitle as they stand at that moment.
            if (mIsFromUrl == false) {
                if (isFirst && isFromActivity) {
                    GameUtil.saveBrowseGame(mActivity, mGameId, mTitle, data.gameLogo, data.num + "");
                    isFirst = false;
                }
            }
            holder.btnLayout.setTag(data);
            holder.buyBtn.setTag(data);
            // safety icons fill the slots from the right, unused slots are hidden
            int length =data.icons.size();
            // Icon k goes to slot 4 - k, so the first icon is rightmost: two icons fill slots 4
            // and 3 with icons 0 and 1, and the next loop hides slots 0 to 2.
            for(int i=4;i>4-length;i--){
                holder.ivSafes[i].setVisibility(View.VISIBLE);
                ImageLoader.bindIcon(holder.ivSafes[i], data.icons.get(4-i));
            }
            for (int i=0;i<5-length;i++){
                holder.ivSafes[i].setVisibility(View.GONE);
            }
            if(TextUtils.isNotEmpty(data.itemIntro)){
                holder.type.setText(data.itemIntro);
            } else {
                holder.type.setText("");
            }
            if (TextUtils.isNotEmpty(data.server)) {
                holder.server.setText(data.server);
            } else {
                holder.server.setText("");
            }
            holder.title.setText(data.title);
            holder.price.setText("¥" + data.price);
            // The first goods icon is bound when present; otherwise the placeholder replaces a
            // reused row's old image.
            if(data.goodsIcons != null && data.goodsIcons.size() > 0 && TextUtils.isNotEmpty(data.goodsIcons.get(0))) {
                ImageLoader.bindIcon(holder.imageView1, data.goodsIcons.get(0));
            } else {
                ImageLoader.bindImageResource(holder.imageView1, R.drawable.icon_null);
            }
            // The second goods icon is shown only when a second non-empty URL exists, and hidden
            // otherwise so a recycled row loses its old one.
            if(data.goodsIcons != null && data.goodsIcons.size() > 1 && TextUtils.isNotEmpty(data.goodsIcons.get(1))) {
                holder.imageView2.setVisibility(View.VISIBLE);
                ImageLoader.bindIcon(holder.imageView2, data.goodsIcons.get(1),R.drawable.drawable_transparent_white);
            } else {
                holder.imageView2.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    static class ViewHolder {
        TextView title;
        TextView type;
        TextView price;
        TextView server;
        LinearLayout btnLayout;
        ImageView imageView1;;
        ImageView imageView2;
        ImageView[] ivSafes;;
        Button buyBtn;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only the last row can be a special row; when the footer mode is neither LOADING nor
        // ERROR, it falls through and is bound as an ordinary item.
        if (position == getCount() - 1) {
            if (isNull) {
                return getNoneView(mCallBack);
            }
            switch (getFooterMode()) {
            case LOADING:
                return getLoadingFooterView(convertView, parent);
            case ERROR:
                return getErrorFooterView(convertView, parent, mRetryClickListener);
            default:
                // do nothing
            }
        }
        return bindView(position, convertView, parent);
    }

    /**
     * Disables buying in the activity when the app-wide no-selling flag is set, then lets the
     * callback build the placeholder view.
     */
    private View getNoneView(NoDataCallBack callBack) {
        if (JaltenorApp.get().isNoSelling()) {
            mActivity.forbidClick();
        }
        return callBack.noDataCallBackView();
    }

    @Override
    public void onChanged() {
        super.onChanged();
        // This is evaluated on the loader's count after the change, not on getCount, which counts
        // the placeholder row while isNull is set.
        isNull = (super.getCount() == 0);
    }

    @Override
    public int getCount() {
        // with no data a single placeholder row is shown
        mCount = super.getCount();
        // mCount always keeps the loader's real count, even when the placeholder count of 1 is
        // returned.
        return isNull ? 1 : mCount;
    }

    /**
     * Reflects the state at the last onChanged, not a fresh check of the loader.
     */
    public boolean isNoData() {
        return isNull;
    }

    public void setOnClickListener(View.OnClickListener buyBtnOnClickListener) {
        this.mBuyBtnOnClickListener = buyBtnOnClickListener;
    }
    /**
     * Call before the first item is bound, because the browse-history save and the title fallback
     * read these values then; passing isFromUrl as true suppresses the save.
     */
    public void setIsFromUrl (boolean isFromUrl,int gameId,String title) {
        this.mIsFromUrl = isFromUrl;
        mGameId = gameId;
        mTitle = title;                                

    }
}
