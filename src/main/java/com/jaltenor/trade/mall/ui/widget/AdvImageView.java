/*
 * Renders one ad as a full-size, centre-cropped image. A click logs an analytics event whose id
 * comes from the ad URL and then opens the ad. News URLs are fetched through DetailModelUtil and
 * shown in WebviewActivity; any other URL goes to Utils.startBrowserWithLoginInfo.
 */
package com.jaltenor.trade.mall.ui.widget;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jaltenor.trade.mall.JaltenorApp;
import com.jaltenor.trade.mall.R;
import com.jaltenor.trade.mall.data.to.AdvItemTO;
import com.jaltenor.trade.mall.ui.WebviewActivity;
import com.jaltenor.trade.mall.util.AbstractDataCallback;
import com.jaltenor.trade.mall.util.DetailModelUtil;
import com.jaltenor.trade.mall.util.UmengUtil;
import com.jaltenor.trade.mall.util.Utils;
import com.umeng.analytics.MobclickAgent;

import java.util.regex.Pattern;

import org.json.JSONObject;

public class AdvImageView extends ImageView {
    public AdvImageView(Context context, AdvItemTO to) {
        super(context);
        initView(to);
    }

    private void initView(final AdvItemTO to) {
        setScaleType(ScaleType.CENTER_CROP);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getContext(), UmengUtil.appendAdvEventId(to.url));
                // 站内资讯地址在应用内打开，其余交给浏览器
                if (Pattern.matches(".*/appserver/news/\\d+$", to.url)) {
                    onAdvItemClick(to);
                } else {
                    Utils.startBrowserWithLoginInfo(to.url, to.title, false);
                }
            }
        });
    }

    private void onAdvItemClick(AdvItemTO to) {
        Uri uri = Uri.parse(to.url);

        DetailModelUtil.getData(uri, null, new AbstractDataCallback<JSONObject>(null, getContext()) {
            @Override
            public void onSuccess(JSONObject t) {
            }

            @Override
            public void onSucess4JSONObject(JSONObject t, int resultCode, String resultMsg) {
                // Only result code 200 opens the page, and other codes do nothing here; missing
                // content becomes empty text and a missing title falls back to default_title.
                if (resultCode == 200) {
                    String content = t.optString("content", "");
                    String title = t.optString("title", JaltenorApp.get().getString(R.string.default_title));

                    Intent intent = new Intent(AdvImageView.this.getContext(), WebviewActivity.class);
                    intent.putExtra("area_news_flag", true);
                    intent.putExtra("title", title);
                    intent.putExtra("content", content);
                    AdvImageView.this.getContext().startActivity(intent);
                }
            }
        });
    }
}
