/*
 * Shows a remote model list in a dialog, downloads a chosen model into a local cloud folder and
 * opens it. initialize wires the buttons and the list and requests the list through
 * CloudFilesDownload, which later calls setFileList. A list click records filename, fileurl and
 * localpath in fields. startDownloadFile and DownloadTask read those fields, so a click must set
 * them first. The download writes a temporary file, renames it to the target on success and then
 * opens it through the application's activity.
 */
package ht.sview.dialog;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.PowerManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import seltetix.inforcenter.smartpdm.R;

import ht.svbase.util.IntentHelper;
import ht.svbase.views.SView;
import ht.sview.SApplication;
import ht.sview.SFileManager;
import ht.sview.SViewDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

@SuppressLint({ "NewApi" })
public class CloudDialog extends SViewDialog
{
	// Created once in initialize and reused for every download; closeProgressDialog sets it to
	// null.
	ProgressDialog progressDialog = null;
	private SView sview;
	// localpath, filename and fileurl describe the last file clicked; each click overwrites them,
	// and startDownloadFile and DownloadTask read them afterwards.
	String localpath;

	String filename;
	String fileurl;
	List<String> explosiveStrings = new ArrayList<String>();

	// Page opened in the external browser by showBrowers.
	static String address = "http://models.example/wap/index.jsp";
	// Endpoint fetched by RefrushFilelist; its response is parsed in CloudFilesDownload.
	static String listaddress = "http://models.example/models/getSvlList.jsp";

	public CloudDialog(View parent, SView sview)
	{
		super(parent, R.layout.sview_dialog_cloud);

		this.sview = sview;
		initialize();
	}

	public void
			setFileList(ArrayList<CloudFile> fileList)
	{
		// A new adapter replaces the old one on each call, so a refresh swaps the whole list; the
		// adapter drops files whose extension is not in its filter.
		CloudFileListAdapter adapter = new CloudFileListAdapter(dialog.getContext(), fileList);
		ListView list = (ListView)dialog.findViewById(R.id.clouddialog_file_listView);
		list.setAdapter(adapter);
	}

