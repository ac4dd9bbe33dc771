/*
 * Static helpers for file paths, user-name encoding, network checks and copying bundled assets
 * into internal storage. userToFileName and fileNameToUser are inverses: each UTF-8 byte of a name
 * becomes two hex digits after the prefix UF, and decoding reverses that.
 */
package seltetix.inforCenter.mobile.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

@SuppressLint("NewApi")
public class FileUtils {
	
	public static File getSaveFilePath(String fileName)
	{
		// getFileSimpleName only strips the extension. For doc.pdf the folder is Temp/doc, and the
		// file inside is named after Constant.CURRENTUSERNAME with .imgc.
		File currentFolder = new File(Constant.COMMENTTEMPSAVEPATH + getFileSimpleName(fileName));
	    if (!currentFolder.exists()) {  
	    	currentFolder.mkdirs();  
	    }
	    File currentFile = new File(currentFolder.getAbsolutePath() + "/" + Constant.CURRENTUSERNAME + ".imgc");
	    if (!currentFile.exists()) {
	    	// A failure to create the file is only printed; the File is returned either way.
	    	try {
	    		currentFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}  
	    }
	    return currentFile;
	}
	
	/**
	 * 获得文件的纯名称
	 */
	public static String getFileName(String path) {
		int pos;
		// Forward slashes take precedence, and backslashes are searched only when no slash is
		// present, so a/b.pdf yields b.pdf.
		if (path.contains("/")) {
			pos = path.lastIndexOf('/');
		} else {
			pos = path.lastIndexOf("\\");
		}
		return new String(pos != -1 ? path.substring(pos + 1) : path);
	}
	
	/**
	 * 获得不带文件后缀名的文件名
	 */
	public static String getFileSimpleName(String path)
	{
		// Cuts at the last dot anywhere in the string; a name without a dot is returned unchanged.
		int pos = path.lastIndexOf('.');
		return new String(pos != -1 ? path.substring(0, pos) : path);
	}
	
	/**
	 * 得到文件所在的目录
	 */
	public static String getFilePath(String path) {
		int pos = path.lastIndexOf('/');
		return new String(pos != -1 ? path.substring(0, pos) : path);
	}
	
