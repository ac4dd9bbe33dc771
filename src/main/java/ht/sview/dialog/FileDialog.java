/*
 * File browser panel that lists a folder, lets the user move between folders, and opens a chosen
 * file in the SView activity. setFileList rebuilds the list adapter for a path and remembers it as
 * localPath, while curPath tracks the folder being browsed so a broadcast after a download or save
 * can refresh it. The history button lists remembered paths instead.
 */
package ht.sview.dialog;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import seltetix.inforcenter.smartpdm.R;

import ht.svbase.views.SView;
import ht.sview.SApplication;
import ht.sview.SViewDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileDialog extends SViewDialog {
	
	private SView sview;
	public FileDialog(View parent, SView sview)
	{
		super(parent, R.layout.sview_dialog_files);
		this.sview = sview;
		initialize();
	}
	
	List<String> explosiveStrings = new ArrayList<String>();
	String footPath;
	String[] files;
	File file_edit;
	String curPath;
	String localPath = null;
	String fileName = null;
	
	public void setFileList(String path)
	{
		// The parent folder is listed first so tapping it goes up a level; a path with no parent
		// gets no such entry.
		localPath = path;
		File file = new File(path);
		String parentPath = file.getParent();
		ArrayList<String> fileList = new ArrayList<String>();
		if (parentPath != null){
			fileList.add(parentPath);
		}
		files = SApplication.getCurrent().getFileManager().getFiles(path);
		for( String f : files)
		{
			// Directories whose names end in these model extensions are left out; other entries
			// are kept only when they are a directory or a regular file, and two built-in sample
			// files are hidden.
			if( new File(f).isDirectory() && !f.endsWith("3ds") && !f.endsWith("ms3d") && !f.endsWith("obj"))
			{
				fileList.add(f);
			}
			else if( new File(f).isFile() && !f.endsWith("lost_empire.obj") && !f.endsWith("elbow.asm.lz4.svl")) //不显示内置示例文件
			{
				fileList.add(f);
			}
		}
		FileListAdapter adapter = new FileListAdapter(dialog.getContext(),fileList);
		adapter.IsShowPreview = this.sview.getConfigure().IsShowPreview;
		ListView list = (ListView)dialog.findViewById(R.id.filedialog_file_listView);
		list.setAdapter(adapter);
	}
	
	public void showHistory()
	{
		// The current folder comes first, then the saved history paths in reverse of their stored
		// order, with duplicates dropped.
		ArrayList<String> fileList = new ArrayList<String>();
        fileList.add(localPath);
		Object[] objs = sview.getConfigure().HistoryPaths.toArray();
		for(int i=objs.length - 1; i >= 0; i--){
			String path = objs[i].toString();
			if(!fileList.contains(path)){
				fileList.add(path);
			}
		}
		
		FileListAdapter adapter = new FileListAdapter(dialog.getContext(),fileList);
		adapter.IsShowPreview = this.sview.getConfigure().IsShowPreview;
		ListView list = (ListView)dialog.findViewById(R.id.filedialog_file_listView);
		list.setAdapter(adapter);
	}
	
	protected void initialize()
	{
		
		// Browsing starts at the application's root folder, which the home button also returns to.
		this.isFocusable = true;
		footPath = SApplication.FootFolder;
		setFileList(footPath);
		curPath = footPath;
		dialog.findViewById(R.id.filedialog_close_button).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				FileDialog.this.Hide();
			}
		});
		dialog.findViewById(R.id.filedialog_home_button).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				setFileList(footPath);
				curPath = footPath;
			}
		});
		dialog.findViewById(R.id.filedialog_history_button).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				showHistory();
			}
		});
		// 下载或另存模型后刷新当前目录
		dialog.getContext().registerReceiver(new BroadcastReceiver(){
			@Override
			public void onReceive(Context context, Intent intent) {
				setFileList(curPath);
			}
		}, new IntentFilter("self.android.intent.action.localFile"));
		ListView list = (ListView)dialog.findViewById(R.id.filedialog_file_listView);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				 // Entries are full paths; a folder is browsed in place, and any other entry hides
				 // the panel and opens the file by its URI in the activity.
				 fileName = adapterView.getItemAtPosition(position).toString();
				 File f = new File(fileName );
				if(f.isDirectory()) 
				{
					setFileList(fileName);
					curPath = fileName;
				}
				else
				{
					Uri uri = Uri.fromFile(f);
					FileDialog.this.Hide();
					SApplication.getCurrent().getSViewActivity().openUri(uri);
				}
			}
		});
	}
}
