/*
 * Checks the FileDataEncrypt round trip on a 5000-byte file. Plain data is reported as not
 * encrypted. Encrypting yields a file flagged as encrypted whose decrypted length matches the
 * input. Encrypting that output again leaves it byte-identical. Decrypting either the encrypted or
 * the plain file gives back the original bytes.
 */
package seltetix.inforCenter.mobile.fileManager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileDataEncryptTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Runs one WriteToStream pass in the given mode into a fresh temp file, so each mode's whole
	 * output can be read back.
	 */
	private File write(FileDataEncrypt.WriteStreamMode mode, File src, String name) throws Exception {
		File out = tmp.newFile(name);
		try (FileOutputStream fos = new FileOutputStream(out)) {
			FileDataEncrypt.WriteToStream(src.getPath(), fos, mode);
		}
		return out;
	}

	@Test
	public void encryptsAndDecryptsBackToTheSameBytes() throws Exception {
		byte[] data = new byte[5000];
		// i * 7 wraps modulo 256 (i = 40 gives 280, stored as 24), so the data varies and an
		// encryption that changed nothing would show.
		for (int i = 0; i < data.length; i++)
			data[i] = (byte) (i * 7);
		File plain = tmp.newFile("a.pdf");
		Files.write(plain.toPath(), data);
		assertFalse(FileDataEncrypt.checkFileEncrypt(plain.getPath()));

		File enc = write(FileDataEncrypt.WriteStreamMode.Encrypt, plain, "a.enc");
		assertTrue(FileDataEncrypt.checkFileEncrypt(enc.getPath()));
		assertEquals(data.length, FileDataEncrypt.getFileDecryptLength(enc.getPath()));
		// Compares bytes 17 up to 5017 of the encrypted file with the data, which places the
		// payload after a 17-byte header; differing bytes show the content itself was transformed.
		assertFalse(java.util.Arrays.equals(data, java.util.Arrays.copyOfRange(Files.readAllBytes(enc.toPath()), 17, 5017)));

		// an encrypted file is not encrypted twice; a plain file "decrypts" to itself
		assertArrayEquals(Files.readAllBytes(enc.toPath()),
				Files.readAllBytes(write(FileDataEncrypt.WriteStreamMode.Encrypt, enc, "b.enc").toPath()));
		assertArrayEquals(data, Files.readAllBytes(write(FileDataEncrypt.WriteStreamMode.Decrypt, enc, "a.dec").toPath()));
		assertArrayEquals(data, Files.readAllBytes(write(FileDataEncrypt.WriteStreamMode.Decrypt, plain, "b.dec").toPath()));
	}
}
