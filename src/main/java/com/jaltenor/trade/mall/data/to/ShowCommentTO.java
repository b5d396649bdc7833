package com.jaltenor.trade.mall.data.to;

import java.io.Serializable;

/**
 * Serializable, but the inherited ResTO fields are not serialized. fromMember and toMember must be
 * Serializable as well.
 */
public class ShowCommentTO extends ResTO implements Serializable{
	public int commentCnt;// <br>评论数
	
	/**<br> ID*/
	public long id;
	
	public int isRead;
	
	public boolean hasFocus;
	
	/**<br> 内容*/
	public String content;

	/** <br>类型*/
	public int type;

	/**<br> 发布时间*/
	public String createdDate;

	/**<br> 个人秀ID*/
	public long showId;
	
	/**<br> 需要引用的图片*/
	public String showPicUrl;

	/**<br> 发送人*/
	public ShowMemberTO fromMember;


	public int upCnt;//点赞数量

	public ShowMemberTO toMember; //接收人

	public boolean isTemp = false; //是否为临时评论

	public long showMemberId;

	public boolean hasDelete = false;// 是否已删除
	
	public String currentTime;
	
	public String lastUnReview;

}
