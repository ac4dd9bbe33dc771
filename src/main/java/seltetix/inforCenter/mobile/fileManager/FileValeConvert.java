/*
 * Reads a whole file into memory and turns its text into a JSON object, a plain string or a string
 * map. Each public reader checks that the file exists, copies it through a 4096-byte buffer into a
 * byte stream, decodes it with the platform default charset, and closes the input through
 * closeQuietly in its finally block. Read and parse errors are caught rather than thrown.
 */
package seltetix.inforcenter.mobile.filemanager;

import seltetix.inforcenter.mobile.base.LogTools;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class FileValeConvert {

	/**
	 * Returns null when the file is missing or its text does not parse as JSON; the error is only
	 * printed.
	 */
	public static JSONObject converToJSON(String path) {
		JSONObject json = null;
		File beginFile = new File(path);
		if (!beginFile.exists())
			return null;
		InputStream input = null;
		try {
			input = new FileInputStream(beginFile);
			StringBuilder mStringBuilder = new StringBuilder();
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			byte[] tem = new byte[4096];
			int count;
			while ((count = input.read(tem)) != -1) {
				baos.write(tem, 0, count);
				baos.flush();
			}
			mStringBuilder.append(baos.toString());
			json = new JSONObject(mStringBuilder.toString());
		} catch (Exception e) {
			System.out.println(e.toString());
		} finally {
			closeQuietly(input);
		}
		return json;
	}

	/**
	 * Returns an empty string for a missing file or a failed read, never null.
	 */
	public static String converToString(String path) {
		String temStr = "";
		File beginFile = new File(path);
		if (!beginFile.exists())
			return temStr;
		InputStream input = null;
		try {
			input = new FileInputStream(beginFile);
			StringBuilder mStringBuilder = new StringBuilder();
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			byte[] tem = new byte[4096];
			int count;
			while ((count = input.read(tem)) != -1) {
				baos.write(tem, 0, count);
				baos.flush();
			}
			mStringBuilder.append(baos.toString());
			temStr = mStringBuilder.toString();
		} catch (Exception e) {
			System.out.println(e.toString());
		} finally {
			closeQuietly(input);
		}
		return temStr;
	}

	/**
	 * Returns null for a missing file; an empty file also ends with null because deleteCharAt(0)
	 * throws before the map exists.
	 */
	public static Map<String, String> convertToMap(String path) {
		Map<String, String> map = null;
		String[] keyList;
		File endCheckFile = new File(path);
		if (!endCheckFile.exists())
			return map;
		InputStream input = null;
		try {
			input = new FileInputStream(endCheckFile);
			StringBuilder mStringBuilder = new StringBuilder();
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			byte[] tem = new byte[4096];
			int count;
			while ((count = input.read(tem)) != -1) {
				baos.write(tem, 0, count);
				tem = new byte[4096];
			}
			mStringBuilder.append(baos.toString());
			// strip the enclosing first and last characters, e.g. "{...}"
			mStringBuilder.deleteCharAt(0);
			mStringBuilder.deleteCharAt(mStringBuilder.length() - 1);
			LogTools.i("yjf", "mString=" + mStringBuilder);
			map = new HashMap<String, String>();
			// Example: "{a=1, b=}" becomes "a=1, b=", then a maps to "1" and b to "", because
			// split drops the trailing empty part; keys are trimmed, values are not.
			keyList = mStringBuilder.toString().split(",");
			for (int i = 0; i < keyList.length; i++) {
				String[] keyValue = keyList[i].split("=");
				if (keyValue.length == 1) {
					map.put(keyValue[0].trim(), "");
				} else {
					map.put(keyValue[0].trim(), keyValue[1]);
				}
			}
		} catch (Exception e) {
		} finally {
			closeQuietly(input);
		}
		return map;
	}

	/**
	 * Swallows close errors so the callers' finally blocks never throw.
	 */
	private static void closeQuietly(InputStream input) {
		if (input == null)
			return;
		try {
			input.close();
		} catch (Exception e) {
		}
	}

	/**
	 * Splits like convertToMap but without stripping braces or trimming keys; an entry with
	 * nothing after "=" has no second element and throws.
	 */
	private Map<String, String> stringConverToMap(String value) {
		Map<String, String> map = new HashMap<String, String>();
		String[] keyList = value.split(",");
		for (String entry : keyList) {
			String[] keyValue = entry.split("=");
			map.put(keyValue[0], keyValue[1]);
		}
		return map;
	}
}
