/*
 * Sends the merchant order and device details held in GlobalConfig, plus the list of loaded
 * modules, and spreads the reply across GlobalConfig and PayManager.pluginMap. fillRequest reads
 * only GlobalConfig and PluginManager, so the instance fields set through this class's setters
 * never reach the request. parseResult requires smsNumList, payprotocolurl, sdkflag, sysflag,
 * sensflag and recommendflag. The refund values, banner URL, per-page image configs and urlMap are
 * optional.
 */
package cn.alrovan.protocol;

import android.text.TextUtils;

import cn.alrovan.pppayment.PayManager;
import cn.alrovan.pppayment.PluginManager;
import cn.alrovan.pppayment.bean.ModuleInfo;
import cn.alrovan.pppayment.bean.PageImageConfig;
import cn.alrovan.pppayment.global.GlobalConfig;
import cn.alrovan.utils.AppUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取支付参数命令照口
 * 
 * 
 */
public class MerchantInfoCmd extends Cmd {

	//商户订单号
	private String orderNumber = ""; 
			
	//商户用户手机号
	private String userPhone = "";  

	//商户号(merchantid)
	private String merchantId = "";  

	//商户订单金额(merchantordermoney)
	private String orderMoney = "";  

	//商户用户id(meruserid)
	private String userId = "";  
	
	//商户产品id(merchantproductid)
	private String productId = "";
			
	//商户后台通知路径(merchantnotifyurl)
	private String notifyUrl = "";

	//商户订单描述(merchantorderdesc)
	private String orderDesc = "";
	
	//商户保留字段(merchantreserve)
	private String reserve = "";
	
	//版本(version)
	private String version = "";

	public MerchantInfoCmd(String cmdName) {
		this.cmdName = cmdName;
	}

	/**
	 * Setting orderNumber here changes only this field; the request still carries
	 * GlobalConfig.orderNumber.
	 */
	public String getOrderNumber() {
		return orderNumber;
	}
	
	public void setOrderNumber(String orderNumber) {
	    this.orderNumber = orderNumber;
	}

	public void fillRequest(JSONObject data) throws JSONException {
		/* 从全局配置中获取数据 */
		if (data != null) {
		    // All values come from static GlobalConfig fields, so they must be filled before
		    // buildRequest runs.
		    data.put("merchantordernumber", GlobalConfig.orderNumber);
            data.put("merchantuserphone", GlobalConfig.phone);
            data.put("merchantid", GlobalConfig.merchantId);
            data.put("merchantordermoney", GlobalConfig.orderMoney);
            data.put("meruserid", GlobalConfig.merchantUserId);
            data.put("merchantproductid", GlobalConfig.productId);
            data.put("merchantnotifyurl", GlobalConfig.notifyUrl);
            data.put("merchantorderdesc", GlobalConfig.orderDesc);
            data.put("merchantreserve", GlobalConfig.reserve);
            data.put("version", GlobalConfig.version);
            
            // Resolution is sent only when a screen width is known. A width of 1080 and a height
            // of 1920 give "1080 * 1920", with spaces around the asterisk.
            if (GlobalConfig.screenWidth != 0) {
                String mResolution = GlobalConfig.screenWidth + " * " + GlobalConfig.screenHeight;
                data.put("resolution", mResolution);
            }
            
            JSONArray array = new JSONArray();
            // Each ModuleInfo becomes an object with modname, modversion and hashcode. An empty
            // module list still sends modlist as []. A null field leaves its key out, because
            // JSONObject.put with a null value removes the name.
            List<ModuleInfo> moduleInfoList = (List<ModuleInfo>) PluginManager.getModuleInfoList();
            for (ModuleInfo item : moduleInfoList) {
                JSONObject tmpJSObj = new JSONObject();
                tmpJSObj.put("modname", item.modName);
                tmpJSObj.put("modversion", item.modVersion);
                tmpJSObj.put("hashcode", item.hashCode);
                
                array.put(tmpJSObj);
            }
            data.put("modlist", array);
		}
	}

	/**
	 * @return the userPhone
	 */
	public String getUserPhone() {
		return userPhone;
	}

	/**
	 * @param userPhone
	 *            the userPhone to set
	 */
	public void setUserPhone(String userPhone) {
		this.userPhone = userPhone;
	}

