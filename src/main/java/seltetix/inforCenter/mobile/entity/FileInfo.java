/*
 * Holds one folder listing: its name, a browse type string and the list of FileList entries; the
 * capitalized field names match keys such as FileList that FileCommon reads from JSON.
 */
package seltetix.inforcenter.mobile.entity;

import java.util.List;

/**
 * 文件信息
 */
public class FileInfo {

	private List<FileList> FileList;
	
	private String DirName;//文件夹名称
	
	private String BrowseType;

	public List<FileList> getFileList() {
		return FileList;
	}

	public void setFileList(List<FileList> fileList) {
		FileList = fileList;
	}

	public String getDirName() {
		return DirName;
	}

	public void setDirName(String dirName) {
		DirName = dirName;
	}

	public String getBrowseType() {
		return BrowseType;
	}

	public void setBrowseType(String browseType) {
		BrowseType = browseType;
	}
	
}
