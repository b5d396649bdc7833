/*
 * Keeps one two-minute countdown per kind of code request, each one exposed as a public static
 * field holding the milliseconds left. Each getter builds a new, unstarted CountDownTimer whose
 * onTick copies millisUntilFinished into its own field and whose onFinish sets that field back to
 * 0. Callers must call start() on the returned timer and can then poll the matching field from
 * anywhere. A field that reads 0 means the countdown has ended or was never started.
 */
package com.jaltenor.trade.mall.util;

import android.os.CountDownTimer;

/**
 * 倒计时管理：每个类型的剩余毫秒数保存在对应的静态字段中，倒计时结束时归零
 */
public class TimerManager {
	/**
	 * Holds only the timer created most recently by any getter, so it is overwritten on every call
	 * and cannot be used to reach earlier timers.
	 */
	private static CountDownTimer timer = null;
	/**
	 * Milliseconds left for the generic timer. It changes only at each tick, so a reader may see a
	 * value up to about 1020 ms old. A cancelled timer never reaches onFinish, so its last value
	 * stays here.
	 */
	public static long timeml = 0; 
	public static long timeml4Type70 = 0;
	public static long timeml4Type74 = 0;
	public static long timeml4Type75 = 0;
	public static long timeml4Type76 = 0;
	public static long timeml4Type77 = 0;
	public static long timeml4Type78 = 0;
	public static long timeml4Type79 = 0;
	public static long timeml4Type79_new = 0;
	public static long timeml4Type80 = 0;
	public static long timeml4Type81 = 0;
	public static long timeml4Type82 = 0;
	private TimerManager() {
	}

	public static CountDownTimer getTimer() {
		// 120000 ms in total, ticking every 1020 ms. That gives about 117 updates, and the last
		// tick may arrive with less than one interval left before onFinish.
		timer = new CountDownTimer(120000, 1020) {

			@Override
			public void onTick(long millisUntilFinished) {
				// Runs on the thread whose looper created the timer, so writes happen there and
				// readers on other threads see no synchronization.
				timeml = millisUntilFinished;
			}

			@Override
			public void onFinish() {
				// Resetting to 0 here is what tells pollers that the countdown is over.
				timeml = 0;
			}
		};
		return timer;
	}
	public static CountDownTimer getTimer4Type70() {
		timer = new CountDownTimer(120000, 1020) {

			@Override
			public void onTick(long millisUntilFinished) {
				timeml4Type70 = millisUntilFinished;
			}

			@Override
			public void onFinish() {
				timeml4Type70 = 0;
			}
		};
		return timer;
	}
	public static CountDownTimer getTimer4Type74() {
		timer = new CountDownTimer(120000, 1020) {

			@Override
			public void onTick(long millisUntilFinished) {
				timeml4Type74 = millisUntilFinished;
			}

			@Override
			public void onFinish() {
				timeml4Type74 = 0;
			}
		};
		return timer;
	}
	public static CountDownTimer getTimer4Type75() {
		timer = new CountDownTimer(120000, 1020) {

			@Override
			public void onTick(long millisUntilFinished) {
				timeml4Type75 = millisUntilFinished;
			}

			@Override
			public void onFinish() {
				timeml4Type75 = 0;
			}
		};
		return timer;
	}
	public static CountDownTimer getTimer4Type76() {
		timer = new CountDownTimer(120000, 1020) {

			@Override
			public void onTick(long millisUntilFinished) {
				timeml4Type76 = millisUntilFinished;
			}

			@Override
			public void onFinish() {
				timeml4Type76 = 0;
			}
		};
		return timer;
	}
	public static CountDownTimer getTimer4Type77() {
		timer = new CountDownTimer(120000, 1020) {

			@Override
			public void onTick(long millisUntilFinished) {
				timeml4Type77 = millisUntilFinished;
			}

			@Override
			public void onFinish() {
				timeml4Type77 = 0;
			}
		};
		return timer;
	}
	public static CountDownTimer getTimer4Type78() {
		timer = new CountDownTimer(120000, 1020) {

			@Override
			public void onTick(long millisUntilFinished) {
				timeml4Type78 = millisUntilFinished;
			}

			@Override
			public void onFinish() {
				timeml4Type78 = 0;
			}
		};
		return timer;
	}
	public static CountDownTimer getTimer4Type79() {
		timer = new CountDownTimer(120000, 1020) {

			@Override
			public void onTick(long millisUntilFinished) {
				timeml4Type79 = millisUntilFinished;
			}

			@Override
			public void onFinish() {
				timeml4Type79 = 0;
			}
		};
		return timer;
	}
	public static CountDownTimer getTimer4Type79_New() {
		timer = new CountDownTimer(120000, 1020) {

			@Override
			public void onTick(long millisUntilFinished) {
				timeml4Type79_new = millisUntilFinished;
			}

			@Override
			public void onFinish() {
				timeml4Type79_new = 0;
			}
		};
		return timer;
	}
	public static CountDownTimer getTimer4Type80() {
		timer = new CountDownTimer(120000, 1020) {

			@Override
			public void onTick(long millisUntilFinished) {
				timeml4Type80 = millisUntilFinished;
			}

			@Override
			public void onFinish() {
				timeml4Type80 = 0;
			}
		};
		return timer;
	}
	public static CountDownTimer getTimer4Type81() {
		timer = new CountDownTimer(120000, 1020) {

			@Override
			public void onTick(long millisUntilFinished) {
				timeml4Type81 = millisUntilFinished;
			}

			@Override
			public void onFinish() {
				timeml4Type81 = 0;
			}
		};
		return timer;
	}
	public static CountDownTimer getTimer4Type82() {
		// This countdown lasts only 60000 ms, unlike the 120000 ms used by every other getter
		// here.
		timer = new CountDownTimer(60000, 1020) {

			@Override
			public void onTick(long millisUntilFinished) {
				timeml4Type82 = millisUntilFinished;
			}

			@Override
			public void onFinish() {
				timeml4Type82 = 0;
			}
		};
		return timer;
	}
}
