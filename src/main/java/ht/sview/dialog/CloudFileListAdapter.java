/*
 * Backs the cloud dialog's list view, keeping only files whose URI extension is in a fixed filter.
 * Each row is inflated fresh, using a plain or a preview layout depending on whether the file has
 * an image. The row is filled with name and size, plus either a type icon or an image loaded by
 * CloudImageDownload. For http images, the image is cached under the file's cloud folder.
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

import ht.sview.SFileManager;

import java.util.ArrayList;
import java.util.List;

@SuppressLint({ "DefaultLocale", "NewApi" })
public class CloudFileListAdapter extends BaseAdapter
{
	// Lowercase extensions accepted by the constructor; public, static and mutable, so it is
	// shared by all adapters.
	public static List<String> ExtFilter = new ArrayList<String>()
	{
		private static final long serialVersionUID = 5477912499739998876L;
		{
			add("svl");
			add("svl2");
			add("stl");
		}
	};

	private List<CloudFile> fileList = new ArrayList<CloudFile>();
	private Context context;

	public CloudFileListAdapter(Context context, List<CloudFile> files)
	{
		this.context = context;

		fileList.clear();
		for(CloudFile file : files)
		{
			// The extension is everything after the last dot, lowercased, e.g. .../Part.SVL2 gives
			// svl2; a URI with no dot yields the whole URI, which fails the filter.
			String ext = file.getUri().substring(file.getUri().lastIndexOf(".") + 1).toLowerCase();
			if(ExtFilter.contains(ext))
				fileList.add(file);
		}
	}

	@Override
	public int
			getCount()
	{
		return fileList.size();
	}

	@Override
	public Object
			getItem(int position)
	{
		return fileList.get(position);
	}

	@Override
	public long
			getItemId(int position)
	{
		return position;
	}

	@SuppressLint("DefaultLocale")
	@Override
	public View
			getView(int position, View convertView, ViewGroup parent)
	{
		CloudFile file = fileList.get(position);
		View view;
		// convertView is not reused; a new row is inflated on every call.
		if(file.getImage().length() == 0)
		{
			view = LayoutInflater.from(context).inflate(R.layout.sview_view_file_item, null);
		}
		else
		{
			view = LayoutInflater.from(context).inflate(R.layout.sview_view_filepreview_item, null);
		}

		ImageView file_icon = (ImageView)view.findViewById(R.id.imageView1);
		TextView file_name = (TextView)view.findViewById(R.id.textView1);
		TextView file_size = (TextView)view.findViewById(R.id.textView2);

		file_name.setText(file.getName());
		file_size.setText(file.getSize());

		if(file.getImage().length() == 0)
		{
			// getType returns svl for every CloudFile, so this first branch is the one taken.
			if(file.getType().equals("svl"))
			{
				file_icon.setBackgroundResource(R.drawable.icon_svl);
			}
			else if(file.getType().equals("stl"))
			{
				file_icon.setBackgroundResource(R.drawable.icon_stl);
			}
			else if(file.getType().equals("svl2"))
			{
				file_icon.setBackgroundResource(R.drawable.icon_svl);
			}
			else
			{
				file_icon.setBackgroundResource(R.drawable.icon_file);
			}
		}
		else
		{
			String img = file.getImage();
			if(img.toLowerCase().startsWith("http"))
			{
				// The cache name is the last 45 characters of the URL with slashes and pcSmall
				// removed; e.g. a 60-character URL keeps characters 15 to 59, and shorter URLs are
				// used whole.
				String imgname = img.substring(Math.max(0, img.length() - 45));
				imgname = imgname.replace("/", "");
				imgname = imgname.replace("pcSmall", "");
				String localpath = SFileManager.GetCloudFolder(file.getName()) + "/" + imgname;
				CloudImageDownload.SetImage(file_icon, localpath, img);
			}
			else
			{
				// Non-http images go through the two-argument overload, which gets no cache path.
				CloudImageDownload.SetImage(file_icon, img);
			}
		}

		return view;
	}
}
