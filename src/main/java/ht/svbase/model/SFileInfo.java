package ht.svbase.model;

import android.net.Uri;

/**
 * 模型文件信息
 */
public class SFileInfo {
	private String path;

	public SFileInfo(String path) {
		this.path = path;
	}

	public SFileInfo(Uri uri) {
		this(uri != null ? uri.getPath() : null);
	}

	/**
	 * 爆炸信息文件（保存模型视图），与模型同目录，例如 part.svl 对应 part.svl.xml
	 * 
	 * @return 没有模型文件时返回 null
	 */
	public String GetExplosivePath() {
		return path != null ? path + ".xml" : null;
	}
}
