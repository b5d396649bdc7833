/*
 * Holds one item listing and carries it between Android components as a Parcel. The Parcel
 * constructor reads the fields in exactly the order writeToParcel writes them, so a field added to
 * one method must be added at the same place in the other. equals and hashCode both use toString,
 * which joins the clz name, the dataType name and id.
 */
package com.jaltenor.trade.mall.data.to;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ItemTO extends ResTO {
	public long id;
	public short resultCode;
	public String token;
	public String gameId;
	public String title;
	public String server;
	public String type;
	public String tradeCnt;
	public String sallerDesc;
	public String jaltenorDesc;
	public String rewardPoint;
	public String expireDate;
	public String price;
	public String salerCreditPoint;
	public String safePoint;
	public String stockCnt;
	public List<String> icons;
	public List<String> snapshots;
	public boolean isOnlineTrade;
	public boolean isFavor;
	public boolean isStock;
	public boolean isMyGoods;
	public int status;
	public int sellStatus;
	public String gameLogo;
	public boolean canBargain;
	public int snapshotCnt;
	public List<String> viewSnapshots_ori;
	public List<String> viewSnapshots_app;
	public List<PlatformsTO> platforms;
	public String sallerDescHTML;
	public String goodIcon;

	public String itemIntro;
	public String publishTimes;
	public String name;
	public String description;
	public String notice;
	public String info;
	public String iconUrl;
	public String imageUrl;
	public String marginPrice;
	public String officialPrice;
	public List<String> tags;

	//是否显示结束时间
	public boolean isShowStopDate = true;

	public ItemTO() {

	}

	/**
	 * Two items are equal when clz, dataType and id match, and no other field counts. For example,
	 * two items with id 7, the same clz and the same dataType are equal even when their prices
	 * differ.
	 */
	@Override
	public boolean equals(Object o) {

		if (o instanceof ItemTO) {
			return o.toString().equals(this.toString());
		}

		return false;
	}

	/**
	 * This hash uses the same string as equals, so equal items always get equal hashes.
	 */
	@Override
	public int hashCode() {

		return this.toString().hashCode();
	}

	@Override
	public String toString() {
		// An item with id 42 gives the clz name, "_", the dataType name, "_" and then 42.
		return this.clz.name() + "_" + this.dataType.name() + "_" + this.id;
	}

	/**
	 * The fields are read in the order writeToParcel writes them, from id first to tags last.
	 */
	public ItemTO(Parcel in) {
		id = in.readLong();
		// resultCode was widened to an int when written, so it is read as an int and narrowed back
		// to a short.
		resultCode = (short) in.readInt();
		token = in.readString();
		gameId = in.readString();
		title = in.readString();
		server = in.readString();
		type = in.readString();
		tradeCnt = in.readString();
		sallerDesc = in.readString();
		jaltenorDesc = in.readString();
		rewardPoint = in.readString();
		expireDate = in.readString();
		price = in.readString();
		salerCreditPoint = in.readString();
		safePoint = in.readString();
		stockCnt = in.readString();

		// Each list is read with the String class loader, and a list written as null comes back as
		// null.
		icons = in.readArrayList(String.class.getClassLoader());
		snapshots = in.readArrayList(String.class.getClassLoader());
		// Each boolean is stored as a byte 1 or 0, and any byte other than 1 reads back as false.
		isOnlineTrade = in.readByte() == 1 ? true : false;
		isFavor = in.readByte() == 1 ? true : false;
		isStock = in.readByte() == 1 ? true : false;
		isMyGoods = in.readByte() == 1 ? true : false;
		status = in.readInt();
		sellStatus = in.readInt();
		gameLogo = in.readString();
		canBargain = in.readByte() == 1 ? true : false;
		snapshotCnt = in.readInt();

		viewSnapshots_ori = in.readArrayList(String.class.getClassLoader());
		viewSnapshots_app = in.readArrayList(String.class.getClassLoader());

		// The PlatformsTO class loader lets the Parcel rebuild the platform elements.
		platforms = in.readArrayList(PlatformsTO.class.getClassLoader());
		sallerDescHTML = in.readString();
		goodIcon = in.readString();
		itemIntro = in.readString();
		publishTimes = in.readString();
		// isShowStopDate sits between publishTimes and name in both methods, so moving it in only
		// one of them shifts every later read.
		isShowStopDate = in.readByte() == 1 ? true : false;
		name = in.readString();
		description = in.readString();
		notice = in.readString();
		info = in.readString();
		iconUrl = in.readString();
		imageUrl = in.readString();
		marginPrice = in.readString();
		officialPrice = in.readString();
		tags = in.readArrayList(String.class.getClassLoader());
	}

	/**
	 * This writes only this class's fields, in the same order the Parcel constructor reads them.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(id);
		dest.writeInt(resultCode);
		dest.writeString(token);
		dest.writeString(gameId);
		dest.writeString(title);
		dest.writeString(server);
		dest.writeString(type);
		dest.writeString(tradeCnt);
		dest.writeString(sallerDesc);
		dest.writeString(jaltenorDesc);
		dest.writeString(rewardPoint);
		dest.writeString(expireDate);
		dest.writeString(price);
		dest.writeString(salerCreditPoint);
		dest.writeString(safePoint);
		dest.writeString(stockCnt);

		dest.writeList(icons);
		dest.writeList(snapshots);
		dest.writeByte((byte) (isOnlineTrade ? 1 : 0));
		dest.writeByte((byte) (isFavor ? 1 : 0));
		dest.writeByte((byte) (isStock ? 1 : 0));
		dest.writeByte((byte) (isMyGoods ? 1 : 0));
		dest.writeInt(status);
		dest.writeInt(sellStatus);
		dest.writeString(gameLogo);
		dest.writeByte((byte) (canBargain ? 1 : 0));
		dest.writeInt(snapshotCnt);

		dest.writeList(viewSnapshots_ori);
		dest.writeList(viewSnapshots_app);

		dest.writeList(platforms);
		dest.writeString(sallerDescHTML);
		dest.writeString(goodIcon);
		dest.writeString(itemIntro);
		dest.writeString(publishTimes);
		dest.writeByte((byte) (isShowStopDate ? 1 : 0));
		dest.writeString(name);
		dest.writeString(description);
		dest.writeString(notice);
		dest.writeString(info);
		dest.writeString(iconUrl);
		dest.writeString(imageUrl);
		dest.writeString(marginPrice);
		dest.writeString(officialPrice);
		dest.writeList(tags);
	}

	/**
	 * Android uses CREATOR to rebuild an ItemTO through the Parcel constructor and to make typed
	 * arrays of it.
	 */
	public static final Parcelable.Creator<ItemTO> CREATOR = new Parcelable.Creator<ItemTO>() {
		@Override
		public ItemTO createFromParcel(Parcel source) {
			return new ItemTO(source);
		}

		@Override
		public ItemTO[] newArray(int size) {
			return new ItemTO[size];
		}
	};

}
