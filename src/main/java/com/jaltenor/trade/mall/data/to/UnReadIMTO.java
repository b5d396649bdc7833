/*
 * Collects unread message counts and the message types they came from. clear resets the counts and
 * asks IMUtil to clear each stored type before the list is emptied.
 */
package com.jaltenor.trade.mall.data.to;

import com.jaltenor.trade.mall.JaltenorApp;
import com.jaltenor.trade.mall.util.IMUtil;

import java.util.ArrayList;

public class UnReadIMTO {
    public int unReadNonSystemCnt;
    public String unReadNonSystemLatestMsg;
    /**
     * Each entry is either a bare type or two parts joined by a dash.
     */
    public ArrayList<String> imTypeList;
    public int unReadTotalCnt;
    
    public UnReadIMTO() {
        imTypeList = new ArrayList<String>();
    }
    
    public void clear() {
        unReadNonSystemCnt = 0;
        unReadNonSystemLatestMsg = "";
        unReadTotalCnt = 0;
        String temp;
        // The list is walked before it is emptied, so every stored type is cleared. For example,
        // "a-b" calls clearIM with "a" and "b", and "a" calls it with "a" and null.
        for (int i = 0; i < imTypeList.size(); i++) {
            temp = imTypeList.get(i);
            if (temp.contains("-")) {
                String[] arr = temp.split("-");
                IMUtil.clearIM(JaltenorApp.get(), arr[0], arr[1]);
            }
            else {
                IMUtil.clearIM(JaltenorApp.get(), temp, null);
            }
        }
        imTypeList.clear();
    }
}
