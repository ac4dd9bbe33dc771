/*
 * Starts a PdmServer on a temporary folder before each test and points the static Constant fields
 * at its host, file port and volume vol1. The server is stopped after each test. Uploads and
 * downloads go through FileManager, and the results are read straight from the server's volume
 * folder. Because the fields are static, setUp sets them again for each test, and the second test
 * changes the volume for its last check.
 */
package pdmserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.artifex.mupdf.FileManager;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import seltetix.inforCenter.mobile.utils.Constant;

/**
 * The TCP file server's own rules, through the PDF viewer's client: comment uploads append, names
 * that leave the volume are refused by the server. (Plain upload/download: FileManagerTest.)
 */
@RunWith(RobolectricTestRunner.class)
public class FileServerTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private PdmServer server;
	private File volume;

	@Before
	public void setUp() throws Exception {
		server = new PdmServer(tmp.newFolder("pdm"));
		server.start();
		volume = new File(server.getRoot(), "vol1");
		Constant.FILESERVERIP = "127.0.0.1";
		// The port is read after start, and FileManager connects with these static fields.
		Constant.FILESERVERPORT = server.getFilePort();
		Constant.FILESERVERVOLUME = "vol1";
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private File local(String name, String text) throws Exception {
		File f = new File(tmp.getRoot(), name);
		Files.write(f.toPath(), text.getBytes("UTF-8"));
		return f;
	}

	@Test
	public void aUsersLastCommentUploadIsKeptAndTheFolderDownloadsWhole() throws Exception {
		// Backslashes in the remote name act as folder separators, so docs\a/UF01.imgc is stored
		// at docs/a/UF01.imgc under the volume.
		assertTrue(FileManager.uploadComment(local("c1", "one;").getPath(), "docs\\a/UF01.imgc"));
		assertTrue(FileManager.uploadComment(local("c2", "two;").getPath(), "docs\\a/UF01.imgc"));
		assertTrue(FileManager.uploadComment(local("c3", "x").getPath(), "docs\\a/UF02.imgc"));
		// After two uploads to UF01 the file holds only the later content, "two;".
		assertEquals("two;", new String(Files.readAllBytes(new File(volume, "docs/a/UF01.imgc").toPath()), "UTF-8"));

		File save = tmp.newFolder("comments");
		assertTrue(FileManager.getFileList("docs\\a", save.getPath()));
		assertEquals("two;", new String(Files.readAllBytes(new File(save, "UF01.imgc").toPath()), "UTF-8"));
		assertTrue(new File(save, "UF02.imgc").isFile());
		// For a folder that is not on the volume, getFileList returns false.
		assertFalse(FileManager.getFileList("docs\\none", save.getPath()));
	}

	@Test
	public void namesLeavingTheVolumeAreRefused() throws Exception {
		// Both a name that climbs out with .. and, below, a volume of .. are refused, and nothing
		// is written outside the volume.
		assertFalse(FileManager.upload(local("evil", "x").getPath(), "..\\..\\evil.txt"));
		assertFalse(new File(tmp.getRoot(), "evil.txt").exists());
		assertFalse(new File(server.getRoot(), "evil.txt").exists());
		Constant.FILESERVERVOLUME = "..";
		assertFalse(FileManager.upload(local("evil2", "x").getPath(), "evil2.txt"));
		assertFalse(new File(tmp.getRoot(), "evil2.txt").exists());
	}
}
