/*
 * An id and description pair that overrides the inherited writeToParcel to write the id and then
 * the description; CREATOR rebuilds the object by reading them back in that order.
 */
package com.jaltenor.trade.mall.data.to;

import android.os.Parcel;
import android.os.Parcelable;

public class OrderState extends ResTO {
	public String id;
	public String description;

	@Override
	public String toString() {
		return clz + "_" + dataType + "_" + id;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(description);
	}

	public static final Parcelable.Creator<OrderState> CREATOR = new Parcelable.Creator<OrderState>() {
		@Override
		public OrderState createFromParcel(Parcel source) {
			// Reads must mirror writeToParcel, so id comes first and description second.
			OrderState state = new OrderState();
			state.id = source.readString();
			state.description = source.readString();
			return state;
		}

		@Override
		public OrderState[] newArray(int size) {
			return new OrderState[size];
		}
	};
}
