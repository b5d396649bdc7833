/*
 * Starts a purchase or a bargain for an item by running a member safety check through
 * MemberFastModifyUtil and, once it passes, chaining server requests before opening the next
 * screen. For a purchase, toBuy stores the context, item and quantity, the shared
 * AuthenticationRunnable copies balance and phone from the check result, serverAuthentication asks
 * whether a check code is needed, and newCouponListSizeIs0 loads coupons and opens
 * BuyCommodityActivity. For a bargain, toBargain runs the check with its own runnable, then
 * requestBargainData opens BargainCommodityActivity. All this state lives in one shared instance,
 * so a new call overwrites the fields that pending callbacks read.
 */
package com.jaltenor.trade.mall.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.jaltenor.trade.mall.JaltenorApp;
import com.jaltenor.trade.mall.R;
import com.jaltenor.trade.mall.data.model.DetailModel;
import com.jaltenor.trade.mall.data.to.BargainTO;
import com.jaltenor.trade.mall.data.to.CouponListItemTO;
import com.jaltenor.trade.mall.data.to.ItemTO;
import com.jaltenor.trade.mall.net.UriHelper;
import com.jaltenor.trade.mall.ui.BargainCommodityActivity;
import com.jaltenor.trade.mall.ui.BuyCommodityActivity;
import com.jaltenor.trade.mall.ui.GameItemDetailActvity;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class BuyUtil {
	
    /**
     * Intent extra keys for the buy screen; this class writes KEY_ITEM_TO, KEY_BUY_VIEW_TYPE,
     * KEY_AVAIL_BALANCE, KEY_PHONENUM, KEY_QUANTITY and KEY_ITEM_VALUE.
     */
    public static final String KEY_ITEM_TO = "KEY_ITEM_TO";
    public static final String KEY_BUY_VIEW_TYPE = "KEY_BUY_VIEW_TYPE";
    public static final String KEY_COUPON_ID = "KEY_COUPON_ID";
    public static final String KEY_COUPON_VALUE = "KEY_COUPON_VALUE";
    public static final String KEY_ITEM_VALUE = "KEY_ITEM_VALUE";
    public static final String KEY_QUANTITY = "KEY_QUANTITY";
    public static final String KEY_AVAIL_BALANCE = "KEY_AVAIL_BALANCE";
    public static final String KEY_PHONENUM = "KEY_PHONENUM";
    public static final String KEY_COUPON_QUANTITY = "KEY_COUPON_QUANTITY";
    public static final String KEY_ITEM_TO_ORDER_ID = "KEY_ITEM_TO_ORDER_ID";
    public static final String KEY_ITEM_TO_ORDER_ITEM = "KEY_ITEM_TO_ORDER_ITEM";
    // 校验码信息
    public static final String KEY_ITEM_BUY_CHECKCODE_KEY = "KEY_ITEM_BUY_CHECKCODE_KEY";
    
    public static final String FROM_BARGAIN = "FROM_BARGAIN";

    /**
     * 验证用户操作和判断需要跳转的购买页面
     */
    private MemberFastModifyUtil mMemberFastModifyUtil;

    /**
     * Created lazily by getInstance and then kept, so the per-purchase fields below carry over
     * from one call to the next.
     */
    private static BuyUtil mInstance;
    /**
     * 可用余额信息
     */
    private String mAvailBalance;
    /**
     * 手机号信息
     */
    private String mPhoneNum;
    /**
     * 商品信息
     */
    private ItemTO mItemTo;
    /**
     * 数量信息
     */
    private int mQuantity;
    /**
     * 上下文信息
     */
    private Context mContext;

    /**
     * One runnable is reused for every purchase; each MemberAuthentication(boolean) call resets
     * its notice flag before the check starts.
     */
    private AuthenticationRunnable mAuthenticationRunnable;

    private BuyUtil() {
        mMemberFastModifyUtil = MemberFastModifyUtil.getInstance();
        mAuthenticationRunnable = new AuthenticationRunnable();
    }

    /**
     * The first call creates the instance; every later call returns that same object.
     */
    public static BuyUtil getInstance() {
        if (mInstance == null) {
            mInstance = new BuyUtil();
        }
        return mInstance;
    }

    /**
     * Same as the four-argument form with isNeed set to true.
     */
    public void toBuy(Context context, ItemTO mInitItemTo, int quantity) {
        this.mContext = context;
        this.mQuantity = quantity;
        this.mItemTo = mInitItemTo;
        MemberAuthentication(true);
    }

    /**
     * isNeed reaches AuthenticationRunnable and finally the buy screen as the "isShowNotice"
     * extra.
     */
    public void toBuy(Context context, ItemTO mInitItemTo, int quantity, boolean isNeed) {
        this.mContext = context;
        this.mQuantity = quantity;
        this.mItemTo = mInitItemTo;
        MemberAuthentication(isNeed);
    }
    
    /**
     * mQuantity is not set here, so it keeps whatever value the last toBuy call stored.
     */
    public void toBargain(Context context, final ItemTO mInitItemTo){
    	this.mContext = context;
    	this.mItemTo = mInitItemTo;
        // The runnable uses the item passed to this call, even if a newer call is made before
        // verification finishes.
        MemberAuthentication(new Runnable(){
			@Override
			public void run() {
				//走议价交易
		        requestBargainData(mInitItemTo);
			}});
    	
    }
    
    /**
     * On resultCode 200 this reads availBalance from the latest check result and passes the item,
     * balance and BargainTO to the bargain screen; otherwise it toasts the server message, or a
     * default failure text when that message is empty.
     */
    private void requestBargainData(final ItemTO mInitItemTo){
		DetailModelUtil.getData(UriHelper.getToBargainUri(String.valueOf(mInitItemTo.id)), null, new AbstractDataCallback<BargainTO>(new LoadingProgressDialog(mContext), mContext) {
			@Override
			public void onSuccess(BargainTO t) {
				//议价入口接口
				Logger.i("parser", "t.resultCode="+t.resultCode+" resultMsg="+t.resultMsg);
				if (t.resultCode == 200) {
					// Relies on the safety check that ran just before this request to have filled
					// the result map.
					Map<String, String> mResultMap = mMemberFastModifyUtil.getSafetyVerificationResult();
					mAvailBalance = mResultMap.get("availBalance");
					Intent intent = new Intent(mContext, BargainCommodityActivity.class);
		            intent.putExtra("ItemTO", mInitItemTo);
		            intent.putExtra("availBalance", mAvailBalance);
		            intent.putExtra("BargainTO", t);
		            // mContext must be an Activity, because the transition override below casts
		            // it.
		            mContext.startActivity(intent);
		            ((Activity)mContext).overridePendingTransition(R.anim.activity_open, 0);
					
				}else{
                    if(TextUtils.isEmpty(t.resultMsg)){
                        t.resultMsg = "议价失败";
                    }
                    SuperToast.show(t.resultMsg);
                }
			}

			// The base handler runs first; a non-null reply with a code other than 200 also toasts
			// the message or the default text.
			@Override
			public void onSucess4JSONObject(JSONObject t, int resultCode, String resultMsg) {
				super.onSucess4JSONObject(t, resultCode, resultMsg);
				if(t != null && resultCode != 200){
					SuperToast.show(TextUtils.isEmpty(resultMsg) ? "议价失败" : resultMsg);
				}
			}});
    }

    /**
     * The notice flag is set before the check starts so that run() sees the value for this call;
     * the caller's intent targets the item detail screen with the item, gameId and title.
     */
    private void MemberAuthentication(boolean isShow) {
        Intent oldWay = new Intent();
        oldWay.setClass(mContext, GameItemDetailActvity.class);
        oldWay.putExtra("ItemTO", mItemTo);
        oldWay.putExtra("gameId", mItemTo.gameId);
        oldWay.putExtra("title", mItemTo.title);
        mAuthenticationRunnable.showNotice(isShow);
        mMemberFastModifyUtil.safetyVerification(mContext, "购买商品", oldWay, mAuthenticationRunnable, true);
    }
    
    /**
     * Unlike the boolean form, this uses the four-argument safetyVerification and the caller's
     * runnable.
     */
    private void MemberAuthentication(Runnable runnable) {
        Intent oldWay = new Intent();
        oldWay.setClass(mContext, GameItemDetailActvity.class);
        oldWay.putExtra("ItemTO", mItemTo);
        oldWay.putExtra("gameId", mItemTo.gameId);
        oldWay.putExtra("title", mItemTo.title);
        mMemberFastModifyUtil.safetyVerification(mContext, "购买商品", oldWay, runnable);
    }

    /*验证商品的可购买性*/
    class AuthenticationRunnable implements Runnable {
    	
    	/**
    	 * Defaults to true and is overwritten by each purchase.
    	 */
    	private boolean isShowNotice = true;
    	
    	public void showNotice(boolean isShow){
    		isShowNotice = isShow;
    	}
    	
        /**
         * Copies the balance and phone number into the shared fields before the server check,
         * because the buy intent is built from them later.
         */
        @Override
        public void run() {
            Map<String, String> mResultMap = mMemberFastModifyUtil.getSafetyVerificationResult();
            mAvailBalance = mResultMap.get("availBalance");
            mPhoneNum = mResultMap.get("phoneNum");
            serverAuthentication(isShowNotice);                
        }
    }
    
    /**
     * 是否需要安全校验码，
     * true 需要
     */
    private void serverAuthentication(final boolean isShow) {
        // The go-buy URI carries the item id, quantity and isStock flag.
        DetailModel<JSONObject> model = new DetailModel<JSONObject>(JaltenorApp.get().getRequestQueue(),
                UriHelper.getGoBuyUri("" + mItemTo.id, mQuantity, mItemTo.isStock), JaltenorApp.get().getApiContext(), null);
        DetailModelUtil.getData(model, new AbstractDataCallback<JSONObject>(null, mContext) {
            // Left empty; the reply is handled in onSucess4JSONObject below.
            @Override
            public void onSuccess(JSONObject t) {
            }
            @Override
            public void onSucess4JSONObject(JSONObject t, int resultCode, String resultMsg) {
                // 需要安全校验码
                if (resultCode == 200) {
                    // A missing "needCheckCode" key counts as true.
                    boolean needQCode = t.optBoolean("needCheckCode", true);
                    newCouponListSizeIs0(needQCode, isShow);
                } else {
                    // 出错； 不需要校验码就需要返回err
                    SuperToast.show(TextUtils.isEmpty(resultMsg)?"验证失败":resultMsg);
                }
            }
        });
    }

    /**
     * Picks the buy screen's view type from the coupon list and the balance, then opens
     * BuyCommodityActivity.
     */
    private void newCouponListSizeIs0(final boolean needCheckCode, final boolean isShow) {

        DetailModel<List<CouponListItemTO>> model = new DetailModel<List<CouponListItemTO>>(JaltenorApp.get()
                .getRequestQueue(),
                UriHelper.getOrderCouponUri(String.valueOf(mItemTo.id), String.valueOf(mQuantity)),
                JaltenorApp.get().getApiContext(), null);
        DetailModelUtil.getData(model, new AbstractDataCallback<List<CouponListItemTO>>(null, mContext) {

            @Override
            public void onSuccess(List<CouponListItemTO> t) {
                // A null list ends the flow with a failure toast, and no screen opens.
                if(t == null){
                    SuperToast.show("验证失败");
                    return;
                }
                // Types: 0 means no coupons with enough balance, 1 no coupons and too little, 2
                // coupons and too little, 3 coupons and enough. With price "10.5" and quantity 2
                // the total is 21, so a balance of "30" gives 3 with coupons and 0 without, and
                // "15" gives 2 or 1.
                int type = 0;
                double availBalance = 0d;
                // A null or empty balance counts as 0, which gives type 1 or 2 for any positive
                // total.
                if (TextUtils.isNotEmpty(mAvailBalance)) {
                    availBalance = (double) Double.valueOf(mAvailBalance);
                }
                if (t != null && t.size() > 0) {
                    if (availBalance >= (Double.valueOf(mItemTo.price) * mQuantity)) {
                        type = 3;
                    } else {
                        type = 2;
                    }
                } else {
                    if (availBalance >= (Double.valueOf(mItemTo.price) * mQuantity)) {
                        type = 0;
                    } else {
                        type = 1;
                    }
                }
                Intent intent = new Intent();
                intent.setClass(mContext, BuyCommodityActivity.class);
                intent.putExtra("NEEDCHECKCODE", needCheckCode);
                intent.putExtra(KEY_BUY_VIEW_TYPE, type);
                intent.putExtra(KEY_ITEM_TO, mItemTo);
                intent.putExtra(KEY_AVAIL_BALANCE, mAvailBalance);
                intent.putExtra(KEY_PHONENUM, mPhoneNum);
                intent.putExtra(KEY_QUANTITY, "" + mQuantity);
                intent.putExtra("isShowNotice", isShow);
                // With a quantity of 1 or less the unit price is kept; with price "10.5" and
                // quantity 2 the extra is "21.0", since the concatenation below formats it as a
                // Java double.
                double shopPrice = Double.valueOf(mItemTo.price);
                if (mQuantity > 1) {
                    shopPrice = shopPrice * mQuantity;
                }
                intent.putExtra(KEY_ITEM_VALUE, shopPrice + "");
                mContext.startActivity(intent);
                ((Activity)mContext).overridePendingTransition(R.anim.activity_open, 0);
            }
        });

    }
}
