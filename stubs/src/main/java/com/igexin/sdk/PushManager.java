/* Stand-in for the push SDK: lets the calls run and records nothing; it keeps only the on/off switch and never delivers a message. */
package com.igexin.sdk;

import android.content.Context;

public class PushManager {

	private static final PushManager INSTANCE = new PushManager();

	private volatile boolean mTurnedOn;

	public static PushManager getInstance() {
		return INSTANCE;
	}

	public void initialize(Context context) {
		mTurnedOn = true;
	}

	public void turnOnPush(Context context) {
		mTurnedOn = true;
	}

	public void turnOffPush(Context context) {
		mTurnedOn = false;
	}

	public boolean isPushTurnedOn(Context context) {
		return mTurnedOn;
	}
}
