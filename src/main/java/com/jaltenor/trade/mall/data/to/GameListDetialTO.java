package com.jaltenor.trade.mall.data.to;

import java.io.Serializable;
import java.util.List;

public class GameListDetialTO extends ResTO implements Serializable,Comparable {

	private static final long serialVersionUID = 678054711752523144L;
	public int id;  //  账号游戏；
	public String title; // 游戏; 
	public String iconUrl; // 游戏图标; 
	public String jianpin; // 游戏简拼: 
	public String quanping; // 游戏全拼; 
	public String label; //游戏标签
	public String capital; // 游戏首字母;
	public boolean isHot; //是否推荐 
	public int colorResId;
	public int tag;//来自界面红点提示
	public int sellingGoodsCnt;//来自界面在售物品数
	public boolean isNull;
	public String num;
	public boolean isFirstCapital = false;
	public String packageName;
	public boolean isCustom = false;
	public String rank;
	public List<GameListDetialTO> serverGroups;
	public String position;
	
	public int level;
	public boolean expanded;
	public boolean hasChild;
	public void setLevel(int level) {
    	this.level = level;
    }
	
	public boolean isExpanded() {
		return expanded;
	}
	
	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
	}
	
	public boolean getHasChild() {
		return hasChild;
	}
	
	public void setHasChild(boolean hasChild) {
		this.hasChild = hasChild;
	}
	
	public int getLevel() {
		return this.level;
	}
	
	@Override
	public int hashCode() {  
		// Identity is the game id alone: the hash returns it and equals compares only id.
		return id;
	}
	
	@Override
	public boolean equals(Object o) {   
	     // Casts without a type check, so the argument must be a GameListDetialTO.
	     GameListDetialTO m = (GameListDetialTO) o;
			return id == m.id ;
	    } 
	
	@Override
	public int compareTo(Object another) { 
		// Sorts by capital, with overrides checked in this order. If the other capital is a suffix
		// of "热", this one sorts after it unless this one is also such a suffix. If the other is a
		// suffix of "#", this one sorts before it unless this one is also such a suffix. If this
		// capital is a suffix of "#", this one sorts after; if of "热", before. capital must not be null.
		if("热".endsWith(((GameListDetialTO)another).capital)){
			return "热".endsWith(this.capital) ? 0 : 100;
		}else if("#".endsWith(((GameListDetialTO)another).capital)){
			return "#".endsWith(this.capital) ? 0 : -100;
		}else if("#".endsWith(this.capital)){
			return 100;
		}else if("热".endsWith(this.capital)){
			return -100;
		}
		return this.capital.compareTo(((GameListDetialTO)another).capital);
	}
}
