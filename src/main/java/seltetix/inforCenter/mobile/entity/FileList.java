/*
 * Describes one remote file as plain string properties with getters and setters: its name,
 * extension, icon, modify time, comment support value, the server IP, port and volume holding it,
 * and its source path. FileCommon reads the same keys (FileName, ServerIP, ServerPort,
 * ServerVolume, SrcPath) from a check file's JSON.
 */
package seltetix.inforcenter.mobile.entity;

/**
 * 文件列表
 */
public class FileList {

	private String FileName;
	
	private String ServerIP;
	
	private String FileExtent;
	
	/**
	 * Kept as a String here, while FileCommon reads the same ServerPort key from JSON with getInt
	 * and passes it on as an int.
	 */
	private String ServerPort;
	
	private String ServerVolume;
	
	private String SrcPath;
	
	private String SupportComment;
	
	private String MODIFYTIME;
	
	private String Icon;

	public String getIcon() {
		return Icon;
	}

	public void setIcon(String icon) {
		Icon = icon;
	}

	public String getMODIFYTIME() {
		return MODIFYTIME;
	}

	public void setMODIFYTIME(String mODIFYTIME) {
		MODIFYTIME = mODIFYTIME;
	}

	public String getSupportComment() {
		return SupportComment;
	}

	public void setSupportComment(String supportComment) {
		SupportComment = supportComment;
	}

	public String getFileExtent() {
		return FileExtent;
	}

	public void setFileExtent(String fileExtent) {
		FileExtent = fileExtent;
	}

	public String getFileName() {
		return FileName;
	}

	public void setFileName(String fileName) {
		FileName = fileName;
	}

	public String getServerIP() {
		return ServerIP;
	}

	public void setServerIP(String serverIP) {
		ServerIP = serverIP;
	}

	public String getServerPort() {
		return ServerPort;
	}

	public void setServerPort(String serverPort) {
		ServerPort = serverPort;
	}

	public String getServerVolume() {
		return ServerVolume;
	}

	public void setServerVolume(String serverVolume) {
		ServerVolume = serverVolume;
	}

	public String getSrcPath() {
		return SrcPath;
	}

	public void setSrcPath(String srcPath) {
		SrcPath = srcPath;
	}
	
}
