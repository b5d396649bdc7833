/*
 * Holds one personal show post: its content, pictures, comments, likes and local UI state flags.
 * It is Serializable, and it sorts by creation time with the newest first. Each instance starts
 * with empty comment, like and draft lists and a new author object.
 */
package com.jaltenor.trade.mall.data.to;

import com.jaltenor.trade.mall.util.DateUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**<br> 个人秀*/
public class ShowDetailTO implements Serializable ,Comparable{
	private static final long serialVersionUID = 1L;
	
	/**<br> ID*/
	public long id;
	
	public boolean couldRequestUpList = true;
	
	/**<br> 评论数*/
	public int commentCnt;
	
	/**<br> 内容*/
	public String content;
	
	/**<br> 创建时间*/
	public String createdDate;
	
	/**<br> 图片列表*/
	public List<ShowPicTO> pics;
	
	/** 点赞数*/
	public int upCnt;
	public boolean isUped;// 是否赞过
	public boolean isUpedHasClick;// 是否点击过赞
	public boolean isDraft;
	public boolean isPosting;// 是否发表中
	public boolean isUping;// 是否正在赞
	public boolean draftHasDamaged;// 是草稿时，判断是否被破坏

	public List<ShowCommentTO> comments  = new ArrayList<ShowCommentTO>();

	public boolean isRequestingComment = false;// 是否正在请求本条的评论

	public boolean isMyFriend;//是否好友

	public String tag;//<br>个人秀标签
	public ShowMemberTO authorTo = new ShowMemberTO();

	public boolean hasViewAllContent = false;// 判断个人秀内容是否已经全文显示

	/**<br> 赞列表*/
	public List<ShowMemberTO> upList = new ArrayList<ShowMemberTO>();

	public boolean needRefresh;
	public boolean hasRequestUplist = false;// 判断是否出现过请求
	/**
	 * The default of -1 is kept apart from a real count of zero.
	 */
	public int unReadMyShowMsg = -1;// 未读消息数量
	
	public String currentTime;
	public String lastUnReview;   //     最近一条待审核的原因 
	public boolean couldLayoutAlbums;
	
	public List<ShowDetailTO> drafList = new ArrayList<ShowDetailTO>();// 草稿列表

    // 按创建时间倒序
    @Override
    public int compareTo(Object another) {

		// A non-ShowDetailTO argument makes this cast throw ClassCastException.
		ShowDetailTO to1 = this;
		ShowDetailTO to2 = (ShowDetailTO) another;

		// Both dates are turned into milliseconds by DateUtil.getTimeMillis before they are
		// compared.
		long time1 = DateUtil.getTimeMillis(to1.createdDate);
		long time2 = DateUtil.getTimeMillis(to2.createdDate);
		// Reversing the subtraction puts newer posts first. For example, if this post is at 10:00
		// and the other at 11:00, diff is positive, the method returns 1, and this post sorts
		// after the other.
		long diff = time2 - time1;
		if(diff == 0)
			return  0;
		else if(diff > 0)
			return  1;
		else return -1;
    }
}
