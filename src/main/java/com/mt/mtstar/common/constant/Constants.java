/*
 * Shared constants for the application: separators, date and time patterns, reserved folder
 * numbers, byte flags and configuration names.
 */
package com.mt.mtstar.common.constant;

public interface Constants {
	static final String SPACE = " ";
	static final String DEFAULT_LOCALE = "en_US";
	public static final String SESSION_USER = "sessionUserBean";
	public static final String SCHEDULED = "Scheduled";
	public static final String LOGIN_NAME_ROOT = "root";
	public static final String DEFAULT_PASSWORD = "88888888";
	public static final String LOCAL_STORE_ID = "localhost";
	public static final String WEB_SUFFIX = ".htm";

	public static final String COMMA = ",";
	/**
	 * Full-width comma, a different character from COMMA above.
	 */
	public static final String COMMA_ZH = "，";
	public static final String DOT = ".";
	public static final String SEMICOLON = ";";
	public static final String COLON = ":";
	public static final String MINUS = "-";
	public static final String UNDERSCORE = "_";
	public static final String SHARP = "#";
	public static final String WILDCARD = "*";
	public static final String QUESTION = "?";
	public static final String SLASH = "/";
	public static final String TAB = "\t";
	public static final String DB_NULL_VALUE = "NA";
	public static final int DEFAULT_FOLDER_NO = 0;
	public static final int DEFAULT_STORE_NO = 0;
	/**
	 * Reserved negative folder numbers, distinct from each other and from DEFAULT_FOLDER_NO, which
	 * is zero.
	 */
	public static final int IMPORT_TEMP_FOLDER_NO = -999;
	public static final int IMPORT_TEMP_DEL_FOLDER_NO = -998;
	public static final int RETRIEVE_TEMP_FOLDER_NO = -888;
	public static final int RETRIEVE_TEMP_DEL_FOLDER_NO = -889;
	public static final int TRACE_CLEAN_TEMP_FOLDER_NO = -777;
	public static final String ALL = "ALL";
	public static final String STRING_EMPTY = "";
	/**
	 * Patterns in SimpleDateFormat syntax, where HH is the 24-hour clock and SSS is milliseconds,
	 * so TIME_FORMAT renders text such as 13:05:09.
	 */
	public static final String DATE_FORMAT = "yyyy-MM-dd";
	public static final String TIME_FORMAT_NO_SEC = "HH:mm";
	public static final String TIME_FORMAT = "HH:mm:ss";
	public static final String SIMPLE_DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
	public static final String SIMPLE_DATE_TIME_FORMAT_NO_SEC = "yyyy-MM-dd HH:mm";
	public static final String DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss.SSS";
	/**
	 * SimpleDateFormat outputs the parentheses literally, so the result is a bracketed 17-digit
	 * timestamp: 4 for the year and 2 each for month, day, hour, minute and second, plus 3 for
	 * milliseconds.
	 */
	public static final String FILE_DATE_TIME_FORMAT = "(yyyyMMddHHmmssSSS)";
	public static final String FILE_DATE_TIME_CSV_FORMAT = "yyyyMMddHHmmss";
	public static final String DEFAULT_DATE = "1970-01-01";
	public static final String DEFAULT_TIME = "00:00:00";
	/**
	 * The quoted 'T' is emitted literally between the date and the time, giving ISO 8601 style
	 * local date-time text.
	 */
	public static final String SCALE_KEY_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";
	public static final int TASK_PROGRESS_DONE = 100;

	/**
	 * Byte flags whose 1 and 0 match the short values of OnOffEnum.ON and OnOffEnum.OFF.
	 */
	public static final byte BYTE_TRUE = 1;
	public static final byte BYTE_FALSE = 0;

	public static final int LOGIC_DELETION_RESERVE_DAYS = 3;

	public static final String CONF_FOLDER_NAME = "conf";
	public static final String UPDATE_SQL_POSTFIX = "-store";
}
