/*
 * Wraps three goods requests: setting a price, taking goods off sale and buying. Each is sent
 * through DetailModelUtil.getData with a callback that checks the server's result code. A non-200
 * code toasts the server message. On 200 the callback shows a toast, opens a screen or runs the
 * caller's Runnables. Buying can also store a phone number in preferences and delay opening the
 * buyer screen behind a TimerDialog.
 */
package com.jaltenor.trade.mall.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.jaltenor.trade.mall.JaltenorApp;
import com.jaltenor.trade.mall.R;
import com.jaltenor.trade.mall.data.model.DetailModel;
import com.jaltenor.trade.mall.data.to.SellingInfoListTO;
import com.jaltenor.trade.mall.net.UriHelper;
import com.jaltenor.trade.mall.ui.IAmBuyerActivity;
import com.jaltenor.trade.mall.ui.widget.BaseDialog;
import com.jaltenor.trade.mall.ui.widget.TimerDialog;

import java.util.Map;

import org.json.JSONObject;

public class GoodsUtil {
    
    /**
     * On 200, shows the success toast, then runs dealUpdatePriceRunnable and then
     * updataGoodsSuccessCallBack, skipping either when null. Neither runnable runs on failure.
     */
    public static void modifyPrice(final Activity activity,String id, int price,final Runnable dealUpdatePriceRunnable,final Runnable updataGoodsSuccessCallBack) {
        DetailModelUtil.getData(UriHelper.getSetPriceUri(id,price), null, new AbstractDataCallback<JSONObject>(null,activity) {
            @Override
            public void onSuccess(JSONObject t) {
            }
            
            @Override
            public void onSucess4JSONObject(JSONObject t, int resultCode,String resultMsg) {
                if(resultCode==200){
                    SuperToast.show(activity.getString(R.string.dialog_modify_price_success));
                    if(dealUpdatePriceRunnable!=null){
                        dealUpdatePriceRunnable.run();
                    }
                    if(updataGoodsSuccessCallBack!=null) {
                        updataGoodsSuccessCallBack.run();
                    }
                }else{
                    SuperToast.show(resultMsg);
                }
            }
        });
    }
    
    /**
     * infoTo must be non-null, since its id is read to build the URI before the request is sent.
     * The runnable runs only after a 200 and the success toast.
     */
    public static void dealDelete(final Activity activity,SellingInfoListTO infoTo,final Runnable runnable){
        DetailModelUtil.getData(UriHelper.getGoodsDeleteUri(String.valueOf(infoTo.id)),null,new AbstractDataCallback<JSONObject>(null,activity){
            @Override
            public void onSuccess(JSONObject t) {
            }
            
            @Override
            public void onSucess4JSONObject(JSONObject t, int resultCode,String resultMsg) {
                if(resultCode==200){
                    SuperToast.show(activity.getString(R.string.toast_stop_sale_success));
                    if(runnable!=null){
                        runnable.run();
                    }
                }else{
                    SuperToast.show(resultMsg);
                }
            }
        });
    }
    
    /**
     * Sends params to requestUri through a DetailModel built from the app's shared request queue
     * and API context. A non-empty phoneNum switches success handling to the TimerDialog path.
     */
    public static void dealBuy(final Activity activity,Uri requestUri, Map<String,String> params,final String phoneNum,BaseDialog dialog,final boolean isCardSell) {
        DetailModel<JSONObject> model = new DetailModel<JSONObject>(JaltenorApp.get().getRequestQueue(),requestUri,JaltenorApp.get().getApiContext(),params);
        DetailModelUtil.getData(model,new AbstractDataCallback<JSONObject>(null, activity) {
            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);
            }
            
            @Override
            public void onSuccess(JSONObject t) {
            }
            
            @Override
            public void onSucess4JSONObject(JSONObject t, int resultCode,String resultMsg) {
                // A null response is ignored entirely, with no toast.
                if(t != null) {
                    if(resultCode!= 200){
                        // Falls back to a generic error string when the server sends no message.
                        SuperToast.show(TextUtils.isEmpty(resultMsg)?activity.getString(R.string.toast_response_data_err):resultMsg);
                    }else{
                        boolean isMobileFee = !TextUtils.isEmpty(phoneNum);
                        if(isMobileFee){
                            PreferenceUtil ps = PreferenceUtil.getInstance(activity);
                            ps.saveString("KEY_MOBILE_FEE_KEY", phoneNum);
                            
                            // The buyer screen opens only when the TimerDialog runs this Runnable,
                            // and this path shows no success toast.
                            TimerDialog.getInstance(activity).show(new Runnable() {
                                @Override
                                public void run() {
                                    Intent intent = new Intent();
                                    intent.setClass(activity, IAmBuyerActivity.class);
                                    // Tab index 1 is used for card sales and 3 otherwise; the same
                                    // choice is repeated in the direct path below.
                                    if(isCardSell) {
                                        intent.putExtra("to_i_am_buyer_index", 1);
                                    }else {
                                        intent.putExtra("to_i_am_buyer_index", 3);
                                    }
                                    activity.startActivity(intent);
                                }
                            });
                        }else{
                            Intent intent = new Intent();
                            intent.setClass(activity, IAmBuyerActivity.class);
                            if(isCardSell) {
                                intent.putExtra("to_i_am_buyer_index", 1);
                            }else {
                                intent.putExtra("to_i_am_buyer_index", 3);
                            }
                            activity.startActivity(intent);
                            
                            // Prefers the server's message over the built-in success text.
                            if(!android.text.TextUtils.isEmpty(resultMsg)) {
                                SuperToast.show(resultMsg);
                            }else {
                                SuperToast.show(activity.getString(R.string.toast_buy_success));
                            }
                            
                        }
                    }
                }
            }

        });
    }
}
