/*
 * Parses an award-cards response into a list of AwardCardsItemTO. It reads the "awardCards" array
 * and, only when that key is absent or not an array, the "awardItems" array instead; each entry
 * goes through parseAwardCardsItemTO. The response-level notice and tip are copied onto the entry
 * at array index 0. The AwardTO built along the way, with its resultCode and token, is not
 * returned.
 */
package com.jaltenor.trade.mall.data.json;

import com.downjoy.android.base.data.extra.JsonParser;
import com.downjoy.android.base.exception.ParserException;
import com.jaltenor.trade.mall.data.Clz;
import com.jaltenor.trade.mall.data.DataType;
import com.jaltenor.trade.mall.data.to.AwardCardsItemTO;
import com.jaltenor.trade.mall.data.to.AwardTO;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 赠送卡券
 * 
 * 
 */
public class AwardCardsListTOParser implements JsonParser<List<AwardCardsItemTO>> {

    @Override
    public String getDataType() {
        return Clz.awardTO.name();
    }

    @Override
    public List<AwardCardsItemTO> parseObject(JSONObject o) throws ParserException {
        AwardTO result = new AwardTO();
        result.dataType = DataType.Dir;
        result.resultCode = (short) o.optInt("resultCode", -1);
        result.token = o.optString("token", "");
        result.notice = o.optString("notice", "");
        result.tip = o.optString("tip", "");
        result.awardCardItemTOList = new ArrayList<AwardCardsItemTO>();
        // The fallback applies only to a missing or non-array awardCards; an empty awardCards
        // array returns an empty list without looking at awardItems.
        JSONArray jsonArray = o.optJSONArray("awardCards");
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                AwardCardsItemTO awardCardsItemTO = new AwardCardsItemTO();
                JSONObject or = jsonArray.optJSONObject(i);
                if (or != null) {

                    awardCardsItemTO = parseAwardCardsItemTO(or);
                    // The check is on the array index, not on the first item added, so if element
                    // 0 is not an object no item receives notice and tip; with [5, {...}] the
                    // single returned item gets neither copied.
                    if (i == 0) {
                        // 共享第一个的数据
                        awardCardsItemTO.notice = result.notice;
                        awardCardsItemTO.tip = result.tip;
                    }
                    result.awardCardItemTOList.add(awardCardsItemTO);
                }
            }
        } else {
            // 解析赠送打包,领取打包列表
            jsonArray = o.optJSONArray("awardItems");
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    AwardCardsItemTO awardCardsItemTO = new AwardCardsItemTO();
                    JSONObject or = jsonArray.optJSONObject(i);
                    if (or != null) {

                        awardCardsItemTO = parseAwardCardsItemTO(or);
                        if (i == 0) {
                            // 共享第一个的数据
                            awardCardsItemTO.notice = result.notice;
                            awardCardsItemTO.tip = result.tip;
                        }
                        result.awardCardItemTOList.add(awardCardsItemTO);
                    }
                }

            }
        }
        // Only the list leaves this method; when both keys are absent it is empty, never null.
        return result.awardCardItemTOList;
    }

    /**
     * Every field, including counts such as awardLimitCnt and cardOneCnt, is kept as a string
     * defaulting to "", so callers must parse numbers themselves.
     */
    private AwardCardsItemTO parseAwardCardsItemTO(JSONObject o) {
        AwardCardsItemTO t = new AwardCardsItemTO();
        t.dataType = DataType.Item;
        t.id = o.optString("id", "");
        t.awardName = o.optString("awardName", "");
        t.awardLimitCnt = o.optString("awardLimitCnt", "");
        t.status = o.optString("status", "");
        t.cardOneId = o.optString("cardOneId", "");
        t.cardOneName = o.optString("cardOneName", "");
        t.cardOneCnt = o.optString("cardOneCnt", "");
        t.cardTwoId = o.optString("cardTwoId", "");
        t.cardTwoCnt = o.optString("cardTwoCnt", "");
        t.cardTwoName = o.optString("cardTwoName", "");
        t.cardThreeId = o.optString("cardThreeId", "");
        t.cardThreeName = o.optString("cardThreeName", "");
        t.cardThreeCnt = o.optString("cardThreeCnt", "");
        t.awardExplain = o.optString("awardExplain", "");
        t.cardExplain = o.optString("cardExplain", "");
        t.type = o.optString("type", "");
        return t;
    }

}
