/*
 * Fetches the cloud model list text in the background, then on the UI thread turns it into
 * CloudFile entries handed to CloudDialog.setFileList. An entry missing a required field is
 * skipped on its own. If the whole text fails to parse, a toast is shown and whatever was
 * collected is still set.
 */
package ht.sview.dialog;

import android.os.AsyncTask;
import android.widget.Toast;

import ht.sview.util.HttpUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CloudFilesDownload extends AsyncTask<String, Integer, String>
{

	private CloudDialog dialog;
	private String url;

	public static void
			download(CloudDialog dialog, String url)
	{
		// The execute argument is ignored; the URL comes from the constructor.
		new CloudFilesDownload(dialog, url).execute("");
	}

	public CloudFilesDownload(CloudDialog dialog, String url)
	{
		this.dialog = dialog;
		this.url = url;
	}

	@Override
	protected String doInBackground(String... paras)
	{
		String json = HttpUtil.downloadText(url);

		return json;
	}

	@Override
	protected void onPostExecute(String result)
	{
		// An empty response is treated as an unreachable server, and the list is left unchanged.
		if(result.length() == 0)
		{
			Toast.makeText(dialog.getContext(), "不能访问模型库，请检查网络!", Toast.LENGTH_SHORT).show();
		}
		else
		{
			ArrayList<CloudFile> fileList = new ArrayList<CloudFile>();
			try
			{
				// Everything from the first [ on is wrapped as the value of the key model, which
				// drops any text before the array; e.g. x=[{...}] becomes {model:[{...}]}. A
				// response without [ throws and lands in the outer catch.
				String josnstr = "{model:" + result.substring(result.indexOf("[")) + "}";
				JSONObject json = new JSONObject(josnstr);
				JSONArray array = json.getJSONArray("model");
				for(int i = 0; i < array.length(); i++)
				{
					try
					{
						JSONObject mo = array.getJSONObject(i);
						CloudFile file = new CloudFile(
								mo.getString("id"),
								mo.getString("name"),
								mo.getString("svlfilepathX"),
								mo.getString("imagefilepathX"),
								mo.getString("svlSize")
								);
						fileList.add(file);
					}
					catch(Exception e1)
					{
						continue;
					}
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
				Toast.makeText(dialog.getContext(), "模型库数据获取失败!!", Toast.LENGTH_SHORT).show();
			}
			dialog.setFileList(fileList);
		}
	}
}
