/*
 * Runs FtpTool against an embedded Apache FtpServer on a free local port, with one user whose home
 * is a temporary folder and who may write. A fresh server starts before each test and stops after
 * it, with the client disconnected first. Results are checked on both sides: through the client's
 * answers and by reading the server's home folder directly on disk.
 */
package com.mt.mtstar.common.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.attribute.FileTime;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

import org.apache.commons.net.ftp.FTPFile;
import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.mt.mtstar.common.util.FtpTool.FtpDownloadStatus;
import com.mt.mtstar.domain.business.FtpBean;

class FtpToolTest {

	/**
	 * The server-side root of the FTP user; files placed here are what the client sees.
	 */
	@TempDir
	File home;
	/**
	 * The client-side folder for uploads and downloads.
	 */
	@TempDir
	File local;

	private FtpServer server;
	private int port;
	/**
	 * JUnit makes a new test instance per test method by default, so each test gets its own client
	 * and connection state.
	 */
	private final FtpTool ftp = new FtpTool();

	@BeforeEach
	void startServer() throws Exception {
		// Port 0 makes the system pick a free port; the socket is closed so the server can bind
		// that port.
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		FtpServerFactory factory = new FtpServerFactory();
		ListenerFactory listener = new ListenerFactory();
		listener.setServerAddress("localhost");
		listener.setPort(port);
		factory.addListener("default", listener.createListener());
		BaseUser user = new BaseUser();
		user.setName("store");
		user.setPassword("secret");
		user.setHomeDirectory(home.getAbsolutePath());
		// WritePermission allows the uploads and deletes made below; without it the server refuses
		// them.
		user.setAuthorities(Collections.singletonList(new WritePermission()));
		factory.getUserManager().save(user);
		server = factory.createServer();
		server.start();
	}

	@AfterEach
	void stopServer() {
		// The client disconnects before the server goes down.
		ftp.disconnect();
		server.stop();
	}

	private File localFile(String name, byte[] content) throws Exception {
		File f = new File(local, name);
		Files.write(f.toPath(), content);
		return f;
	}

	@Test
	void connectWithRightAndWrongPassword() {
		// A wrong password or an empty host gives false; only the right login gives true.
		assertFalse(ftp.connect("localhost", port, "store", "wrong", null));
		assertFalse(ftp.connect("", port, "store", "secret", null));
		assertTrue(ftp.connect("localhost", port, "store", "secret", null));
	}

	@Test
	void uploadDownloadAndDelete() throws Exception {
		new File(home, "in").mkdir();
		// Non-ASCII text repeated 1000 times, compared byte for byte after each transfer, so any
		// change of bytes in transit shows up.
		byte[] content = "商品,price\n".repeat(1000).getBytes("UTF-8");
		File source = localFile("goods.csv", content);
		assertTrue(ftp.connect("localhost", port, "store", "secret", null));

		// The folder argument carries a trailing slash; the file lands in home/in.
		assertTrue(ftp.upload(source.getPath(), "goods.csv", "/in/"));
		assertTrue(Arrays.equals(content, Files.readAllBytes(new File(home, "in/goods.csv").toPath())));

		File target = new File(local, "down/goods.csv");
		// The local folder "down" does not exist, so download has to create it.
		assertTrue(ftp.download("/in/goods.csv", target.getPath()));
		assertTrue(Arrays.equals(content, Files.readAllBytes(target.toPath())));
		// A missing remote file gives false.
		assertFalse(ftp.download("/in/missing.csv", new File(local, "missing.csv").getPath()));

		assertTrue(ftp.delete("/in/goods.csv"));
		assertFalse(new File(home, "in/goods.csv").exists());
		// Deleting a file that is already gone gives false.
		assertFalse(ftp.delete("/in/goods.csv"));
	}

