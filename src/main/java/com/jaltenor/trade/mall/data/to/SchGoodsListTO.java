/*
 * Search response that maps string keys to lists of face-value entries.
 */
package com.jaltenor.trade.mall.data.to;

import java.util.ArrayList;
import java.util.HashMap;

public class SchGoodsListTO extends ResTO{
	public short resultCode;
	public HashMap<String,ArrayList<FacePriceDetialTO>> accountList;
}
