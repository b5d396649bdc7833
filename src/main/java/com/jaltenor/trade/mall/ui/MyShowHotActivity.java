/*
 * Reuses MyShowFilterAndHotActivity unchanged, except for the source string used for its follow
 * sync.
 */
package com.jaltenor.trade.mall.ui;

/**
 * 热门show列表：页面同话题筛选页（"tag"为热门），收藏同步广播使用自己的来源标识。
 */
public class MyShowHotActivity extends MyShowFilterAndHotActivity {

    @Override
    protected String getSyncShowFallowSource() {
        return "SYNC_SHOW_FALLOW_SOURCE_HOT";
    }
}