	/**
	 * Runs only after tranresult was "000000". A missing required key throws JSONException partway
	 * through, and the globals already assigned keep their new values.
	 */
	public void parseResult(JSONObject respData) throws JSONException {
		// 请求成功
		if (respData != null) {
		    GlobalConfig.smsNumList = respData.getString("smsNumList");
		    GlobalConfig.payProtocolUrl = respData.getString("payprotocolurl");
		    PayManager.pluginMap.put("sdkflag", respData.getString("sdkflag"));
            PayManager.pluginMap.put("sysflag", respData.getString("sysflag"));
            PayManager.pluginMap.put("sensflag", respData.getString("sensflag"));
            String recommendflag = respData.getString("recommendflag");
            
            // recommendurl is read only when recommendflag is exactly "1". Any other value sets
            // recommendUrl to empty, so a URL from an earlier reply is not kept.
            if (TextUtils.equals(recommendflag, "1")) {
                GlobalConfig.recommendUrl=respData.getString("recommendurl");
            } else {
                GlobalConfig.recommendUrl = "";
            }
            
            // 退款相关参数的保存
			if (!respData.isNull("refundLastDay")) {
				// The refund day count and the overdue fine are updated only when present and
				// numeric by AppUtils.isNumeric; otherwise the previous GlobalConfig values stay.
				String temp = respData.getString("refundLastDay");
				if (AppUtils.isNumeric(temp)) {
					GlobalConfig.refundLastDay = respData.getString("refundLastDay");
				}
			}
			if (!respData.isNull("overdueFine")) {
				String temp = respData.getString("overdueFine");
				if (AppUtils.isNumeric(temp)) {
					GlobalConfig.overdueFine = respData.getString("overdueFine");
				}
			}
			
            // Stays empty when customizedbannerurl is missing, so image URLs then become the bare
            // picture name.
            String bannerUrl = "";
			if (!respData.isNull("customizedbannerurl")) {
                bannerUrl = respData.getString("customizedbannerurl");
            }
            
            if (!respData.isNull("pageconflist")) {
                JSONArray pageArray = respData.getJSONArray("pageconflist");
                for (int ii = 0; ii < pageArray.length(); ii++) {

                    JSONObject itemJson = pageArray.getJSONObject(ii);
                    PageImageConfig pageImgConfig = new PageImageConfig();
                    // Each entry must carry pagename, openflag, picturename, activityurl and
                    // position, or getString throws.
                    String pageName = itemJson.getString("pagename");
                    pageImgConfig.setOpenFlag(itemJson.getString("openflag"));
                    String pictureName = itemJson.getString("picturename");
                    if (!TextUtils.isEmpty(pictureName)){
                    	// Keeps the name up to the last dot, e.g. "a.b.png" becomes "a.b". A name
                    	// with no dot is kept whole.
                    	int dotIndex = pictureName.lastIndexOf(".");
                    	pageImgConfig.setPictureName(dotIndex < 0 ? pictureName : pictureName.substring(0,dotIndex));
                    }else{
                    	pageImgConfig.setPictureName("");
                    }
                    pageImgConfig.setActivityUrl(itemJson.getString("activityurl"));
                    pageImgConfig.setPosition(itemJson.getString("position"));
                    
                    // The image URL uses the full picture name with its extension, while
                    // pictureName keeps the stripped form. "base/" with "top.png" gives imageUrl
                    // "base/top.png" and pictureName "top".
                    if (GlobalConfig.bannerKey.length() > 10)
                    {
                        pageImgConfig.setImageUrl(bannerUrl + pictureName);
                    }
                    // The key is the page name followed by "img", so pagename "home" gives
                    // "homeimg". A later entry with the same pagename overwrites the earlier one.
                    PayManager.pluginMap.put(pageName+"img", pageImgConfig);
                }
            }
            
            if (!respData.isNull("urlMap")) 
            {
                JSONObject json = respData.getJSONObject("urlMap");
                Map<String, String> updateMap = new HashMap<String, String>();
                // Copies every urlMap key and its string value into a new HashMap, which is then
                // stored under updatelist and replaces any earlier map.
                Iterator<String> it = json.keys();
                while(it.hasNext())
                {
                    String key = it.next();
                    updateMap.put(key, json.getString(key));
                }
                
                PayManager.pluginMap.put("updatelist", updateMap);
            }
		}
	}

	/**
	 * @return the merchantId
	 */
	public String getMerchantId() {
		// This and the remaining accessors touch only the instance fields, which neither
		// fillRequest nor parseResult reads.
		return merchantId;
	}

	/**
	 * @param merchantId
	 *            the merchantId to set
	 */
	public void setMerchantId(String merchantId) {
		this.merchantId = merchantId;
	}

	/**
	 * @return the orderMoney
	 */
	public String getOrderMoney() {
		return orderMoney;
	}

	/**
	 * @param orderMoney
	 *            the orderMoney to set
	 */
	public void setOrderMoney(String orderMoney) {
		this.orderMoney = orderMoney;
	}

	/**
	 * @return the userId
	 */
	public String getUserId() {
		return userId;
	}

	/**
	 * @param userId
	 *            the userId to set
	 */
	public void setUserId(String userId) {
		this.userId = userId;
	}

	/**
	 * @return the productId
	 */
	public String getProductId() {
		return productId;
	}

	/**
	 * @param productId
	 *            the productId to set
	 */
	public void setProductId(String productId) {
		this.productId = productId;
	}

	/**
	 * @return the notifyUrl
	 */
	public String getNotifyUrl() {
		return notifyUrl;
	}

	/**
	 * @param notifyUrl
	 *            the notifyUrl to set
	 */
	public void setNotifyUrl(String notifyUrl) {
		this.notifyUrl = notifyUrl;
	}

	/**
	 * @return the orderDesc
	 */
	public String getOrderDesc() {
		return orderDesc;
	}

	/**
	 * @param orderDesc
	 *            the orderDesc to set
	 */
	public void setOrderDesc(String orderDesc) {
		this.orderDesc = orderDesc;
	}

	/**
	 * @return the reserve
	 */
	public String getReserve() {
		return reserve;
	}

	/**
	 * @param reserve
	 *            the reserve to set
	 */
	public void setReserve(String reserve) {
		this.reserve = reserve;
	}

	/**
	 * @return the version
	 */
	public String getVersion() {
		return version;
	}

	/**
	 * @param version
	 *            the version to set
	 */
	public void setVersion(String version) {
		this.version = version;
	}

}
