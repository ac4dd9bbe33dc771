/*
 * Path helpers and asset copying for the app's local model files. Static methods derive companion
 * file names for notes and previews and resolve a models folder on external storage, or on
 * internal storage when no card is present. CreateLocateFolder creates the sample and data folders
 * and copies bundled assets into them. getFiles lists one directory into the shared fileArray, and
 * each call overwrites fileArray and currentPath.
 */
package ht.sview;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Environment;

import ht.svbase.model.SFileInfo;
import ht.svbase.util.FileHelper;
import ht.svbase.util.Log;
import ht.svbase.util.SDCardHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

@SuppressLint("DefaultLocale")
public class SFileManager {
	public String[] fileArray;
	boolean mDualPane;
	int mCurCheckPosition = 0;
	File currentPath;

	public static String getLocateFile(Uri uri) {
		return uri.getPath();
	}

	// 构造文件
	public static String getNoteFileName(String file) {
		return file + ".note";
	}

	// 构造预览图路经
	public static String getPreFileName(String file) {
		// Replaces only the extension suffix. For example, "svl/a.svl" gives "svl/a.png".
		// A name without an extension gets ".png" appended.
		if (file.lastIndexOf('.') <= file.lastIndexOf('/'))
			return file + ".png";
		// extName excludes the dot, so the cut keeps it: "a.svl" gives extName "svl", substring(0,
		// 2) gives "a.", and "png" is appended. For "dir.v2/model" the last dot comes before the
		// last slash, so ".png" is appended instead.
		String extName = file.substring(file.lastIndexOf('.') + 1);
		return file.substring(0, file.length() - extName.length()) + "png";
	}

	// 得到云文件夹路经
	public static String GetCloudFolder(String path) {
		File file = null;

		if (SDCardHelper.ExistSDCard())
			file = new File(SDCardHelper.getSDRootDir() + "/hoteamsoft/"
					+ SApplication.Name + "/sample/My Models");
		else
			file = new File(SApplication.getCurrent().getFilesDir().getPath()
					+ "/hoteamsoft/" + SApplication.Name + "/sample/My Models");

		// The path is returned even if mkdirs did not create the folder; the path argument plays
		// no part in the result.
		try {
			if (!file.exists()) {
				file.mkdirs();
			}
		} catch (Exception e) {
			Log.Err(e);
		}

		return file.getPath();
	}

	// 创建默认的文件夹
	public String CreateLocateFolder(File file) {
		try {
			if (!file.exists()) {
				file.mkdirs();
			}
			
			// This data folder always sits under the external root, whether or not ExistSDCard
			// reports a card.
			File dataFile = new File(SDCardHelper.getSDRootDir() + "/hoteamsoft/sview/");
			if (!dataFile.exists()) {
				dataFile.mkdirs();
			}
			
			FileHelper.AssetCopyer assertCopy = new FileHelper.AssetCopyer(SApplication.getCurrent().getApplicationContext());
			assertCopy.copyToDir(dataFile);
			// Model assets go into the given folder after the library copier has filled the data
			// folder. Any exception is logged, and the path is still returned.
			CopyAssetsFiles(file);

		} catch (Exception e) {
			Log.Err(e);
		}
		return file.getPath();
	}

	public String[] getFiles(String str) {
		File[] dialogFileList = null;
		String strCurFolder = null;
		Log.Info("getFiles:" + str);
		try {
			currentPath = new File(str);
			dialogFileList = currentPath.listFiles();

			// listFiles gives null for a path that is not a readable directory, and the empty
			// array keeps the loops below valid so an empty fileArray results.
			if (dialogFileList == null) {
				Log.Info("No Files");
				dialogFileList = new File[0];
			}

			List<String> list = new ArrayList<String>();
			List<File> newfileList = new ArrayList<File>();

			int i = 0;
			// Case-insensitive name order fixes the order of both passes below.
			Arrays.sort(dialogFileList, new Comparator<File>() {
				public int compare(File object1, File object2) {
					return object1.getName().compareToIgnoreCase(
							object2.getName());
				}
			});

			// The first pass collects readable directories only, so they head the result.
			for (File file : dialogFileList) {
				if (file.canRead()) {
					i++;
					strCurFolder = file.toString();
					if (file.isDirectory()) {
						list.add(strCurFolder);
					}
					newfileList.add(file);
				}
			}

			// The second pass appends every remaining entry in sorted order: files and unreadable
			// directories. The contains check stops directories from appearing twice. For example,
			// entries b.svl, c/ and A/ come out as A, c, b.svl.
			for (File file : dialogFileList) {
				strCurFolder = file.toString();
				if (strCurFolder != null && !list.contains(strCurFolder)) {
					list.add(strCurFolder);
				}
			}

			File[] files = newfileList.toArray(dialogFileList);
			// Sized by the count of listed entries.
			fileArray = new String[list.size()];
			for (int j = 0; j < list.size(); j++) {
				fileArray[j] = (String) list.get(j);
			}
		} catch (SecurityException se) {
			se.printStackTrace();
		} catch (Exception exc) {
			exc.printStackTrace();
		}
		// If an exception is caught, whatever fileArray held from an earlier call is returned,
		// which is null before any call succeeds.
		return fileArray;
	}

