/*
 * Compares dotted version strings as whole numbers; isVersionNewer narrows that three-way result
 * to a strictly-greater test.
 */
package com.mt.mtstar.common.util;

import com.mt.mtstar.common.constant.Constants;

import org.springframework.util.StringUtils;

public class CompareUtils {

	public static boolean isVersionNewer(String latestVersion, String currentVersion) {
		if (compareVersion(latestVersion, currentVersion) > 0) {
			return true;
		} else {
			return false;
		}
	}

	public static int compareVersion(String first, String second) {
		int segFirst = StringUtils.countOccurrencesOf(first, Constants.DOT);
		int segSecond = StringUtils.countOccurrencesOf(second, Constants.DOT);
		// Appends ".00" segments to whichever string has fewer DOT separators, so both flattened
		// numbers carry the same number of segments.
		while (segFirst != segSecond) {
			if (segFirst > segSecond) {
				second += ".00";
				segSecond++;
			} else {
				first += ".00";
				segFirst++;
			}
		}
		// Strips separators and the UPDATE_SQL_POSTFIX marker, then parses the rest as one long;
		// any other leftover character makes parseLong throw NumberFormatException.
		long firstL = Long.parseLong(first.replace(Constants.DOT, "").replace(Constants.UPDATE_SQL_POSTFIX, "").trim());
		long secondL = Long.parseLong(second.replace(Constants.DOT, "").replace(Constants.UPDATE_SQL_POSTFIX, "").trim());
		if (firstL == secondL) {
			return 0;
		} else if (firstL > secondL) {
			return 1;
		} else {
			return -1;
		}
	}
}
