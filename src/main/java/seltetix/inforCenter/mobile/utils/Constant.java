/*
 * Shared storage paths, sliding settings and file server values; the storage paths are computed
 * once when the class loads.
 */
package seltetix.inforCenter.mobile.utils;

import android.os.Environment;

/**
 * 公用的字段
 */
public class Constant {
	/** 批注缓存文件存放路径 */
	public static final String COMMENTCACHESAVEPATH = Environment
			.getExternalStorageDirectory().getAbsolutePath()
			+ "/InforMobilePdfSave/Cache/";
	/** 用户打开文件时创建的临时批注文件的保存路径 */
	public static final String COMMENTTEMPSAVEPATH = Environment
			.getExternalStorageDirectory().getAbsolutePath()
			+ "/InforMobilePdfSave/Temp/";
	public static final int SLIDINGDIATANCE = 120;
	public static final int SLIDINGINDEX = 1;
	public static final int SLIDINGCOMMENT = 2;
	/**
	 * These are not final, so the server address, port and user name can change at runtime.
	 * getSaveFilePath names its file after CURRENTUSERNAME.
	 */
	public static String FILESERVERIP = "192.168.1.110";
	public static int FILESERVERPORT = 8086;
	public static String CURRENTUSERNAME = "";
	/**文件服务器宗卷名*/
	public static String FILESERVERVOLUME = "defaultvolume";
	/** 批注在目录中页面存在标识 */
	public static final String COMMENTFLAG = "☆";
	public static double MS = 0.0;
}
