/*
 * Plain bean for one layout block: content, des and url strings plus a list of SubregionTO
 * children.
 */
package com.jaltenor.trade.mall.data.to;

import java.util.List;

public class SubregionLayoutTO {
	private String content;
	private String des;
	private String url;
	private List<SubregionTO> subList;

	public String getContent() { return content; }
	public void setContent(String content) { this.content = content; }
	public String getDes() { return des; }
	public void setDes(String des) { this.des = des; }
	public String getUrl() { return url; }
	public void setUrl(String url) { this.url = url; }
	public List<SubregionTO> getSubList() { return subList; }
	/**
	 * Stores the given list reference as is, so later changes to that list are seen through
	 * getSubList.
	 */
	public void setSubList(List<SubregionTO> subList) { this.subList = subList; }
}