	protected void initialize()
	{
		isFocusable = true;

		progressDialog = new ProgressDialog(sview.getContext());

		// The fetch is asynchronous; the list view is filled later from the task's onPostExecute
		// via setFileList.
		RefrushFilelist();

		dialog.findViewById(R.id.clouddialog_close_button).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Hide();
			}
		});

		// The icon and text buttons both trigger the same refresh.
		dialog.findViewById(R.id.clouddialog_refrush_button).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				RefrushFilelist();
			}
		});

		dialog.findViewById(R.id.clouddialog_refrushtext_button).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				RefrushFilelist();
			}
		});

		// The icon and text variants both open the same web page.
		dialog.findViewById(R.id.clouddialog_browers_button).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				showBrowers();
			}
		});

		dialog.findViewById(R.id.clouddialog_browerstext_button).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				showBrowers();
			}
		});

		// 打开已下载的文件，否则询问后下载
		ListView list = (ListView)dialog.findViewById(R.id.clouddialog_file_listView);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> adapter, View view, int position, long id)
			{
				CloudFile file = (CloudFile)adapter.getItemAtPosition(position);
				filename = file.getName();
				fileurl = file.getUri();

				Uri uri = Uri.parse(fileurl);
				String folder = SFileManager.GetCloudFolder(filename);
				// The local name is the URL's last path segment inside a per-file cloud folder;
				// e.g. a URL ending in /models/a.svl with folder F gives F/a.svl.
				localpath = folder + "/" + uri.getLastPathSegment();
				File f = new File(localpath);
				// Returns silently when the canonical path does not lie inside the folder.
				if(!isInFolder(f, folder))
				{
					return;
				}
				// An existing file is opened without downloading again; a partial download only
				// exists under the .tmp name, so it never matches here.
				if(f.exists())
				{
					openFile(localpath);
					return;
				}

				AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
				builder.setIcon(android.R.drawable.ic_dialog_info);
				String strmsg = getContext().getString(R.string.aysd) + "'" + filename + "'?";
				builder.setTitle(strmsg);
				builder.setPositiveButton(R.string.Sure, new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						dialog.dismiss();
						startDownloadFile();
					}
				});

				builder.setNegativeButton(ht.svbase.R.string.cancel,new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						dialog.dismiss();
					}
				});
				builder.show();
			}
		});

	}

	// Canonical paths resolve . and .. and symbolic links. The appended separator stops a sibling
	// such as F2/x from matching F. An IOException counts as outside.
	private static boolean isInFolder(File file, String folder)
	{
		try
		{
			String base = new File(folder).getCanonicalPath();
			return file.getCanonicalPath().startsWith(base + File.separator);
		}
		catch(IOException e)
		{
			return false;
		}
	}

	public void startDownloadFile()
	{
		progressDialog.setTitle(sview.getContext().getString(R.string.dialog_cloud_progress_title));
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setCancelable(true);
		progressDialog.setCanceledOnTouchOutside(false);
		// The button cancels the dialog, which fires the cancel listener attached below; back does
		// the same because the dialog is cancelable.
		progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, sview.getContext().getString(ht.svbase.R.string.cancel),
				new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int arg1)
			{
				dialog.cancel();
			}
		});

		progressDialog.setMessage(sview.getContext().getString(R.string.dialog_cloud_progress_message) + filename + "...");

		// The target path is the localpath chosen by the last list click; execute calls
		// onPreExecute, which shows the progress dialog.
		final DownloadTask downloadTask = new DownloadTask(sview.getContext(), localpath);
		downloadTask.execute(fileurl);

		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
		{
			@Override
			public void onCancel(DialogInterface dialog)
			{
				// cancel(true) also interrupts the worker; the read loop checks isCancelled on
				// each chunk and returns.
				downloadTask.cancel(true);
			}
		});
	}

	// Takes the URL as its only argument and returns null on success or an error text, which
	// onPostExecute shows in a toast.
	private class DownloadTask extends AsyncTask<String, Integer, String>
	{
		private Context context;
		private PowerManager.WakeLock mWakeLock;
		private String targetFilePath;
		private String temppath;

		public DownloadTask(Context context, String targetFilePath)
		{
			this.context = context;
			this.targetFilePath = targetFilePath;

			// The temp name comes from localpath, which startDownloadFile also passes as
			// targetFilePath; a leftover temp from an earlier attempt is deleted first.
			temppath = localpath + ".tmp";
			File tempfile = new File(temppath);
			if(tempfile.exists()) tempfile.delete();
		}

		@Override
		protected String doInBackground(String... sUrl)
		{
			InputStream input = null;
			OutputStream output = null;
			HttpURLConnection connection = null;
			try
			{
				URL url = new URL(sUrl[0]);
				connection = (HttpURLConnection)url.openConnection();
				connection.connect();

				// expect HTTP 200 OK, so we don't mistakenly save error report
				// instead of the file
				if(connection.getResponseCode() != HttpURLConnection.HTTP_OK)
					return "Server returned HTTP " + connection.getResponseCode() + " "
							+ connection.getResponseMessage();

				// this will be useful to display download percentage
				// might be -1: server did not report the length
				int fileLength = connection.getContentLength();

				// download the file
				input = connection.getInputStream();
				output = new FileOutputStream(temppath);

				// Progress is a whole percent: after two 4096-byte chunks of a 20480-byte file,
				// 8192*100/20480 = 40; total is a long, so the product does not overflow int.
				byte data[] = new byte[4096];
				long total = 0;
				int count;
				while((count = input.read(data)) != -1)
				{
					// allow canceling with back button
					if(isCancelled())
					{
						input.close();
						// The finally block still closes both streams; the partial .tmp file is
						// deleted by the next task's constructor.
						return null;
					}
					total += count;
					// publishing the progress....
					if(fileLength > 0) // only if total length is known
						publishProgress((int)(total * 100 / fileLength));
					output.write(data, 0, count);
				}

				output.close();

				File tempFile = new File(temppath);
				File targetFile = new File(targetFilePath);
				// The temp file is renamed only after the full body is written, so the target
				// name, which the list click checks, appears only for complete downloads.
				tempFile.renameTo(targetFile);
			}
			catch(Exception e)
			{
				// Any failure, such as a malformed URL or an I/O error, becomes a non-null result
				// that onPostExecute reports.
				return e.toString();
			}
			finally
			{
				try
				{
					if(output != null) output.close();
					if(input != null) input.close();
				}
				catch(IOException ignored)
				{
				}

				if(connection != null) connection.disconnect();
			}
			return null;
		}

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			// A partial wake lock keeps the CPU running while the screen may turn off;
			// onPostExecute or onCancelled releases it.
			PowerManager pm = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
			mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getName());
			mWakeLock.acquire();
			progressDialog.show();
		}

		@Override
		protected void onProgressUpdate(Integer... progress)
		{
			super.onProgressUpdate(progress);
			// The bar switches to determinate 0..100 on the first reported percent.
			progressDialog.setIndeterminate(false);
			progressDialog.setMax(100);
			progressDialog.setProgress(progress[0]);
		}

		@Override
		protected void onPostExecute(String result)
		{
			mWakeLock.release();
			progressDialog.dismiss();
			if(result != null)
				Toast.makeText(context, context.getString(R.string.dialog_cloud_downloadtask_error) +
						result, Toast.LENGTH_LONG).show();
			else
			{
				Toast.makeText(context,
						context.getString(R.string.dialog_cloud_downloadtask_finish),
						Toast.LENGTH_SHORT).show();
				// Announces the new local file with a custom action string to any registered
				// receiver.
				context.sendBroadcast(new Intent("self.android.intent.action.localFile"));

				openFile(targetFilePath);
			}
		}

		// onPostExecute is skipped after cancel, so the wake lock is released here
		@Override
		protected void onCancelled(String result)
		{
			if(mWakeLock != null && mWakeLock.isHeld()) mWakeLock.release();
		}
	}

	public void
			showProgressDialog()
	{

	}

	public void
			closeProgressDialog()
	{
		if(progressDialog != null)
		{
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	public void showMessage(String msg)
	{
		Toast.makeText(dialog.getContext(), msg, Toast.LENGTH_LONG).show();
	}

	public void openFile(String path)
	{
		Hide();
		// The plain file path is parsed as a Uri without a scheme.
		SApplication.getCurrent().getSViewActivity().openUri(Uri.parse(path));
	}

	public void
			showBrowers()
	{
		IntentHelper.openUrl(sview.getContext(), address);
	}

	public void RefrushFilelist()
	{
		// Starts a new background fetch on each call; results arrive through setFileList.
		CloudFilesDownload.download(this, listaddress);
	}
}
