/*
 * A gallery image entry holding its SD-card path, capture time and selection flag, ordered newest
 * first, with a Parcelable creator.
 */
package com.jaltenor.trade.mall.data.to;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class CustomGallery extends ResTO implements Serializable, Comparable {

	public int localDrawable;
	public String sdcardPath;
	public long takenDate;
	public boolean isSeleted = false;

	public CustomGallery() {
	}

	/**
	 * Returns 1 when this was taken earlier, so later dates come first: takenDate 5 against 9
	 * gives 1, equal dates give 0; any other type throws ClassCastException.
	 */
	@Override
	public int compareTo(Object another) {
		return this.takenDate < ((CustomGallery) another).takenDate ? 1
				: ((this.takenDate == ((CustomGallery) another).takenDate) ? 0
						: -1);
	}

	public CustomGallery(Parcel in) {

		this.sdcardPath = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeString(this.sdcardPath);
	}

	public static final Parcelable.Creator<CustomGallery> CREATOR = new Parcelable.Creator<CustomGallery>() {
		public CustomGallery createFromParcel(Parcel source) {
			return new CustomGallery(source);
		}

		public CustomGallery[] newArray(int size) {
			return new CustomGallery[size];
		}
	};
}
