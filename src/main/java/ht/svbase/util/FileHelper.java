/*
 * Gathers file-system helpers: copying the bundled asset tree under Data into a directory, mapping
 * a file or content URI to a path, creating a work directory on external storage, recursive
 * deletion and recursive search by name. The recursive helpers walk listFiles results and treat a
 * null listing as having no children, so unreadable folders and plain files end the recursion
 * instead of failing.
 */
package ht.svbase.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 文件与路径工具
 */
public class FileHelper {
	/**
	 * 把 assets 中的 Data 目录复制到指定目录
	 */
	public static class AssetCopyer {
		private static final String ASSET_DATA = "Data";
		private Context context;

		public AssetCopyer(Context context) {
			this.context = context;
		}

		/**
		 * 已存在的文件不覆盖
		 */
		public void copyToDir(File dir) throws IOException {
			copy(context.getAssets(), ASSET_DATA, dir);
		}

		private void copy(AssetManager assets, String assetPath, File dir) throws IOException {
			// A non-empty listing marks a directory. A file or an empty directory lists nothing
			// and falls to the file branch. The target keeps the whole asset path, so the asset
			// Data/a/b.txt is written to dir/Data/a/b.txt.
			String[] children = assets.list(assetPath);
			File target = new File(dir, assetPath);
			if (children != null && children.length > 0) {
				target.mkdirs();
				for (String child : children) {
					copy(assets, assetPath + "/" + child, dir);
				}
			} else if (!target.exists()) {
				InputStream in;
				try {
					in = assets.open(assetPath);
				} catch (IOException e) {
					// 空目录或不存在
					return;
				}
				target.getParentFile().mkdirs();
				OutputStream out;
				try {
					out = new FileOutputStream(target);
				} catch (IOException e) {
					// The asset stream is closed before rethrowing, so a target that cannot be
					// opened does not leave the input open.
					in.close();
					throw e;
				}
				try {
					byte[] buffer = new byte[8192];
					int len;
					while ((len = in.read(buffer)) > 0) {
						out.write(buffer, 0, len);
					}
				} finally {
					in.close();
					out.close();
				}
			}
		}
	}

	/**
	 * 取得URI对应的文件路径
	 * 
	 * @return 无法取得时返回 "nothing"
	 */
	public static String getRealPathFromURI(Context context, Uri uri) {
		String path = null;
		if (uri != null) {
			// A URI with no scheme is treated as a plain file path.
			if ("file".equals(uri.getScheme()) || uri.getScheme() == null) {
				path = uri.getPath();
			} else if ("content".equals(uri.getScheme()) && context != null) {
				Cursor cursor = null;
				try {
					// Asks the content resolver for the media DATA column. An empty result or a
					// thrown exception leaves path null, and the method then returns the fallback
					// string.
					cursor = context.getContentResolver().query(uri,
							new String[] { MediaStore.MediaColumns.DATA }, null, null, null);
					if (cursor != null && cursor.moveToFirst()) {
						path = cursor.getString(0);
					}
				} catch (Exception e) {
					Log.Err(e);
				} finally {
					if (cursor != null) {
						cursor.close();
					}
				}
			}
		}
		return path != null ? path : "nothing";
	}

	/**
	 * 应用工作目录：SD卡根目录下的子目录，不存在时创建
	 */
	public static String getAppWorkPath(String subPath) {
		// subPath is appended with no separator, so it must begin with one: subPath /work under
		// root /sdcard gives /sdcard/work. The path is returned whether or not mkdirs succeeded.
		File dir = new File(SDCardHelper.getSDRootDir() + subPath);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir.getPath();
	}

	/**
	 * 文件所在目录
	 */
	public static String getDirPath(String filePath) {
		return new File(filePath).getParent();
	}

	/**
	 * 路径中的文件名
	 */
	public static String getFileName(String filePath) {
		// With no slash, lastIndexOf gives -1 and substring(0) returns the whole string; a path
		// ending in a slash gives an empty name.
		return filePath == null ? null : filePath.substring(filePath.lastIndexOf("/") + 1);
	}

	/**
	 * 删除目录及其中所有文件
	 */
	public static boolean deleteDirectory(String dirPath) {
		return delete(new File(dirPath));
	}

	private static boolean delete(File file) {
		if (!file.exists()) {
			return false;
		}
		// Children go first because File.delete removes only empty directories. Their results are
		// ignored, so only the deletion of the top file decides the returned value.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		return file.delete();
	}

	/**
	 * 在目录及其子目录中查找同名文件
	 */
	public static List<File> serarchFile(String rootPath, String fileName) {
		List<File> result = new ArrayList<File>();
		search(new File(rootPath), fileName, result);
		return result;
	}

	private static void search(File dir, String fileName, List<File> result) {
		File[] children = dir.listFiles();
		if (children == null) {
			return;
		}
		for (File child : children) {
			if (child.isDirectory()) {
				search(child, fileName, result);
			} else if (child.getName().equals(fileName)) {
				result.add(child);
			}
		}
	}
}
