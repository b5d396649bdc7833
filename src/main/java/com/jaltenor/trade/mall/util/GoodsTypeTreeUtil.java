/*
 * Loads the two-level goods category tree, caches it in preferences and opens
 * GoodsTypeTreeActivity with it. The public requestTop2Level reads the cached list first. Only
 * when that list is empty does it fetch cid "0", then cid "1", nest the second result under the
 * first top-level item, save the merged list and open the screen. parserGoodsCategoryItemTO turns
 * each response into items and can split and group them by their capital value. The cache is one
 * Base64 string of a Java-serialized list kept under a single preference key, which the save, read
 * and delete methods all share.
 */
package com.jaltenor.trade.mall.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;

import com.jaltenor.trade.mall.R;
import com.jaltenor.trade.mall.data.to.GoodsCategoryItemTO;
import com.jaltenor.trade.mall.net.UriHelper;
import com.jaltenor.trade.mall.ui.GoodsTypeTreeActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GoodsTypeTreeUtil {
    
    /**
     * Returns 60% of the screen height; multiplying before dividing keeps the integer math exact
     * enough, e.g. 1280*6/10 = 768, whereas 1280*(6/10) would be 0.
     */
    public static int getHeight(Context context) {
        return UiUtils.getScreenHeight(context)*6/10;
    }
    
    /**
     * Opens the screen straight from the cache when it holds items, and in that case
     * requestSuccessRunnable is not run. Otherwise it starts the network chain with cid "0". Pass
     * -1 as requestCode to open the screen without expecting a result.
     */
    public static void requestTop2Level(final Activity activity,final Runnable requestSuccessRunnable,final int requestCode,final String selectIndex,final String autoLoadNextLevelGoodsPath) {
        ArrayList<GoodsCategoryItemTO> localCacheList = readGoodsTypeTreeData(activity);
        // readGoodsTypeTreeData returns an empty list rather than null when nothing can be read,
        // so the size check is what actually triggers the fetch.
        if(localCacheList == null || localCacheList.size() ==0) {
            requestTop2Level(activity,"0", requestSuccessRunnable,null,requestCode,selectIndex,autoLoadNextLevelGoodsPath);
        }else {
            toGoodsTypeTreeActivity(activity,localCacheList,requestCode,selectIndex,autoLoadNextLevelGoodsPath);
        }
    }
    
    /**
     * One step of the two-request chain: dataList is null on the cid "0" call and carries the
     * parsed top-level list into the cid "1" call. Any other cid, or a result code other than 200,
     * does nothing, so the screen is not opened.
     */
    private static void requestTop2Level(final Activity activity,final String cid,final Runnable requestSuccessRunnable,final ArrayList<GoodsCategoryItemTO> dataList,final int requestCode,final String selectIndex,final String autoLoadNextLevelGoodsPath) {
        // Results are handled in onSucess4JSONObject; onSuccess is deliberately left empty.
        DetailModelUtil.getData(UriHelper.getGoodsCategory(cid,null,null),null, new AbstractDataCallback<JSONObject>(null,activity){
            @Override
            public void onSucess4JSONObject(JSONObject t, int resultCode,String resultMsg) {
                if(resultCode == 200) {
                    Logger.i("GoodsTypeTreeActivity","requestTop2Level==>"+t.toString());
                    ArrayList<GoodsCategoryItemTO> resultList = parserGoodsCategoryItemTO(t);
                    // First step: recurse with cid "1", handing over the list just parsed as
                    // dataList.
                    if("0".equals(cid)) {
                        requestTop2Level(activity,"1",requestSuccessRunnable,resultList,requestCode,selectIndex,autoLoadNextLevelGoodsPath);
                    }else if("1".equals(cid)){
                        // requestSuccessRunnable, when given, runs once the screen is opened.
                        if(dataList != null && !dataList.isEmpty()){
                            // Puts the second-level items under the first top-level entry; an
                            // empty cid "0" result ends the chain above.
                            dataList.get(0).items.addAll(resultList);
                            // Saving before opening means a later call finds the merged tree in
                            // the cache and skips both requests.
                            saveGoodsTypeTreeData(activity,dataList);
                            toGoodsTypeTreeActivity(activity,dataList,requestCode,selectIndex,autoLoadNextLevelGoodsPath);
                            if(requestSuccessRunnable != null) {
                                requestSuccessRunnable.run();
                            }
                        }
                    }
                }
            }

            @Override
            public void onSuccess(JSONObject t) {
            }

        }); 
    }
    
    /**
     * Passes the list as a Parcelable array inside a nested bundle under "dataList". selectIndex
     * is added only when non-empty, while autoLoadNextLevelGoodsPath is always added, even when
     * null. A requestCode of -1 starts the activity without a result callback.
     */
    private static void toGoodsTypeTreeActivity(Activity activity,ArrayList<GoodsCategoryItemTO> dataList,int requestCode,String selectIndex,String autoLoadNextLevelGoodsPath) {
        Intent intent = new Intent(activity, GoodsTypeTreeActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("dataList", dataList);
        intent.putExtra("bundle", bundle);
        if(!android.text.TextUtils.isEmpty(selectIndex)) {
            intent.putExtra("selectIndex", selectIndex);
        }
        intent.putExtra("autoLoadNextLevelGoodsPath", autoLoadNextLevelGoodsPath);
        if(requestCode != -1) {
            activity.startActivityForResult(intent, requestCode);
        }else {
            activity.startActivity(intent);
        }
        // Applies the opening animation to the transition just started, with no exit animation for
        // the current screen.
        activity.overridePendingTransition(R.anim.activity_open, 0);
    }
    
    /**
     * Builds items from "goodsCategories". If the response also has a non-empty "goodsPath", those
     * items are discarded and only name and cid entries from the path are returned. When both
     * arrays are missing or empty, the result is an empty list.
     */
    public static ArrayList<GoodsCategoryItemTO> parserGoodsCategoryItemTO(JSONObject jsonObject){
        ArrayList<GoodsCategoryItemTO> resultList = new ArrayList<GoodsCategoryItemTO>();
        
        JSONArray goodsCategoriesArr = jsonObject.optJSONArray("goodsCategories");
        JSONArray goodsPathArr = jsonObject.optJSONArray("goodsPath");
        
        if(goodsCategoriesArr != null && goodsCategoriesArr.length()>0) {
            boolean needSort = false;
            for(int i=0;i<goodsCategoriesArr.length();i++) {
                JSONObject obj = goodsCategoriesArr.optJSONObject(i);
                GoodsCategoryItemTO tempTo = new GoodsCategoryItemTO();
                tempTo.name = obj.optString("name");
                tempTo.cId = obj.optInt("cid");
                tempTo.goodsId = obj.optInt("goodsId");
                tempTo.gameId = obj.optInt("gameId");
                String capital = obj.optString("capital");
                if(!android.text.TextUtils.isEmpty(capital)){
                    needSort = true;
                    // A comma-separated capital yields one copy of the item per part. For example,
                    // capital "A,B" on cid 7 gives two items, both with cid 7, with capitals "A"
                    // and "B"; the parts are not trimmed.
                    if(capital.contains(",")){
                        String[] capitalArr = capital.split(",");
                        for(int j=0;j<capitalArr.length;j++) {
                            GoodsCategoryItemTO splitTo = new GoodsCategoryItemTO();
                            splitTo.name = tempTo.name;
                            splitTo.cId  = tempTo.cId;
                            splitTo.goodsId = tempTo.goodsId;
                            splitTo.gameId  = tempTo.gameId;
                            splitTo.capital = capitalArr[j];
                            resultList.add(splitTo);
                        }
                    }else{
                        tempTo.capital = capital;
                        resultList.add(tempTo);
                    }
                }else {
                    resultList.add(tempTo);
                }
            }
            // Sorting runs only if at least one item had a capital, and it uses
            // GoodsCategoryItemTO's own ordering; groupSort then flags where each capital group
            // starts.
            if(needSort) {
                Collections.sort(resultList);
                ArrayList<GoodsCategoryItemTO> tempList = groupSort(resultList);
                resultList.clear();
                resultList.addAll(tempList);
            }
            
        }
        
        if(goodsPathArr != null && goodsPathArr.length()>0) {
            // The path takes precedence over the categories parsed above.
            resultList.clear();
            for(int i=0;i<goodsPathArr.length();i++) {
                JSONObject obj = goodsPathArr.optJSONObject(i);
                GoodsCategoryItemTO tempTo = new GoodsCategoryItemTO();
                tempTo.name = obj.optString("name");
                tempTo.cId = obj.optInt("cid");
                resultList.add(tempTo);
            }
        }

        return resultList;
    }
    
    /**
     * Walks the sorted list and sets isFirst on each item whose capital differs from the previous
     * one, e.g. capitals A, A, B mark indexes 0 and 2. It relies on the caller's sort to keep
     * equal capitals adjacent. The returned list holds the same item objects, which are flagged in
     * place.
     */
    private static ArrayList<GoodsCategoryItemTO> groupSort(ArrayList<GoodsCategoryItemTO> desList){
        ArrayList<GoodsCategoryItemTO> resultList = new ArrayList<GoodsCategoryItemTO>();
        String lastCapital = "";
        for(int i=0;i<desList.size();i++) {
            GoodsCategoryItemTO to = desList.get(i);
            // The empty check also flags the first item, because lastCapital starts as an empty
            // string.
            if(android.text.TextUtils.isEmpty(lastCapital) || !lastCapital.equals(to.capital)) {
                lastCapital = to.capital;
                to.isFirst = true;
            }
            resultList.add(to);
        }
        
        return resultList;
    }
    
    /**
     * Replaces the cached tree under the single key; a null list leaves the existing cache
     * untouched.
     */
    public static void saveGoodsTypeTreeData(Activity activity,List<GoodsCategoryItemTO> typeList){
        if(typeList!=null){
            PreferenceUtil pu = PreferenceUtil.getInstance(activity);
            pu.remove("KEY_SELL_GOODS_TYPE_TREE");
            
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            ObjectOutputStream oos = null;
            try {
                oos = new ObjectOutputStream(baos);
                oos.writeObject(typeList);
                Logger.i("GoodsTypeTreeActivity","saveGoodsTypeTreeData=success");
            } catch (IOException e) {
                Logger.i("GoodsTypeTreeActivity","saveGoodsTypeTreeData=error");
                e.printStackTrace();
            }finally{
                if(oos!=null){
                    try {
                        oos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if(baos!=null){
                    try {
                        baos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
    
            // The bytes are read only after the finally block has closed the object stream, which
            // flushes its buffered data into baos.
            String productBase64 = new String(Base64.encode(baos.toByteArray(),Base64.DEFAULT));
            pu.saveString("KEY_SELL_GOODS_TYPE_TREE", productBase64);
        }
    }
    
    /**
     * Behaves exactly like saveGoodsTypeTreeData: the whole list is rewritten, not merged.
     */
    public static void updateGoodsTypeTreeData(Activity activity,List<GoodsCategoryItemTO> typeList){
        saveGoodsTypeTreeData(activity,typeList);
    }
    
    /**
     * Reverses saveGoodsTypeTreeData by Base64-decoding the stored string and deserializing it.
     * Stream and class-loading exceptions are only printed and leave resultList null.
     */
    private static ArrayList<GoodsCategoryItemTO> readGoodsTypeTreeData(Activity activity){
        ArrayList<GoodsCategoryItemTO> resultList = null;
        
        PreferenceUtil pu = PreferenceUtil.getInstance(activity);
        String productBase64 = pu.getString("KEY_SELL_GOODS_TYPE_TREE", "");
        byte[] base64Bytes = Base64.decode(productBase64.getBytes(), Base64.DEFAULT);
        ByteArrayInputStream bais = new ByteArrayInputStream(base64Bytes);
        
        ObjectInputStream ois = null;
        try {
            ois = new ObjectInputStream (bais);
            resultList = (ArrayList<GoodsCategoryItemTO>)ois.readObject();
        } catch (StreamCorruptedException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }finally{
            if(ois!=null){
                try {
                    ois.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if(bais!=null){
                try {
                    bais.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Callers get an empty list instead of null, which requestTop2Level treats as no cache.
        if(resultList==null){
            resultList=new ArrayList<GoodsCategoryItemTO>();
        }
        return resultList;
    }
    
    /**
     * After this, the next requestTop2Level call fetches from the network again.
     */
    public static void deleteGoodsTypeTreeData(Activity activity){
        PreferenceUtil pu = PreferenceUtil.getInstance(activity);
        pu.remove("KEY_SELL_GOODS_TYPE_TREE");
    }
}
