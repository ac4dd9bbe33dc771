/*
 * Its constructor unzips the archive at path into a folder beside it and deletes the archive only
 * after extraction succeeds; any exception is only logged.
 */
package ht.sview.util;

import android.util.Log;

import java.io.File;

import net.lingala.zip4j.core.ZipFile;

public class UnPackageModel
{

	public UnPackageModel(final String path)
	{
		try
		{
			ZipFile zipFile = new ZipFile(path);
			// For /a/b/m.zip the folder is /a/b/m.
			String folder = path.substring(0, path.lastIndexOf("."));
			zipFile.extractAll(folder);
			File file = new File(path);
			file.delete();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			Log.d("zipmodel", "解压失败:" + e.getMessage());
		}
	}

}