	@Test
	void downloadResumeCompletesPartialFile() throws Exception {
		// Each byte is i * 7 cut to a byte, so content differs along the file and data written at
		// a wrong offset would not compare equal.
		byte[] content = new byte[100000];
		for (int i = 0; i < content.length; i++) {
			content[i] = (byte) (i * 7);
		}
		Files.write(new File(home, "release.zip").toPath(), content);
		// The local file holds the first 30000 of 100000 bytes, so downloadResume must fetch the
		// other 70000 and append them.
		File partial = localFile("release.zip", Arrays.copyOf(content, 30000));
		assertTrue(ftp.connect("localhost", port, "store", "secret", null));

		assertEquals(FtpDownloadStatus.SUCCESS, ftp.downloadResume("/release.zip", partial.getPath(), (done, total) -> true));
		assertTrue(Arrays.equals(content, Files.readAllBytes(partial.toPath())));
		// a complete local file is not downloaded again
		assertEquals(FtpDownloadStatus.SUCCESS, ftp.downloadResume("/release.zip", partial.getPath(), (done, total) -> false));
		// A missing remote file gives FAILED.
		assertEquals(FtpDownloadStatus.FAILED, ftp.downloadResume("/missing.zip", partial.getPath(), (done, total) -> true));
		// the connection is gone for good: the download fails instead of retrying forever
		server.stop();
		File other = new File(local, "other.zip");
		// assertTimeoutPreemptively runs the call on another thread and aborts it after 20
		// seconds, so a download that keeps reconnecting to the stopped server fails the test
		// instead of hanging it.
		assertEquals(FtpDownloadStatus.FAILED, assertTimeoutPreemptively(Duration.ofSeconds(20),
				() -> ftp.downloadResume("/release.zip", other.getPath(), (done, total) -> true)));
	}

	@Test
	void timestampsLookupAndFolders() throws Exception {
		new File(home, "in").mkdir();
		File zip = new File(home, "in/price_2024.zip");
		Files.write(zip.toPath(), new byte[] { 1 });
		Files.write(new File(home, "in/notes.txt").toPath(), new byte[] { 2 });
		// A fixed millisecond time is set on the server file so the reported timestamp can be
		// compared exactly.
		long modified = 1700000000000L;
		Files.setLastModifiedTime(zip.toPath(), FileTime.fromMillis(modified));
		assertTrue(ftp.connect("localhost", port, "store", "secret", null));

		assertEquals(modified, ftp.getFileTimestamp("/in/price_2024.zip").getTime());
		// getFileTimestamp gives null for a missing file.
		assertNull(ftp.getFileTimestamp("/in/missing.zip"));

		assertEquals(modified, ftp.getFtpFile("/in/price_2024.zip").getTimestamp().getTimeInMillis());
		// A wildcard in the file name is resolved on the server: "price_2024.zip" matches and
		// "notes.txt" does not.
		FTPFile found = ftp.getFtpFile("/in/price_*.zip");
		assertEquals(modified, found.getTimestamp().getTimeInMillis());
		assertNull(ftp.getFtpFile("/in/stock_*.zip"));
		// A missing folder gives null, not an exception.
		assertNull(ftp.getFtpFile("/out/*.zip"));

		assertTrue(ftp.isFtpDirExist("/in"));
		assertFalse(ftp.isFtpDirExist("/out"));
	}

	@Test
	void parseFtpPath() {
		// The URL is split into host, port, folder path without a trailing slash, and file name.
		FtpBean withPort = FtpTool.parseFtpPath("ftp://files.example.com:2121/release/v2/mtstar.zip");
		assertEquals("files.example.com", withPort.getHost());
		assertEquals(2121, withPort.getPort());
		assertEquals("/release/v2", withPort.getFolderPath());
		assertEquals("mtstar.zip", withPort.getFileName());

		FtpBean defaultPort = FtpTool.parseFtpPath("ftp://files.example.com/release/mtstar.zip");
		assertEquals("files.example.com", defaultPort.getHost());
		// With no port in the URL, 21 is used.
		assertEquals(21, defaultPort.getPort());
		assertEquals("/release", defaultPort.getFolderPath());

		FtpBean noFolder = FtpTool.parseFtpPath("ftp://files.example.com/mtstar.zip");
		// A file at the root gives an empty folder path.
		assertEquals("", noFolder.getFolderPath());
		assertEquals("mtstar.zip", noFolder.getFileName());

		// Another scheme still gives a bean, only with no host.
		assertNull(FtpTool.parseFtpPath("http://files.example.com/mtstar.zip").getHost());
	}
}
