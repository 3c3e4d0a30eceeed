/*
 * Checks several value helpers: date-string checks with leap years, input checks by length and
 * type, small conversions, date formatting and the local-to-GMT shift, version comparison and hex
 * conversion. Where the default time zone is changed, it is put back in a finally block so later
 * tests are not affected.
 */
package com.mt.mtstar.common.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Date;
import java.util.TimeZone;

import org.junit.jupiter.api.Test;

/**
 * CheckUtils, DateUtils, CompareUtils and ByteUtils.
 */
class ValueUtilsTest {

	@Test
	void checkDateMonthsLeapYearsAndFormats() {
		// Leap days: 2024 is divisible by 4 and 2000 by 400, so both pass; 1900 is divisible by
		// 100 but not 400, and 2023 not by 4, so both fail.
		assertTrue(CheckUtils.checkDate("20240229"));
		assertTrue(CheckUtils.checkDate("2000/02/29"));
		assertFalse(CheckUtils.checkDate("19000229"));
		assertFalse(CheckUtils.checkDate("20230229"));
		assertTrue(CheckUtils.checkDate("20230131"));
		assertFalse(CheckUtils.checkDate("20230431"));
		assertFalse(CheckUtils.checkDate("20231301"));
		assertFalse(CheckUtils.checkDate("00000101"));
		// Slashes are accepted as separators but hyphens are not, and year 0000 is refused.
		assertFalse(CheckUtils.checkDate("2023-01-31"));
		assertFalse(CheckUtils.checkDate("2023ab01"));
		assertFalse(CheckUtils.checkDate(null));
	}

	@Test
	void inputChecks() {
		// The length is an upper bound, so four digits pass and five fail; leading zeros are kept
		// as digits.
		assertTrue(CheckUtils.isInputOk("0123", 4, CheckUtils.TYPE_NUM));
		assertFalse(CheckUtils.isInputOk("01234", 4, CheckUtils.TYPE_NUM));
		assertFalse(CheckUtils.isInputOk("12a", 4, CheckUtils.TYPE_NUM));
		assertTrue(CheckUtils.isInputOk("Ab12", 4, CheckUtils.TYPE_ENGNUM));
		assertFalse(CheckUtils.isInputOk("A-12", 4, CheckUtils.TYPE_ENGNUM));
		assertTrue(CheckUtils.isInputOk("20240101", 8, CheckUtils.TYPE_DATE));
		assertTrue(CheckUtils.isInputOk("any text", 8, CheckUtils.TYPE_STR));
		// A string of only blanks is refused even as free text.
		assertFalse(CheckUtils.isInputOk("  ", 8, CheckUtils.TYPE_STR));
		assertTrue(CheckUtils.isEmpty(new java.util.ArrayList<String>()));
		// A string of one space does not count as empty.
		assertFalse(CheckUtils.isEmpty(" "));
		assertEquals(Short.valueOf((short) 1), CheckUtils.checkBooleanToShort(true));
		assertEquals(Boolean.FALSE, CheckUtils.checkShortToBoolean((short) 0, true));
		// Text that is not a number converts to 0.
		assertEquals(0, CheckUtils.checkStringToInteger("x1"));
		// Lone "\n" and lone "\r" both become "\r\n", and an existing "\r\n" is not doubled.
		assertEquals("a\r\nb\r\nc\r\n", CheckUtils.replaceStringLineSeparator("a\nb\r\nc\r"));
	}

	@Test
	void datesFormatParseCompareAndGmt() throws Exception {
		Date d = DateUtils.string2Date("2024-03-05 06:07:08", "yyyy-MM-dd HH:mm:ss");
		// The default format includes milliseconds.
		assertEquals("2024-03-05 06:07:08.000", DateUtils.date2String(d));
		// A difference of one millisecond is enough for 1 or -1; equal times give 0.
		assertEquals(1, DateUtils.compareDate(new Date(d.getTime() + 1), d));
		assertEquals(0, DateUtils.compareDate(new Date(d.getTime()), d));
		assertEquals(-1, DateUtils.compareDate(d, new Date(d.getTime() + 1)));

		TimeZone original = TimeZone.getDefault();
		try {
			TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
			// Shanghai is eight hours ahead of GMT with no daylight saving, so the GMT time is
			// eight hours less.
			assertEquals(d.getTime() - 8 * 3600 * 1000L, DateUtils.convertToGMT(d).getTime());
			TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"));
			Date summer = DateUtils.string2Date("2024-07-01 12:00:00", "yyyy-MM-dd HH:mm:ss");
			// The string is parsed after the zone switch, so it is Berlin time; in July Berlin is
			// two hours ahead, so two hours are taken off.
			assertEquals(summer.getTime() - 2 * 3600 * 1000L, DateUtils.convertToGMT(summer).getTime());
		} finally {
			TimeZone.setDefault(original);
		}
	}

	@Test
	void compareVersionWithDifferentSegmentCounts() {
		assertEquals(0, CompareUtils.compareVersion("1.2.03", "1.2.03"));
		// Segments are compared in order: 04 against 03 settles it.
		assertEquals(1, CompareUtils.compareVersion("1.2.04", "1.2.03"));
		// Missing segments count as zero, so "1.2" equals "1.2.00".
		assertEquals(0, CompareUtils.compareVersion("1.2", "1.2.00"));
		// The first segment decides here: 1 against 2 gives -1 whatever follows.
		assertEquals(-1, CompareUtils.compareVersion("1.9.99", "2.0"));
		// A suffix after the numbers is ignored.
		assertEquals(0, CompareUtils.compareVersion("1.2.03-store", "1.2.03"));
		assertTrue(CompareUtils.isVersionNewer("2.0", "1.9.99"));
		assertFalse(CompareUtils.isVersionNewer("1.2.03", "1.2.03"));
	}

	@Test
	void hexBothWays() {
		byte[] bytes = { 0, 15, 16, (byte) 0xab, (byte) 0xff };
		// Bytes become two upper-case hex digits each, with a leading zero for values below 16.
		assertEquals("000F10ABFF", ByteUtils.byteArray2HexString(bytes));
		assertArrayEquals(bytes, ByteUtils.hexString2ByteArray("000F10ABFF"));
		// Parsing accepts lower-case digits as well.
		assertArrayEquals(bytes, ByteUtils.hexString2ByteArray("000f10abff"));
		// An empty array gives null, not an empty string.
		assertNull(ByteUtils.byteArray2HexString(new byte[0]));
	}
}