	private SFileInfo curFile = null;

	public SFileManager() {
	}

	public SFileInfo getSFile(Uri uri) {
		curFile = new SFileInfo(uri);
		return curFile;
	}

	// ---------------copyUtil-----------------------
	/**
	 * 将 assets 中的模型文件及其预览图复制到指定文件夹。
	 *
	 * @param dbfolder
	 *            目标文件夹
	 * @throws IOException
	 */
	private void CopyAssetsFiles(File dbfolder) throws IOException {
		// Root asset entries named 3ds, ms3d or obj are treated as folders. Any other root entry
		// is copied only when its extension is in the list below.
		String[] files = SApplication.getCurrent().getAssets().list("");
		for (int i = 0; i < files.length; i++) {
			String infileName = files[i];
			if (infileName.equals("3ds") || infileName.equals("ms3d")
					|| infileName.equals("obj")) {
				String outFileName = dbfolder.getPath() + "/" + infileName;
				String[] filesTemps = null;
				filesTemps = SApplication.getCurrent().getAssets()
						.list(infileName);
				for (String tempFile : filesTemps) {
					File file = null;
					InputStream myInput;
					OutputStream myOutput = null;
					// The parent of outFileName is dbfolder itself, so files from an asset
					// subfolder land flat in dbfolder without the subfolder level.
					file = new File(outFileName.substring(0,
							outFileName.lastIndexOf("/"))
							+ "/" + tempFile);
					myInput = SApplication.getCurrent().getAssets()
							.open(infileName + "/" + tempFile);
					file.createNewFile();
					myOutput = new FileOutputStream(file);
					byte[] buffers = new byte[1024];
					// Reads until read returns 0 or -1, and the same buffer serves the preview
					// copy.
					int length = myInput.read(buffers);

					while (true) {
						if (length <= 0)
							break;

						myOutput.write(buffers, 0, length);
						length = myInput.read(buffers);
					}

					myOutput.close();
					myInput.close();
					try {
						file = new File(outFileName.substring(0,
								outFileName.lastIndexOf("/"))
								+ "/" + tempFile + ".png");
						if (file.exists())
							file.delete();

						myInput = SApplication.getCurrent().getAssets()
								.open(infileName + "/" + tempFile + ".png");
						file.createNewFile();
						myOutput = new FileOutputStream(file);

						while (true) {
							length = myInput.read(buffers);
							if (length == -1)
								break;

							myOutput.write(buffers, 0, length);
						}
					} catch (FileNotFoundException e) {
					} finally {// 操作完成，释放
						myOutput.flush();
						myOutput.close();
						myInput.close();
					}
				}

			} else {
				// A name without a dot yields the whole lowercased name as its type, so an entry
				// named obj here still matches.
				String tType = infileName.substring(infileName.lastIndexOf(".") + 1).toLowerCase();
				if (tType.equals("xml") || tType.equals("stl") || tType.equals("svl2") || tType.equals("ttf") || tType.equals("svl") || 
					tType.equals("mimag")	 || tType.equals("obj") || tType.equals("mtl")) {
					String outFileName = dbfolder.getPath() + "/" + infileName;
					File file = new File(outFileName);
					// An existing copy is deleted first, so each call replaces the model files
					// with the bundled versions.
					if (file.exists()) {
						file.delete();
					}
					InputStream myInput;
					OutputStream myOutput = null;
					myInput = SApplication.getCurrent().getAssets()
							.open(infileName);
					file.createNewFile();
					myOutput = new FileOutputStream(file);

					// 复制过程
					byte[] buffers = new byte[1024];
					int length = myInput.read(buffers);

					while (true) {
						if (0 >= length)
							break;

						myOutput.write(buffers, 0, length);
						length = myInput.read(buffers);
					}

					myOutput.close();
					myInput.close();
					outFileName += ".png";
					file = new File(outFileName);
					if (file.exists()) {
						file.delete();
					}
					try {
						myInput = SApplication.getCurrent().getAssets()
								.open(infileName + ".png");
						if (myInput != null) {
							file.createNewFile();
							myOutput = new FileOutputStream(file);

							while (true) {
								length = myInput.read(buffers);
								if (length == -1)
									break;

								myOutput.write(buffers, 0, length);
							}
						}

					} catch (FileNotFoundException e) {
					} finally {// 操作完成，释放
						myOutput.flush();
						myOutput.close();
						myInput.close();
					}
				}
			}
		}
	}
}
