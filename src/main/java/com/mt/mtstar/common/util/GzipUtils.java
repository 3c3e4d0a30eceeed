/*
 * Turns objects into gzip-compressed JSON held in a String and back again. compressObject writes
 * JSON with Jackson, and compressText gzips its UTF-8 bytes and maps each compressed byte to one
 * char through ISO-8859-1. uncompressText undoes that mapping and gunzips the bytes back to UTF-8
 * text, which the uncompressObject overloads then parse leniently. Both directions must use the
 * same charsets and date pattern, and each call builds its own mapper and streams, so nothing is
 * shared between calls.
 */
package com.mt.mtstar.common.util;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.type.TypeFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.StringUtils;

/**
 * json to gzip text (ISO-8859-1) And gzip text to json
 * 
 */
public class GzipUtils {
	private static final Logger logger = LoggerFactory.getLogger(GzipUtils.class);

	/**
	 * compress object
	 * 
	 * @param obj
	 * @return
	 * @throws IOException 
	 */
	public static String compressObject(Object obj) throws IOException {
		// A null object gives null rather than the compressed JSON text "null".
		if (obj == null) {
			return null;
		}

		ObjectMapper jsonMapper = new ObjectMapper();
		// This pattern must match the one set in both uncompressObject overloads, or dates written
		// here fail to parse there.
		SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
		jsonMapper.setDateFormat(fmt);
		String json = jsonMapper.writeValueAsString(obj);
		return compressText(json);
	}

	/**
	 * uncompress object
	 * 
	 * @param str
	 * @param cls
	 * @return
	 * @throws IOException 
	 */
	public static <T> T uncompressObject(String str, Class<T> cls) throws IOException {
		String json = uncompressText(str);
		// Null or empty input, which compressText passes through unchanged, yields null instead of
		// a Jackson parse error.
		if (StringUtils.isEmpty(json)) {
			return null;
		}

		ObjectMapper jsonMapper = new ObjectMapper();
		jsonMapper.setDateFormat(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS"));
		// Case-insensitive properties let JSON keys differ in case from bean properties, and
		// unknown keys are skipped instead of failing.
		jsonMapper.configure(MapperFeature.ACCEPT_CASE_INSENSITIVE_PROPERTIES, true);
		jsonMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
		return jsonMapper.readValue(json, cls);
	}

	/**
	 * uncompressObject
	 * 
	 * @param str
	 * @param parametrized
	 * @param parameterClasses
	 * @return
	 * @throws IOException 
	 */
	public static <T> T uncompressObject(String str, Class<T> parametrized, Class<?>... parameterClasses) throws IOException {
		String json = uncompressText(str);
		if (StringUtils.isEmpty(json)) {
			return null;
		}

		ObjectMapper jsonMapper = new ObjectMapper();
		jsonMapper.setDateFormat(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS"));
		jsonMapper.configure(MapperFeature.ACCEPT_CASE_INSENSITIVE_PROPERTIES, true);
		jsonMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
		TypeFactory typeFactory = jsonMapper.getTypeFactory();
		// For example, List.class with Foo.class builds List<Foo>, so elements become Foo rather
		// than maps.
		return jsonMapper.readValue(json,
				typeFactory.constructParametrizedType(parametrized, parametrized, parameterClasses));
	}

	/**
	 * compress text
	 * 
	 * @param str
	 * @return
	 * @throws IOException 
	 */
	public static String compressText(String str) throws IOException {
		// Null and empty strings are returned as they are, skipping the gzip header a compressed
		// empty string would still carry.
		if (StringUtils.isEmpty(str)) {
			return str;
		}

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		GZIPOutputStream gzip = null;
		String result = null;
		try {
			gzip = new GZIPOutputStream(out);
			gzip.write(str.getBytes("UTF-8"));
			// finish writes the gzip trailer; without it the bytes read next would be a truncated
			// stream.
			gzip.finish();
			result = out.toString("ISO-8859-1");
		} finally {
			if (gzip != null) {
				try {
					gzip.close();
				} catch (IOException ex) {
					logger.error("Exception closing gzip output stream.", ex);
				}
			}

			try {
				out.close();
			} catch (IOException ex) {
				logger.error("Exception closing byte array output stream.", ex);
			}
		}

		return result;
	}

	/**
	 * uncompress text
	 * 
	 * @param str
	 * @return
	 * @throws IOException 
	 */
	public static String uncompressText(String str) throws IOException {
		if (StringUtils.isEmpty(str)) {
			return str;
		}

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ByteArrayInputStream in = null;
		GZIPInputStream gzip = null;
		String result = null;
		try {
			in = new ByteArrayInputStream(str.getBytes("ISO-8859-1"));
			gzip = new GZIPInputStream(in);
			byte[] buffer = new byte[256];
			int n = 0;
			// read returns -1 only at the end of the stream; a read of 0 bytes just loops again.
			while ((n = gzip.read(buffer)) >= 0) {
				out.write(buffer, 0, n);
			}

			result = out.toString("UTF-8");
		} finally {
			if (gzip != null) {
				try {
					gzip.close();
				} catch (IOException ex) {
					logger.error("Exception closing gzip input stream.", ex);
				}
			}

			if (in != null) {
				try {
					in.close();
				} catch (IOException ex) {
					logger.error("Exception closing byte array input stream.", ex);
				}
			}

			try {
				out.close();
			} catch (IOException ex) {
				logger.error("Exception closing byte array output stream.", ex);
			}
		}

		return result;
	}
}
