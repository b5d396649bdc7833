/*
 * Response with server and server-group lists, hashed by clz, dataType and resultCode.
 */
package com.jaltenor.trade.mall.data.to;

import java.util.List;

public class ServerListTO extends ResTO {
	public short resultCode;
	public String token;
	
	public List<GameListDetialTO> server;
	public List<GameListDetialTO> serverGroup;

	@Override
	public int hashCode() {

		return this.toString().hashCode();
	}

	@Override
	public String toString() {
		return this.clz.name() + "_" + this.dataType.name() + "_"
				+ this.resultCode;
	}

}
