/*
 * Loads an image into an ImageView from a local file, first downloading it from a cloud path in
 * the background when one is given. doInBackground returns the local path on success and null on a
 * failed download; onPostExecute, on the UI thread, then sets the view's image only for a
 * non-empty result.
 */
package ht.sview.dialog;

import android.net.Uri;
import android.os.AsyncTask;
import android.widget.ImageView;

import ht.sview.util.HttpUtil;

public class CloudImageDownload extends AsyncTask<String, Integer, String>{

	private ImageView imageView;
	private String localpath;
	
	/**
	 * Passes no cloud path, so the task only shows the existing local file without downloading.
	 */
	public static void SetImage(ImageView imageview, String localpath){
		CloudImageDownload cid = new CloudImageDownload(imageview, localpath);
		cid.execute("");
	}
	public static void SetImage(ImageView imageview, String localpath, String cloudpath){
		CloudImageDownload cid = new CloudImageDownload(imageview, localpath);
		cid.execute(cloudpath);
	}
	
	public CloudImageDownload(ImageView imageview, String localpath)
	{
		imageView = imageview;
		this.localpath = localpath;
	}
	
	@Override
	protected String doInBackground(String... paras) 
	{
		String cloudpath = paras[0].toString();
		if(cloudpath == ""){
			cloudpath = localpath;
		}
		else{
			boolean ret = HttpUtil.downloadFile(localpath, cloudpath);
			if(!ret){
				cloudpath = null;
			}
			else{
				cloudpath = localpath;
			}
		}
		return cloudpath;
	}
	
	@Override
	protected void onPostExecute(String result) 
	{
		if(result == null || result.length() == 0){
			return;
		}
		try {
			imageView.setImageURI(Uri.parse(result));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
