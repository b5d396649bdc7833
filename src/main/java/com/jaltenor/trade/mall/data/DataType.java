package com.jaltenor.trade.mall.data;

/** Whether a TO is a whole reply holding a list (Dir) or one entry of such a list (Item). */
public enum DataType {
	Dir, Item
}
