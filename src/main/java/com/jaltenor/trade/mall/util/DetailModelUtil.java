/*
 * Runs a DetailModel load and turns its events into calls on an AbstractDataCallback. Before
 * loading starts, the model gets a transient-state listener that forwards to onStartLoading, and a
 * ChangedListener. Its onError and onChanged both call onLoaded first. They then dispatch onError,
 * onSucess4JSONObject with the extracted resultCode and resultMsg, or onSuccess with the raw data.
 * A ServerException with response code 555 also calls Utils.reLogin.
 */
package com.jaltenor.trade.mall.util;

import android.net.Uri;
import android.os.Handler;
import android.util.Log;

import com.downjoy.android.base.data.model.ChangedListener;
import com.downjoy.android.base.exception.ServerException;
import com.jaltenor.trade.mall.JaltenorApp;
import com.jaltenor.trade.mall.data.model.DetailModel;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

/**
 * 网络数据获取工具类，负责数据获取和错误信息的传递
 */
public class DetailModelUtil {
    /**
     * Allows the delayed loading animation.
     */
    public static <T> void getData(DetailModel<T> model, AbstractDataCallback<T> callBack) {
        getData(true, model, callBack);
    }
    
      
    /**
     * A null model reports a NullPointerException to onError only; onLoaded is not called.
     */
    public static <T> void getData(boolean couldShowLoadingAnim, DetailModel<T> model, AbstractDataCallback<T> callBack) {
        if (model == null) {
            callBack.onError(new NullPointerException());
            return;
        }
        // Shared by the delayed animation task and both listener callbacks. It starts true and is
        // cleared when the load ends, so the animation shows only if loading is still running one
        // second after the call.
        final AtomicBoolean loadingShowFlag = new AtomicBoolean(true);
        
        model.setOnClearTransientStateListener(new DetailModel.OnClearTransientStateListener() {
            @Override
            public void clearTransientState() {
                callBack.onStartLoading();
            }
        });
        if (couldShowLoadingAnim) {
            // getCurrUri() is dereferenced here, so it must be non-null before the load starts.
            startLoading(callBack, model.getCurrUri().toString(), loadingShowFlag);
        }
        model.addChangedListener(new ChangedListener() {
            @Override
            public void onError(Throwable ex) {
                callBack.onError(ex);
                // Clearing the flag stops the pending one-second task from calling showLoadingAnim
                // after a failure.
                loadingShowFlag.set(false);
                callBack.onLoaded();
                if (ex instanceof ServerException) {
                    ServerException serverException = (ServerException) ex;
                    if (serverException.getResponseCode() == 555) {
                        Logger.i("555", "DetailModelUtil=2>" + model.getUri());
                        Logger.printStackTrace("DetailModelUtil2", ex);
                        Utils.reLogin();
                    }
                }
                ex.printStackTrace();
            }

            @Override
            public void onChanged() {
                callBack.onLoaded();
                try {
                    T t = model.getData();
                    // JSONObject data has resultCode and resultMsg extracted, defaulting to -1 and
                    // "", so {"resultCode":0} yields (jo, 0, ""). Other types go to onSuccess as
                    // they are.
                    if (t instanceof JSONObject) {
                        JSONObject jo = (JSONObject) t;
                        int resultCode = jo.optInt("resultCode", -1);
                        String resultMsg = jo.optString("resultMsg", "");
                        Logger.i("testUtil", "onChanged==21=" + t.toString());
                        callBack.onSucess4JSONObject(jo, resultCode, resultMsg);
                        Logger.i("testUtil", "onChanged==22=" + t.toString());
                    } else {
                        Logger.i("testUtil", "onChanged==3=" + model.getUri());
                        callBack.onSuccess(t);
                    }
                } catch (ClassCastException e) {
                    Logger.i("testUtil", "onChanged==24=");
                    callBack.onError(e);
                    return;
                }catch(Exception e){
                    final StringWriter sw = new StringWriter();
                    final PrintWriter pw = new PrintWriter(sw);
                    e.printStackTrace(pw);
                    Log.i("testUtil", "onChanged-3->" + model.getUri() +"==>"+ sw.getBuffer().toString());
                    callBack.onError(e);
                    return ;
                } finally {
                    loadingShowFlag.set(false);
                }
            }
        });
        model.startLoad();
    }
    
    public static <T> void getData(Uri uri, Map<String, String> params, AbstractDataCallback<T> callBack) {
        // Built from the app's request queue and API context, and loaded with the animation
        // disabled, so showLoadingAnim is never scheduled.
        DetailModel<T> model = new DetailModel<T>(JaltenorApp.get().getRequestQueue(), uri, JaltenorApp.get().getApiContext(),params);
        getData(false, model, callBack);
    }
    
    /**
     * This overload passes the retry policy to startLoad and never schedules the loading
     * animation.
     */
    public static <T> void getData(DetailModel<T> model, AbstractDataCallback<T> callBack, int timeoutMs, int maxNumRetries, float backoffMultiplier) {
        if (model == null) {
            callBack.onError(new NullPointerException());
            return;
        }
        
        model.setOnClearTransientStateListener(new DetailModel.OnClearTransientStateListener() {
            @Override
            public void clearTransientState() {
                callBack.onStartLoading();
            }
        });
        model.addChangedListener(new ChangedListener() {
            @Override
            public void onError(Throwable ex) {
                callBack.onError(ex);
                if (callBack != null) {
                    callBack.onLoaded();
                }
                if (ex instanceof ServerException) {
                    ServerException serverException = (ServerException) ex;
                    if (serverException.getResponseCode() == 555) {
                        Logger.i("555", "DetailModelUtil=1>" + model.getUri());
                        Logger.printStackTrace("DetailModelUtil1", ex);
                        Utils.reLogin();
                    }
                }
                ex.printStackTrace();
            }

            @Override
            public void onChanged() {
                // Unlike the animated path, no flag is kept, and any exception here goes straight
                // to onError without extra logging.
                callBack.onLoaded();
                try {
                    T t = model.getData();
                    if (t instanceof JSONObject) {
                        JSONObject jo = (JSONObject) t;
                        int resultCode = jo.optInt("resultCode", -1);
                        String resultMsg = jo.optString("resultMsg", "");
                        callBack.onSucess4JSONObject(jo, resultCode, resultMsg);
                    } else {
                        
                            callBack.onSuccess(t);
                        
                    }
                } catch (Exception e) {
                    callBack.onError(e);
                }
            }
        });

        // The three retry values are forwarded unchanged to the model's startLoad.
        model.startLoad(timeoutMs, maxNumRetries, backoffMultiplier);
    }
    
    private static <T> void startLoading(final AbstractDataCallback<T> callBack, final String url, final AtomicBoolean showFlag){
        // new Handler() binds to the calling thread's Looper, so getData with the animation
        // enabled must be called on a thread that has one.
        new Handler().postDelayed(new Runnable(){
            @Override
            public void run() {
                if (showFlag.get()) {
                    Logger.i(DetailModelUtil.class.getSimpleName(), "showLoadingAnim===>>"+url);
                    callBack.showLoadingAnim();
                }
            }
        }, 1000);
    }
}
