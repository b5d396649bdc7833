/*
 * Builds the bottom action bar of a game goods detail screen and shows one of four panels, picked
 * from the item's owner flag, trade type, status and sell status. Sellers get the online panel
 * (upload screenshots, change price, take off sale), a single confirm button, or the sold panel;
 * buyers get bargain, favourite and buy. Clicks on the fixed buttons go through one shared
 * listener, and its handlers open login, quick-buy, gallery or resell screens or send favourite
 * and delete requests through DetailModelUtil. The constructor must call initView before setView,
 * because setView uses the views that initView looks up. The item object, the success flag read by
 * the host, and the buy quantity saved in preferences under "GameDetail_BuyNumber" are shared
 * across these calls.
 */
package com.jaltenor.trade.mall.ui.widget;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltenor.trade.mall.JaltenorApp;
import com.jaltenor.trade.mall.R;
import com.jaltenor.trade.mall.data.model.DetailModel;
import com.jaltenor.trade.mall.data.to.AlbumConfigTO;
import com.jaltenor.trade.mall.data.to.ItemTO;
import com.jaltenor.trade.mall.net.UriHelper;
import com.jaltenor.trade.mall.ui.CustomGalleryActivity;
import com.jaltenor.trade.mall.ui.GameReSellActivity;
import com.jaltenor.trade.mall.ui.LoginActivity;
import com.jaltenor.trade.mall.ui.QuickBuyActivity;
import com.jaltenor.trade.mall.util.AbstractDataCallback;
import com.jaltenor.trade.mall.util.BuyUtil;
import com.jaltenor.trade.mall.util.DetailModelUtil;
import com.jaltenor.trade.mall.util.GoodsUtil;
import com.jaltenor.trade.mall.util.ImageLoader;
import com.jaltenor.trade.mall.util.PreferenceUtil;
import com.jaltenor.trade.mall.util.SuperToast;
import com.jaltenor.trade.mall.util.TextUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 游戏商品详情 最底部的购买条目
 * 
 */
public class GameDetailBottomView extends LinearLayout {
    /**
     * Host activity, used for strings, for launching screens and for finishing the screen after a
     * stop or a login redirect.
     */
    private Activity mActivity;
    /**
     * Item shown by this bar; dealCollect changes its isFavor in place, so the host's object sees
     * the change too.
     */
    private ItemTO mItemTo;
    private LinearLayout mOnlineLayout;
    private RelativeLayout mBuyerLayout;
    private LinearLayout mSoldLayout;
    private TextView mConfirBuyLayout;
    private ImageView mBuyerCollect;
    private TextView mSold;
    private TextView mBuyerBargain;
    /**
     * Copied once from isMyGoods in the constructor; setView reads this copy, not the item field.
     */
    private boolean mIsSeller;
    /**
     * Set by dealCollect before each request so the async callback shows the text that matches the
     * action chosen (add or remove favourite).
     */
    private String mMsg = "";
    private String mErrorMsg = "";
    /**
     * Defaults to 1 and is only changed on the point-card buy path; quickBuy forwards it as
     * "buyNum".
     */
    private int mBuyNum = 1;
    /**
     * Static, so every instance shares it and the last constructed bar sets it; the upload handler
     * uses it as the number of screenshots still allowed.
     */
    public static int mImageNum;
    private Runnable mUpdatePriceCallBack;
    /**
     * Becomes true after a successful price change or take-down, so the host can tell through
     * getUpdataGoodsSuccess that the goods changed.
     */
    private boolean mUpdataGoodsSuccess = false;
    private OnClickListener mShareOnClickListener;

