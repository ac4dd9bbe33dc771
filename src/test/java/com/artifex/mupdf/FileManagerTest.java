/*
 * Runs the file-server client against a local PdmServer. The static Constant fields are pointed at
 * the server's loopback port and volume, and every later call uses them. The test then uploads a
 * plain file and an encrypted comment file, downloads one back, lists a folder, and decrypts the
 * listed comment. Finally it checks that these calls fail once nothing answers.
 */
package com.artifex.mupdf;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import pdmserver.PdmServer;
import seltetix.inforCenter.mobile.fileManager.FileDataEncrypt;
import seltetix.inforCenter.mobile.utils.Constant;
import seltetix.inforCenter.mobile.utils.FileUtils;

/** The static file-server client against the server stand-in on loopback. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FileManagerTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Before
	public void clear() {
		// Runs the shared cleanup before each test, since decFile writes under the fixed
		// COMMENTTEMPSAVEPATH, which stays between tests.
		seltetix.inforCenter.mobile.image.ViewerTests.clearCommentFolders();
	}

	private static byte[] read(File f) throws Exception {
		return Files.readAllBytes(f.toPath());
	}

	@Test
	public void uploadsDownloadsListsAndDecryptsAndRefusesEscapingNames() throws Exception {
		PdmServer server = new PdmServer(tmp.newFolder("server"));
		server.start();
		Constant.FILESERVERIP = "127.0.0.1";
		Constant.FILESERVERPORT = server.getFilePort();
		Constant.FILESERVERVOLUME = "vol";
		File local = tmp.newFile("a.txt");
		Files.write(local.toPath(), "hello".getBytes("UTF-8"));
		// a user's comment file, encrypted as the viewer uploads it
		File plain = tmp.newFile("tom.imgc");
		Files.write(plain.toPath(), "{\"CommentList\":[]}".getBytes("UTF-8"));
		// The file is named from userToFileName("tom") so that decFile can later recover the user
		// name from it.
		File encrypted = new File(tmp.newFolder("enc"), FileUtils.userToFileName("tom") + ".imgc");
		FileOutputStream out = new FileOutputStream(encrypted);
		FileDataEncrypt.WriteToStream(plain.getPath(), out, FileDataEncrypt.WriteStreamMode.Encrypt);
		out.close();

		assertTrue(FileManager.upload(local.getPath(), "docs/a.txt"));
		assertArrayEquals(read(local), read(new File(server.getRoot(), "vol/docs/a.txt")));
		// Remote paths are stored under the volume folder, so "docs/a.txt" lands at vol/docs/a.txt
		// on the server.
		assertTrue(FileManager.uploadComment(encrypted.getPath(), "docs/" + encrypted.getName()));

		File save = tmp.newFolder("save");
		assertTrue(FileManager.download("docs/a.txt", save.getPath(), "b.txt"));
		assertArrayEquals(read(local), read(new File(save, "b.txt")));
		// A save name that steps to the parent folder is refused and nothing is written outside
		// the save folder; a missing remote file also fails.
		assertFalse(FileManager.download("docs/a.txt", save.getPath(), "../escaped.txt"));
		assertFalse(new File(tmp.getRoot(), "escaped.txt").exists());
		assertFalse(FileManager.download("docs/none.txt", save.getPath(), "none.txt"));

		File all = new File(tmp.getRoot(), "all");
		assertTrue(FileManager.getFileList("docs", all.getPath()));
		// The listing fetched both files uploaded to docs: a.txt and the comment file.
		assertEquals(2, all.list().length);
		File downloaded = new File(all, encrypted.getName());
		// decFile returns the user taken from the file name and writes the plain content to
		// COMMENTTEMPSAVEPATH plus the given subfolder plus user plus ".imgc", which must match
		// the input byte for byte.
		assertEquals("tom", FileManager.decFile(downloaded.getPath(), "part"));
		assertArrayEquals(read(plain), read(new File(Constant.COMMENTTEMPSAVEPATH + "part/tom.imgc")));

		// nothing listens on port 1
		server.stop();
		Constant.FILESERVERPORT = 1;
		assertFalse(FileManager.upload(local.getPath(), "docs/a.txt"));
		assertFalse(FileManager.getFileList("docs", all.getPath()));
	}
}
