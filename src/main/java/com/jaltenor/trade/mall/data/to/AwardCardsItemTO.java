package com.jaltenor.trade.mall.data.to;

/**
 * One award entry. Counts and ids arrive as strings, so parse them before doing arithmetic.
 */
public class AwardCardsItemTO  extends ResTO {

	public String id; // integer 排序 id
	/**
	 *  === 1 没有领取此卡，=== 2 已领取此卡, === 3 已领取此卡且可以见面额
	 * */
	public  String status; 
	// string 提示信息:（通过此状态隐藏或显示）
	public  String tip;
	public String notice; 
	// string 卡面额密码输入框上方提示
	public String awardName; 
	// string ==== 1为卡奖励 2为虚拟物品奖励 3按条件高额现金奖励
	public String type; 
	// string
	public String awardExplain; 
	// string
	public String cardExplain; 
	// string
	public String awardLimitCnt; 
	// integer 可领取小于等于购买数 X之一
	public String cardOneCnt; 
	// integer === cardone cardtwo cardthree 可领取小于等于购买数 X之一
	public String cardOneName; 
	// string === cardone cardtwo cardthree 选择支付卡的默认展示
	public String cardOneId; 
	// string === cardone cardtwo cardthree 用于互通中心跳转
	public String cardTwoCnt; 
	// integer === cardone cardtwo cardthree 可领取小于等于购买数 X之一
	public String cardTwoName; 
	// string === cardone cardtwo cardthree 选择支付卡的默认展示
	public String cardTwoId ; 
	// string === cardone cardtwo cardthree 用于互通中心跳转
	public String cardThreeCnt ; 
	// integer === cardone cardtwo cardthree 可领取小于等于购买数 X之一
	public String cardThreeName ; 
	// string === cardone cardtwo cardthree 选择支付卡的默认展示
	public String cardThreeId ; 
	// string === cardone cardtwo cardthree 用于互通中心跳转
	
	@Override
	public boolean equals(Object o) {  
		// Equality uses only class, data type and awardName. Two awards with the same name are
		// equal whatever their status or card counts.
		if(o instanceof AwardCardsItemTO){
			return o.toString().equals( this.toString());
		}
		return false;
	}
	
	@Override
	public int hashCode() {  
		return this.toString().hashCode();
	}
	
	@Override
	public String toString() {   
		return this.clz.name()+
				"_"+dataType.name()+
			   "_"+awardName;    
	}
}
