/*
 * Character encoding names held as string constants, for use wherever a charset name is expected.
 */
package com.mt.mtstar.common.constant;

public interface FileEncodingTypeEnum {
	static final String UTF8 = "UTF-8";
	static final String GBK = "GBK";
	static final String UTF16LE = "UTF-16LE";
	static final String UTF16BE = "UTF-16BE";
	static final String ISO_8859_1 = "ISO-8859-1";
}
