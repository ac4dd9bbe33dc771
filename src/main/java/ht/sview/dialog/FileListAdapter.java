/*
 * Builds the rows of a file-picker list from a list of paths. The constructor keeps directories
 * and any supported model file, judged by a lowercase extension found in ExtFilter. getView fills
 * each row's icon, name and size, and treats position 0 as the parent-folder row. It switches to a
 * preview layout only when IsShowPreview is set and a matching .png file exists. The fields
 * file_icon, file_name, file_size and filterCount carry state between the steps of one getView
 * call.
 */
package ht.sview.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import seltetix.inforcenter.smartpdm.R;

import ht.sview.SApplication;

import java.io.File;
import java.io.FileInputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("DefaultLocale")
public class FileListAdapter extends BaseAdapter{
	/**
	 * Filtered paths in display order; position 0 is drawn as the parent-folder row.
	 */
	private List<String> fileList = new ArrayList<String>();
	private Context context = null;
	ViewHolder viewHolder;
	 ImageView file_icon;
	 TextView file_name;
	 TextView file_size;

    /**
     * Supported extensions, lowercase and without the dot. Matching is exact against the
     * lowercased suffix, so "STL" matches "stl" but "stl.bak" does not.
     */
    public static List<String> ExtFilter=new ArrayList<String>(){
   	
    	/**
    	 * 扩展支持文件。
    	 */
    	private static final long serialVersionUID = 5477912499739998876L;

    	{
          add("svl");
          add("svl2");
          add("stl");
          add("obj");
          add("dxf");
          add("dae");
          add("blend");
          add("bvh");
          add("3ds");
          add("ase");
          add("ply");
          add("ifc");
          add("nff");
          add("smd");
          add("md1");
          add("md2");
          add("md3");
          add("pk3");
          add("mdc");
          add("x");
          add("raw");
          add("ac");
          add("ms3d");
          add("lwo");
          add("lws");
          add("lxo");
          add("csm");
          add("cob");
          add("scn");
	
    }};

    /**
     * Per-call scratch counter shared across getView; it is reset before counting a directory and
     * again after it is shown.
     */
    int filterCount=0;
    public FileListAdapter(Context context, List<String> files){
		
		this.context = context;
		this.fileList.clear();
		
		// Paths that are not regular files, such as directories or paths that do not exist, are
		// kept without checking. A regular file is kept only if its extension is listed:
		// "/sd/a.STL" gives "stl" and is kept, while "/sd/readme.txt" is dropped.
		for(final String file : files){
			File f=new File(file);
			if(f.isFile()){
				// With no dot, lastIndexOf gives -1, so the whole lowercased path becomes the
				// "extension". "/sd/x" yields "/sd/x" and is dropped even though "x" is listed.
				String ext=file.substring(file.lastIndexOf(".")+1).toLowerCase();
				if(ExtFilter.contains(ext)){
					this.fileList.add(file);
				}	
			}else{
				this.fileList.add(file);
			}
		}
    }
	
	public String formetFileSize(long files)
	{//换算单位
		String filesizestring;
		// The "#.00" pattern always prints two decimals and no leading zero below 1, so 0 becomes
		// ".00B".
		DecimalFormat df = new DecimalFormat("#.00"); 
		// Each unit is chosen by the first bound the size is under. 1536 is below 1048576, so
		// 1536/1024 = 1.5 and the result is "1.50KB".
		if (files < 1024)
			filesizestring = df.format((double) files) + "B";
		else if (files < 1048576)
			filesizestring = df.format((double) files / 1024) + "KB";
		else if (files < 1073741824)
			filesizestring = df.format((double) files / 1048576) + "MB";
		else
			filesizestring = df.format((double) files / 1073741824) + "GB";
		return filesizestring;
	}

	@Override
	public int getCount() {
		return this.fileList.size();
	}

