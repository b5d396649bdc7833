package com.jaltenor.trade.mall.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The amount still to pay after a bargain (bid less balance) and its rounding. */
public class CalculatorUtilTest {

	@Test
	public void needPayTruncatesToCents() {
		assertEquals(3.76f, CalculatorUtil.subtraction(5.0, 1.234), 0.0001f);
	}

	@Test
	public void stringAmountsRoundHalfUpFirst() {
		assertEquals("6.91", CalculatorUtil.subtraction("10.005", "3.1"));
	}
}
