/*
 * Builds Umeng analytics event ids by adding fixed prefixes to ad ids or to the pinyin of a game
 * section name. It also reports a timed event for loading the home page's top banner image with
 * MobclickAgent. The class holds no state.
 */
package com.jaltenor.trade.mall.util;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * 友盟统计数据帮助类
 */
public class UmengUtil {
	//活动广告id前缀
	private static final String EVENT_ADV_PRE = "adv_id_";
	//游戏版块前缀
	private static final String PHASE_GAME_PLATE_PRE = "game_plate_";
	
	/*
	 * 拼装广告展示的id
	 */
	public static String appendAdvEventId(String advEventId){
		StringBuffer sb = new StringBuffer();
		sb.append(EVENT_ADV_PRE).append(advEventId);
		return sb.toString();
	}
	/*
	 * 拼装游戏版块名
	 */
	public static String appendGamePlateEventId(String plateName){
		StringBuffer sb = new StringBuffer();
		// The section name is turned into pinyin by PinYinUtil before it is added, so the event id
		// differs from the displayed name.
		sb.append(PHASE_GAME_PLATE_PRE).append(PinYinUtil.getPinYin(plateName));
		return sb.toString();
	}
	
	/*
	 * 首页顶部活动广告图加载时间统计
	 */
	public static void statisticalLoadingImgTime(Context ctx,String url,String width,String height,long l){
		Map<String, String> map_value = new HashMap<String, String>();
	    map_value.put("url", url);
		map_value.put("width", width);
		map_value.put("height", height);
		// The duration is cast to int, so a value beyond the int range wraps around.
		MobclickAgent.onEventValue(ctx, "home_main_top5_loaded_duration", map_value, (int)l);
	}
}
