/*
 * Shows a grid of card types fetched from the server, then a grid of face prices for the selected
 * type, and drives the purchase of the chosen price. init wires views once the activity exists,
 * initData fetches the card list, and initView lays out type icons three per row and selects the
 * first type. One click listener serves both the type and price cells, and the fields it sets are
 * read by the buy flow. Buying passes through login, a pay-password check and a balance request,
 * then shows either a password dialog or a recharge screen whose result completes the purchase.
 */
package com.jaltenor.trade.mall.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltenor.trade.mall.JaltenorApp;
import com.jaltenor.trade.mall.R;
import com.jaltenor.trade.mall.data.model.DetailModel;
import com.jaltenor.trade.mall.data.to.AccountTO;
import com.jaltenor.trade.mall.data.to.CardListDetailTO;
import com.jaltenor.trade.mall.data.to.CardListTO;
import com.jaltenor.trade.mall.data.to.FacePriceDetialTO;
import com.jaltenor.trade.mall.net.UriHelper;
import com.jaltenor.trade.mall.ui.CardSellRechargeActivity;
import com.jaltenor.trade.mall.ui.QuickBuyActivity;
import com.jaltenor.trade.mall.ui.widget.BaseDialog;
import com.jaltenor.trade.mall.util.AbstractDataCallback;
import com.jaltenor.trade.mall.util.DetailModelUtil;
import com.jaltenor.trade.mall.util.GoodsUtil;
import com.jaltenor.trade.mall.util.ImageLoader;
import com.jaltenor.trade.mall.util.PreferenceUtil;
import com.jaltenor.trade.mall.util.SuperToast;
import com.jaltenor.trade.mall.util.TextUtils;
import com.jaltenor.trade.mall.util.UserCheckPwUtil;
import com.jaltenor.trade.mall.util.ZoomUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*卖卡*/
public class CardSellFragment extends BaseFragment {
    /**
     * Password dialog built by dealBuy; it is also passed to GoodsUtil.dealBuy after a recharge,
     * so there it holds the last dialog built, or null if none was built yet.
     */
    BaseDialog mBaseDialog;

    private View mView;
    private TextView mCardSellCashTextView;
    /**
     * Struck-through original price (init sets the strike flag), shown only when a face price's
     * oriPrice is non-empty and differs from its realPrice.
     */
    private TextView mCardSellOldPricwTextView;
    private TextView mCardSellNoticeTextView;
    private Button mCardSellBuyButton;
    private LinearLayout mTypeLinearLayout;
    private LinearLayout mPriceLinearLayout;

    private Context mContext;
    /**
     * Type icons in the same order as mCards, so an icon's index in this list is its card's index
     * in mCards.
     */
    private List<ImageView> mCardsTypes;
    /**
     * Price cells in the same order as mFacePrices; the list is cleared and refilled each time the
     * price grid is rebuilt.
     */
    private ArrayList<TextView> mCardsFacePricesTypes;
    private List<CardListDetailTO> mCards;
    private List<FacePriceDetialTO> mFacePrices;

    /**
     * One row params object shared by every row of both grids and one cell params object shared by
     * every cell; initView builds both, so initFacePricesView must not run before it.
     */
    private LinearLayout.LayoutParams mLayoutParams;
    private LinearLayout.LayoutParams mTextViewLayoutParams;
    private int mTextPadding;
    private LinearLayout mSellLayout;
    private TextView mSellNullPrompt;

    // 当前选择的
    private int mSelectCardsIndex = -1;
    /**
     * -1 means no face price is chosen, and the buy button refuses to go on until a price cell
     * sets this.
     */
    private int mCardsFacePricesIndex = -1;

    /**
     * Cleared on the first accepted tap, which also makes the notice text visible.
     */
    private boolean isFirstOnclick = true;
    /**
     * Last tapped cell, so a second tap on the same cell is ignored; the default selection does
     * not set it, so a first tap on the default type still rebuilds the price grid.
     */
    private View mLastView;

    private boolean mIsLocked = false;

