/*
 * Binds goods entries to list rows, each showing a title, intro, server, price, up to five safety
 * icons and two goods images. The activity passed in does two jobs: it inflates the rows, and it
 * receives callbacks. Rows whose entry is marked no-selling call its forbidClick, and the first
 * bound row may record a browse entry through GameUtil. Call setOnClickListener before rows are
 * created, and setIsFromUrl before the first bind, because getView reads the listener when it
 * builds a row and reads the id and title when it writes the browse record.
 */
package com.jaltenor.trade.mall.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltenor.trade.mall.R;
import com.jaltenor.trade.mall.data.to.GameItemDetialTO;
import com.jaltenor.trade.mall.ui.GameItemActvity;
import com.jaltenor.trade.mall.util.GameUtil;
import com.jaltenor.trade.mall.util.ImageLoader;
import com.jaltenor.trade.mall.util.TextUtils;

import java.util.ArrayList;

public class GoodsListAdapter extends BaseAdapter {

    private ArrayList<GameItemDetialTO> mList = new ArrayList<GameItemDetialTO>();
    private GameItemActvity mActivity;
    private View.OnClickListener mBuyBtnOnClickListener;
    /**
     * Cleared after the first browse record, so saveBrowseGame runs at most once per adapter
     * instance.
     */
    private boolean isFirst = true;
    private boolean isFromActivity;
    private boolean mIsFromUrl;
    private int mGameId;
    private String mTitle;

    /**
     * A non-null list is kept by reference, not copied, so later changes to it show once
     * notifyDataSetChanged is called. A null list leaves the empty default, and getCount returns
     * zero.
     */
    public GoodsListAdapter(GameItemActvity activity, ArrayList<GameItemDetialTO> list, boolean isFromActivity) {
        this.mActivity = activity;
        if (list != null) {
            this.mList = list;
        }
        this.isFromActivity = isFromActivity;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled row is reused only when its tag is this adapter's ViewHolder; any other view
        // gets a freshly inflated row.
        if (convertView != null && convertView.getTag() instanceof ViewHolder) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            holder = new ViewHolder();
            convertView = View.inflate(mActivity, R.layout.shop_game_item2, null);
            holder.title = (TextView) convertView.findViewById(R.id.tvShopGameTitle);
            holder.type = (TextView) convertView.findViewById(R.id.tvShopGameType);
            holder.price = (TextView) convertView.findViewById(R.id.tvShopGamePrice);
            holder.server = (TextView) convertView.findViewById(R.id.tvShopGameServer);
            holder.imageView1 = (ImageView) convertView.findViewById(R.id.ivShopIcon1);
            holder.imageView2 = (ImageView) convertView
                    .findViewById(R.id.shop_game_item_type_icon);
            holder.btnLayout = (LinearLayout) convertView.findViewById(R.id.buyBtnLyout);

            // Stops these two text views from taking focus inside the row.
            holder.type.setFocusable(false);
            holder.type.setFocusableInTouchMode(false);
            holder.server.setFocusable(false);
            holder.server.setFocusableInTouchMode(false);

            holder.ivSafes = new ImageView[5];
            holder.ivSafes[0] = (ImageView) convertView.findViewById(R.id.ivShopGameSafe1);
            holder.ivSafes[1] = (ImageView) convertView.findViewById(R.id.ivShopGameSafe2);
            holder.ivSafes[2] = (ImageView) convertView.findViewById(R.id.ivShopGameSafe3);
            holder.ivSafes[3] = (ImageView) convertView.findViewById(R.id.ivShopGameSafe4);
            holder.ivSafes[4] = (ImageView) convertView.findViewById(R.id.ivShopGameSafe5);
            holder.buyBtn = (Button) convertView.findViewById(R.id.tvShopGameBuyBtn);
            // The listener is attached only here, when a row is first built, so rows built before
            // setOnClickListener runs keep whatever listener was set then. The tag set here is
            // overwritten with the bound goods further down.
            holder.btnLayout.setTag(holder.buyBtn);
            holder.btnLayout.setOnClickListener(mBuyBtnOnClickListener);
            convertView.setTag(holder);
        }
        GameItemDetialTO goods = mList.get(position);
        // A null entry skips the no-selling check and the binding below.
        if (goods != null && goods.isNoSelling) {
            mActivity.forbidClick();
        }
        if (goods != null) {
            // The browse record is skipped when the screen came from a URL. Otherwise it is
            // written once, from the first non-null entry bound, using mGameId and mTitle from
            // setIsFromUrl.
            if (!mIsFromUrl) {
                if (isFirst && isFromActivity) {
                    GameUtil.saveBrowseGame(mActivity, mGameId, mTitle, goods.gameLogo, goods.num + "");
                    isFirst = false;
                }
            }
            // The layout and the button both carry the bound goods as their tag, so whichever view
            // the click listener receives holds the entry for that row.
            holder.btnLayout.setTag(goods);
            holder.buyBtn.setTag(goods);
            // Safety icons fill the slots from the right; unused slots are hidden
            int size = goods.icons.size();
            // Example with two icons: slots 4 and 3 are shown with icons 0 and 1, then slots 0 to
            // 2 are hidden. The loops expect at most five icons, one per slot.
            for (int i = 4; i > 4 - size; i--) {
                holder.ivSafes[i].setVisibility(View.VISIBLE);
                ImageLoader.bindIcon(holder.ivSafes[i], goods.icons.get((4 - i)));
            }
            for (int j = 0; j < 5 - size; j++) {
                holder.ivSafes[j].setVisibility(View.GONE);
            }
            // Empty intro or server clears the text left from the recycled row.
            if (TextUtils.isNotEmpty(goods.itemIntro)) {
                holder.type.setText(goods.itemIntro);
            } else {
                holder.type.setText("");
            }
            if (TextUtils.isNotEmpty(goods.server)) {
                holder.server.setText(goods.server);
            } else {
                holder.server.setText("");
            }
            holder.title.setText(goods.title);
            holder.price.setText("¥" + goods.price);
            // Expects goodsIcons to hold at least two entries. The first is the main image,
            // replaced by the icon_null drawable when empty. The second is an extra icon whose
            // view is hidden when empty.
            if (TextUtils.isNotEmpty(goods.goodsIcons.get(0))) {
                ImageLoader.bindIcon(holder.imageView1, goods.goodsIcons.get(0));
            } else {
                ImageLoader.bindImageResource(holder.imageView1, R.drawable.icon_null);
            }

            if (TextUtils.isNotEmpty(goods.goodsIcons.get(1))) {
                holder.imageView2.setVisibility(View.VISIBLE);
                ImageLoader.bindIcon(holder.imageView2, goods.goodsIcons.get(1),
                        R.drawable.drawable_transparent_white);
            } else {
                holder.imageView2.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    /**
     * Only rows created after this call get the new listener.
     */
    public void setOnClickListener(View.OnClickListener buyBtnOnClickListener) {

        this.mBuyBtnOnClickListener = buyBtnOnClickListener;
    }

    /**
     * mIsFromUrl is read on every bind, while the id and title are read only when the single
     * browse record is written.
     */
    public void setIsFromUrl(boolean isFromUrl, int id, String title) {
        mIsFromUrl = isFromUrl;
        mGameId = id;
        mTitle = title;
    }

    /**
     * Caches a row's child views in its tag; ivSafes holds the five safety icon slots in layout
     * order.
     */
    static class ViewHolder {
        ImageView[] ivSafes;
        TextView title, price, type, server;
        ImageView imageView1, imageView2;
        LinearLayout btnLayout;
        Button buyBtn;
    }
}
