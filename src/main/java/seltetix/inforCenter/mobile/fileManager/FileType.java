package seltetix.inforcenter.mobile.filemanager;

import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.Locale;

/**
 * 根据文件后缀名得到MIME类型，供其它应用打开文件
 */
public class FileType {

	// 后缀名与MIME类型对应表
	private static final String[][] MIME_MAP = {
			{ ".doc", "application/msword" },
			{ ".docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document" },
			{ ".xls", "application/vnd.ms-excel" },
			{ ".xlsx", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet" },
			{ ".ppt", "application/vnd.ms-powerpoint" },
			{ ".pptx", "application/vnd.openxmlformats-officedocument.presentationml.presentation" },
			{ ".pdf", "application/pdf" },
			{ ".txt", "text/plain" },
			{ ".htm", "text/html" },
			{ ".html", "text/html" },
			{ ".xml", "text/xml" },
			{ ".dwg", "image/vnd.dwg" },
			{ ".zip", "application/zip" },
			{ ".rar", "application/x-rar-compressed" },
			{ ".mp3", "audio/mpeg" },
			{ ".mp4", "video/mp4" } };

	/**
	 * 文件的MIME类型，未知类型返回通配类型
	 */
	public String getMIMEType(File file) {
		String type = "*/*";
		String name = file.getName();
		int dotIndex = name.lastIndexOf(".");
		if (dotIndex < 0) {
			return type;
		}
		// Lower-cased with a fixed locale, so "A.PDF" matches .pdf whatever the device language.
		String end = name.substring(dotIndex).toLowerCase(Locale.US);
		for (int i = 0; i < MIME_MAP.length; i++) {
			if (end.equals(MIME_MAP[i][0])) {
				return MIME_MAP[i][1];
			}
		}
		// The dot is removed because MimeTypeMap takes the bare extension, such as "png".
		String fromMap = MimeTypeMap.getSingleton().getMimeTypeFromExtension(end.substring(1));
		return fromMap != null ? fromMap : type;
	}
}