	/**
	 * 把文件名转换成用户名
	 */
	public static String fileNameToUser(String fileName) {
			
		// The name starts after the later of the last backslash or slash. It must begin with UF
		// and contain a dot, and the hex pairs sit between the two.
		int index = fileName.lastIndexOf("\\");
		int p = fileName.lastIndexOf("/");
		index = Math.max(index, p);
		String s = fileName.substring(index + 1);
		if (s.substring(0, 2).equals("UF")) {
			int r = s.indexOf(".");
			char[] buf = s.substring(2, r).toCharArray();

			int chindex = 0;
			for (int i = 0; i < buf.length - 1; i += 2, ++chindex) {
				int ch1 = buf[i];
				int ch2 = buf[i + 1];
				if (ch1 <= 0x39) {
					ch1 -= 0x30;
				} else {
					ch1 = ch1 - 0x41 + 0xa;
				}
				if (ch2 <= 0x39) {
					ch2 -= 0x30;
				} else {
					ch2 = ch2 - 0x41 + 0xa;
				}

				// The first digit of each pair is the low nibble, so the pair 16 gives 1 + 6 * 16
				// = 0x61. Digits must be 0-9 or uppercase A-F.
				buf[chindex] = (char) (ch1 + ch2 * 0x10);
			}
			buf[chindex] = 0;
			String retu = new String(buf).substring(0, chindex);
			
			//转义utf-8
			String re = "";
			try {
				// Each char holds one byte, so ISO8859-1 recovers the bytes and UTF-8 rebuilds the
				// original name.
				re = new String(retu.getBytes("ISO8859-1"),  "utf-8");

			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			return re;
		} else
			return "Defult";

	}
	
	/**
	 * 把用户名转换成用户名编码
	 */
	public static String userToFileName(String s) {
		String ret = "UF";
		if (s.isEmpty()) {
			s = "Default";
		}
		
		//转义用utf-8
		String re = "";
		try {
			// Reading the UTF-8 bytes back as ISO8859-1 gives one char per byte, each in 0-255.
			re = new String(s.getBytes("utf-8"),  "ISO8859-1");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		char[] buf = re.toCharArray();
		for (int i = 0; i < buf.length; ++i) {
			char ch = buf[i];

			int ch1 = ch & 0xf;
			int ch2 = (ch & 0xf0) / 0x10;

			// The low nibble is written first: a (0x61) gives 1 then 6, so ab encodes to UF1626.
			char tch1 = (char) (ch1 <= 9 ? ch1 + 0x30 : ch1 - 0xa + 0x41);
			char tch2 = (char) (ch2 <= 9 ? ch2 + 0x30 : ch2 - 0xa + 0x41);

			ret += tch1;
			ret += tch2;

		}

		return ret;
	}

	/**
	 * 判断网络是否可用
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager conn = ((ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE));
		if (conn != null) {
			NetworkInfo[] ni = conn.getAllNetworkInfo();
			if (ni != null && ni.length > 0) {
				for (int i = 0; i < ni.length; i++) {
					if (ni[i].getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		}
		return false;
	}
	
	/**
	 * 判读本地缓存文件是否存在
	 */
public static boolean isFileExists(String url){
		
		return new File(url).exists();
	}
	
	/**
	 * 判断本地缓存文件大小
	 */
	public static long getFileSize(String url){
		
		return new File(url).length();
	}
	
	/**
	 * 根据指定路径创建Bitmap
	 */
	public static Bitmap getBitmap(String url){
		
		return BitmapFactory.decodeFile(url);
	}
	
	/**
	 * string 转换成 Map
	 */
	public static Map<String, String> stringConverToMap(String value){
		// Parses comma-separated key=value pairs such as a=1,b=2. A repeated key keeps its last
		// value, text after a second = is dropped, and a pair without = throws.
		Map<String, String> map = new HashMap<String, String>();
		String[] keyList = value.split(",");
		for (String key : keyList) {
			String[] keyValue = key.split("=");
			map.put(keyValue[0], keyValue[1]);
		}
		return map;
	}
	/**
	 * copy整个assets中的目录（不含assets/目录的本身）到内部存储的 "files/" 目录
	 * 不能直接用AssetManager来打开目录，所以利用OutputStream来保存文件，路径命名仿照原路径
	 */
	public static void copyAssetDirToFiles(Context context, String dirname) throws IOException {// 递归地复制assets目录下的文件夹到files下
	    File dir = new File(context.getFilesDir() + "/" + dirname);
	    // mkdir creates only the last level; this works because each parent is created first on
	    // the way down.
	    dir.mkdir();
	    AssetManager assetManager = context.getAssets();
	    String[] children = assetManager.list(dirname);
	    for (String child : children) {
	        //获得children内每个文件的名称
	        child = dirname + '/' + child;
	        String[] grandChildren = assetManager.list(child);
	        // An entry with no listed children is copied as a file; anything else is recursed
	        // into.
	        if (0 == grandChildren.length)//如果是文件的话直接复制文件粘贴
	            copyAssetFileToFiles(context, child);
	        else//再次递归粘贴文件夹目录
	            copyAssetDirToFiles(context, child);
	    }
	}

	/**
	 * 复制assets目录下的单个文件到内部存储的 "files/" 目录
	 */
	public static void copyAssetFileToFiles(Context context, String filename) throws IOException {
	    InputStream is = context.getAssets().open(filename);
	    byte[] buffer;
	    int off = 0;
	    try {
	        // The buffer is sized from available(); off counts the bytes actually read, and only
	        // those are written.
	        buffer = new byte[is.available()];
	        int n;
	        while (off < buffer.length && (n = is.read(buffer, off, buffer.length - off)) > 0)
	            off += n;
	    } finally {
	        is.close();
	    }
	    File of = new File(context.getFilesDir() + "/" + filename);//创建文件保存路径和文件
	    of.createNewFile();
	    FileOutputStream os = new FileOutputStream(of);//创建文件OutputStream并开始写
	    try {
	        os.write(buffer, 0, off);
	    } finally {
	        os.close();
	    }
	}
}
