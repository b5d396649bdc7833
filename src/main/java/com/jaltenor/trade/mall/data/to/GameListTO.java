/*
 * Response carrying the list of games and a result code.
 */
package com.jaltenor.trade.mall.data.to;

import java.util.List;

public class GameListTO extends ResTO {
	public short resultCode;
	public List<GameListDetialTO> games;
	/**
	 * Hash key is clz, dataType and resultCode; the games list is not part of it.
	 */
	@Override
	public int hashCode() {  
		return this.toString().hashCode();
	}
	
	@Override
	public String toString() {  
		return this.clz.name()+
			   "_"+dataType.name()+
			   "_"+resultCode;    
	}
}
