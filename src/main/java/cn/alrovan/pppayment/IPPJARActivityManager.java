package cn.alrovan.pppayment;

/**
 * Set by the payment modules in PayManager.activityManager to close or bring back their screens.
 */
public interface IPPJARActivityManager {
	void finishActivities();

	void resumeActivity();
}
