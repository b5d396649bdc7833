/*
 * Shows a list filled from the featured-products address for an optional item and opens the detail
 * screen of a tapped entry. Construction inflates featured_prod_view, finds its list, builds a
 * list loader and adapter around it and starts loading. A tap stores the entry's id and title,
 * then requests that item's details. On response code 200 it starts GameItemDetailActvity with the
 * details, id and title as extras.
 */
package com.jaltenor.trade.mall.ui.widget;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.jaltenor.trade.mall.JaltenorApp;
import com.jaltenor.trade.mall.R;
import com.jaltenor.trade.mall.adapter.FeaturedProdAdapter;
import com.jaltenor.trade.mall.data.model.BaseListLoader;
import com.jaltenor.trade.mall.data.model.DetailModel;
import com.jaltenor.trade.mall.data.to.ItemRecommendTO;
import com.jaltenor.trade.mall.data.to.ItemTO;
import com.jaltenor.trade.mall.net.UriHelper;
import com.jaltenor.trade.mall.ui.GameItemDetailActvity;
import com.jaltenor.trade.mall.util.AbstractDataCallback;
import com.jaltenor.trade.mall.util.DetailModelUtil;

public class FeaturedProdView extends LinearLayout {

    private View mView;
    private Context mContext;
    private BaseListLoader<ItemRecommendTO> mBaseListLoader;
    private ListView mListView;
    private FeaturedProdAdapter mAdapter;
    private Object mObject;
    private String mTitle;
    private String mGameId;

    public FeaturedProdView(Context context) {
        this(context, null);
    }

    /**
     * object must be an ItemTO or null; initData casts it and reads its id. The one-argument
     * constructor's null asks with an empty item id, as the order id always is.
     */
    public FeaturedProdView(Context context, Object object) {
        super(context);
        mObject = object;
        init(context);
    }

    private void init(Context context) {
        this.mContext = context;
        // Inflated with no root and given match-parent params before being added as this layout's
        // only child.
        mView = View.inflate(mContext, R.layout.featured_prod_view, null);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        mView.setLayoutParams(params);
        addView(mView);

        // initView must run first, because initData hands mListView to the adapter and sets the
        // adapter on it.
        initView();
        initData();
    }

    private void initView() {
        mListView = (ListView) mView.findViewById(R.id.featured_prod_view_listview);
    }

    private void initData() {
        ItemTO item = (ItemTO) mObject;
        mBaseListLoader = new BaseListLoader<ItemRecommendTO>(JaltenorApp.get().getRequestQueue(),
                UriHelper.getFeaturedProdUri("", item == null ? "" : item.id + ""), true);
        mAdapter = new FeaturedProdAdapter(mContext, mBaseListLoader);
        mAdapter.setListView(mListView);
        // The loader starts before the adapter is set on the list; the two were linked when the
        // adapter was built with the loader.
        mBaseListLoader.startLoadItems();
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Ignores taps while the adapter is empty; the entry at position is cast to
                // ItemRecommendTO.
                if (parent.getAdapter().getCount() > 0) {
                    ItemRecommendTO items = (ItemRecommendTO) parent.getAdapter().getItem(position);
                    // Kept in fields because the detail request answers later and its callback
                    // builds the intent from them; a newer tap overwrites them.
                    mGameId = items.id + "";
                    mTitle = items.title;
                    action();
                }
            }
        });

    }

    private void action() {
        DetailModel<ItemTO> detailModel = new DetailModel<ItemTO>(JaltenorApp.get().getRequestQueue(),
                UriHelper.getShopGameItemInfoUri(mGameId + ""), JaltenorApp.get()
                        .getApiContext(), null);
        DetailModelUtil.getData(detailModel, new AbstractDataCallback<ItemTO>(null, mContext) {
            @Override
            public void onSuccess(ItemTO object) {
                int retCode = object.resultCode;
                // Any other result code ends the tap with nothing started from here.
                if (retCode == 200) {
                    Intent mIntent = new Intent(mContext, GameItemDetailActvity.class);
                    // Extras keyed ItemTO, gameId and title carry the details object, the id
                    // string and the tapped title.
                    mIntent.putExtra("ItemTO", object);
                    mIntent.putExtra("gameId", mGameId);
                    mIntent.putExtra("title", mTitle);
                    mContext.startActivity(mIntent);
                }
            }
        });
    }
}
