/*
 * Holds one inbox message and carries it as a Parcel. The Parcel constructor reads the fields in
 * the order writeToParcel writes them: id, resultCode, token, content, createdDate and isRead.
 */
package com.jaltenor.trade.mall.data.to;

import android.os.Parcel;
import android.os.Parcelable;

public class MessageItemTO extends ResTO {
	public long id;
	public short resultCode;
	public String token;
	
	/**<br> 消息内容*/
	public String content;
	
	/**<br> 消息创建时间*/
	public String createdDate;
	
	/**
	 * isSelected is never written to the Parcel, so a rebuilt copy always has it false.
	 */
	public boolean isSelected = false;
	
	/**0：未读。1：已读*/
	public short isRead;

	public MessageItemTO() {

	}

	/**
	 * Messages are equal when clz, dataType and id match, and content and read state do not count.
	 */
	@Override
	public boolean equals(Object o) {

		if (o instanceof MessageItemTO) {
			return o.toString().equals(this.toString());
		}

		return false;
	}

	@Override
	public int hashCode() {

		return this.toString().hashCode();
	}

	@Override
	public String toString() {
		return this.clz.name() + "_" + this.dataType.name() + "_" + this.id;
	}

	/**
	 * resultCode and isRead were both written as ints, so each is narrowed back to a short here.
	 */
	public MessageItemTO(Parcel in) {
		id = in.readLong();
		resultCode = (short) in.readInt();
		token = in.readString();

		content = in.readString();

		createdDate = in.readString();
		isRead =(short) in.readInt();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(id);
		dest.writeInt(resultCode);
		dest.writeString(token);
		dest.writeString(content);
		dest.writeString(createdDate);
		// isRead is widened from a short to an int to match the readInt in the Parcel constructor.
		dest.writeInt(isRead);
	}

	/**
	 * Android uses CREATOR to rebuild a MessageItemTO through the Parcel constructor.
	 */
	public static final Parcelable.Creator<MessageItemTO> CREATOR = new Parcelable.Creator<MessageItemTO>() {
		@Override
		public MessageItemTO createFromParcel(Parcel source) {
			return new MessageItemTO(source);
		}

		@Override
		public MessageItemTO[] newArray(int size) {
			return new MessageItemTO[size];
		}
	};

}
