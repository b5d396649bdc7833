/*
 * Carries one member's identity and display data, and copies it through an Android Parcel. The
 * Parcel constructor reads id, memberId, nickName, gender and iconUrl in the same order that
 * writeToParcel writes them. CREATOR rebuilds instances from that stream.
 */
package com.jaltenor.trade.mall.data.to;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;

public class ShowMemberTO extends ResTO implements Serializable {
    public long id;
    public long memberId;
    public String nickName;
    public int gender;
    public String iconUrl;

    /**
     * These display fields and the icons list are not written to the parcel, so a copy built from
     * one keeps these defaults.
     */
    public int startIndex = -1;
    public int endIndex = -1;
    public int defaultBgColor = -1;
    public boolean isFriend = false;

    public ArrayList<String> icons = new ArrayList<String>();

    public ShowMemberTO() {
    }

    /**
     * The reads must stay in the same order and use the same types as the writes in writeToParcel,
     * or the fields are shifted.
     */
    public ShowMemberTO(Parcel data) {
        id = data.readLong();
        memberId = data.readLong();
        nickName = data.readString();
        gender = data.readInt();
        iconUrl = data.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeLong(memberId);
        dest.writeString(nickName);
        dest.writeInt(gender);
        dest.writeString(iconUrl);
    }

    public static final Parcelable.Creator<ShowMemberTO> CREATOR = new Parcelable.Creator<ShowMemberTO>() {

        @Override
        public ShowMemberTO createFromParcel(Parcel source) {
            return new ShowMemberTO(source);
        }

        @Override
        public ShowMemberTO[] newArray(int size) {
            return new ShowMemberTO[size];
        }
    };


}
