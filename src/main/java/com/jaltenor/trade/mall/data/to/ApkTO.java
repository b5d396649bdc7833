/*
 * Not a ResTO, so it has no clz or dataType; apkList nests entries of this same type.
 */
package com.jaltenor.trade.mall.data.to;

import java.util.List;

public class ApkTO {
	public String gameId;
	public String gameName;
	public String gameLogo;
	public String size;
	public String downloadTitle;
	public String downloadUrl;
	public String fileName;
	public String updateTime;
	public int hasYuwanDownload;
	public boolean hasMore;
	public List<ApkTO> apkList;
}
