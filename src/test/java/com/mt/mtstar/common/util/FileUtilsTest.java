/*
 * Checks FileUtils against files made inside a JUnit temporary folder: creating, serializing,
 * reading and deleting a file, building new file names, listing files by suffix and prefix,
 * finding one by name or wildcard, and guessing a file's charset. Each test makes its own files
 * through write, so no state is shared between tests.
 */
package com.mt.mtstar.common.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FileUtilsTest {

	@TempDir
	File dir;

	/**
	 * Stores the text as UTF-8 bytes under the temporary folder; an empty string gives an empty
	 * file, which is enough where only names matter.
	 */
	private File write(String name, String text) throws Exception {
		File f = new File(dir, name);
		Files.write(f.toPath(), text.getBytes("UTF-8"));
		return f;
	}

	@Test
	void createSaveReadAndDelete() throws Exception {
		// The parent folders "a/b" do not exist yet, so createFile must make them before it can
		// return a regular file.
		File file = FileUtils.createFile(new File(dir, "a/b/data.bin"));
		assertTrue(file.isFile());

		ArrayList<String> list = new ArrayList<String>(Arrays.asList("x", "y"));
		FileUtils.saveObjectToFile(list, file.getPath());
		assertEquals(list, FileUtils.readObjectFromFile(file.getPath()));
		// an existing file is kept as it is
		FileUtils.createFile(file);
		assertEquals(list, FileUtils.readObjectFromFile(file.getPath()));

		// forceDeleteFile reports true when it removed the file and false when nothing was there
		// to remove.
		assertTrue(FileUtils.forceDeleteFile(file.getPath()));
		assertFalse(file.exists());
		assertFalse(FileUtils.forceDeleteFile(file.getPath()));
	}

	@Test
	void renameKeepsPrefixAndExtension() {
		String guid = FileUtils.renameFileWithGuid("up_", "report.final.csv");
		// Only the last extension is kept: "report.final.csv" becomes the prefix, a 36-character
		// GUID and ".csv".
		assertTrue(guid.matches("up_[0-9a-f-]{36}\\.csv"), guid);
		String dated = FileUtils.renameFileWithDatetime("bk_", "db.sql");
		// The base name gives way to the prefix and two digit groups of eight and nine, joined by
		// an underscore.
		assertTrue(dated.matches("bk_\\d{8}_\\d{9}\\.sql"), dated);
	}

	@Test
	void listBySuffixAndPrefix() throws Exception {
		write("a.csv", "");
		write("b.CSV", "");
		write("c.txt", "");
		write("item_1.txt", "");
		// A folder whose name ends in ".csv" must not be listed, since only files count.
		new File(dir, "sub.csv").mkdir();

		List<String> csv = FileUtils.getFilePaths(dir.getPath(), ".csv");
		Collections.sort(csv);
		// The suffix is matched without case, so "b.CSV" is found; paths come back absolute and
		// are sorted because listing order is not fixed.
		assertEquals(Arrays.asList(new File(dir, "a.csv").getAbsolutePath(), new File(dir, "b.CSV").getAbsolutePath()), csv);
		// Two suffixes give a.csv, b.CSV, c.txt and item_1.txt, which is 4; the folder is still
		// left out.
		assertEquals(4, FileUtils.getFilePaths(dir.getPath(), new String[] { ".csv", ".txt" }).size());
		// A blank suffix and a missing folder both give an empty result, not an exception.
		assertTrue(FileUtils.getFiles(dir.getPath(), " ").isEmpty());
		assertTrue(FileUtils.getFiles(new File(dir, "missing").getPath(), ".csv").isEmpty());

		assertEquals(Arrays.asList(new File(dir, "item_1.txt")), new ArrayList<File>(FileUtils.getFiles(dir.getPath(), "item", ".txt")));
		// With a prefix, the suffix is compared with case, so ".TXT" finds nothing.
		assertTrue(FileUtils.getFiles(dir.getPath(), "item", ".TXT").isEmpty());
	}

	@Test
	void findByNameAndByWildcard() throws Exception {
		write("goods.zip", "");
		write("goods.csv", "");
		write("price_2024.xml", "");
		write("price_2025.csv", "");

		// The extension given here is one to skip: "goods.zip" is passed over and "goods.csv" is
		// returned; with no match the name itself comes back.
		assertEquals(new File(dir, "goods.csv").getAbsolutePath(), FileUtils.getFileName(dir.getPath(), "goods", "zip"));
		assertEquals("none", FileUtils.getFileName(dir.getPath(), "none", "zip"));

		// "price_2025.csv" matches both the wildcard and an included extension, while
		// "price_2024.xml" fails the extension; with no match the result is an empty string.
		assertEquals(new File(dir, "price_2025.csv").getAbsolutePath(),
				FileUtils.getFileName(dir.getPath(), "price_*", new String[] { "csv" }));
		assertEquals("", FileUtils.getFileName(dir.getPath(), "stock_*", new String[] { "csv" }));
		// files match the wildcard, but none has an included extension
		assertEquals("", FileUtils.getFileName(dir.getPath(), "price_2024*", new String[] { "csv" }));
	}

	@Test
	void detectsCharset() throws Exception {
		File gbk = new File(dir, "gbk.txt");
		// GBK bytes of repeated Chinese lines; the detector names GB18030, which covers GBK.
		Files.write(gbk.toPath(), "商品编码,商品名称,单价,库存数量\n可口可乐,饮料,三元五角,一百二十\n".repeat(5).getBytes(Charset.forName("GBK")));
		File utf8 = write("utf8.txt", "商品编码,商品名称,单价,库存数量\n".repeat(5));

		assertEquals("GB18030", FileUtils.getFilecharset(gbk.getPath()));
		assertEquals("UTF-8", FileUtils.getFilecharset(utf8.getPath()));
		// A missing file yields "GBK" as a default.
		assertEquals("GBK", FileUtils.getFilecharset(new File(dir, "missing.txt").getPath()));
	}
}
