/*
 * A plain holder for one cached file's name, path, size and last access time, all kept as strings,
 * with no validation. Fields stay null until set, and any numeric or date comparison on size or
 * time is left to the caller.
 */
package seltetix.inforcenter.mobile.entity;

/**
 * 本地缓存文件信息（informobile_file_cache表的一行）
 */
public class FileCacheEntity {
	// 文件名
	private String fileName;
	// 文件路径
	private String filePath;
	// 文件大小
	private String fileSize;
	// 最后访问时间
	private String fileUptime;

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public String getFileSize() {
		return fileSize;
	}

	public void setFileSize(String fileSize) {
		this.fileSize = fileSize;
	}

	public String getFileUptime() {
		return fileUptime;
	}

	public void setFileUptime(String fileUptime) {
		this.fileUptime = fileUptime;
	}
}
