package com.jaltenor.trade.mall.data.to;

import java.util.List;

public class ItemListTO extends ResTO {
	public short resultCode; // integer_S	结果码
	public String token; 
	public String gameLogo; // string_S 游戏 logo 
	public int num; //  integer 总页数   请求:num = FFFFFFFF时为查询总页数返回:  num = 总页数 
    public List<GameItemDetialTO> items; 
    public boolean isNoSelling = false;//在售交易
    public boolean hasPriceRatio = false;//折扣卡按侧栏显示新价格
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
