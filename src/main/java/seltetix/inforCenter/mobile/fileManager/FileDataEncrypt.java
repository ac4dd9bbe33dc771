/*
 * Marks files as encrypted by writing a fixed 17-byte header before the data and inverting the
 * data bytes, and it reverses that process. checkFileEncrypt and getFileDecryptLength read the
 * start of a file to tell whether the header is present. WriteToStream and both EncryptFile
 * overloads combine that check with the requested direction to choose which header and byte
 * operations EncryptStream performs. EncryptStream is the shared copy loop and calls EncryptData
 * on each chunk, while fileMove and fileCopy do plain byte copies. The only shared state is the
 * constant header array.
 */
package seltetix.inforCenter.mobile.fileManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileDataEncrypt {
	/**
	 * Tells WriteToStream how to treat a source. None copies it raw without reading the header.
	 * Encrypt and Decrypt convert the data only when the file's current state differs from the
	 * requested one.
	 */
	public enum WriteStreamMode {
		None, Encrypt, Decrypt
	};

	/**
	 * The header that marks an encrypted file is the bytes 0 through 15 followed by 255. Its
	 * length, 17, drives every size check and the header skip.
	 */
	private static byte[] encryptflag = { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11,
			12, 13, 14, 15, (byte) 255 };

	/**
	 * 根据文件开头的flag判断是否为加密文件，读取出错时也视为加密文件
	 */
	public static boolean checkFileEncrypt(String localpath) {
		// Files shorter than the header stay false. For longer files result is set true before
		// reading, so an open or read error leaves true, and only a readable prefix that does not
		// match turns it false.
		boolean result = false;
		FileInputStream inputStream = null;
		int flaglen = encryptflag.length;
		File fileinfo = new File(localpath);
		if (fileinfo.length() >= flaglen) {
			result = true;
			byte[] flagread = new byte[flaglen];
			try {
				inputStream = new FileInputStream(fileinfo);
				inputStream.read(flagread, 0, flaglen);
				boolean flag = true;
				for (int i = 0; i < flaglen; i++) {
					if (flagread[i] != encryptflag[i]) {
						flag = false;
						break;
					}
				}
				if (!flag) {
					result = false;
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (inputStream != null)
					try {
						inputStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
			}
		}
		return result;
	}

	/**
	 * 根据是否有加密标记来确定真实的文件长度，进行并不是文件的真实长度还要减去标记的长度
	 */
	public static long getFileDecryptLength(String localpath) {
		long result = 0;
		FileInputStream inputStream = null;
		int flaglen = encryptflag.length;
		File fileinfo = new File(localpath);
		if (fileinfo.length() < flaglen) {
			result = fileinfo.length();
		} else {
			// Before reading, the length assumes the header is present, so a read failure also
			// yields the length minus 17. Example: a 100-byte file that starts with the header
			// gives 83, one without it gives 100, and a 10-byte file gives 10.
			result = fileinfo.length() - flaglen;
			byte[] flagread = new byte[flaglen];
			try {
				inputStream = new FileInputStream(fileinfo);
				inputStream.read(flagread, 0, flaglen);
				boolean flag = true;
				for (int i = 0; i < flaglen; i++) {
					if (flagread[i] != encryptflag[i]) {
						flag = false;
						break;
					}
				}
				if (flag) {
					result = fileinfo.length() - flaglen;
				} else {
					result = fileinfo.length();
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (inputStream != null)
					try {
						inputStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
			}
		}
		return result;
	}

	/**
	 * 给对应的文件名添加tmp标志
	 */
	public static String getFilePathAddTmp(String localpath) {
		File fileinfo = new File(localpath);
		String desfolder = fileinfo.getAbsolutePath();
		String despathtmp = fileinfo.getName();
		// The suffix is the text after the last dot, so "a.txt" gives "txt". With no dot,
		// lastIndexOf returns -1 and the +1 makes it the whole name.
		String suffix = despathtmp.substring(despathtmp.lastIndexOf(".") + 1);

		desfolder = desfolder.concat(despathtmp + "tmp" + suffix);
		return desfolder;
	}

	/**
	 * 将文件写入来源其他文件的流中
	 */
	public static void WriteToStream(String localpath, FileOutputStream des,
			WriteStreamMode mode) {
		FileInputStream inputStream = null;
		try {
			boolean flag = false;
			// The header is read only for Encrypt and Decrypt, because a None copy does not depend
			// on it.
			if (mode != WriteStreamMode.None) {
				flag = FileDataEncrypt.checkFileEncrypt(localpath);
			}
			inputStream = new FileInputStream(new File(localpath));
			// EncryptStream takes (delflag, addflag, dealbyte). Encrypting a file that already has
			// the header, or decrypting one without it, falls back to a raw copy, so data is never
			// inverted twice.
			switch (mode) {
			case Encrypt:
				if (flag) {
					EncryptStream(inputStream, des, false, false, false);
				} else {
					EncryptStream(inputStream, des, false, true, true);
				}
				break;
			case Decrypt:
				if (flag) {
					EncryptStream(inputStream, des, true, false, true);
				} else {
					EncryptStream(inputStream, des, false, false, false);
				}
				break;
			default:
				EncryptStream(inputStream, des, false, false, false);
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (RuntimeException e) {
			e.printStackTrace();
		} finally {
			// Only the input stream is closed here. The caller owns des and must close it, and
			// errors are logged without being reported to the caller.
			if (inputStream != null)
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
	}

	/**
	 * 将原始文件加密/解密
	 * 
	 * @param localpath
	 *            原始文件地址
	 * @param encrypt
	 *            加密还是解密
	 * @return 是否成功
	 */
	public static boolean EncryptFile(String localpath, boolean encrypt) {
		// Passing the same path as source and destination selects the in-place branch.
		return EncryptFile(localpath, localpath, encrypt);
	}

	/**
	 * 将源文件拷贝到目的文件同时判断是否加密
	 * 
	 * @param localpath
	 *            源文件地址
	 * @param despath
	 *            目的文件地址
	 * @param encrypt
	 *            是否加密
	 * @return 成功与否
	 */
	public static boolean EncryptFile(String localpath, String despath,
			boolean encrypt) {
		boolean result = true;
		File fileinfo = new File(localpath);
		if (!fileinfo.exists())// 文件不存在
		{
			result = false;
		} else {
			// Both paths are made absolute so that the equality test below matches the same file
			// given as a relative name and as an absolute name.
			localpath = fileinfo.getAbsolutePath();
			despath = new File(despath).getAbsolutePath();
			boolean flag = FileDataEncrypt.checkFileEncrypt(localpath);

			if (localpath.equals(despath)) {
				// Conversion happens only when the requested state differs from the current one.
				// Otherwise the in-place case leaves the file untouched and returns true.
				if ((encrypt && !flag) || (!encrypt && flag)) {
					String despathtmp = getFilePathAddTmp(despath);

					FileInputStream inputStream = null;
					FileOutputStream fileOutputStream = null;
					try {
						inputStream = new FileInputStream(
								new File(localpath));
						fileOutputStream = new FileOutputStream(despathtmp);

						// flag serves as delflag and encrypt as addflag. Encrypting an unmarked
						// file therefore adds the header, and decrypting a marked file strips it,
						// with the bytes inverted in both cases.
						EncryptStream(inputStream, fileOutputStream, flag,
								encrypt, true);

						// The original is deleted first. fileMove then copies the temp file's
						// content back to the original path and deletes the temp file.
						fileinfo.delete();
						// 重命名
						fileMove(despathtmp, localpath);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
						result = false;
					} catch (RuntimeException e) {
						e.printStackTrace();
						result = false;
					} finally {
						try {
							if (fileOutputStream != null)
								fileOutputStream.close();
							if (inputStream != null)
								inputStream.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			} else if ((encrypt && !flag) || (!encrypt && flag)) {
					FileInputStream inputStream = null;
					FileOutputStream fileOutputStream = null;
					try {
						inputStream = new FileInputStream(
								new File(localpath));
						fileOutputStream = new FileOutputStream(despath);

						EncryptStream(inputStream, fileOutputStream, flag,
								encrypt, true);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (RuntimeException e) {
						e.printStackTrace();
						result = false;
					} finally {
						if (fileOutputStream != null)
							try {
								fileOutputStream.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
					}
				} else {
					// When the source is already in the requested state and the paths differ, the
					// bytes are copied unchanged.
					fileCopy(localpath, despath);
				}
				try {
					// This one-second pause runs on every call whose source file exists, whichever
					// branch ran above.
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
		}
		return result;
	}

	/**
	 * 根据flag确定是否进行删除和添加flag文件，根据dealbyte确定是否进行加密
	 * 
	 * @param delflag
	 *            是否删除文件中的标记
	 * @param addflag
	 *            是否添加文件中的标记
	 * @param dealbyte
	 *            是否将文件数据进行加密进行读写
	 */
	private static void EncryptStream(FileInputStream src, FileOutputStream des,
			boolean delflag, boolean addflag, boolean dealbyte) {
		int len;
		byte[] buffer = new byte[1000];
		try {
			if (delflag) {
				// The header is skipped by reading it into the buffer, and the next read
				// overwrites those bytes.
				src.read(buffer, 0, encryptflag.length);
			}
			if (addflag) {
				// The header is written before any data so that the output begins with the marker.
				des.write(encryptflag, 0, encryptflag.length);
			}
			len = src.read(buffer, 0, buffer.length);
			while (len > 0) {
				if (dealbyte) {
					// Only the first len bytes are inverted, so leftover bytes from an earlier,
					// longer read are ignored.
					EncryptData(buffer,len);
				}
				des.write(buffer, 0, len);
				len = src.read(buffer, 0, buffer.length);
			}
			des.flush();
		} catch (IOException e) {
			e.printStackTrace();
			// The error is rethrown unchecked so that EncryptFile's RuntimeException handler can
			// set result to false. WriteToStream only logs it.
			throw new RuntimeException(e);
		}
	}

	/**
	 * 根据xor运行来完成文件的加密解密
	 */
	private static void EncryptData(byte[] buffer,int len) {
		for (int i = 0; i < len; i++) {
			// The signed byte is widened to 0..255, and 255 minus it flips all eight bits, so
			// applying the step twice restores the data. Example: 65 becomes 190, stored as -66;
			// 255 (stored as -1) becomes 0.
			short value = buffer[i] >= 0 ? buffer[i] : (short) (256 + buffer[i]);
			value = (short) (0xff - value);
			buffer[i] = (byte) value;
		}
	}

	/**
	 * 将源文件复制到目标文件中
	 * 
	 * @param despath
	 *            源文件
	 * @param localpath
	 *            目标文件
	 */
	private static void fileMove(String despath, String localpath) {
		FileInputStream fileInputStream = null;
		FileOutputStream fileOutputStream = null;
		try {
			File desfile = new File(despath);
			File parentdir = new File(localpath).getParentFile();
			// Missing parent directories of the target are created before the copy.
			if (parentdir != null && !parentdir.exists())
				parentdir.mkdirs();
			fileInputStream = new FileInputStream(desfile);
			fileOutputStream = new FileOutputStream(new File(localpath));
			byte[] byt = new byte[1024];
			int x = 0;
			while ((x = fileInputStream.read(byt)) != -1) {
				fileOutputStream.write(byt, 0, x);
				fileOutputStream.flush();
			}
			// The temp source is deleted only after the whole copy loop finishes. If an
			// IOException occurs, the file is left in place.
			desfile.delete();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (fileInputStream != null)
					fileInputStream.close();
				if (fileOutputStream != null)
					fileOutputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Copies the bytes of the first path to the second with no header or byte changes. EncryptFile
	 * uses it when the source is already in the requested state.
	 */
	private static void fileCopy(String despath, String localpath) {
		FileInputStream fileInputStream = null;
		FileOutputStream fileOutputStream = null;
		try {
			File desfile = new File(despath);
			File localfile = new File(localpath);
			if (!localfile.exists())
				localfile.mkdir();
			fileInputStream = new FileInputStream(desfile);
			fileOutputStream = new FileOutputStream(new File(localpath));
			byte[] byt = new byte[1024];
			int x = 0;
			while ((x = fileInputStream.read(byt)) != -1) {
				fileOutputStream.write(byt, 0, x);
				fileOutputStream.flush();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (fileInputStream != null)
					fileInputStream.close();
				if (fileOutputStream != null)
					fileOutputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
