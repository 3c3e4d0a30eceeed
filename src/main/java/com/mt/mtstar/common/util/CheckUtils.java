/*
 * Input validation and null-defaulting helpers. isInputOk checks that a string is non-blank and
 * within a length, then dispatches on a type tag to the digit, date or letter-and-digit check; any
 * other tag passes. The date check accepts eight digits, or ten characters once slashes are
 * removed, and validates month lengths with leap years. The check* overloads return a given or
 * fixed default for null, and the short-flag helpers map through OnOffEnum's 1 and 0.
 */
package com.mt.mtstar.common.util;

import com.mt.mtstar.common.constant.OnOffEnum;

import java.math.BigInteger;
import java.util.Date;
import java.util.List;

import javax.xml.datatype.XMLGregorianCalendar;

import org.springframework.util.StringUtils;

public class CheckUtils {
	// String,number,date,english_number
	public final static String TYPE_STR = "STR";
	/**
	 * TYPE_STR is never compared in isInputOk, so it falls to the final branch like any unknown or
	 * null tag and accepts any non-blank input within length.
	 */
	public final static String TYPE_NUM = "NUM";
	public final static String TYPE_DATE = "DATE";
	public final static String TYPE_ENGNUM = "ENGNUM";

	/**
	 * True only for a non-blank string made entirely of ASCII digits, so " 12" fails on its space
	 * and "-5" fails on its sign. There is no length cap, so digit strings beyond int range still
	 * pass.
	 */
	public static boolean checkNumber(String num) {
		boolean isNum = true;
		if (!isBlank(num)) {
			char c = 0;
			for (int i = 0; i < num.length(); i++) {
				c = num.charAt(i);
				if (!CheckUtils.checkNumber(c)) {
					isNum = false;
					break;
				}
			}
		} else {
			isNum = false;
		}
		return isNum;
	}

	/**
	 * Passes only ASCII letters and digits, so "abc123" passes and "abc_1" fails; blank input
	 * fails.
	 */
	public static boolean checkEngNum(String str) {
		boolean isTrue = true;
		if (!isBlank(str)) {
			char c = 0;
			for (int i = 0; i < str.length(); i++) {
				c = str.charAt(i);
				if (!CheckUtils.checkNumber(c) && !CheckUtils.checkEnglish(c)) {
					isTrue = false;
					break;
				}
			}
		} else {
			isTrue = false;
		}
		return isTrue;
	}

	public static boolean isInputOk(String input, int length, String type) {
		boolean isOk = false;
		// The length limit counts untrimmed characters, even though the blank test trims, and it
		// is applied before the type check, so isInputOk("12345", 4, TYPE_NUM) is false.
		if (!CheckUtils.isBlank(input) && input.length() <= length) {
			if (CheckUtils.TYPE_NUM.equals(type)) {
				isOk = CheckUtils.checkNumber(input);
			} else if (CheckUtils.TYPE_DATE.equals(type)) {
				isOk = CheckUtils.checkDate(input);
			} else if (CheckUtils.TYPE_ENGNUM.equals(type)) {
				isOk = CheckUtils.checkEngNum(input);
			} else {
				isOk = true;
			}
		}
		return isOk;
	}

	public static boolean isBlank(String sIn) {
		// Trimming first makes null, empty and whitespace-only strings all count as blank.
		if (nvl(sIn).trim().length() == 0) {
			return true;
		}
		return false;
	}

	/**
	 * Null, an empty string and an empty list count as empty.
	 * 
	 * @param obj
	 * @return boolean
	 */
	public static boolean isEmpty(Object obj) {
		if (obj == null) {
			return true;
		}
		// Only String and List are inspected, so a whitespace string, an empty Set or an empty
		// array all return false, unlike isBlank, which trims.
		if (obj instanceof String) {
			String str = (String) obj;
			if ("".equals(str)) {
				return true;
			}
		} else if (obj instanceof List) {
			List<?> lis = (List<?>) obj;
			if (lis.size() == 0) {
				return true;
			}
		}
		return false;
	}

	public static String nvl(String sIn) {
		return sIn != null ? sIn : "";
	}

	/**
	 * Compares against the ASCII range only, so full-width or other-script digits return false.
	 */
	private static boolean checkNumber(char c) {
		boolean brc = false;
		if (c >= '0' && c <= '9') {
			brc = true;
		}
		return brc;
	}

	private static boolean checkEnglish(char c) {
		boolean brc = false;
		if (c >= 'a' && c <= 'z' || c >= 'A' && c <= 'Z') {
			brc = true;
		}
		return brc;
	}

	public static boolean checkDate(String date) {
		boolean isDate = false;
		// Null returns false; a ten-character yyyy/MM/dd form passes the length step, while
		// yyyy-MM-dd stays ten characters and fails.
		if (date != null) {
			int year = -1;
			int month = -1;
			int day = -1;
			try {
				if (date.length() == 10) {
					date = date.replaceAll("/", "");
				}
				if (date.length() == 8) {
					year = Integer.parseInt(date.substring(0, 4));
					month = Integer.parseInt(date.substring(4, 6));
					day = Integer.parseInt(date.substring(6, 8));
					// A non-numeric field throws NumberFormatException, which is caught below and
					// gives false.
					isDate = dateCheck(year, month, day);
				} else {
					isDate = false;
				}
			} catch (NumberFormatException e) {
				isDate = false;
			}
		}
		return isDate;
	}

