/*
 * Serializable holder for a list of show posts, with a flag for whether they belong to a friend.
 */
package com.jaltenor.trade.mall.data.to;

import java.io.Serializable;
import java.util.ArrayList;

public class ShowListTO implements Serializable {
    public boolean isFriend;
    public ArrayList<ShowDetailTO> showList = new ArrayList<ShowDetailTO>();
}
