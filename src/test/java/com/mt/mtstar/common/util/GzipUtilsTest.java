/*
 * Checks GzipUtils round trips: text is gzipped and carried as an ISO-8859-1 string, and objects
 * go through JSON text in the same way, including a generic bean whose element type is given
 * apart. Empty, null and non-gzip input are covered too.
 */
package com.mt.mtstar.common.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.IOException;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.mt.mtstar.domain.business.FtpBean;
import com.mt.mtstar.domain.jms.TaskBean;
import com.mt.mtstar.domain.sync.ContentBean;
import com.mt.mtstar.domain.sync.SyncBean;

class GzipUtilsTest {

	/**
	 * A small bean with a no-argument constructor and property accessors, used as the element type
	 * in the parametrized round trip.
	 */
	public static class Item implements SyncBean {
		private String name;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}
	}

	@Test
	void textRoundTripIsGzipAsIso88591() throws IOException {
		String text = "门店 store data, ".repeat(50);
		String compressed = GzipUtils.compressText(text);

		// ISO-8859-1 maps each char to one byte, so the string turns back into the gzip bytes,
		// which begin with the magic pair 0x1f 0x8b.
		byte[] bytes = compressed.getBytes("ISO-8859-1");
		assertEquals(0x1f, bytes[0] & 0xff);
		assertEquals(0x8b, bytes[1] & 0xff);
		assertEquals(text, GzipUtils.uncompressText(compressed));
		// Empty text compresses to an empty string, null uncompresses to null, and text that is
		// not gzip throws IOException.
		assertEquals("", GzipUtils.compressText(""));
		assertNull(GzipUtils.uncompressText(null));
		assertThrows(IOException.class, () -> GzipUtils.uncompressText("not gzip"));
	}

	@Test
	void objectRoundTrip() throws IOException {
		TaskBean bean = new TaskBean();
		bean.setTaskName("daily");
		bean.setTaskNo(7);
		bean.setmDatetime(new Date(1700000000123L));

		TaskBean back = GzipUtils.uncompressObject(GzipUtils.compressObject(bean), TaskBean.class);

		assertEquals("daily", back.getTaskName());
		assertEquals(7, back.getTaskNo());
		assertEquals(new Date(1700000000123L), back.getmDatetime());
		// A property never set comes back as null.
		assertNull(back.getFixedDatetime());
		assertNull(GzipUtils.compressObject(null));
		// unknown properties are ignored and names matched without case
		assertEquals(7, GzipUtils.uncompressObject(GzipUtils.compressText("{\"PORT\":7,\"extra\":1}"), FtpBean.class).getPort());
	}

	@Test
	void parametrizedObjectRoundTrip() throws IOException {
		Item item = new Item();
		item.setName("first");
		ContentBean<Item> content = new ContentBean<Item>(Arrays.asList("b1", "b2"), Arrays.asList(item));

		@SuppressWarnings("unchecked")
		ContentBean<Item> back = GzipUtils.uncompressObject(GzipUtils.compressObject(content), ContentBean.class, Item.class);

		assertEquals(Arrays.asList("b1", "b2"), back.getBatchIdList());
		List<Item> beans = back.getBeanList();
		assertEquals(Item.class, beans.get(0).getClass());
		assertEquals("first", beans.get(0).getName());
	}
}
