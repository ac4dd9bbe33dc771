/*
 * Defines a macro that records and replays opening a model file, its arguments kept as a JSON
 * string with an Operator and a FileName. The static create methods build an Open macro from a
 * file or a bare name. On replay, onHandler parses that JSON and, for Open, searches a fixed
 * folder on the SD card for the name and opens the first match through the current activity. When
 * nothing is found, it asks about downloading if a FileUrl is present, or otherwise tells the user
 * the file was not found.
 */
package ht.sview.macros;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.Uri;

import ht.svbase.macro.Macro;
import ht.svbase.util.FileHelper;
import ht.svbase.util.SDCardHelper;
import ht.svbase.views.SView;
import ht.sview.SApplication;

import java.io.File;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 宏命令
 * 
 */
public class FileMacro extends Macro {
	public static final String NAME = "File";
	public static final String OPEN_FILE = "Open";
	public static final String CLOSE_FILE = "Close";

	/**
	 * JSON keys of the parameters; create writes only FileName, and FileUrl is read only when
	 * present.
	 */
	public static final String FILE_PATH = "FilePath";
	public static final String FILE_ID = "FileID";
	public static final String FILE_NAME = "FileName";
	public static final String FILE_URL = "FileUrl";

	public static final String DIS_OPENFILE = "打开文件";
	public static final String DIS_CLOSEFILE = "关闭文件";

	public FileMacro(SView sView) {
		super(sView);
		setName(NAME);
	}

	@Override
	public boolean onHandler() {
		boolean ret = false;
		String jsonP = getParameters();
		JSONObject jsonR;
		final SView sView = getSView();

		try {
			jsonR = new JSONObject(jsonP);

			String opt = jsonR.getString("Operator");
			if (opt.equals(OPEN_FILE)) {
				openFile(sView, jsonR);
			} else if (opt.equals(CLOSE_FILE)) {

			}
			// ret becomes true for any operator that parses, including Close and unknown ones,
			// which do nothing here; only a JSON error, such as a missing Operator, gives false.
			ret = true;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return ret;
	}

	private void openFile(SView sView, JSONObject jsonR) throws JSONException{
		String fileUrl="";
		File file=null;
		
		if (jsonR.has(FILE_NAME)) {
			String fileName = jsonR.getString(FILE_NAME);
			// An empty name skips the local search and goes straight to the FileUrl check.
			if (fileName.length() > 0) {
				String sdCard = SDCardHelper.getSDRootDir();
				String rootPath = sdCard + "/hoteamsoft/SView";

				List<File> fileList = FileHelper.serarchFile(rootPath,fileName);
				if(fileList!=null&&fileList.size()>0){
					// Only the first match is used, so when several subfolders hold the same name,
					// the order returned by serarchFile decides which one opens.
					file=fileList.get(0);
				}
				if (file != null) {
					// 当前已打开同名文件时不再重新打开
					if (sView.getModelFile()!=null
							&& FileHelper.getFileName(sView.getModelFile()).equals(fileName)) {
						return;
					}
					// 打开新的文件
					SApplication.getCurrent().getSViewActivity().onOpenUri(Uri.fromFile(file));
					return;
				}
			}

			// FileUrl is only read when FileName is present, since this lies inside that check.
			if (jsonR.has(FILE_URL)) {
				fileUrl = jsonR.getString(FILE_URL);
			}
			// Reached only when no local file was found; a non-empty FileUrl leads to the download
			// question, otherwise the not-found notice is shown.
			if(file == null && fileUrl.length()>0){
				// 提示用户是否需要下载文件
				final String url=fileUrl;
				AlertDialog.Builder builder = new AlertDialog.Builder(sView.getContext())
				.setTitle("提示")
				.setCancelable(false)
				.setMessage("本地未找到文件'"+fileName+"'，是否下载？")
				.setNegativeButton("是",new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// 开始下载文件 暂时没有实现
						dowloadFile(url);
					}
				})
				.setPositiveButton("否",new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
					}
				});
				AlertDialog alert=builder.create();
				alert.show();
				
			}
			else{
				// 如果同时在FileName 和FileUrl都找不到 则提示未找到协同文件
				AlertDialog.Builder builder = new AlertDialog.Builder(sView.getContext())
				.setTitle("提示")
				.setCancelable(false)
				.setMessage("本地未找到协同文件'"+fileName+"'!")
				.setNegativeButton("是",new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
										
					}
				});
				AlertDialog alert=builder.create();
				alert.show();
			}
		}
	}

	// 下载文件
	private void dowloadFile(String fileUrl) {
		// 开始下载文件 暂时没有实现		

	}

	public static FileMacro create(SView sView, File file) {
		FileMacro ret = null;
		// Returns null for a null view, a null file or a directory; only the file's name is
		// stored, so replay finds the file again by name, not by its path.
		if (file != null && !file.isDirectory() && sView != null) {
			FileMacro m = new FileMacro(sView);
			JSONObject json = new JSONObject();
			try {
				json.put("Operator", OPEN_FILE);
				json.put(FILE_NAME,file.getName());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			m.setParameters(json.toString());
			ret = m;
			ret.setDescription(DIS_OPENFILE);
		}
		return ret;
	}

	public static FileMacro create(SView sView,String fileName) {
		FileMacro ret = null;
		// Same as the File overload but takes the name directly; a null or empty name gives null.
		if (fileName != null && fileName.length()>0 && sView != null) {
			FileMacro m = new FileMacro(sView);
			JSONObject json = new JSONObject();
			try {
				json.put("Operator", OPEN_FILE);
				json.put(FILE_NAME, fileName);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			m.setParameters(json.toString());
			ret = m;
			ret.setDescription(DIS_OPENFILE);
		}
		return ret;
	}
}
