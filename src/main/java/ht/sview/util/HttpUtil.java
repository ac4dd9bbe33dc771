/*
 * Fetches data over HTTP: one method reads a whole GET response into a string, and the other
 * streams a URL into a temporary sibling file and then renames it into place, skipping the
 * download when the target already exists. Both catch Exception, print the stack trace and report
 * failure through the return value instead of throwing.
 */
package ht.sview.util;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtil
{
	/**
	 * Returns the response body decoded with the platform default charset, or an empty string if
	 * any step fails. A partial read is thrown away because json is only assigned after the loop
	 * finishes.
	 */
	public static String downloadText(String path)
	{
		String json = "";
		InputStream is = null;
		HttpURLConnection conn = null;
		try
		{
			URL url = new URL(path);
			conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(3000);
			conn.setRequestMethod("GET");
			conn.setDoInput(true);
			// Calling getResponseCode sends the request before the body stream is asked for; for
			// an error status getInputStream throws, so the caller gets the empty string.
			conn.getResponseCode();
			is = conn.getInputStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			int len = -1;
			byte[] buf = new byte[1024];
			while ((len = is.read(buf)) != -1)
			{
				bos.write(buf, 0, len);
			}
			json = new String(bos.toByteArray());
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return json;
		}
		finally
		{
			try
			{
				if (is != null)
				{
					is.close();
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			if (conn != null)
			{
				conn.disconnect();
			}
		}
		return json;
	}

	/**
	 * Returns true at once if filepath already exists, without comparing it with fileurl.
	 * Otherwise it downloads into filepath + ".1", renames that file to filepath, and returns
	 * false if any step throws.
	 */
	public static boolean downloadFile(String filepath, String fileurl)
	{
		boolean isok = true;
		InputStream is = null;
		BufferedInputStream bis = null;
		FileOutputStream fos = null;
		File saveFile = new File(filepath);
		if (saveFile.exists())
		{
			isok = true;
		}
		else
		{
			// A temp file left by an earlier interrupted attempt is deleted, so the new download
			// starts from an empty file.
			String temppath = filepath + ".1";
			File tempfile = new File(temppath);
			if (tempfile.exists())
			{
				tempfile.delete();
			}
			try
			{
				URL url = new URL(fileurl);
				is = url.openStream();// 获取文件的Stream
				bis = new BufferedInputStream(is);

				fos = new FileOutputStream(tempfile);
				byte[] buffer = new byte[1024];
				int size = -1;
				while ((size = bis.read(buffer)) != -1)
				{
					fos.write(buffer, 0, size);
				}
				tempfile.renameTo(saveFile);
			}
			catch (Exception e)
			{
				isok = false;
				// Removing the target keeps a failed download from leaving a file that the exists
				// check would later accept as complete.
				if (saveFile.exists())
				{
					saveFile.delete();
				}
				e.printStackTrace();
			}
			finally
			{
				try
				{
					if (fos != null)
					{
						fos.close();
					}
					if (bis != null)
					{
						bis.close();
					}
					if (is != null)
					{
						is.close();
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}

		if (isok)
		{
			return true;
		}
		else
		{
			return false;
		}
	}
}
