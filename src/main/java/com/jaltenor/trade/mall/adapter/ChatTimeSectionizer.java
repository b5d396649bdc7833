/*
 * Builds chat section titles from an item's creation time, so messages within the same
 * three-minute window share a header.
 */
package com.jaltenor.trade.mall.adapter;

import android.text.TextUtils;

import com.downjoy.android.base.adapter.Sectionizer;
import com.jaltenor.trade.mall.data.to.IMChatItemTO;

public class ChatTimeSectionizer implements Sectionizer<IMChatItemTO> {

    private static final int DT_LENGTH = "yyyy-MM-dd hh:mm".length();

    @Override
    public String getSectionTitleForItem(IMChatItemTO to) {
        String dt = to.creatdDate;
        // The text must be 16 characters long with the colon at index 13; anything else falls into
        // the "unknow" section.
        if (TextUtils.isEmpty(dt) || dt.length()!= DT_LENGTH ||  dt.indexOf(":") != 13) {
            return "unknow";
        }
        int mm = Integer.parseInt(dt.substring(14));

        StringBuilder sb = new StringBuilder();
        // The first 14 characters keep the date, the hour and the colon, and the minutes are
        // appended after them.
        sb.append(dt.substring(0, 14));
        // round minutes down to a 3-minute section
        mm = mm/3*3;
        // For minutes 07, 7/3*3 gives 6, which is padded to 06; for 47 it gives 45, which needs no
        // padding.
        if (mm<10) {
            sb.append("0");
        }
        sb.append(mm);
        return sb.toString();
    }
}
