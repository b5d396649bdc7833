/*
 * Bundles one response's advertisement entries into four AdvItemTO lists: hot games, index hot
 * games, images and text links.
 */
package com.jaltenor.trade.mall.data.to;

import java.util.List;

public class AdvTO extends ResTO{
	/**
	 * 最新交易排序前4的游戏
	 * */
	public List<AdvItemTO> hotgameAdvList;
	//最新游戏排行
	public List<AdvItemTO> indexHotgameAdvList;
	/**
	 * 广告图片列表
	 * */
	public List<AdvItemTO> imageAdvList;
	/**
	 * 广告文字链接
	 * */
	public List<AdvItemTO> textAdvList;
}
