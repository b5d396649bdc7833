package com.jaltenor.trade.mall.data.model;

import android.content.Context;

import com.jaltenor.trade.mall.data.to.IMRecipientsTO;
import com.jaltenor.trade.mall.data.to.IMSessionKeyTO;

import java.util.ArrayList;
import java.util.List;

/**
 * The IM state of the app: the last recipients list with the unread counts of its sessions, the
 * session to open next, and listeners told of every new list.
 */
public class NewMsgSettings {
	private static NewMsgSettings sInstance;
	private final List<IMCustomerListChange> mListeners = new ArrayList<IMCustomerListChange>();
	private IMRecipientsTO mRecipients;
	/** Session that the next opened IM screen shows; consumed (set to null) by whoever opens it. */
	public String mAppointSessionKey;

	public interface IMCustomerListChange {
		void onImListChange();
	}

	public static synchronized NewMsgSettings getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new NewMsgSettings();
		}
		return sInstance;
	}

	public IMRecipientsTO getRecipients() {
		return mRecipients;
	}

	public void addIMListChangeListener(IMCustomerListChange listener) {
		mListeners.add(listener);
	}

	public void removeIMListChangeListener(IMCustomerListChange listener) {
		mListeners.remove(listener);
	}

	/** Keeps the new recipients list and tells the listeners. */
	public void putIMList(IMRecipientsTO to) {
		mRecipients = to;
		for (IMCustomerListChange l : new ArrayList<IMCustomerListChange>(mListeners)) {
			l.onImListChange();
		}
	}

	/** Sets each kept session's unread count to the one given for it in to, 0 when not given. */
	public void putImNewCnt(IMRecipientsTO to) {
		if (mRecipients == null || mRecipients.recipients == null) {
			return;
		}
		for (IMSessionKeyTO r : mRecipients.recipients) {
			r.unreadCnt = 0;
			if (to.recipients != null) {
				for (IMSessionKeyTO n : to.recipients) {
					if (r.sessionKey != null && r.sessionKey.equals(n.sessionKey)) {
						r.unreadCnt = n.unreadCnt;
					}
				}
			}
		}
	}

	/** Marks every kept session as read. */
	public void clearUnreadMsgItem() {
		IMRecipientsTO none = new IMRecipientsTO();
		none.recipients = new ArrayList<IMSessionKeyTO>();
		putImNewCnt(none);
	}
}
