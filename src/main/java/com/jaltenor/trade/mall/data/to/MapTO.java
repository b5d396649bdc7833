/*
 * Key/value string pair made Parcelable by writing the key and then the value.
 */
package com.jaltenor.trade.mall.data.to;

import android.os.Parcel;
import android.os.Parcelable;

public class MapTO implements Parcelable {
	public String key;
	public String value;

	@Override
	public int describeContents() {
		// Holds no file descriptors, so the contents flags are zero.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(key);
		dest.writeString(value);
	}

	public static final Parcelable.Creator<MapTO> CREATOR = new Parcelable.Creator<MapTO>() {
		@Override
		public MapTO createFromParcel(Parcel source) {
			// Reads must follow the order writeToParcel used: key first, then value, or the two
			// fields swap.
			MapTO to = new MapTO();
			to.key = source.readString();
			to.value = source.readString();
			return to;
		}

		@Override
		public MapTO[] newArray(int size) {
			return new MapTO[size];
		}
	};
}