	/**
	 * Year must be at least 1. Months 4, 6, 9 and 11 allow 30 days, February allows 28 or 29, and
	 * the rest allow 31.
	 */
	private static boolean dateCheck(int year, int month, int day) {
		boolean check = true;

		if (year < 1) {
			check = false;
		} else {
			if (month >= 1 && month <= 12) {
				if (month == 4 || month == 6 || month == 9 || month == 11) {
					if (day < 1 || day > 30) {
						check = false;
					}
				} else if (month == 2) {
					if (isLeapYear(year)) {
						if (day < 1 || day > 29) {
							check = false;
						}
					} else {
						if ((day < 1) || (day > 28)) {
							check = false;
						}
					}
				} else {
					if (day < 1 || day > 31) {
						check = false;
					}
				}
			} else {
				check = false;
			}
		}
		return check;
	}

	private static boolean isLeapYear(int year) {
		boolean isLeap = false;
		// Gregorian rule: 1900 is not a leap year since it divides by 100, 2000 is since it
		// divides by 400, and 2024 is since it divides by 4 only.
		if ((year % 4 == 0 && year % 100 != 0) || (year % 400 == 0)) {
			isLeap = true;
		}
		return isLeap;
	}

	public static Short checkShort(Short value) {
		// Null becomes OnOffEnum.OFF, which is 0.
		return value != null ? value : OnOffEnum.OFF.value();
	}

	public static Short checkShort(Short value, Short defaultValue) {
		return value != null ? value : defaultValue;
	}

	public static Boolean checkShortToBoolean(Short value, Boolean defaultValue) {
		// Only a value equal to ON's 1 maps to true; any other non-null short, such as 2, gives
		// false.
		return value != null ? (OnOffEnum.ON.value().equals(value)) : defaultValue;
	}

	public static Short checkBooleanToShort(Boolean value) {
		// Null and false both give OFF (0); only true gives ON (1).
		return value != null && value ? OnOffEnum.ON.value() : OnOffEnum.OFF.value();
	}

	public static Short checkBooleanToShort(Boolean value, Short defaultValue) {
		// Unlike the one-argument form, null yields defaultValue instead of OFF.
		return value == null ? defaultValue : (value ? OnOffEnum.ON.value() : OnOffEnum.OFF.value());
	}

	public static Integer checkInteger(Integer value) {
		return value != null ? value : 0;
	}

	public static Integer checkInteger(Integer value, int defaultValue) {
		return value != null ? value : defaultValue;
	}

	public static Integer checkInteger(Double value) {
		// intValue truncates toward zero, so 2.9 gives 2 and -2.9 gives -2. NaN gives 0, and
		// out-of-range values clamp to Integer.MAX_VALUE or MIN_VALUE.
		return value != null ? value.intValue() : 0;
	}

	public static Integer checkInteger(BigInteger value) {
		// BigInteger.intValue keeps only the low 32 bits, so 2^32 + 5 gives 5, and large values
		// can change sign.
		return value != null ? value.intValue() : 0;
	}

	public static Double checkDouble(Double value) {
		// The mixed Double and int operands make the conditional unbox to double, so the null
		// branch is boxed back as 0.0.
		return value != null ? value : 0;
	}

	public static Double checkDouble(Float value) {
		// Widening float to double exposes binary rounding, so 0.1f becomes 0.10000000149011612.
		return value != null ? value.doubleValue() : 0;
	}

	public static Boolean checkBoolean(Boolean value) {
		return value != null ? value : false;
	}

	public static String checkString(String value) {
		// Spring's StringUtils.isEmpty treats only null and "" as empty, so whitespace strings
		// pass through unchanged.
		return !StringUtils.isEmpty(value) ? value : "";
	}

	public static String checkString(String value, String defaultValue) {
		return !StringUtils.isEmpty(value) ? value : defaultValue;
	}

	public static String checkObjectToString(Object object) {
		return object == null ? "" : object.toString();
	}

	public static String checkObjectToString(Object object, String defaultValue) {
		return object == null ? defaultValue : object.toString();
	}

	public static Integer checkStringToInteger(String value) {
		try {
			// Integer.valueOf accepts only an optional sign and decimal digits, so null, "1.5", "
			// 7" and out-of-range text all give 0, the same as a real zero.
			return Integer.valueOf(value);
		} catch (Exception e) {
			return 0;
		}
	}

	public static Date checkXmlDate(XMLGregorianCalendar xmlDate) {
		if (xmlDate != null) {
			return xmlDate.toGregorianCalendar().getTime();
		}
		// A null argument returns the current time rather than null.
		return new Date();
	}

	public static String replaceStringLineSeparator(String value) {
		if (!StringUtils.isEmpty(value)) {
			// A lone CR not followed by LF, or a lone LF not preceded by CR, becomes CRLF, while
			// existing CRLF pairs match neither branch, so "a\nb\rc\r\nd" becomes
			// "a\r\nb\r\nc\r\nd". Null or empty input returns "".
			return value.replaceAll("\r(?!\n)|(?<!\r)\n", "\r\n");
		}
		return "";
	}
}
