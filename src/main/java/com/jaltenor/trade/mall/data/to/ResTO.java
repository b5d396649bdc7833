/*
 * Base for the response objects, holding a validity flag and the Clz and DataType tags. It writes
 * to a Parcel an int flag and then a two-element array of the enum names. The Parcel constructor
 * reads that back and turns the names into enums with valueOf.
 */
package com.jaltenor.trade.mall.data.to;

import android.os.Parcel;
import android.os.Parcelable;

import com.jaltenor.trade.mall.data.Clz;
import com.jaltenor.trade.mall.data.DataType;

public class ResTO implements Parcelable {

	public boolean isValid;
	public Clz clz;
	public DataType dataType;

	@Override
	public int hashCode() {
		return this.toString().hashCode();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

		dest.writeInt(isValid ? 1 : 0);
		dest.writeStringArray(new String[] { clz.name(), dataType.name() });
	}

	public ResTO() {

	}

	public ResTO(Parcel in) {

		isValid = in.readInt() == 1;

		String[] arr = new String[2];
		// readStringArray fills an array passed in, so that array must have length 2 to match what
		// writeToParcel wrote.
		in.readStringArray(arr);

		clz = Clz.valueOf(arr[0]);
		dataType = DataType.valueOf(arr[1]);
	}
}