	/**
	 * When false, the preview layout and preview images are never used, even if a .png exists.
	 */
	public boolean IsShowPreview = false;
	/**
	 * Size comes from the file length after the file is opened. A missing file is reported as 0.
	 */
	public long getFileSize(File f) throws Exception//取得文件大小
	{
		long s = 0;
		if (f.exists())
		{
			FileInputStream fis = null;
			fis = new FileInputStream(f);
			s = f.length();
			fis.close();
		}
		return s;
	}	
	@Override
	public Object getItem(int position) {
		return this.fileList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@SuppressLint("DefaultLocale")
	@Override
	public View getView(int position, View view, ViewGroup parent) {
 
	    String modlefile = this.fileList.get(position);
	    // Takes the text after the last backslash. A forward-slash path has none, so the whole
	    // path gets ".png": "/sd/a.stl" gives "/sd/a.stl.png".
	    String previewFile = modlefile.substring(modlefile.lastIndexOf("\\") + 1)+".png";
	    
	    File pre = new File(previewFile);
		if(pre.exists() && IsShowPreview){
	    	
		    // Each layout stores its holder under its own tag key. A recycled row from the other
		    // layout lacks this key and is inflated again, instead of reusing mismatched views.
		    if(view == null || view.getTag(R.id.preview) == null){
		        view = LayoutInflater.from(this.context)
		               .inflate(R.layout.sview_view_filepreview_item, null);
		        viewHolder = new ViewHolder();
		        viewHolder.iv = (ImageView) view.findViewById(R.id.imageView1);
		        viewHolder.tv1 = (TextView) view.findViewById(R.id.textView1);
		        viewHolder.tv2 = (TextView) view.findViewById(R.id.textView2);
		        view.setTag(R.id.preview, viewHolder);
		    }
			file_icon=((ViewHolder)view.getTag(R.id.preview)).iv;
			file_name=((ViewHolder)view.getTag(R.id.preview)).tv1;
		    file_size=((ViewHolder)view.getTag(R.id.preview)).tv2;
	    }else{

		    if(view == null || view.getTag(R.id.nopreview) == null){
		        view = LayoutInflater.from(this.context)
		               .inflate(R.layout.sview_view_file_item, null);
		        viewHolder = new ViewHolder();
		        viewHolder.iv = (ImageView) view.findViewById(R.id.imageView1);
		        viewHolder.tv1 = (TextView) view.findViewById(R.id.textView1);
		        viewHolder.tv2 = (TextView) view.findViewById(R.id.textView2);
		        view.setTag(R.id.nopreview, viewHolder);
		    }
			file_icon=((ViewHolder)view.getTag(R.id.nopreview)).iv;
			file_name=((ViewHolder)view.getTag(R.id.nopreview)).tv1;
		    file_size=((ViewHolder)view.getTag(R.id.nopreview)).tv2;
	    }

	    // Shows only the part after the last "/".
	    final String fname=modlefile.substring(modlefile.lastIndexOf("/")+1);
	    final File f=new File(modlefile);
	    
	    // Counts only the directory entries whose extension is in ExtFilter. This count labels
	    // folder rows.
	    if(f.isDirectory()&&f.list()!=null){
	    	filterCount=0;
	        for (String file : f.list()) {
	        	//根據file 擴展名稱過濾
	    		String ext=file.substring(new File(file).getName().lastIndexOf(".")+1).toLowerCase();
	    		if(ExtFilter.contains(ext)){
	    			filterCount++;
	    		}
	    	  }	
	    }

	    // Position 0 is the parent-folder row. It shows the path plus ".." and counts every entry
	    // with listFiles, unfiltered.
	    if((position!=0)){
	    	file_name.setText(fname);
	    	
	    	if(f.isDirectory()){
	    		file_icon.setBackgroundResource(R.drawable.icon_folder);
	    		file_size.setText(filterCount+" files");
	    		filterCount=0;//计数器清零
	 	   	}else{
		 		String extentionName=fname.substring(fname.lastIndexOf(".")+1).toLowerCase();
		        try {
					// If reading the size throws, the trace is printed and the size text keeps
					// whatever the recycled view held.
					long FileS = getFileSize(f);
					String fsize = formetFileSize(FileS);
			        file_size.setText(fsize);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Icon choice: the preview image if available, then icon_svl for svl and svl2, and
				// icon_stl for stl and every other extension.
				if(pre.exists() && IsShowPreview){
					SApplication.imageLoader.displayImage("file://" + previewFile, file_icon);
				}else if(extentionName.equals("svl")){
					file_icon.setBackgroundResource(R.drawable.icon_svl);
				}else if(extentionName.equals("stl")){
					file_icon.setBackgroundResource(R.drawable.icon_stl);
				}else if(extentionName.equals("svl2")){
					file_icon.setBackgroundResource(R.drawable.icon_svl);
				}else{
					file_icon.setBackgroundResource(R.drawable.icon_stl);
				}
	    	}
	    }else{
	    	file_name.setText(modlefile+"..");
	    	file_icon.setBackgroundResource(R.drawable.icon_pfolder);
	    	try{
		        // When listFiles returns null the resulting exception is caught and printed, and
		        // the count text is not set.
		        file_size.setText((f.listFiles().length)+" files");
	    	}catch(Exception e){
	    		System.out.print(e);
	    	}
	    }

		return view;
	}
	/**
	 * Caches the three child views of an inflated row so that findViewById runs once per
	 * inflation.
	 */
	public class ViewHolder {
		    ImageView iv;
		    TextView tv1;
		    TextView tv2;
	}
	
}
