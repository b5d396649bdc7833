package com.jaltenor.trade.mall.data.to;

import android.os.Parcel;
import android.os.Parcelable;

public class IndexCardListTO extends ResTO  {

	
	
	public int id ; //ＩＤ
	 public  String title ; //标题
	 public  String subTitle ;//副标题
	 public  int type ;  // 类型 
	 //类型 
	//4：帖子/攻略 ,11：常规活动 ,12：新手礼包 ,13：官方礼包 ,14：页游 ,15：商城折扣  ,16：粉丝认证 ,10: 调用APP页面或跳包 ,17：Cps 推广, 18:礼品兑换，  19：活动领取，20：自定义推广,21:卡说
	public  long ref_id ; //ref_id( 调 用 其 它 接 口 用 的 到 ) 帖子表的id 或详情页所需要该活动id等
	public  String url; //urlme url
	public  int bgImageWidth ; // 背景图长
	public  int bgImageHeight ;// 背景图宽
	public  String publishDate ;// 发布时间
	public  int pvCnt ;//浏览量
	public  int upCnt ;//点赞量
	public  int commentCnt ;//评论量
	public  int tagType ;//铁粉
	public  String tagTitle ;// 碉堡所在游戏
	public  String tagColor ;// 标签颜色
	public  String icon ;// 作者头像
	public  String  gameName ; //游戏名称
	public  String gameIcon;
	public  String bgImage ; //大图背景地址
	public  boolean isTop ; //是否有置顶不用跳转
	public  String notice ; //置顶文案信息
	public  String currentTime;
	
	public IndexCardListTO(Parcel in){
		// Reads fields in the same order writeToParcel writes them. A new field must go in the
		// same slot on both sides, or every later read shifts. gameName, gameIcon and currentTime
		// are not parcelled and come back null.
		this.id = in.readInt();
		 this.title = in.readString() ;
		 this.subTitle = in.readString() ;
		 this.type = in.readInt();
		 this.ref_id = in.readLong();
		 this.url =in.readString();
		 this.bgImageWidth = in.readInt();
		 this.bgImageHeight = in.readInt();
		 this.publishDate = in.readString();
		 this.pvCnt = in.readInt();
		 this.upCnt = in.readInt();
		 this.commentCnt = in.readInt();
		 this.tagType = in.readInt();
		 this.tagTitle = in.readString();
		 this.tagColor = in.readString();
		 this.icon = in.readString();
		 this.bgImage = in.readString();
		 // The array length must match the one-element array written for isTop.
		 boolean[] val = new boolean[1];
		 in.readBooleanArray(val);
		 this.isTop =val[0] ; 
		 this.notice = in.readString();
	}
	public IndexCardListTO(){
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This write order is the read order of the Parcel constructor; keep the two in step when
		// adding fields.
		dest.writeInt(this.id);
		dest.writeString(this.title);
		dest.writeString(this.subTitle);
		dest.writeInt(this.type);
		dest.writeLong(this.ref_id);
		dest.writeString(this.url);
		dest.writeInt(this.bgImageWidth);
		dest.writeInt(this.bgImageHeight); 
		dest.writeString(this.publishDate);
		dest.writeInt(this.pvCnt);
		dest.writeInt(this.upCnt);
		dest.writeInt(this.commentCnt);
		dest.writeInt(this.tagType);
		dest.writeString(this.tagTitle);
		dest.writeString(this.tagColor);
		dest.writeString(this.icon);
		dest.writeString(this.bgImage);
		// same length as the array read back in the Parcel constructor
		dest.writeBooleanArray(new boolean[]{this.isTop});
		dest.writeString(this.notice);
	}

	public static final Parcelable.Creator<IndexCardListTO> CREATOR = new Parcelable.Creator<IndexCardListTO>() {
		public IndexCardListTO createFromParcel(Parcel source) {
			return new IndexCardListTO(source);
		}

		public IndexCardListTO[] newArray(int size) {
			return new IndexCardListTO[size];
		}
	};
}
