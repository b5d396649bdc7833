/*
 * Handles a reward-detail API response by copying its name and memo into the linked
 * RewardPopupWindow when the body's resultCode is 200, and by showing errMessage as a toast
 * otherwise.
 */
package com.jaltenor.trade.mall.ui.widget;

import com.jaltenor.trade.mall.util.ApiCallback;
import com.jaltenor.trade.mall.util.SuperToast;

import org.json.JSONObject;

/**
 * 打赏详情
 *
 */
 class RewardDetailCallback extends ApiCallback {

        /**
         * Must be assigned before a successful response arrives, since onResponse writes into it.
         */
        RewardPopupWindow rewardWindow;

        @Override
        public void onSuccess(Object result) {
            handleJson((JSONObject) result);
        }

        public void handleJson(JSONObject mJSONObject) {

        }

        @Override
        public void onResponse(JSONObject mJSONObject, int code, String errMessage) {
            super.onResponse(mJSONObject, code, errMessage);
            // Success is judged by resultCode inside the JSON body, not by the code argument.
            if (mJSONObject.optInt("resultCode") == 200) { // 打赏详情
                String rewardMemo = mJSONObject.optString("memo");
                String rewardName=mJSONObject.optString("name");
                rewardWindow.rewardName=rewardName;
                rewardWindow.rewardMemo = rewardMemo;
            } else {
                SuperToast.show(errMessage.toString());
            }
        }

        @Override
        public void onFailure(Throwable tr) {
            super.onFailure(tr);
        }
    }
