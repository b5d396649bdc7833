/*
 * Choices of how a new-message notice alerts the user.
 */
package com.jaltenor.trade.mall.constant;

public enum NoticeKey {
	FOLLOW_SYSTEM_NOTICE, NO_NOTICE, RING_NOTICE, SHOCK_NOTICE, SHOCK_RING_NOTICE, SILENCE_NOTICE
}
