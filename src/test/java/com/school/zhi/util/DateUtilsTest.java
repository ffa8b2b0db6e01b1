package com.school.zhi.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The dates the statistics screens send as date/endDate. */
public class DateUtilsTest {

	@Test
	public void addDaysGivesThePlainDate() {
		assertEquals("2017-03-01", DateUtils.addDays("2017-02-28", 1));
	}
}
