/*
 * Pins the timer formatting and progress arithmetic of Utilities.
 */
package com.valtefen.kuberamantras;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class UtilitiesTest {
	private final Utilities utils = new Utilities();

	@Test
	public void timerPadsMinutesAndSecondsAndPrefixesHours() {
		// 5999 ms truncates to 00:05, and hours take a leading unpadded field.
		assertEquals("01:15", utils.milliSecondsToTimer(75000));
		assertEquals("00:05", utils.milliSecondsToTimer(5999));
		assertEquals("1:15:00", utils.milliSecondsToTimer(4500000));
		assertEquals("1:05:09", utils.milliSecondsToTimer(3909000));
	}

	@Test
	public void progressAndSeekWorkOnWholeSeconds() {
		// Seconds are truncated first: 45 of 180 s gives 25, and 33% of 100 s gives 33000 ms.
		assertEquals(25, utils.getProgressPercentage(45500, 180000));
		assertEquals(100000, utils.progressToTimer(50, 200500));
		assertEquals(33000, utils.progressToTimer(33, 100999));
	}
}