    /**
     * Kept so it can be handed to UserCheckPwUtil.checkPayPw.
     */
    private CardSellFragment mCardSellFragment;

    /**
     * Request code for the recharge screen; 17001 (login) and 18001 are handled as literals in
     * onActivityResult.
     */
    public static final int REQUEST_CODE_RECHARGE = 1501;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The last two arguments ensure LayoutParams are inflated
        // properly.
        mView = inflater.inflate(R.layout.card_sellview, container, false);
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // init reads views through mView, which onCreateView has already set by this point.
        init();
    }

    private void init() {
        mCardSellFragment = this;
        mContext = this.getActivity();
        mSellLayout = (LinearLayout) mView.findViewById(R.id.sell_body_not_null_layout);
        mSellNullPrompt = (TextView) mView.findViewById(R.id.sell_body_null_prompt);
        mTypeLinearLayout = (LinearLayout) mView.findViewById(R.id.llCardSellCutRoot);
        mPriceLinearLayout = (LinearLayout) mView.findViewById(R.id.llCardSellCutRoot_Price);
        mCardSellCashTextView = (TextView) mView.findViewById(R.id.tvCardSellCash);
        mCardSellOldPricwTextView = (TextView) mView.findViewById(R.id.tvCardSellCash_old_price);
        // ORs in the strike-through flag so the view's other paint flags are kept.
        mCardSellOldPricwTextView.setPaintFlags(mCardSellOldPricwTextView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        mCardSellNoticeTextView = (TextView) mView.findViewById(R.id.tvCardSellnotice);
        mCardSellBuyButton = (Button) mView.findViewById(R.id.btnCardSellBuy);
        mCardSellBuyButton.setOnClickListener(mCardSellBuyButtonOnClickListener);

        mCardsTypes = new ArrayList<>();
        mCardsFacePricesTypes = new ArrayList<>();
        // Only starts the network fetch; the grids are built when the response arrives.
        initData();
    }

    /**
     * Empty state: hides the grids, shows the prompt, and disables the buy button with the cancel
     * background so no purchase can start.
     */
    private void setNullLayout() {
        mSellLayout.setVisibility(View.GONE);
        mSellNullPrompt.setVisibility(View.VISIBLE);
        mCardSellBuyButton.setEnabled(false);
        mCardSellBuyButton.setBackgroundResource(R.drawable.btn_cancle_background);
        mCardSellNoticeTextView.setText("暂无数据");

    }

    /**
     * Fetches the card list; only resultCode 200 stores the cards and builds the view, and any
     * other code leaves the layout as inflated.
     */
    private void initData() {
        DetailModel<CardListTO> detailModel = new DetailModel<>(
                JaltenorApp.get().getRequestQueue(),
                UriHelper.getBuyToCardUri(),
                JaltenorApp.get().getApiContext(), null);

        DetailModelUtil.getData(detailModel, new AbstractDataCallback<CardListTO>(null, mContext) {

            @Override
            public void onSuccess(CardListTO t) {
                if (t.resultCode == 200) {
                    dealTO(t);
                    initView();
                }
            }
        });
    }

    protected void dealTO(CardListTO t) {
        // A null list makes initView fall back to the empty state.
        mCards = t.cards;

    }

    private void initView() {
        // A null or empty mCards ends in the empty state; otherwise this builds the shared layout
        // params, the type grid, and the default selection.
        if (mCards != null) {
            if (mCards != null) {
                if (mCards.size() == 0) {
                    setNullLayout();
                    return;
                }
            }
        } else {
            setNullLayout();
            return;
        }
        mLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // Rows get side margins from the 15 dimension and a small scaled top margin; this single
        // object is reused for every row.
        mLayoutParams.setMargins((int) mContext.getResources().getDimension(R.dimen.space_size_15),
                ZoomUtil.getIntForScalX(5),
                (int) mContext.getResources().getDimension(R.dimen.space_size_15), 0);

        int margins = ZoomUtil.getIntForScalX(5);
        // Cells start at a third of the screen width minus 5 px, e.g. 1080 px gives 355, and
        // weight 1 lets the cells in a row share leftover width equally.
        mTextViewLayoutParams = new LinearLayout.LayoutParams(
                JaltenorApp.SCREEN_WIDTH / 3 - 5,
                (int) mContext.getResources().getDimension(R.dimen.space_size_btn_54));
        mTextViewLayoutParams.setMargins(margins, margins, margins,
                margins);
        mTextViewLayoutParams.gravity = Gravity.CENTER;
        mTextViewLayoutParams.weight = 1;

        mTextPadding = (int) mContext.getResources().getDimension(R.dimen.space_size_8);

        LinearLayout linearLayout = null;
        int index = 0;
        int cardSize = mCards.size();
        for (int i = 0; i < cardSize; i++) {
            // index counts cells placed, and every third one (0, 3, 6…) starts a new row, so
            // linearLayout is already set when the first icon is added.
            if (index++ % 3 == 0) {
                linearLayout = new LinearLayout(mContext);
                linearLayout.setLayoutParams(mLayoutParams);

                mTypeLinearLayout.addView(linearLayout);
            }

            ImageView imageView = new ImageView(mContext);
            imageView.setBackgroundResource(R.drawable.card_sell_selected_bg);
            ImageLoader.bindIcon(imageView, mCards.get(i).icon);
            imageView.setPadding(mTextPadding, mTextPadding, mTextPadding, mTextPadding);
            imageView.setLayoutParams(mTextViewLayoutParams);
            imageView.setOnClickListener(mDefaultViewOnClickListener);
            linearLayout.addView(imageView);
            // Added in mCards order, which the click listener relies on through indexOf.
            mCardsTypes.add(imageView);
        }

        // Pads the last row with invisible cells so it keeps three equal columns: 5 cards give 5 %
        // 3 = 2, so one filler is added and 6 % 3 stops; 4 cards get two fillers, and 6 cards get
        // none.
        while (cardSize++ % 3 != 0) {
            TextView textView = new TextView(mContext);
            dynamicSetBg(textView);
            textView.setTextSize(ZoomUtil.getTextSize(22));
            textView.setSingleLine();
            textView.setText("XXXXXX");
            // INVISIBLE rather than GONE, so the filler still takes its share of the row width.
            textView.setVisibility(View.INVISIBLE);
            linearLayout.addView(textView);
        }

        setDefaultSelectedStatus();
    }

    /**
     * Rebuilds the price grid for mFacePrices from scratch, three cells per row, with the params
     * from initView; mFacePrices must be non-null here.
     */
    private void initFacePricesView() {
        mPriceLinearLayout.removeAllViews();
        mCardsFacePricesTypes.clear();

        LinearLayout linearLayout = null;
        int startIndex = 0;
        int endIndex = mFacePrices.size();
        for (int i = 0; i < endIndex; i++) {
            if (startIndex++ % 3 == 0) {
                linearLayout = new LinearLayout(mContext);
                linearLayout.setLayoutParams(mLayoutParams);

                mPriceLinearLayout.addView(linearLayout);
            }
            TextView textView = new TextView(mContext);
            textView.setBackgroundResource(R.drawable.card_sell_selected_bg);
            textView.setBackgroundResource(R.drawable.textview_border);
            dynamicSetBg(textView);
            textView.setTextSize(ZoomUtil.getTextSize(22));
            textView.setTextColor(Color.DKGRAY);
            // The cell shows facePrice but is tagged with realPrice plus the unit; that String tag
            // is what marks it as a price cell in the click listener.
            textView.setText(mFacePrices.get(i).facePrice + "元");
            textView.setOnClickListener(mDefaultViewOnClickListener);
            textView.setTag(mFacePrices.get(i).realPrice + "元");
            linearLayout.addView(textView);
            mCardsFacePricesTypes.add(textView);
        }

        // Same filler rule as the type grid, e.g. 2 prices get one invisible cell.
        while (endIndex++ % 3 != 0) {
            TextView textView = new TextView(mContext);
            textView.setTextSize(ZoomUtil.getTextSize(22));
            textView.setSingleLine();
            textView.setText("XXX");
            textView.setVisibility(View.INVISIBLE);
            dynamicSetBg(textView);
            linearLayout.addView(textView);
        }

    }

    /**
     * Shared by type icons and price cells; it tells them apart by the tag, since only price cells
     * carry a String tag.
     */
    public OnClickListener mDefaultViewOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mLastView != v) {
                mLastView = v;

                if (isFirstOnclick) {
                    mCardSellNoticeTextView.setVisibility(View.VISIBLE);
                    isFirstOnclick = false;
                }

                // onClick CardType
                if (!(v.getTag() instanceof String)) {

                    // Choosing a type clears any price choice: the cash line returns to the prompt
                    // text, the old price hides, and the index goes back to -1, so buying stays
                    // blocked until a new price is picked.
                    mCardSellOldPricwTextView.setVisibility(View.GONE);
                    mCardSellCashTextView.setText(mContext.getString(R.string.Card_Sell_Actual_Amount_Choice));
                    mCardsFacePricesIndex = -1;
                    // The icon's position in mCardsTypes is its card's position in mCards.
                    int indexOf = mCardsTypes.indexOf(v);

                    mSelectCardsIndex = indexOf;
                    mCardSellNoticeTextView.setText(mCards.get(indexOf).notice);
                    mFacePrices = mCards.get(indexOf).facePrices;
                    initFacePricesView();

                    if (v instanceof ImageView) {
                        // Resets every icon to the plain border and then marks the tapped one;
                        // padding and params are set again after each background change because a
                        // background drawable can reset a view's padding.
                        for (ImageView imageView : mCardsTypes) {
                            imageView.setBackgroundResource(R.drawable.textview_border);
                            imageView.setPadding(mTextPadding, mTextPadding, mTextPadding, mTextPadding);
                            imageView.setLayoutParams(mTextViewLayoutParams);
                        }

                        v.setBackgroundResource(R.drawable.card_sell_selected_bg);
                        v.setPadding(mTextPadding, mTextPadding, mTextPadding, mTextPadding);
                        v.setLayoutParams(mTextViewLayoutParams);
                    }

                    // onClick the FacePrice
                } else {
                    // Shows the tag text, e.g. "98元", in red through HTML markup.
                    mCardSellCashTextView.setText(Html.fromHtml("<font color=\"#ff0000\">" + v.getTag() + "</font>")); // 注意""的使用

                    // Matches the index in mFacePrices because the cells were added in list order.
                    mCardsFacePricesIndex = mCardsFacePricesTypes.indexOf(v);

                    String oriPrice = mFacePrices.get(mCardsFacePricesIndex).oriPrice;
                    String realPrice = mFacePrices.get(mCardsFacePricesIndex).realPrice;

                    // The old price shows only when oriPrice is non-empty and differs from
                    // realPrice: oriPrice "100" with realPrice "98" shows it struck through, while
                    // an empty oriPrice becomes "0" and stays hidden.
                    if (TextUtils.isEmpty(oriPrice)) {
                        oriPrice = "0";
                        mCardSellOldPricwTextView.setVisibility(View.GONE);
                    } else {
                        if (oriPrice.equals(realPrice)) {
                            mCardSellOldPricwTextView.setVisibility(View.GONE);
                        } else {
                            mCardSellOldPricwTextView.setVisibility(View.VISIBLE);
                        }
                    }

                    mCardSellOldPricwTextView.setText("原价:" + oriPrice + "元");

                    // Clears the selected look from all price cells before marking the tapped one;
                    // dynamicSetBg restores gravity, params and padding after each background
                    // change.
                    for (TextView textView : mCardsFacePricesTypes) {
                        textView.setBackgroundResource(R.drawable.textview_border);
                        dynamicSetBg(textView);
                    }

                    v.setBackgroundResource(R.drawable.card_sell_selected_bg);
                    dynamicSetBg((TextView) v);

                }
            }
        }
    };

    /**
     * 设置默认选中第一种卡
     */
    private void setDefaultSelectedStatus() {
        if (mCards == null || mCards.size() == 0) {
            return;
        }

        // Has the same effect as tapping the first icon, except that mLastView is left unset and
        // the notice is shown directly.
        int defaultSelectedPosition = 0;
        mSelectCardsIndex = defaultSelectedPosition;
        mCardSellNoticeTextView.setText(mCards.get(defaultSelectedPosition).notice);
        mFacePrices = mCards.get(defaultSelectedPosition).facePrices;
        initFacePricesView();


        for (ImageView imageView : mCardsTypes) {
            imageView.setBackgroundResource(R.drawable.textview_border);
            imageView.setPadding(mTextPadding, mTextPadding, mTextPadding, mTextPadding);
            imageView.setLayoutParams(mTextViewLayoutParams);
        }

        mCardsTypes.get(defaultSelectedPosition).setBackgroundResource(R.drawable.card_sell_selected_bg);
        mCardsTypes.get(defaultSelectedPosition).setPadding(mTextPadding, mTextPadding, mTextPadding, mTextPadding);
        mCardsTypes.get(defaultSelectedPosition).setLayoutParams(mTextViewLayoutParams);

        mCardSellNoticeTextView.setVisibility(View.VISIBLE);
    }

    /**
     * Centers the text and applies the shared cell params and padding; it is called after every
     * background change on a TextView cell.
     */
    private void dynamicSetBg(TextView textView) {
        textView.setGravity(Gravity.CENTER);
        textView.setLayoutParams(mTextViewLayoutParams);
        textView.setPadding(mTextPadding, mTextPadding, mTextPadding, mTextPadding);
    }

    public OnClickListener mCardSellBuyButtonOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // A price with a non-empty realPrice must be selected; after that, a user who is not
            // logged in goes to login (result 17001), and a logged-in user goes to the
            // pay-password check.
            if (mFacePrices == null
                    || mCardsFacePricesIndex < 0
                    || mCardsFacePricesIndex >= mFacePrices.size()
                    || mFacePrices.get(mCardsFacePricesIndex) == null
                    || android.text.TextUtils.isEmpty(mFacePrices.get(mCardsFacePricesIndex).realPrice)) {
                SuperToast.show("请选择您需要充值的金额");
                return;
            }
            if (!JaltenorApp.isLogin) {
                Intent intent = new Intent(mContext, QuickBuyActivity.class);
                intent.putExtra("KEY_INTENT_WHICH_ACTIVITY", "CARD_SELL_ACTIVITY");
                startActivityForResult(intent, 17001);
            } else {
                userCheckToBuy();
            }
        }
    };

    private void userCheckToBuy() {
        // The pay-password flag is stored per token, so without it for the current token the check
        // goes through UserCheckPwUtil, which is handed dealBuyRunnable.
        if (PreferenceUtil.getInstance(mContext).getBoolean(
                "USER_SETTED_PAY_PASSWORD_KEY" + JaltenorApp.token, false)) {
            dealBuyRunnable.run();
        } else {
            UserCheckPwUtil.getInstance().checkPayPw(mContext, dealBuyRunnable, "购买充值卡", mCardSellFragment);
        }
    }

    /**
     * Both branches of userCheckToBuy lead here, and this starts the balance check rather than
     * buying directly.
     */
    private Runnable dealBuyRunnable = new Runnable() {

        @Override
        public void run() {
            requestAvaliableBalance();

        }
    };

    /**
     * Shows a password dialog naming the card title, face price and real price; confirming posts
     * the purchase with the token, the price's repositoryId and the typed password.
     */
    private void dealBuy() {
        OnClickListener okOnClickListener = new android.view.View.OnClickListener() { // 输入支付密码后，确认
            @Override
            public void onClick(View edittext) {
                // The listener receives the dialog's EditText as its view and reads the password
                // from it.
                Map<String, String> params = new HashMap<>();
                params.put("token", JaltenorApp.token);
                params.put("repositoryId", mFacePrices.get(mCardsFacePricesIndex).repositoryId);
                params.put("pwd", ((EditText) edittext).getText().toString());

                GoodsUtil.dealBuy(getActivity(), UriHelper.getBuyCardUri(), params, null, null, false);
            }
        };

        // mSelectCardsIndex and mCardsFacePricesIndex must still point at valid entries when the
        // dialog is built.
        mBaseDialog = new BaseDialog(getActivity(),
                getString(R.string.dialog_buy_phone_cards, mCards.get(mSelectCardsIndex).title,
                        mFacePrices.get(mCardsFacePricesIndex).facePrice),
                getString(R.string.dialog_actual_sale_price, mFacePrices.get(mCardsFacePricesIndex).realPrice),
                getString(R.string.dialog_input_pay_pwd), BaseDialog.INPUT.PWD, null,
                okOnClickListener, new BaseDialog.OnVerifyListener() {
            @Override
            public boolean onVerifyCorrect(EditText et) {
                // Returns false for an empty password after showing a toast.
                if (TextUtils.isEmpty(et.getText().toString())) {
                    SuperToast.show(getString(R.string.toast_input_pay_pwd));
                    return false;
                }
                return true;
            }
        }, true);
        mBaseDialog.show();
    }


    /**
     * 请求可用余额并且触发dealBuy
     */
    private void requestAvaliableBalance(){
        DetailModel<AccountTO> detailModel = new DetailModel<>(
                JaltenorApp.get().getRequestQueue(),
                UriHelper.getAccountOverviewUri(),
                JaltenorApp.get().getApiContext(), null);
        DetailModelUtil.getData(detailModel, new AbstractDataCallback<AccountTO>(null, mContext) {

                    @Override
                    public void onSuccess(AccountTO accountTO) {
                        if(accountTO != null){
                            // The selection is checked again because the response arrives
                            // asynchronously after the button check.
                            if (mFacePrices == null || mCardsFacePricesIndex < 0
                                    || mCardsFacePricesIndex >= mFacePrices.size()) {
                                SuperToast.show("请选择您需要充值的金额");
                                return;
                            }
                            // Both strings must parse as decimals, or Double.parseDouble throws.
                            // With balance "30.00" and realPrice "49.5", 30.0 < 49.5 opens the
                            // recharge screen with both amounts; a balance of "60" opens the
                            // password dialog instead.
                            String balance = accountTO.availBalance;
                            double myBalance = Double.parseDouble(balance);
                            double goodsPrice = Double.parseDouble(mFacePrices.get(mCardsFacePricesIndex).realPrice);
                            if(myBalance < goodsPrice){ // 当前账户的余额不足以购买物品
                                Intent intent = new Intent(mContext,CardSellRechargeActivity.class);
                                intent.putExtra("availBalance",myBalance);
                                intent.putExtra("goodsPrice",goodsPrice);
                                startActivityForResult(intent,REQUEST_CODE_RECHARGE);
                            }else{
                                dealBuy();
                            }
                        }
                    }
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }


    @Override
    public void onActivityResult(final int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are handled, so a cancelled screen leaves the flow where it
        // stopped.
        if (resultCode == Activity.RESULT_OK) { // 成功了
            switch (requestCode) {
                case REQUEST_CODE_RECHARGE:
                    if(data != null){
                        // After a recharge, the purchase is posted 1000 ms later with the pay
                        // password returned in the result and no dialog; it reads whatever
                        // selection is current at that moment.
                        JaltenorApp.get().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                String payPwd = data.getStringExtra("payPwd");
                                Map<String,String > params = new HashMap<>();
                                params.put("token",JaltenorApp.token);
                                params.put("repositoryId",mFacePrices.get(mCardsFacePricesIndex).repositoryId);
                                params.put("pwd",payPwd);

                                GoodsUtil.dealBuy(getActivity(),UriHelper.getBuyCardUri(),params,null,mBaseDialog,false);
                            }
                        },1000);

                        //充值默认就直接支付
                    }
                    break;
                case 17001: // 登陆成功
                    userCheckToBuy();
                    break;
                case 18001:
                    // Re-runs the balance check; the case then falls into default, which only
                    // breaks.
                    requestAvaliableBalance();

                default:
                    break;
            }
        }
    }

}
