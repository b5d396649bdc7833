/*
 * Parses a news list response into a NewsListTO marked DataType.Dir. Its newsItemList holds one
 * NewsListItemTo, marked DataType.Item, for each object in the "news" array. parseObject reads the
 * header fields and loops; parseAreaNewsItemfo maps a single entry. Absent strings become "" and
 * isVideo becomes false.
 */
package com.jaltenor.trade.mall.data.json;

import com.downjoy.android.base.data.extra.JsonParser;
import com.downjoy.android.base.exception.ParserException;
import com.jaltenor.trade.mall.data.Clz;
import com.jaltenor.trade.mall.data.DataType;
import com.jaltenor.trade.mall.data.to.NewsListItemTo;
import com.jaltenor.trade.mall.data.to.NewsListTO;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 资讯列表解析类
 */
public class NewsListTOParser implements JsonParser<NewsListTO> {
    @Override
    public String getDataType() {
        return Clz.NewsListTO.name();
    }

    @Override
    public NewsListTO parseObject(JSONObject object) throws ParserException {
        NewsListTO newsListTO = new NewsListTO();
        newsListTO.dataType = DataType.Dir;

        newsListTO.id = object.optString("id", "");
        newsListTO.token = object.optString("token", "");
        newsListTO.resultCode = (short) object.optInt("resultCode", -1);
        // The list is created before the array check, so a response without "news" yields an empty
        // list, not null.
        newsListTO.newsItemList = new ArrayList<NewsListItemTo>();

        JSONArray jsonArray = object.optJSONArray("news");
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                NewsListItemTo areaNewsto = new NewsListItemTo();
                // Array elements that are not JSON objects give null here and are left out of the
                // list.
                JSONObject j = jsonArray.optJSONObject(i);
                if (j != null) {
                    areaNewsto = parseAreaNewsItemfo(j);
                    newsListTO.newsItemList.add(areaNewsto);
                }
            }
        }

        return newsListTO;
    }

    private NewsListItemTo parseAreaNewsItemfo(JSONObject j) {
        NewsListItemTo newsListItemTo = new NewsListItemTo();
        newsListItemTo.dataType = DataType.Item;
        newsListItemTo.id = j.optString("id", "");
        newsListItemTo.gameName = j.optString("gameName", "");
        newsListItemTo.title = j.optString("title", "");
        // The JSON key "intro" fills the content field; no "content" key is read for news entries.
        newsListItemTo.content = j.optString("intro", "");
        newsListItemTo.releaseDate = j.optString("releaseDate", "");
        newsListItemTo.url = j.optString("url", "");
        newsListItemTo.isVideo = j.optBoolean("isVideo", false);
        newsListItemTo.thumbUrl = j.optString("thumbUrl", "");

        return newsListItemTo;
    }
}
