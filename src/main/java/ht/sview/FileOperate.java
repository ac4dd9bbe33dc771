/*
 * Copies, moves, deletes and renames files and directory trees with java.io.File and byte streams.
 * The directory copy and move walk a source directory's direct children: plain files go through
 * the single-file methods, and subdirectories are handled by recursion. Moving is built from
 * copying and then deleting, so a move across storage volumes costs a full copy. The constructor
 * records the context and the path of its files directory, while each operation works only on the
 * File or path arguments it is given.
 */
package ht.sview;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileOperate {
	private Context context = null;

	String filepath;

	public FileOperate(Context context) {
		this.context = context;
		this.filepath = context.getFilesDir().getPath() + "/";
	}

	// 拷贝文件夹
	public boolean copyfilesTo(File sreDir, File desDir) throws IOException {
		// Nothing is copied unless both sreDir and desDir already are directories, since
		// isDirectory is false for a missing path; the exists check adds nothing to that.
		if (sreDir.isDirectory()) {
			if (desDir.isDirectory()) {
				if (desDir.exists()) {
					File[] srcFiles = sreDir.listFiles();
					int srcFilesLen = srcFiles.length;
					int i = 0;
					while (i < srcFilesLen) {
						if (srcFiles[i].isFile()) { // is file
							File desFile = new File(desDir.getPath() + "/"
									+ srcFiles[i].getName());
							this.copyfileTo(srcFiles[i], desFile);
						} else if (srcFiles[i].isDirectory()) { // is directory
							File thedesFile = new File(desDir.getPath() + "/"
									+ srcFiles[i].getName());
							// Nested folders are created and copied recursively.
							thedesFile.mkdirs();
							this.copyfilesTo(srcFiles[i], thedesFile);
						}
						i++;
					}
				}
			}
		}
		// Always returns false, whether or not any entries were copied.
		return false;
	}

	// 拷贝文件
	public boolean copyfileTo(File sreFile, File desFile) throws IOException {
		// Returns false without opening anything when either side is a directory.
		if (sreFile.isDirectory()) {
			return false;
		}
		if (desFile.isDirectory()) {
			return false;
		}

		// Copies in 1024-byte chunks, and an existing target is overwritten. The nested finally
		// blocks close the output before the input, and they close the input even when opening the
		// output throws.
		FileInputStream fis = new FileInputStream(sreFile);
		try {
			FileOutputStream fos = new FileOutputStream(desFile);
			try {
				int readlen = 0;
				byte[] buf = new byte[1024];
				while ((readlen = fis.read(buf)) != -1) {
					fos.write(buf, 0, readlen);
				}

				// clear
				fos.flush();
			} finally {
				fos.close();
			}
		} finally {
			fis.close();
		}

		// Reached only when no IOException was thrown, so true means the whole byte stream was
		// written.
		return true;
	}

	public boolean delDir(File dir) {
		boolean result = false;
		// Returns false for null, for a missing path and for a plain file, so only an existing
		// directory is walked.
		if (dir == null || !dir.exists() || dir.isFile())
			return result;

		// Children are removed depth-first so the directory is empty before its own delete below.
		File files[] = dir.listFiles();
		for (File file : files)
			if (file.isFile())
				file.delete();
			else if (file.isDirectory())
				delDir(file);

		dir.delete();
		// True is reported without checking the result of any individual delete.
		result = true;
		return result;
	}

	public boolean delFile(File file) {
		if (file.isDirectory())
			return false;
		return file.delete();
	}

	// 移动文件夹
	public boolean movefilesTo(File sreDir, File desDir) throws IOException {
		if (sreDir.isDirectory()) {
			// Unlike copyfilesTo, the target tree is created here, so a missing desDir is allowed.
			desDir.mkdirs();
			if (desDir.isDirectory()) {
				File[] srcDirFiles = sreDir.listFiles();
				int srcDirFilesLen = srcDirFiles.length;
				int j = 0;
				while (j < srcDirFilesLen) {
					if (srcDirFiles[j].isFile()) { // is file
						File onedesFile = new File(desDir.getPath() + "/"
								+ srcDirFiles[j].getName());
						this.movefileTo(srcDirFiles[j], onedesFile);
						// delDir returns at once for a plain file; the source file is removed
						// inside movefileTo, and only when its copy succeeded.
						this.delDir(srcDirFiles[j]);// 删除文件
					} else if (srcDirFiles[j].isDirectory()) { // is directory
						File onedesFile = new File(desDir.getPath() + "/"
								+ srcDirFiles[j].getName());
						this.movefilesTo(srcDirFiles[j], onedesFile);
						// After the recursive move, this removes the emptied source subdirectory
						// and anything left in it. The top-level sreDir itself stays in place.
						this.delDir(srcDirFiles[j]);
					}
					j++;
				}
			}
		}
		return false;
	}

	public boolean movefileTo(File sreFile, File desFile) throws IOException {
		boolean iscopy = this.copyfileTo(sreFile, desFile);
		if (iscopy) {
			this.delFile(sreFile);
		}
		// Always returns false; only the source deletion depends on copyfileTo having returned
		// true.
		return false;
	}

	// 重命名文件
	public boolean renamesdfile(String oldfilename, String newfilename) {
		File oldfile = new File(oldfilename);
		File newfile = new File(newfilename);
		// Both arguments are full paths, and the result is File.renameTo's own success flag.
		boolean isRenamed = oldfile.renameTo(newfile);
		return isRenamed;
	}
}