    /**
     * 获取详情页面报价页面点击时候回调的数据
     * 
     */
    View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Dispatches by view id for the six buttons wired in initView; the share icon and the
            // confirm button get their own listeners instead.
            switch (v.getId()) {
            case R.id.gg_detail_bottom_buyer_bargain:
                onBuyerBargain();
                break;

            case R.id.gg_detail_bottom_buyer_collect:
                onBuyerCollect();
                break;

            case R.id.gg_detail_bottom_buyer_buy:
                onBuyerBuy();
                break;
            case R.id.gg_detail_bottom_online_upload:
                onOnlineUpload();
                break;
            case R.id.gg_detail_bottom_online_update:
                onOnlineUpdate();
                break;
            case R.id.gg_detail_bottom_online_stop:
                onOnlineStop();
                break;
            default:
                break;
            }
        }
    };

    /**
     * 创建底部条目并按商品状态显示
     * 
     */
    public GameDetailBottomView(Activity activity, ItemTO itemTo,
            Runnable updatePriceCallBack, OnClickListener shareOnClickListener) {
        super(activity);
        this.mActivity = activity;
        this.mItemTo = itemTo;
        this.mIsSeller = mItemTo.isMyGoods;
        mUpdatePriceCallBack = updatePriceCallBack;
        mShareOnClickListener = shareOnClickListener;
        // Screenshot allowance is 10 minus the snapshots already uploaded, e.g. snapshotCnt 3
        // gives 7; it goes to zero or below once 10 exist.
        mImageNum = 10 - mItemTo.snapshotCnt;
        // Clears any quantity saved for a previous item, so onBuyerBuy sees an empty value until a
        // new quantity is written under this key.
        PreferenceUtil.getInstance(mActivity).saveString("GameDetail_BuyNumber", "");
        // Views must be looked up first; setView dereferences every layout field filled here.
        initView();
        setView();
    }

    /**
     * Lets the host ask whether a price change or take-down succeeded during this screen's life.
     */
    public boolean getUpdataGoodsSuccess() {
        return mUpdataGoodsSuccess;
    }

    public void setUpdataGoodsSuccess(boolean isUpdataGoodsSuccess) {
        this.mUpdataGoodsSuccess = isUpdataGoodsSuccess;
    }

    private void initView() {
        // Passing this view as the parent attaches the layout to it and returns it, so the lookups
        // below search the inflated children.
        LinearLayout rootLayout = (LinearLayout) LayoutInflater.from(mActivity).inflate(
                R.layout.game_goods_detail_bottom, this);

        mBuyerLayout = (RelativeLayout) rootLayout
                .findViewById(R.id.gg_detail_bottom_buyer_layout);

        mBuyerBargain = (TextView) rootLayout
                .findViewById(R.id.gg_detail_bottom_buyer_bargain);

        TextView buyerBuy = (TextView) rootLayout
                .findViewById(R.id.gg_detail_bottom_buyer_buy);

        mBuyerCollect = (ImageView) rootLayout
                .findViewById(R.id.gg_detail_bottom_buyer_collect);

        ImageView share = (ImageView) rootLayout.findViewById(R.id.gg_detail_bottom_share);
        mSoldLayout = (LinearLayout) rootLayout
                .findViewById(R.id.gg_detail_bottom_sold_layout);

        mSold = (TextView) rootLayout.findViewById(R.id.gg_detail_bottom_sold);

        mOnlineLayout = (LinearLayout) rootLayout
                .findViewById(R.id.gg_detail_bottom_online_layout);

        TextView onlineUpload = (TextView) rootLayout
                .findViewById(R.id.gg_detail_bottom_online_upload);

        TextView onlineUpdate = (TextView) rootLayout
                .findViewById(R.id.gg_detail_bottom_online_update);

        TextView onlineStop = (TextView) rootLayout
                .findViewById(R.id.gg_detail_bottom_online_stop);

        // A TextView used as a single button; setView decides its text, background and click
        // action per item state.
        mConfirBuyLayout = (TextView) rootLayout
                .findViewById(R.id.gg_detail_bottom_confirm_layout);

        mBuyerBargain.setOnClickListener(mOnClickListener);
        buyerBuy.setOnClickListener(mOnClickListener);
        mBuyerCollect.setOnClickListener(mOnClickListener);
        onlineUpload.setOnClickListener(mOnClickListener);
        onlineUpdate.setOnClickListener(mOnClickListener);
        onlineStop.setOnClickListener(mOnClickListener);
        // The share icon gets no click handler when no listener is supplied.
        if (mShareOnClickListener != null) {
            share.setOnClickListener(mShareOnClickListener);
        }
    }

    private void setView() {
        // Seller side: the online panel only for an online-trade item with status 1 and sellStatus
        // 0; every other state goes through the branch chain below.
        if (mIsSeller) {
            if (mItemTo.isOnlineTrade && mItemTo.status == 1
                    && mItemTo.sellStatus == 0) {
                mBuyerLayout.setVisibility(GONE);
                mSoldLayout.setVisibility(GONE);
                mConfirBuyLayout.setVisibility(GONE);
                mOnlineLayout.setVisibility(VISIBLE);
            } else {
                mBuyerLayout.setVisibility(GONE);
                mSoldLayout.setVisibility(GONE);
                mConfirBuyLayout.setVisibility(VISIBLE);
                mOnlineLayout.setVisibility(GONE);
                // Sets the seller's text for the sold panel; the buyer branch sets a different
                // string on the same view.
                mSold.setText(mActivity
                        .getString(R.string.gg_detail_bottom_sold));

                // The branches are tested in order and the first match wins, so an online item
                // with status -1 always lands here and gets the re-list button with the
                // login-style background.
                if (mItemTo.isOnlineTrade && mItemTo.status == -1) {
                    // 再次上架
                    mConfirBuyLayout.setText(mActivity
                            .getString(R.string.gg_detail_bottom_again_added));
                    mConfirBuyLayout.setBackgroundResource(R.drawable.select_btn_login);
                    mConfirBuyLayout.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            againAdded();
                        }
                    });
                    mConfirBuyLayout.setVisibility(VISIBLE);
                    mSoldLayout.setVisibility(GONE);
                } else if (mItemTo.isOnlineTrade && mItemTo.status < -1) {
                    // 是网游——已售出
                    mConfirBuyLayout.setVisibility(GONE);
                    // Online item with status below -1, e.g. -2, shows only the sold panel.
                    mSoldLayout.setVisibility(VISIBLE);
                } else if (mItemTo.status == 1 && mItemTo.sellStatus == 0) {
                    // 是点卡——已发布 审核通过正常出售中——立即下架
                    mConfirBuyLayout.setText(mActivity
                            .getString(R.string.gg_detail_bottom_now_stop));
                    // Non-online item with status 1 and sellStatus 0: the confirm button asks for
                    // confirmation and then takes the item off sale through dealStop.
                    mConfirBuyLayout.setBackgroundResource(R.drawable.select_btn_login);
                    mConfirBuyLayout.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            onOnlineStop();
                        }
                    });
                    mConfirBuyLayout.setVisibility(VISIBLE);
                    mSoldLayout.setVisibility(GONE);

                } else if (mItemTo.status == -1) {

                    if (mItemTo.isOnlineTrade) {
                        mConfirBuyLayout.setText(mActivity
                                .getString(R.string.gg_detail_bottom_now_stop));
                        mConfirBuyLayout.setBackgroundResource(R.drawable.select_btn_findpwd);
                        mConfirBuyLayout.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                againAdded();
                            }
                        });
                        mConfirBuyLayout.setVisibility(VISIBLE);
                        mSoldLayout.setVisibility(GONE);
                    } else {
                        // 是点卡——已售出
                        mConfirBuyLayout.setVisibility(GONE);
                        mSoldLayout.setVisibility(VISIBLE);
                    }

                } else if (mItemTo.status < -1) {
                    // Any item with status below -1 that reached here is non-online, since online
                    // ones matched earlier; it shows the sold panel.
                    mConfirBuyLayout.setVisibility(GONE);
                    mSoldLayout.setVisibility(VISIBLE);
                } else if (mItemTo.status == 1 && mItemTo.sellStatus != 0) {
                    // 是点卡——已售出
                    mConfirBuyLayout.setVisibility(GONE);
                    mSoldLayout.setVisibility(VISIBLE);
                }

                // For a non-online item with status -1 the branch above has hidden the confirm
                // button and shown the sold panel; this hides the sold panel again.
                if (mItemTo.status == -1 && !mItemTo.isOnlineTrade) {
                    mSoldLayout.setVisibility(GONE);
                }
            }
        } else {
            // Buyer side starts with only the buyer panel visible, then the favourite icon is set
            // from the item's current isFavor.
            mBuyerLayout.setVisibility(VISIBLE);
            mSoldLayout.setVisibility(GONE);
            mConfirBuyLayout.setVisibility(GONE);
            mOnlineLayout.setVisibility(GONE);
            if (mItemTo.isFavor) {
                ImageLoader.bindImageResource(mBuyerCollect,
                        R.drawable.gamedetail_favor_check);
            } else {
                ImageLoader.bindImageResource(mBuyerCollect,
                        R.drawable.gamedetail_favor_uncheck);
            }
            mSold.setText(mActivity
                    .getString(R.string.gg_detail_bottom_saled_stop));
            // The buyer panel stays only for status 1 with sellStatus 0; in that state the bargain
            // button is hidden whenever canBargain is false, whatever the trade type.
            if (mItemTo.status == 1 && mItemTo.sellStatus == 0) {
                if (mItemTo.isOnlineTrade) {
                    if (!mItemTo.canBargain) {
                        mBuyerBargain.setVisibility(GONE);
                    }
                } else {
                    if (!mItemTo.canBargain) {
                        mBuyerBargain.setVisibility(GONE);
                    }
                }

            } else {
                // In any other state buyers see the sold panel, with the text set just above.
                mBuyerLayout.setVisibility(GONE);
                mSoldLayout.setVisibility(VISIBLE);
            }

        }

    }

    /**
     * 立即砍价按钮点击时候回调方法
     * 
     */
    private void onBuyerBargain() {

        // Not logged in goes to actionLogin, which also finishes the host activity.
        if (JaltenorApp.isLogin) {
            BuyUtil.getInstance().toBargain(mActivity, mItemTo);
        } else {
            actionLogin();
        }
    }

    /**
     * 立即购买按钮点击时候回调方法
     * 
     */
    private void onBuyerBuy() {
        // Online-trade items are always bought with a quantity of 1; without login the quick-buy
        // screen opens with mBuyNum.
        if (mItemTo.isOnlineTrade) {
            // 网游
            if (JaltenorApp.isLogin) {
                BuyUtil.getInstance().toBuy(mActivity, mItemTo, 1);
            } else {
                quickBuy();
            }
        } else {
            // 点卡
            if (mItemTo.isStock || mItemTo.sellStatus != 0 || mItemTo.isMyGoods
                    || mItemTo.status != 1) {

                // The quantity is read back from preferences, where it is stored under this key;
                // the constructor cleared it, so it stays empty until something writes it.
                String input = PreferenceUtil.getInstance(mActivity).getString(
                        "GameDetail_BuyNumber", "");
                if (TextUtils.isEmpty(input)) {
                    SuperToast.show(mActivity.getString(R.string.toast_number_no_null));
                } else {
                    int number;
                    try {
                        number = Integer.parseInt(input);
                        // stockCnt is a string; if it or the input is not a whole number, the
                        // catch block shows the illegal-number toast.
                        int sum = Integer.parseInt(mItemTo.stockCnt);

                        // Accepted range is 0 to stock inclusive, e.g. stock "8" rejects 9 and
                        // accepts 8.
                        if (number < 0 || number > sum) {
                            SuperToast.show(mActivity.getString(R.string.toast_number_no_legal));
                            return;
                        }
                    } catch (Exception e) {
                        SuperToast.show(mActivity.getString(R.string.toast_number_no_legal));
                        e.printStackTrace();
                        return;
                    }
                    // Zero passes the range check but ends here with the please-fill-quantity
                    // toast.
                    if (number > 0) {
                        mBuyNum = number;
                        int sum = Integer.parseInt(mItemTo.stockCnt);
                        // When the price parses to 1, a stock of 10 or more needs at least 5
                        // units, and a smaller stock must be bought whole: with stock 6, a
                        // quantity of 4 shows "最低购买数量为6".
                        if (Integer.parseInt(mItemTo.price) == 1 && sum >= 10
                                && mBuyNum < 5) {
                            SuperToast.show("最低购买数量为5");
                            return;
                        }
                        if (Integer.parseInt(mItemTo.price) == 1 && sum < 10
                                && mBuyNum < sum) {
                            SuperToast.show("最低购买数量为" + sum);
                            return;
                        }
                        // mBuyNum is set before this point, so quickBuy forwards the validated
                        // quantity.
                        if (JaltenorApp.isLogin) {
                            BuyUtil.getInstance().toBuy(mActivity, mItemTo, number);
                        } else {
                            quickBuy();
                        }
                    } else {
                        SuperToast.show(mActivity.getString(R.string.toast_please_fill_buy_number));
                    }
                }
            } else {
                // Remaining point-card case: a fixed quantity of 1, with the same login split as
                // above.
                if (JaltenorApp.isLogin) {
                    BuyUtil.getInstance().toBuy(mActivity, mItemTo, 1);
                } else {
                    quickBuy();
                }
            }
        }
    }

    /**
     * 收藏按钮点击时候回调方法
     * 
     */
    private void onBuyerCollect() {
        // Unlike bargain, a logged-out tap here opens login without finishing the detail screen
        // and shows a please-login toast.
        if (JaltenorApp.isLogin) {
            dealCollect();
        } else {
            Intent intent = new Intent(mActivity, LoginActivity.class);
            mActivity.startActivity(intent);
            SuperToast.show(mActivity.getString(R.string.toast_please_login));
        }

    }

    /**
     * 上传截图点击时候回调方法
     * 
     */
    private void onOnlineUpload() {
        // No picker is opened once the allowance is used up, e.g. snapshotCnt 10 gives mImageNum
        // 0.
        if (mImageNum <= 0) {
            SuperToast.show(mActivity.getString(R.string.toast_upload_img_too_much));
        } else {
            // The allowance is shown in the toast and also passed to the picker as "imageNum",
            // with the item id as a string.
            SuperToast.show(mActivity.getString(R.string.toast_upload_img_most,
                    mImageNum));

            Intent intent = new Intent(mActivity, CustomGalleryActivity.class);
            intent.putExtra("action", "Jaltenor.ACTION_MULTIPLE_PICK");
            intent.putExtra("id", String.valueOf(mItemTo.id));
            intent.putExtra("imageNum", mImageNum);
            // Seven album options are passed as given to the gallery screen.
            AlbumConfigTO to = new AlbumConfigTO(false, true, false, false, true,
                    false, false);
            intent.putExtra("AlbumConfig", to);
            mActivity.startActivity(intent);
        }
    }

    /**
     * 修改报价点击时候回调方法
     * 
     */
    private void onOnlineUpdate() {
        // The dialog shows the current price, takes numeric input, and runs the verifier below on
        // the entered text.
        BaseDialog modifyDialog = new BaseDialog(mActivity,
                mActivity.getString(R.string.dialog_curr_price, mItemTo.price), null,
                mActivity.getString(R.string.dialog_input_new_price), BaseDialog.INPUT.NUM,
                null, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The clicked view is cast to EditText and its text parsed, so this
                        // listener expects to receive the input field; the verifier has already
                        // bounded the value.
                        GoodsUtil.modifyPrice(mActivity,
                                String.valueOf(mItemTo.id),
                                Integer.parseInt(((EditText) v).getText().toString()),
                                mUpdatePriceCallBack, updataGoodsSuccessCallBack);
                    }
                }, new BaseDialog.OnVerifyListener() {

                    @Override
                    public boolean onVerifyCorrect(EditText et) {
                        // Accepts whole numbers from 5 to 500000 inclusive: 4 and 500001 are
                        // rejected, and text too long for an int is caught as
                        // NumberFormatException.
                        boolean isCorrect = false;
                        if (TextUtils.isEmpty(et.getText().toString())) {
                            SuperToast.show(mActivity.getString(R.string.toast_modify_price_no_null));
                        } else {
                            try {
                                int newNum = Integer.parseInt(et.getText().toString());
                                if (newNum < 5) {
                                    SuperToast.show(mActivity.getString(R.string.toast_modify_price_no_under_5));
                                } else if (newNum > 500000) {
                                    SuperToast.show(mActivity.getString(R.string.toast_modify_price_no_higher_500000));
                                } else {
                                    isCorrect = true;
                                }
                            } catch (NumberFormatException e) {
                                SuperToast.show(mActivity.getString(R.string.toast_modify_price_error));
                            }
                        }
                        return isCorrect;
                    }
                }, false);
        modifyDialog.setInputEtFilters(6);
        modifyDialog.show();
    }

    /**
     * Passed to GoodsUtil.modifyPrice next to the host's price callback; it only records that the
     * goods changed.
     */
    private Runnable updataGoodsSuccessCallBack = new Runnable() {

        @Override
        public void run() {
            mUpdataGoodsSuccess = true;
        }
    };

    /**
     * 立即下架点击时候回调方法
     * 
     */
    private void onOnlineStop() {
        // Confirmation dialog with no input; only the confirm click starts the delete request.
        new BaseDialog(mActivity, mActivity.getString(R.string.dialog_whether_immediate_shelf),
                null, null, BaseDialog.INPUT.NONE, null, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dealStop();
                    }
                }, null, false).show();
    }

    /**
     * 去登陆页面，并携带相应的参数
     * 
     */
    private void actionLogin() {
        // The login screen gets the item id, the title and a marker for the calling screen, then
        // this activity is finished.
        Intent intent = new Intent(mActivity, LoginActivity.class);
        intent.putExtra("gameId", String.valueOf(mItemTo.id));
        intent.putExtra("gameName", String.valueOf(mItemTo.title));
        intent.putExtra("KEY_INTENT_WHICH_ACTIVITY", "GAME_ITEM_DETAIL_ACTVITY");
        mActivity.startActivityForResult(intent, 0);
        mActivity.finish();
    }

    /**
     * 表示快速购买
     * 
     */
    private void quickBuy() {
        // Hands the whole item and the current mBuyNum to the quick-buy screen, started for a
        // result with request code 0.
        Intent intent = new Intent(mActivity, QuickBuyActivity.class);
        intent.putExtra("gameId", String.valueOf(mItemTo.id));
        intent.putExtra("gameName", String.valueOf(mItemTo.title));
        intent.putExtra("KEY_INTENT_WHICH_ACTIVITY", "GAME_ITEM_DETAIL_ACTVITY");
        intent.putExtra("ItemTO", mItemTo);
        intent.putExtra("buyNum", mBuyNum);
        mActivity.startActivityForResult(intent, 0);
    }

    /**
     * 处理收藏
     * 
     */
    private void dealCollect() {

        Uri appreciateUri;
        // The current isFavor picks the endpoint: add when not yet a favourite, delete otherwise;
        // success and failure texts are stored in fields for the async callback.
        if (!mItemTo.isFavor) {
            // 收藏
            appreciateUri = UriHelper.getFavorAddUri();
            mMsg = mActivity.getString(R.string.toast_collect_success);
            mErrorMsg = mActivity.getString(R.string.toast_collect_fail);
        } else {
            // 取消收藏
            appreciateUri = UriHelper.getMemberFavordeleteUri();
            mMsg = mActivity.getString(R.string.toast_cancel_collect_success);
            mErrorMsg = mActivity.getString(R.string.toast_cancel_collect_fail);
        }
        // Both endpoints get the same parameters: the session token and the item id.
        Map<String, String> mapParams = new HashMap<String, String>();
        mapParams.put("token", UriHelper.getToken());
        mapParams.put("itemId", String.valueOf(mItemTo.id));

        DetailModel<JSONObject> appreciateModel = new DetailModel<JSONObject>(
                JaltenorApp.get().getRequestQueue(), appreciateUri,
                JaltenorApp.get().getApiContext(), mapParams);

        // onSuccess is left empty; the outcome is handled in onSucess4JSONObject, which also
        // receives the result code.
        DetailModelUtil.getData(appreciateModel, new AbstractDataCallback<JSONObject>(
                null, mActivity) {

            @Override
            public void onSuccess(JSONObject data) {
            }

            @Override
            public void onSucess4JSONObject(JSONObject data, int resultCode,
                    String resultMsg) {
                if (resultCode == 200) {
                    // The local flag flips only on code 200, so the next tap picks the opposite
                    // endpoint; any other code leaves it and shows the failure text.
                    mItemTo.isFavor = !mItemTo.isFavor;
                    SuperToast.show(mMsg);

                    // The icon is re-bound through JaltenorApp.get().post instead of directly in
                    // this callback.
                    JaltenorApp.get().post(new Runnable() {
                        @Override
                        public void run() {
                            // Reads isFavor when the runnable runs, after the flip above, so the
                            // icon matches the new state.
                            if (mItemTo.isFavor) {
                                ImageLoader
                                        .bindImageResource(mBuyerCollect,
                                                R.drawable.gamedetail_favor_check);
                            } else {
                                ImageLoader
                                        .bindImageResource(mBuyerCollect,
                                                R.drawable.gamedetail_favor_uncheck);
                            }
                        }
                    });
                } else {
                    SuperToast.show(mErrorMsg);
                }
            }
        });
    }

    /**
     * 处理立即下架
     * 
     */
    private void dealStop() {
        // The delete request carries only the item id, inside the URI.
        Uri deleteUri = UriHelper.getGoodsDeleteUri(String.valueOf(mItemTo.id));
        DetailModelUtil.getData(deleteUri, null,
                new AbstractDataCallback<JSONObject>(null, mActivity) {

                    @Override
                    public void onSuccess(JSONObject data) {
                    }

                    @Override
                    public void onSucess4JSONObject(JSONObject data, int resultCode,
                            String resultMsg) {
                        // On code 200 the flag is set, RESULT_OK is returned, and the host screen
                        // closes; otherwise the server's message is shown.
                        if (resultCode == 200) {
                            mUpdataGoodsSuccess = true;
                            SuperToast.show(mActivity.getString(R.string.toast_stop_sale_success));
                            mActivity.setResult(Activity.RESULT_OK);
                            mActivity.finish();
                        } else {
                            SuperToast.show(resultMsg);
                        }
                    }
                });
    }

    /**
     * 再次上架
     * 
     */
    private void againAdded() {
        // Opens the resell screen with the title, the item id as "sgId", type 2 and groupType "1";
        // the detail screen stays open.
        Intent intent = new Intent(mActivity, GameReSellActivity.class);
        intent.putExtra("gameName", mItemTo.title);
        intent.putExtra("sgId", String.valueOf(mItemTo.id));
        intent.putExtra("type", 2);
        intent.putExtra("groupType", "1");
        mActivity.startActivity(intent);
    }
}
